package unnamed;

import com.belnorex.SkinnerMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The menu screen of a game: it shows one page (currentScreen) at a time, keeps the pages to go
 * back to, animates the menu items in and out between pages, and turns dialog answers into
 * commands. The game's menu class extends it and fills in the hooks handleCommand,
 * layoutMenuItems, onScreenShown and onMenuItemSelected.
 * <p>
 * Changing page runs in phases, held in transition: 2 (forward) or 3 (back) while the old page's
 * items leave, 0 while the new page's items come in, 1 when nothing moves. Each phase is started
 * by layoutMenuItems, which schedules the next one with setScrollLimit.
 */
public abstract class BaseScreen extends Screen implements ScreenHost {
    /** Effect bit for animate: come in from off screen (without it, go out). */
    private static final int ENTER = 0x10;

    /** The page shown. */
    public static GameScreen currentScreen;
    /** The page activateNext shows. */
    public GameScreen nextScreen;
    /** The pages goBack returns to, the last one on top. */
    private Vector history = new Vector();
    /** Set while the page being shown is one taken back from history. */
    private boolean goingBack;

    /** The page-change phase; 1 when no items are moving. */
    public static int transition = 1;
    private static int pendingPhase = -1;
    private static long phaseTime;
    /** Running item animations: {widget, tween, {effect, home x, home y}}. */
    private static Vector animations = new Vector();

    /** The dialog page of showDialog. */
    public TextBlock messageBox = new TextBlock();
    /** Command of the YES or OK answer of the dialog. */
    private int yesCommand;
    /** Command of the NO answer of the dialog, -1 when it only has OK. */
    public static int lastCommand = -1;

    /**
     * Soft keys of the page: 1 BACK, 2 SELECT or OK, 4 any key goes back. The menu sets them when
     * a page is shown; this class acts on BACK.
     */
    public int softKeys;
    public boolean resourcesLoaded;

    /** Fill colour behind the logo and the title image. */
    public int backColor;
    /** Fill colour of the menus where there is no background image. */
    public static int backgroundColor;
    public Image backgroundImage;

    public static int bottomBarHeight;
    public short topBarHeight;
    public short bodyHeight;

    public static BitmapFont smallFont;
    public static BitmapFont gameFont;
    public static BitmapFont mediumFont;
    public static BitmapFont gunshipFont;

    /** Background of a soft key hint. */
    public Sprite buttonSprite;
    /** Icons of the soft key hints and the on/off toggles: 0 on or OK, 1 off or NO, 2 BACK, 3 MORE. */
    public static Sprite buttonIconSprite;
    public static Sprite resultBanner;

    public static boolean completed;
    public static int returnMode;
    public static int gameModeTransition = 0;
    public static int linkMode;
    public static boolean practiceMatch;

    public BaseScreen() {
        // Both games share the static page; a new menu starts with none.
        currentScreen = null;
    }

    /**
     * Loads the start-up logo. It is the first background: paint shows it centred on backColor
     * until the menu sets another.
     */
    public void loadLogo(String path) {
        setBackground(path);
    }

    /**
     * Loads the image at path as the background; it becomes null if the image cannot be read.
     */
    public void setBackground(String path) {
        backgroundImage = SkinnerMidlet.instance.getResourceImage(path, Setup.game);
    }

    /**
     * Shows screen as the only page, with no pages to go back to, and brings its items in.
     */
    public void showScreen(GameScreen screen) {
        if (currentScreen != null) {
            currentScreen.hide();
            currentScreen = null;
        }
        history.removeAllElements();
        show(screen, 0);
    }

    /**
     * Opens screen on top of the current page; goBack returns to the page.
     */
    public void showMenuItem(GameScreen screen) {
        show(screen, 2);
    }

    /**
     * Returns to the page shown before the current one, if there is one.
     */
    public void goBack() {
        if (history.size() > 0) {
            GameScreen screen = (GameScreen)history.lastElement();
            history.removeElementAt(history.size() - 1);
            goingBack = true;
            show(screen, 3);
        }
    }

    /**
     * Changes to screen starting with phase: 2 or 3 first take the current page's items out, and
     * the page changes when they are gone; 0 changes at once and brings the items in.
     */
    public void show(GameScreen screen, int phase) {
        nextScreen = screen;
        if (phase == 0 || currentScreen == null) {
            activateNext();
            phase = 0;
        }
        layoutMenuItems(phase);
    }

    /**
     * Makes nextScreen the current page now, keeping the old page to go back to. Its items are
     * not animated.
     */
    public void activateNext() {
        if (currentScreen != null) {
            currentScreen.hide();
            // Dialogs are never returned to.
            if (!goingBack && currentScreen != messageBox) {
                history.addElement(currentScreen);
            }
        }
        goingBack = false;
        currentScreen = nextScreen;
        nextScreen = null;
        currentScreen.host = this;
        currentScreen.show();
        onScreenShown(currentScreen);
    }

    /**
     * Leaves the mode info page at once, back to the page it was opened from.
     */
    public void closeModeInfo() {
        returnToPrevious();
    }

    /**
     * Shows the page on top of history again at once, without animation.
     */
    private void returnToPrevious() {
        if (history.size() > 0) {
            nextScreen = (GameScreen)history.lastElement();
            history.removeElementAt(history.size() - 1);
            goingBack = true;
            activateNext();
        }
    }

    /**
     * Shows text in messageBox as a dialog. Its YES or OK answer gives yesCommand, its NO answer
     * noCommand; a noCommand of -1 leaves only OK. The answer closes the dialog, back to the page
     * it was opened over, and then runs handleCommand. With animate the current page's items go
     * out first.
     */
    public void showDialog(String text, int yesCommand, int noCommand, boolean animate) {
        this.yesCommand = yesCommand;
        lastCommand = noCommand;
        messageBox.bounds.x = 0;
        messageBox.bounds.y = topBarHeight;
        messageBox.bounds.width = (short)screenWidth;
        messageBox.bounds.height = (short)(screenHeight - topBarHeight - bottomBarHeight);
        messageBox.alignment = 3;
        messageBox.clear();
        messageBox.addText(smallFont, text);
        messageBox.layout();
        show(messageBox, animate ? 2 : 0);
    }

    /**
     * Starts moving widget at once, after delay ms, over duration ms. Effect 16 to 19 bring it in
     * from the left, right, top or bottom edge to where it is now; 32 to 35 take it out past
     * that edge. A widget has one animation at a time.
     */
    public static Tween animate(Widget widget, int effect, int delay, int duration) {
        for (int i = animations.size() - 1; i >= 0; i--) {
            if (((Object[])animations.elementAt(i))[0] == widget) {
                animations.removeElementAt(i);
            }
        }
        Tween tween = new Tween(delay, duration);
        int[] move = new int[] { effect, widget.bounds.x, widget.bounds.y };
        animations.addElement(new Object[] { widget, tween, move });
        place(widget, move, 0);
        return tween;
    }

    /**
     * Puts widget where move has it after fraction (16.16) of the movement.
     */
    private static void place(Widget widget, int[] move, int fraction) {
        int x = move[1];
        int y = move[2];
        // The distance from home to just past the screen edge.
        int dx = 0;
        int dy = 0;
        switch (move[0] & 0x0f) {
        case 0:
            dx = -(x + widget.bounds.width);
            break;
        case 1:
            dx = screenWidth - x;
            break;
        case 2:
            dy = -(y + widget.bounds.height);
            break;
        case 3:
            dy = screenHeight - y;
            break;
        }
        int away = (move[0] & ENTER) != 0 ? 0x10000 - fraction : fraction;
        widget.bounds.x = (short)(x + (int)((long)dx * away >> 16));
        widget.bounds.y = (short)(y + (int)((long)dy * away >> 16));
    }

    /**
     * Schedules the page-change phase to become phase after delay ms: update then calls
     * layoutMenuItems(phase).
     */
    public static void setScrollLimit(int phase, int delay) {
        pendingPhase = phase;
        phaseTime = System.currentTimeMillis() + delay;
    }

    /**
     * Runs once a frame: the scheduled phase change, the page's own update and the item
     * animations. When phase 1 comes with a page waiting, the page changes and its items come
     * in.
     */
    public void update() {
        if (pendingPhase >= 0 && System.currentTimeMillis() >= phaseTime) {
            int phase = pendingPhase;
            pendingPhase = -1;
            layoutMenuItems(phase);
            if (phase == 1 && nextScreen != null) {
                activateNext();
                layoutMenuItems(0);
            }
        }
        if (currentScreen instanceof MenuList) {
            ((MenuList)currentScreen).update();
        }
        for (int i = animations.size() - 1; i >= 0; i--) {
            Object[] animation = (Object[])animations.elementAt(i);
            int fraction = ((Tween)animation[1]).progress();
            place((Widget)animation[0], (int[])animation[2], fraction);
            if (fraction >= 0x10000) {
                animations.removeElementAt(i);
            }
        }
    }

    /**
     * Starts page-change phase: 0 brings the current page's items in, 2 and 3 take them out, 1
     * is reached when they stop. The menu places its items and schedules the next phase with
     * setScrollLimit.
     */
    public void layoutMenuItems(int phase) {
        transition = phase;
    }

    /**
     * Called when screen has become the current page.
     */
    public void onScreenShown(GameScreen screen) {
    }

    /**
     * Called when item of the page screen is chosen.
     */
    public void onMenuItemSelected(GameScreen screen, ClipPanel item) {
    }

    /**
     * Called with the command of a dialog answer.
     */
    public void handleCommand(int command) {
    }

    /**
     * Updates keyState, then a dialog takes fire or the left soft key as YES or OK and the right
     * soft key as NO; elsewhere the right soft key goes back where the page shows BACK, once no
     * items move, and other keys go to the page.
     */
    public void handleKeyPressed(int keyCode) {
        super.handleKeyPressed(keyCode);
        if (currentScreen == messageBox) {
            int command = -1;
            if ((keyState & 0x210) != 0) {
                command = yesCommand;
            } else if ((keyState & 0x400) != 0) {
                command = lastCommand;
            }
            if (command != -1) {
                // The key is used up here, so the menu's own key checks do not see it.
                resetKeys();
                returnToPrevious();
                handleCommand(command);
            }
            return;
        }
        if ((softKeys & 1) != 0 && (keyState & 0x400) != 0) {
            if (transition == 1) {
                goBack();
            }
            return;
        }
        handleInput(keyState, keyCode);
    }

    public boolean handleInput(int keys, int keyCode) {
        return currentScreen != null && currentScreen.handleInput(keys, keyCode);
    }

    public void show() {
        if (currentScreen != null) {
            currentScreen.show();
        }
    }

    public void hide() {
        if (currentScreen != null) {
            currentScreen.hide();
        }
    }

    public void refresh() {
        if (currentScreen != null) {
            currentScreen.refresh();
        }
    }

    /**
     * Paints the current page. With no page yet (loading and title), paints the background image
     * centred on backColor.
     */
    public void paint(Graphics g) {
        if (currentScreen == null) {
            g.setColor(backColor);
            g.fillRect(0, 0, screenWidth, screenHeight);
            if (backgroundImage != null) {
                g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            return;
        }
        currentScreen.paint(g);
        // The page may leave a narrow clip; what the menu paints next needs the whole screen.
        if (Sprite.clipDirty) {
            g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
            Sprite.clipDirty = false;
        }
    }

    /**
     * Paints a soft key hint with its top at y: frame of buttonSprite at the left (side 0) or
     * right (side 1) edge with icon of buttonIconSprite on it, and text beside it towards the
     * middle of the screen.
     */
    public void showFooter(Graphics g, int side, String text, int y, int frame, int icon) {
        int iconWidth = 0;
        int iconHeight = 0;
        if (buttonIconSprite != null) {
            iconWidth = buttonIconSprite.frameWidth(icon);
            iconHeight = buttonIconSprite.frameHeight(icon);
        }
        int boxWidth = iconWidth;
        int boxHeight = iconHeight > smallFont.height() ? iconHeight : smallFont.height();
        if (buttonSprite != null) {
            boxWidth = buttonSprite.frameWidth(frame);
            boxHeight = buttonSprite.frameHeight(frame);
        }
        int boxX = side == 0 ? 2 : screenWidth - 2 - boxWidth;
        if (buttonSprite != null) {
            buttonSprite.draw(g, frame, boxX, y);
        }
        if (buttonIconSprite != null) {
            buttonIconSprite.draw(g, icon, boxX + (boxWidth - iconWidth) / 2, y + (boxHeight - iconHeight) / 2);
        }
        int textX = side == 0 ? boxX + boxWidth + 2 : boxX - 2 - smallFont.stringWidth(text);
        smallFont.draw(g, text, textX, y + (boxHeight - smallFont.height()) / 2, textColor);
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A top-level screen that draws a game frame by frame rather than showing menu pages. Its menus
 * call back into it as their ScreenHost.
 */
public abstract class BaseCanvas extends Screen implements ScreenHost {
    /**
     * The colour BitmapFont.draw multiplies the game's text by: white keeps the glyphs' own
     * colours.
     */
    public static int textAnchor = 0xffffff;

    /** Set by the subclass once everything it paints is loaded; paint draws nothing before. */
    public boolean initialised;

    public BaseCanvas(boolean initialised) {
        this.initialised = initialised;
    }

    /**
     * Called when the game becomes the shown screen. It starts with no keys held, so a key still
     * down from the menu does not act in it.
     */
    public void enter() {
        resetKeys();
    }

    /**
     * Draws one frame of the game.
     */
    public abstract void render(Graphics g);

    public void paint(Graphics g) {
        if (initialised) {
            render(g);
        }
    }

    public void show() {
    }

    public void hide() {
    }

    public void refresh() {
    }

    /**
     * The game reads its keys in handleKeyPressed and handleKeyReleased, so no input is taken
     * here.
     */
    public boolean handleInput(int keys, int keyCode) {
        return false;
    }
}

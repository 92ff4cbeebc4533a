/*
 * Drives game 2's menus through a simulated phone in name order, and each test leaves the main
 * menu showing for the next. The blinking prompt on the title is detected by painting the menu
 * into an offscreen image and looking for white pixels on the prompt line. The on/off pictures on
 * the options page are read by reflection from the private children of a row layout. t2 and t3
 * leave replays off, sound on and the volume at 90, and t7 quits, which saves them to the
 * "2_options" store. t8 then overwrites them in memory and restarts, so only stored values can
 * pass.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.belnorex.SkinnerMidlet;
import com.dorbeno.j2me.game.GameApp2;
import com.dorbeno.j2me.lib.sys.Application2;

import harness.Phone;

import static unnamed.Menus.*;

/** Game 2's menus as a player goes through them, then a second start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Game2MenuTest
{
    /**
     * Shared across the ordered tests because t7 checks its running flag after quitting.
     */
    private static SkinnerMidlet midlet;
    /**
     * Used both as the title screen that gets painted and as the owner of the message box for the
     * sound question and the quit dialog.
     */
    private static MainMenu menu;

    @BeforeClass
    public static void launchGame2() throws Exception
    {
        // The About page in t5 must show this version as "V3.1.4".
        midlet = Phone.start("Game2-MIDlet-Version: 3.1.4\n");
        Phone.choose(2);
        menu = MainMenu.instance;
    }

    @Test
    public void t1_titleBlinksAndAnyKeyAsksForSoundThenTheMenuComesIn() throws Exception
    {
        assertEquals(GameApp2.STATE_NONE, GameApp2.state);
        assertNull(BaseScreen.currentScreen);
        // "PRESS ANY KEY" comes and goes on the title picture
        Phone.waitUntil(() -> titleTextShown());
        // Seeing the prompt appear and then vanish proves it blinks; either wait alone could pass
        // on a still frame.
        Phone.waitUntil(() -> !titleTextShown());

        // A key, here '1', moves the game into its menu state and brings up the sound question.
        Phone.press('1');
        assertEquals(GameApp2.STATE_MENU, GameApp2.state);
        waitIdle(menu.messageBox);
        assertEquals("ENABLE MUSIC AND SOUNDS?", text(menu.messageBox));

        // The left soft key answers yes, which turns sound on and starts track 0, the menu music.
        Phone.press(Phone.SOFT_LEFT);
        waitIdle(MainMenu.mainMenu);
        assertTrue(MainMenu.soundOn);
        assertEquals(0, AudioPlayer.currentTrack);
        // no match yet: CONTINUE is left out
        assertTrue(item(MainMenu.mainMenu, 0).hidden);
    }

    @Test
    public void t2_optionsToggleReplaysAndSoundAndSetTheVolume()
    {
        // Row 3 of the main menu is the options page; its row 1 holds 3D replays, row 2 sound and
        // row 3 volume.
        GameScreen options = open(MainMenu.mainMenu, 3);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertFalse(MainMenu.threeDReplaysOn);
        // Frame 1 of a row's picture shows the option as off.
        assertEquals(1, toggle(options, 1).frame);

        // sound: right flips it like fire does; off stops the music, on starts it
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        assertFalse(MainMenu.soundOn);
        assertEquals(1, toggle(options, 2).frame);
        // -1 means that no track plays.
        assertEquals(-1, AudioPlayer.currentTrack);
        Phone.press(Phone.FIRE);
        assertTrue(MainMenu.soundOn);
        assertEquals(0, AudioPlayer.currentTrack);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.RIGHT);
        // Two steps down and one step up must end at 90, the value that t3 and t8 rely on.
        assertEquals(90, AudioPlayer.volume);
        assertSame(options, BaseScreen.currentScreen);

        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(MainMenu.mainMenu);
    }

    @Test
    public void t3_volumeStepsStopAt10And100()
    {
        open(MainMenu.mainMenu, 3);
        for (int i = 0; i < 3; i++)
        {
            Phone.press(Phone.DOWN);
        }
        // Setting the volume right next to each end makes the next press test the clamp: from 15,
        // one LEFT gives 10 and a second stays at 10, this game's floor.
        AudioPlayer.setVolume(0, 15);
        Phone.press(Phone.LEFT);
        assertEquals(10, AudioPlayer.volume);
        Phone.press(Phone.LEFT);
        assertEquals(10, AudioPlayer.volume);
        AudioPlayer.setVolume(0, 95);
        // From 95, one RIGHT stops at 100.
        Phone.press(Phone.RIGHT);
        assertEquals(100, AudioPlayer.volume);
        // the option test's volume is the one saved on quitting
        AudioPlayer.setVolume(0, 90);
        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(MainMenu.mainMenu);
    }

    @Test
    public void t4_helpTextsScrollWithUpAndDownAndTheCreditsByThemselves() throws Exception
    {
        GameScreen help = open(MainMenu.mainMenu, 4);
        // The DOWN counts assume the help page's selection is back on row 0 after each return: one
        // press reaches the controls at row 1, and two reach how-to-play at row 2.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        ScrollPanel controls = (ScrollPanel)item(help, 1).secondaryScreen;
        waitIdle(controls);
        // The controls text of this game starts with a blank line.
        assertTrue(text(controls.textBlock).startsWith("\nCONTROLS"));
        hold(Phone.UP, 300);
        // UP at the top leaves the scroll at 0.
        assertEquals(0, controls.textBlock.scrollY);
        hold(Phone.DOWN, 800);
        int scrolled = controls.textBlock.scrollY;
        // scrollY holds pixels shifted left by 16, so this means more than 50 pixels, below
        // -3276800.
        assertTrue(scrolled < -(50 << 16));
        hold(Phone.UP, 300);
        assertTrue(controls.textBlock.scrollY > scrolled);
        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(help);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        ScrollPanel howToPlay = (ScrollPanel)item(help, 2).secondaryScreen;
        waitIdle(howToPlay);
        assertTrue(text(howToPlay.textBlock).indexOf("SURVIVAL MODE") > 0);
        hold(Phone.DOWN, 300);
        assertTrue(howToPlay.textBlock.scrollY < 0);
        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(help);

        // past TUTORIAL to CREDITS
        for (int i = 0; i < 4; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        // The credits are a text block of their own rather than a scroll panel.
        final TextBlock credits = MainMenu.creditsText;
        waitIdle(credits);
        assertTrue(text(credits).indexOf("CREDITS") > 0);
        final int start = credits.scrollY;
        // With no key held, the roll moves 10 pixels by itself.
        Phone.waitUntil(() -> credits.scrollY < start - (10 << 16));
        // skip the long middle of the roll: at its end the credits go back by themselves
        credits.scrollY = (credits.bounds.height - credits.textBounds.height + 10) << 16;
        // For a 200-pixel panel and 1000-pixel text the value set above is (200 - 1000 + 10) <<
        // 16, 10 pixels short of the end of the roll, after which help comes back unprompted.
        waitIdle(help);
        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(MainMenu.mainMenu);
    }

    @Test
    public void t5_aboutShowsTheVersionOfGame2() throws Exception
    {
        ScrollPanel about = (ScrollPanel)open(MainMenu.mainMenu, 5);
        // This must be the same version as the launch text.
        assertTrue(text(about.textBlock).indexOf("\nV3.1.4\n") > 0);
        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(MainMenu.mainMenu);
    }

    @Test
    public void t6_aLoadingErrorAfterTheTitleLeavesTheMenuOnScreen() throws Exception
    {
        // Raises a loading error while the menu is showing.
        Application2.instance.showError(3);
        Image frame = Image.createImage(Screen.screenWidth, Screen.screenHeight);
        // paint(Graphics) is protected in Canvas, so it is looked up on the canvas's own class by
        // reflection and made accessible before one frame is drawn into an image.
        Method paint = Screen.canvas.getClass().getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(Screen.canvas, frame.getGraphics());
        int[] pixel = new int[1];
        // Reads one pixel at the left edge, halfway down; masking with 0xffffff drops the alpha
        // byte that getRGB includes, so it compares with the plain RGB background colour.
        frame.getRGB(pixel, 0, 1, 0, Screen.screenHeight / 2, 1, 1);
        assertEquals(BaseScreen.backgroundColor, pixel[0] & 0xffffff);
    }

    @Test
    public void t7_quitAsksFirstAndSavesTheOptions() throws Exception
    {
        openQuitDialog();
        // The right soft key cancels, and the MIDlet stays running.
        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(MainMenu.mainMenu);
        assertTrue(midlet.running);

        openQuitDialog();
        Phone.press(Phone.FIRE);
        Phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertFalse(midlet.running);
        // With false the store must already exist, and quitting must have written one options
        // record.
        RecordStore options = RecordStore.openRecordStore("2_options", false);
        assertEquals(1, options.getNumRecords());
        options.closeRecordStore();
    }

    @Test
    public void t8_theSavedOptionsComeBackAtTheNextStart() throws Exception
    {
        // Each value differs from what was saved, so each check below passes only if the restart
        // reads the store: volume 90, replays off and highestUnlocked[2] back to 0.
        AudioPlayer.setVolume(0, 100);
        MainMenu.threeDReplaysOn = true;
        MainMenu.highestUnlocked[2] = 2;
        Phone.startAgain();
        Phone.choose(2);
        assertEquals(90, AudioPlayer.volume);
        assertFalse(MainMenu.threeDReplaysOn);
        assertEquals(0, MainMenu.highestUnlocked[2]);
        // the options page shows what was restored
        MenuList optionsMenu = (MenuList)item(MainMenu.mainMenu, 3).secondaryScreen;
        assertEquals(1, toggle(optionsMenu, 1).frame);
    }

    /** True when the title screen paints white text across its prompt line. */
    private static boolean titleTextShown()
    {
        Image frame = Image.createImage(Screen.screenWidth, Screen.screenHeight);
        menu.paint(frame.getGraphics());
        int[] row = new int[Screen.screenWidth];
        // Half a small-font line below the scaled y of 200, so the sampled row passes through the
        // middle of text drawn there in that font.
        int y = Screen.scaleY(200) + BaseScreen.smallFont.height() / 2;
        frame.getRGB(row, 0, Screen.screenWidth, 0, y, Screen.screenWidth, 1);
        for (int i = 0; i < row.length; i++)
        {
            // getRGB returns ARGB, so alpha is masked off; a single pure white pixel is enough to
            // count as the prompt shown.
            if ((row[i] & 0xffffff) == 0xffffff)
            {
                return true;
            }
        }
        return false;
    }

    private static void openQuitDialog() throws Exception
    {
        // Six presses from row 0 reach the quit item in row 6.
        for (int i = 0; i < 6; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        waitIdle(menu.messageBox);
        assertEquals("ARE YOU SURE YOU WANT TO QUIT?", text(menu.messageBox));
    }

    /** The on/off picture of an option row: the second child of the row. */
    private static ImageWidget toggle(GameScreen options, int index)
    {
        try
        {
            // children is not public, so the field is read by reflection on RowLayout.
            Field children = RowLayout.class.getDeclaredField("children");
            children.setAccessible(true);
            // Element 1 of the layout's children is the on/off picture; the cast fails if that
            // slot holds something else.
            return (ImageWidget)((Vector)children.get(item(options, index).child)).elementAt(1);
        }
        catch (Exception e)
        {
            // Any reflection or cast failure becomes an AssertionError, which fails the test
            // without checked-exception clauses on the callers.
            throw new AssertionError(e);
        }
    }
}

/*
 * Drives game 1's menus through a simulated phone, one key at a time, and checks the static state
 * of the menu classes after each step. The tests run in name order, and each one leaves the main
 * menu showing for the next. t1 leaves sound off, and t2 and t3 leave vibrate off and the volume
 * at 90. t6 quits, which saves those options to the record store. t7 then overwrites them in
 * memory and restarts, so only values read back from the store can pass its checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.belnorex.SkinnerMidlet;
import com.dorbeno.j2me.game.GameApp1;

import harness.Phone;

import static unnamed.Menus.*;

/** Game 1's menus as a player goes through them, in order, then a second start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Game1MenuTest
{
    /**
     * Kept across the ordered tests because t6 checks its running flag after quitting.
     */
    private static SkinnerMidlet midlet;
    /**
     * Read once, after game 1 is chosen; its message box serves both the sound question and the
     * quit dialog.
     */
    private static MainMenuScreen menu;

    @BeforeClass
    public static void launchGame1() throws Exception
    {
        // The launch text carries the version that t5 expects to find on the About page, written
        // there as "V. 2.7.1".
        midlet = Phone.start("Game1-MIDlet-Version: 2.7.1\n");
        Phone.choose(1);
        menu = GameApp1.menu;
    }

    @Test
    public void t1_titleAsksForSoundAndTheMenuComesIn() throws Exception
    {
        // Before any key the game has no state and no screen, so only the title is up.
        assertEquals(GameApp1.STATE_NONE, GameApp1.state);
        assertNull(BaseScreen.currentScreen);
        final boolean blink = GameApp1.blink;
        // Waiting for the blink flag to flip proves that the title is animating.
        Phone.waitUntil(() -> GameApp1.blink != blink);

        Phone.press('1');
        assertSame(menu.messageBox, BaseScreen.currentScreen);
        assertEquals("ENABLE MUSIC AND SOUNDS?", text(menu.messageBox));

        // NO: the main menu's items slide in from the right to the middle of the right half
        final ClipPanel quit = item(MainMenuScreen.mainMenu, 5);
        // A one-element array, so the lambda can keep the largest x it has seen.
        final int[] rightmost = {0};
        // The key is held through the slide-in and released only afterwards, so the wait's
        // condition samples the quit item's x on every poll while it moves.
        Phone.display().keyPressed(Phone.SOFT_RIGHT);
        Phone.waitUntil(() -> {
            rightmost[0] = Math.max(rightmost[0], quit.bounds.x);
            return BaseScreen.currentScreen == MainMenuScreen.mainMenu && BaseScreen.transition == 1;
        });
        Phone.display().keyReleased(Phone.SOFT_RIGHT);
        waitIdle(MainMenuScreen.mainMenu);
        // The largest x seen lies right of the final x, which shows the item moved leftward into
        // place.
        assertTrue(rightmost[0] > quit.bounds.x);
        // The item's centre lands at three quarters of the screen width, give or take 1; on a
        // 240-pixel screen that is x 180.
        assertEquals(Screen.screenWidth * 3 / 4, quit.bounds.x + quit.bounds.width / 2, 1);
        assertFalse(MainMenuScreen.soundOn);
        assertEquals(-1, AudioPlayer.currentTrack);
    }

    @Test
    public void t2_optionsToggleSoundAndVibrateAndSetTheVolume()
    {
        // Row 2 of the main menu is the options page, and the first DOWN reaches its sound row.
        GameScreen options = open(MainMenuScreen.mainMenu, 2);
        Phone.press(Phone.DOWN);
        // sound: right toggles it like fire does, and turning it on starts the menu music
        Phone.press(Phone.RIGHT);
        assertTrue(MainMenuScreen.soundOn);
        // Track 0 is the menu music; -1 means nothing plays.
        assertEquals(0, AudioPlayer.currentTrack);
        Phone.press(Phone.FIRE);
        assertFalse(MainMenuScreen.soundOn);
        assertEquals(-1, AudioPlayer.currentTrack);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.RIGHT);
        // Two steps down and one step up on the volume row must end at 90, the value that t3 and
        // t7 rely on.
        assertEquals(90, AudioPlayer.volume);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertFalse(MainMenuScreen.vibrateOn);
        // Fire on the vibrate row turns vibrate off without leaving the options page.
        assertSame(options, BaseScreen.currentScreen);

        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(MainMenuScreen.mainMenu);
    }

    @Test
    public void t3_volumeStepsStopAt0And100()
    {
        open(MainMenuScreen.mainMenu, 2);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // Setting the volume right next to each end makes the next press test the clamp: from 5,
        // one LEFT reaches 0 and a second stays there.
        AudioPlayer.setVolume(0, 5);
        Phone.press(Phone.LEFT);
        assertEquals(0, AudioPlayer.volume);
        Phone.press(Phone.LEFT);
        assertEquals(0, AudioPlayer.volume);
        AudioPlayer.setVolume(0, 95);
        Phone.press(Phone.RIGHT);
        assertEquals(100, AudioPlayer.volume);
        Phone.press(Phone.RIGHT);
        assertEquals(100, AudioPlayer.volume);
        // the option test's volume is the one saved on quitting
        AudioPlayer.setVolume(0, 90);
        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(MainMenuScreen.mainMenu);
    }

    @Test
    public void t4_helpTextsScrollWithUpAndDownAndTheCreditsByThemselves() throws Exception
    {
        GameScreen help = open(MainMenuScreen.mainMenu, 3);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // Row 1 of the help page opens the controls text in a scroll panel of its own.
        ScrollPanel controls = (ScrollPanel)item(help, 1).secondaryScreen;
        waitIdle(controls);
        assertTrue(text(controls.textBlock).startsWith("CONTROLS"));
        // The text is taller than the panel, so there is room to scroll.
        assertTrue(controls.textBlock.textBounds.height > controls.bounds.height);
        hold(Phone.UP, 300);
        // UP at the top leaves the scroll at 0, so it never goes above the start.
        assertEquals(0, controls.textBlock.scrollY);
        hold(Phone.DOWN, 800);
        int scrolled = controls.textBlock.scrollY;
        // scrollY holds pixels shifted left by 16, so this asks for more than 50 pixels scrolled,
        // which is below -3276800.
        assertTrue(scrolled < -(50 << 16));
        hold(Phone.UP, 300);
        assertTrue(controls.textBlock.scrollY > scrolled);
        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(help);

        // The DOWN counts assume the help page's selection is back on row 0 after each return: two
        // presses reach row 2, and three reach row 3.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        ScrollPanel howToPlay = (ScrollPanel)item(help, 2).secondaryScreen;
        waitIdle(howToPlay);
        assertTrue(text(howToPlay.textBlock).indexOf("Game Modes") > 0);
        hold(Phone.DOWN, 300);
        assertTrue(howToPlay.textBlock.scrollY < 0);
        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(help);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        final TextBlock credits = MainMenuScreen.creditsScreen;
        waitIdle(credits);
        final int start = credits.scrollY;
        // With no key held, the credits scroll on their own; 10 pixels of movement is enough to
        // show it.
        Phone.waitUntil(() -> credits.scrollY < start - (10 << 16));
        // skip the long middle of the roll: at its end the credits go back by themselves
        credits.scrollY = (credits.bounds.height - credits.textBounds.height + 10) << 16;
        waitIdle(help);
        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(MainMenuScreen.mainMenu);
    }

    @Test
    public void t5_aboutShowsTheVersionOfGame1() throws Exception
    {
        ScrollPanel about = (ScrollPanel)open(MainMenuScreen.mainMenu, 4);
        // This must match the version given at launch.
        assertTrue(text(about.textBlock).indexOf("\nV. 2.7.1\n") > 0);
        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(MainMenuScreen.mainMenu);
    }

    @Test
    public void t6_quitAsksFirstAndSavesTheOptions() throws Exception
    {
        openQuitDialog();
        // The right soft key cancels the quit question, and the MIDlet keeps running.
        Phone.press(Phone.SOFT_RIGHT);
        waitIdle(MainMenuScreen.mainMenu);
        assertTrue(midlet.running);

        openQuitDialog();
        Phone.press(Phone.FIRE);
        // Confirming with fire ends the MIDlet, so the bridge's current MIDlet changes.
        Phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertFalse(midlet.running);
        // Opening with false requires the store to exist already, and quitting must have written
        // exactly one options record.
        RecordStore options = RecordStore.openRecordStore("1_options", false);
        assertEquals(1, options.getNumRecords());
        options.closeRecordStore();
    }

    @Test
    public void t7_theSavedOptionsComeBackAtTheNextStart() throws Exception
    {
        // These in-memory values differ from the saved ones (volume 90, vibrate off), so they
        // revert only if the restart reads the store.
        AudioPlayer.setVolume(0, 100);
        MainMenuScreen.vibrateOn = true;
        Phone.startAgain();
        Phone.choose(1);
        assertEquals(90, AudioPlayer.volume);
        assertFalse(MainMenuScreen.vibrateOn);
    }

    private static void openQuitDialog() throws Exception
    {
        // Five presses from row 0 reach row 5, the quit item that t1 watched slide in.
        for (int i = 0; i < 5; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        waitIdle(menu.messageBox);
        assertEquals("Are you sure you want to quit?", text(menu.messageBox));
    }
}

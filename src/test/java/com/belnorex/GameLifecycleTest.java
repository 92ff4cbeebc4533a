/*
 * Launches game 1 from the launcher and follows it to its main menu with music on. It then checks
 * how hiding, showing, pausing and resuming reach the game, using Application1.active and
 * AudioPlayer.currentTrack, where -1 means no track is playing. Name ordering runs the tests a, h,
 * q, so quitting comes last, because it ends the MIDlet the other tests share.
 */
package com.belnorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.dorbeno.j2me.game.GameApp1;
import com.dorbeno.j2me.lib.sys.Application1;

import harness.Phone;
import unnamed.AudioPlayer;
import unnamed.Screen;

/** Launching game 1, pausing and hiding it, and quitting back through the launcher. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameLifecycleTest
{
    private static SkinnerMidlet midlet;

    @BeforeClass
    public static void launchGame1() throws Exception
    {
        midlet = Phone.start("");
        // choose returns only once the MIDlet runs and the game is active.
        Phone.choose(1);
        // title, then YES to the sound prompt: the main menu plays its music
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_LEFT);
        // Track 0 is the main menu's music, so this waits until the answer to the sound prompt has
        // taken effect.
        Phone.waitUntil(() -> Screen.currentScreen == GameApp1.menu && AudioPlayer.currentTrack == 0);
    }

    @Test
    public void aGameShownAgainAfterAnotherScreenRunsOn()
    {
        // The game's canvas is kept so it can be made current again later.
        Displayable canvas = Phone.current();
        // Showing any other displayable deactivates the game and stops its music.
        midlet.showDisplayable(new Form("module"));
        Phone.waitUntil(() -> !Application1.active && AudioPlayer.currentTrack == -1);
        // the host sets the game's canvas current again
        midlet.getDisplay().setCurrent(canvas);
        Phone.waitUntil(() -> Application1.active && AudioPlayer.currentTrack == 0);
        // The pause and the checks that follow confirm that the game stays active and that nothing
        // replaces the canvas afterwards.
        Phone.pause(1000);
        assertTrue(Application1.active);
        assertSame(canvas, Phone.current());
        assertEquals(0, AudioPlayer.currentTrack);
    }

    @Test
    public void hidingAndPausingReachTheGame() throws Exception
    {
        assertSame(GameApp1.menu, Screen.currentScreen);
        assertEquals(0, AudioPlayer.currentTrack);

        midlet.onHide();
        assertFalse(Application1.active);
        assertEquals(-1, AudioPlayer.currentTrack);
        // Hiding saves the options into the "1_options" store as a single record.
        RecordStore options = RecordStore.openRecordStore("1_options", false);
        assertEquals(1, options.getNumRecords());
        options.closeRecordStore();

        midlet.onShow();
        assertTrue(Application1.active);
        assertEquals(0, AudioPlayer.currentTrack);

        // pauseApp and startApp stop and restart the music in the same way as onHide and onShow.
        midlet.pauseApp();
        assertEquals(-1, AudioPlayer.currentTrack);
        midlet.startApp();
        assertEquals(0, AudioPlayer.currentTrack);
    }

    @Test
    public void quittingEndsTheGameAndTheModuleSequenceExits()
    {
        // After quit, running is false, and the launcher has no further module to move on to.
        Application1.quit();
        assertFalse(midlet.running);
        // the sequence has no module after the loader, so the MIDlet is destroyed
        assertFalse(MIDletBridge.getCurrentMIDlet() == midlet);
    }
}

/*
 * Starts the phone with a de-DE device locale and no extra attributes, which leaves the launcher's
 * list of games on screen. It then checks launcher services with no game running: per-game
 * resources, properties and classes, named records, locale and skinner mode, and module calls.
 * indexOf gives a language code's position in LocaleTable.LANGUAGE_CODES, and ForcedSettingsTest
 * uses it as well.
 */
package com.belnorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import java.io.InputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Phone;

/** What the launcher does with no game running. */
public class LauncherTest
{
    private static SkinnerMidlet midlet;

    @BeforeClass
    public static void startPhone() throws Exception
    {
        System.setProperty("microedition.locale", "de-DE");
        midlet = Phone.start("");
    }

    @Test
    public void startRunsTheModuleSequenceUpToTheLoaderWhichListsBothGames()
    {
        // Phone.start has already waited for a List to become current.
        List list = (List)Phone.current();
        assertEquals(2, list.size());
        assertEquals("Cricket Game 1", list.getString(0));
        assertEquals("Cricket Game 2", list.getString(1));
        assertEquals("Cricket double pack", list.getTitle());
        assertTrue(midlet.isLoaderReached());
        // running stays false because no game has been chosen.
        assertFalse(midlet.running);
    }

    @Test
    public void resourcesAndPropertiesArePerGame() throws Exception
    {
        // Resources are looked up per game index; index 3 matches neither listed game and yields
        // null.
        InputStream in = midlet.getResourceStream("/title.png", 1);
        assertNotNull(in);
        in.close();
        assertNotNull(midlet.getResourceImage("title.png", 2));
        assertNull(midlet.getResourceStream("/title.png", 3));
        assertNull(midlet.getResourceImage("/missing.png", 1));
        // getGameProperty reads one game's attributes, while getProperty returns the pack's name
        // for both Game-Name and MIDlet-Name.
        assertEquals("1.0.0", midlet.getGameProperty("MIDlet-Version", 2));
        assertEquals("Cricket Game 1", midlet.getGameProperty("Name", 1));
        assertEquals("Cricket double pack", midlet.getProperty("Game-Name"));
        assertEquals("Cricket double pack", midlet.getProperty("MIDlet-Name"));
        // A game's class resolves only under its own game index.
        assertSame(com.dorbeno.j2me.game.GameApp2.class, midlet.resolveClass("com.dorbeno.j2me.game.GameApp2", 2));
        assertNull(midlet.resolveClass("com.dorbeno.j2me.game.GameApp2", 1));
    }

    @Test
    public void recordsKeepOneValuePerName() throws Exception
    {
        // The three record names share the segment after their last dot and end up in one store.
        // The second write replaces the first, so the store holds one record, and the value comes
        // back trimmed.
        assertNull(midlet.readRecord("score"));
        midlet.writeRecord("a.b.score", "12");
        midlet.writeRecord("score", " 42 ");
        assertEquals("42", midlet.readRecord("x.score"));
        RecordStore store = RecordStore.openRecordStore("SRS19648.score", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void localeFollowsTheDeviceWhenNotForced()
    {
        // With no forced locale, the device's de is used.
        assertEquals(indexOf("de"), midlet.detectLocaleIndex());
    }

    @Test
    public void skinnerModeIsOffWithoutTheAttribute()
    {
        // Without Skinner_MG_Impl the mode is 3, against 1 for wapstatic in ForcedSettingsTest.
        assertEquals(3, midlet.getSkinnerMode());
    }

    @Test
    public void moduleServices()
    {
        // The current module is the loader; loading com.spl.j returns that same instance, while
        // com.spl.r yields null.
        Module loader = midlet.getCurrentModule();
        assertSame(loader, midlet.loadModule("com.spl.j", false));
        assertNull(midlet.loadModule("com.spl.r", false));
        assertNull(midlet.getModuleValue("com.spl.r", (byte)0));
        assertNull(midlet.getModuleValue("com.spl.j", (byte)0));
        assertFalse(midlet.isAwaitingFirstRun());
        midlet.logModules();

        // the loader's own view is masked; a displayable from elsewhere is reported
        assertNull(midlet.getCurrentDisplayable());
        Form form = new Form("other");
        midlet.showDisplayable(form);
        assertSame(form, midlet.getCurrentDisplayable());

        // back to the menu view, which is emptied; starting the loader again fills it
        midlet.switchView("com.spl.f");
        // The view switch does not finish at once, so the test waits for the list to become
        // current.
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return Phone.current() instanceof List; } });
        assertNull(midlet.getCurrentDisplayable());
        assertEquals(0, ((List)Phone.current()).size());
        // Starting the loader again fills the emptied list with both games.
        assertTrue(midlet.startModule("com.spl.j", null, false));
        assertEquals(2, ((List)Phone.current()).size());
    }

    /**
     * Returns the code's index as a byte, or -1 if the table lacks it.
     */
    static byte indexOf(String code)
    {
        for (byte i = 0; i < LocaleTable.LANGUAGE_CODES.length; ++i)
        {
            if (LocaleTable.LANGUAGE_CODES[i].equals(code))
            {
                return i;
            }
        }
        return -1;
    }
}

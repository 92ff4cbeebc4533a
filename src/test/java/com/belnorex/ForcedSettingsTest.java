/*
 * Starts the emulated phone with a device locale of en-GB while the jar forces cs-CZ and sets
 * Skinner_MG_Impl, then checks the locale and mode the MIDlet derives from them.
 */
package com.belnorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import harness.Phone;

/** Locale forced by the jar and the skinner mode read from it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ForcedSettingsTest
{
    private static SkinnerMidlet midlet;

    @BeforeClass
    public static void startPhone() throws Exception
    {
        // This is set before the start, so the forced attribute has to win over it.
        System.setProperty("microedition.locale", "en-GB");
        midlet = Phone.start("Skinner-Force-Locale: cs-CZ\nSkinner_MG_Impl: wapstatic\n");
    }

    @Test
    public void forcedLocaleWinsAndCsIsLookedUpAsCz()
    {
        // The forced code is cs, yet the expected index is the one for cz.
        assertEquals(LauncherTest.indexOf("cz"), midlet.detectLocaleIndex());
    }

    @Test
    public void skinnerModeAndPlatformLink()
    {
        assertEquals(1, midlet.getSkinnerMode());
        midlet.openPlatformUrl("http://localhost/");
        // After the link opens, the emulator no longer reports this MIDlet as current.
        assertFalse(MIDletBridge.getCurrentMIDlet() == midlet);
    }
}

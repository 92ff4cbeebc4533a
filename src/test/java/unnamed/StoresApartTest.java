package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dorbeno.j2me.lib.sys.Application1;

import harness.Phone;

/** Both games in one phone: each reads and writes only its own record stores. */
public class StoresApartTest
{
    @Test
    public void gameOnesSavesDoNotReachGameTwoAndBack() throws Exception
    {
        Phone.start("");
        Game1MatchTest.toMainMenu();
        // the volume as Options leaves it, and a running match: quitting saves both
        AudioPlayer.setVolume(0, 70);
        Game1MatchTest.openMode(MainMenuScreen.MODE_ODI);
        Game1MatchTest.startMatch();
        Application1.quit();

        AudioPlayer.setVolume(0, 100);
        Phone.startAgain();
        Phone.choose(2);
        Phone.press(Phone.FIRE);
        Menus.waitIdle(MainMenu.instance.messageBox);
        Phone.press(Phone.SOFT_RIGHT);
        Menus.waitIdle(MainMenu.mainMenu);
        // as on a new phone: no match to continue, only the first opponent open
        assertTrue(Menus.item(MainMenu.mainMenu, 0).hidden);
        assertEquals(1, MainMenu.highestUnlocked[0]);
        Application1.quit();

        Phone.startAgain();
        Phone.choose(1);
        assertEquals(70, AudioPlayer.volume);
    }
}

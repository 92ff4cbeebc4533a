package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.belnorex.SkinnerMidlet;
import com.dorbeno.j2me.game.GameApp2;
import com.dorbeno.j2me.lib.sys.Application2;

import harness.Phone;

/**
 * Game 2's modes played from the main menu with key presses (G2-6 to G2-9, G2-12's menu part).
 * A match is ended by setting its score and calling CricketGame.endMatch, as the match does
 * after its last ball.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModesTest
{
    private static SkinnerMidlet midlet;

    @BeforeClass
    public static void launchGame2() throws Exception
    {
        midlet = Phone.start("");
        Phone.choose(2);
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return MainMenu.instance.resourcesLoaded && Application2.active; } });
        Phone.press(Phone.FIRE);
        at(MainMenu.instance.messageBox);
        // YES to sound: the unlock screens are told apart by their music
        Phone.press(Phone.SOFT_LEFT);
        at(MainMenu.mainMenu);
    }

    @Test
    public void a_hiscoresShowUnlockedDifficultiesAndTheSurvivalTable()
    {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        atHiscoreMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        at(MainMenu.hiscoreTable);
        Phone.press(Phone.SOFT_RIGHT);
        atHiscoreMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        at(MainMenu.hiscoreTable);
        assertEquals(0, MainMenu.difficulty);
        Phone.press(Phone.SOFT_RIGHT);
        atHiscoreMenu();
        // MEDIUM is refused while locked
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        at(MainMenu.instance.messageBox);
        Phone.press(Phone.FIRE);
        atHiscoreMenu();
        Phone.press(Phone.SOFT_RIGHT);
        at(MainMenu.mainMenu);
    }

    @Test
    public void b_quickMatchAgainstAnUnlockedOpponent()
    {
        // the first START plays the tutorial; the next goes to the game modes
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return GameApp2.state == 2; } });
        assertEquals(-1, CricketGame.levelIndex);
        GameApp2.showMenu();
        at(MainMenu.mainMenu);
        assertFalse(MainMenu.firstGame);
        openMode(1);
        at(MainMenu.modeInfoScreen);
        Phone.press(Phone.FIRE);
        VersusScreen versus = MainMenu.opponentScreen;
        at(versus);
        assertEquals(1, VersusScreen.selectedIndex);

        // opponent 1 and the locked opponent 2, wrapping both ways
        Phone.press(Phone.RIGHT);
        assertEquals(2, VersusScreen.selectedIndex);
        assertEquals(0, versus.getBattingRating());
        Phone.press(Phone.RIGHT);
        assertEquals(1, VersusScreen.selectedIndex);
        assertTrue(versus.getBattingRating() > 0);
        Phone.press(Phone.LEFT);
        assertEquals(2, VersusScreen.selectedIndex);
        Phone.press(Phone.FIRE);
        at(MainMenu.instance.messageBox);
        Phone.press(Phone.FIRE);
        at(versus);

        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(VersusScreen.showStats);
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse(VersusScreen.showStats);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        inMatch();
        assertSame(VersusScreen.playerRatings[0], GameState.skills);
        assertEquals(0, CricketGame.levelIndex);

        finishMatch(12, 30);
        at(MainMenu.mainMenu);
    }

    @Test
    public void c_survivalPlaysTheOpponentsInOrderAndEntersTheTable()
    {
        openMode(3);
        at(MainMenu.modeInfoScreen);
        Phone.press(Phone.FIRE);
        int[] runs = { 10, 0, 5 };
        for (int i = 0; i < runs.length; i++)
        {
            inMatch();
            // locked opponents are played too, on the level of their block of three
            assertEquals(i + 1, VersusScreen.selectedIndex);
            assertEquals(0, CricketGame.levelIndex);
            finishSurvivalMatch(runs[i], true);
            Phone.press(Phone.FIRE);
        }
        inMatch();
        assertEquals(4, VersusScreen.selectedIndex);
        assertEquals(1, CricketGame.levelIndex);
        finishSurvivalMatch(7, false);
        // 10 + 5, 0 + 10, 5 + 15, then 7 without a bonus
        assertEquals(52, MainMenu.instance.score);
        Phone.press(Phone.FIRE);
        at(MainMenu.instance.messageBox);
        // NO: back to the game modes, with the run in the table once
        Phone.press(Phone.SOFT_RIGHT);
        at(MainMenu.gameModeMenu);
        assertTrue(GameApp2.hiScores2.getScores().startsWith("52\n0\n"));
        assertTrue(GameApp2.hiScores2.getNames().startsWith("YOU\n-\n"));
        GameApp2.showMenu();
        at(MainMenu.mainMenu);
    }

    @Test
    public void d_challengeEasyUnlocksOpponentsAndMedium()
    {
        openMode(2);
        at(MainMenu.difficultyMenu);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        at(MainMenu.instance.messageBox);
        Phone.press(Phone.FIRE);
        at(MainMenu.difficultyMenu);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        at(MainMenu.modeInfoScreen);
        Phone.press(Phone.FIRE);
        at(MainMenu.opponentScreen);
        // the opponent is the round's
        Phone.press(Phone.RIGHT);
        assertEquals(1, VersusScreen.selectedIndex);

        playRound(40, 20);
        assertEquals(20, GameApp2.hiScores.getMargin(1));
        at(MainMenu.instance.messageBox);
        Phone.press(Phone.FIRE);
        unlockShown(3);
        Phone.press(Phone.FIRE);
        at(MainMenu.opponentScreen);
        assertEquals(2, VersusScreen.selectedIndex);
        assertEquals(2, MainMenu.unlockedDifficulty[0]);

        // a loss offers a retry of the same round
        playRound(10, 20);
        at(MainMenu.instance.messageBox);
        Phone.press(Phone.FIRE);
        inMatch();
        assertEquals(2, VersusScreen.selectedIndex);
        finishMatch(25, 20);
        at(MainMenu.instance.messageBox);
        Phone.press(Phone.FIRE);
        unlockShown(3);
        Phone.press(Phone.FIRE);
        at(MainMenu.opponentScreen);

        // the final: a tie counts as a win but sets no personal best
        playRound(20, 20);
        assertEquals(-1, GameApp2.hiScores.getBestMargin(3));
        at(MainMenu.winScreen);
        assertEquals(1, AudioPlayer.currentTrack);
        Phone.press(Phone.FIRE);
        // the last unlock recorded shows first: opponent 4, then MEDIUM
        unlockShown(3);
        Phone.press(Phone.FIRE);
        unlockShown(4);
        Phone.press(Phone.FIRE);
        at(MainMenu.mainMenu);
        assertEquals(4, MainMenu.unlockedDifficulty[0]);
        assertEquals(1, MainMenu.unlockedDifficulty[2]);
    }

    @Test
    public void e_challengeHardEndsWithTheCredits()
    {
        // a player who has unlocked everything
        MainMenu.unlockedDifficulty[0] = 9;
        MainMenu.unlockedDifficulty[2] = 2;
        openMode(2);
        at(MainMenu.difficultyMenu);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        at(MainMenu.modeInfoScreen);
        Phone.press(Phone.FIRE);
        for (int round = 0; round < 3; round++)
        {
            at(MainMenu.opponentScreen);
            assertEquals(7 + round, VersusScreen.selectedIndex);
            playRound(30, 10);
            at(MainMenu.instance.messageBox);
            Phone.press(Phone.FIRE);
        }
        at(MainMenu.winScreen);
        Phone.press(Phone.FIRE);
        at(MainMenu.creditsText);
        assertTrue(BaseScreen.completed);
        // no key leaves the completion credits; their end goes to the main menu
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.FIRE);
        assertSame(MainMenu.creditsText, BaseScreen.currentScreen);
        MainMenu.creditsText.scroll(-(1 << 30));
        at(MainMenu.mainMenu);
        assertFalse(BaseScreen.completed);
    }

    @Test
    public void f_progressIsKeptAndAMatchContinuedFromTheMenu() throws Exception
    {
        openMode(1);
        at(MainMenu.modeInfoScreen);
        Phone.press(Phone.FIRE);
        at(MainMenu.opponentScreen);
        assertEquals(9, VersusScreen.selectedIndex);
        Phone.press(Phone.FIRE);
        inMatch();
        // the pause menu's MAIN MENU
        GameApp2.showMenu();
        at(MainMenu.mainMenu);
        assertFalse(MainMenu.continueItem.clipEnabled);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        inMatch();
        assertEquals(2, CricketGame.levelIndex);

        // hiding the game writes the stores; the game reads them back at its next start
        midlet.onHide();
        midlet.onShow();
        MainMenu.unlockedDifficulty = new int[] { 1, 0, 0 };
        GameApp2.hiScores.init();
        GameApp2.hiScores2.init();
        RecordStore options = RecordStore.openRecordStore("options", false);
        MainMenu.instance.loadSettings(new DataInputStream(new ByteArrayInputStream(options.getRecord(1))));
        options.closeRecordStore();
        GameApp2.loadHiScores();
        assertEquals(9, MainMenu.unlockedDifficulty[0]);
        assertEquals(2, MainMenu.unlockedDifficulty[2]);
        assertEquals(20, GameApp2.hiScores.getMargin(1));
        assertEquals(20, GameApp2.hiScores.getMargin(7));
        assertTrue(GameApp2.hiScores2.getScores().startsWith("52\n"));
        assertTrue(CricketGame.canSave());
    }

    /** From the main menu: START, then the game mode item (1 quick match, 2 challenge, 3 survival). */
    private static void openMode(int item)
    {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        at(MainMenu.gameModeMenu);
        for (int i = 0; i < item; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    /** Confirms the opponent, answers the personal-best and tip dialogs and plays to the scorecard. */
    private static void playRound(int ours, int theirs)
    {
        Phone.press(Phone.FIRE);
        at(MainMenu.instance.messageBox);
        Phone.press(Phone.FIRE);
        at(MainMenu.instance.messageBox);
        // MORE shows another tip
        Phone.press(Phone.SOFT_RIGHT);
        assertSame(MainMenu.instance.messageBox, BaseScreen.currentScreen);
        Phone.press(Phone.FIRE);
        inMatch();
        finishMatch(ours, theirs);
    }

    private static void unlockShown(int track)
    {
        at(MainMenu.featureUnlockText);
        assertEquals(track, AudioPlayer.currentTrack);
    }

    private static void inMatch()
    {
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return GameApp2.state == 2; } });
        Phone.pause(300);
    }

    /**
     * Ends the match; fire (a first one closes the bonus view a match opens with) goes on to the
     * scorecard, where the final score is set before DONE.
     */
    private static void finishMatch(int ours, int theirs)
    {
        CricketGame.endMatch();
        for (int i = 0; i < 3 && GameApp2.state == 2; i++)
        {
            Phone.press(Phone.FIRE);
        }
        at(MainMenu.gameSessionScreen);
        CricketGame.gameState.scores[0] = ours;
        CricketGame.gameState.scores[1] = theirs;
        Phone.press(Phone.FIRE);
    }

    /** Survival: the batter keeps the last wicket (2) or loses it. */
    private static void finishSurvivalMatch(int runs, boolean beaten)
    {
        CricketGame.endMatch();
        for (int i = 0; i < 3 && GameApp2.state == 2; i++)
        {
            Phone.press(Phone.FIRE);
        }
        at(MainMenu.gameSessionScreen);
        CricketGame.gameState.scores[0] = runs;
        CricketGame.gameState.wickets = beaten ? 2 : 3;
        Phone.press(Phone.FIRE);
        at(MainMenu.survivalResultScreen);
    }

    private static void atHiscoreMenu()
    {
        Phone.Condition shown = new Phone.Condition()
        {
            public boolean holds()
            {
                return BaseScreen.currentScreen instanceof MenuList && BaseScreen.currentScreen != MainMenu.mainMenu
                        && BaseScreen.transition == 1;
            }
        };
        Phone.waitUntil(shown);
        Phone.pause(150);
        Phone.waitUntil(shown);
    }

    /** Waits until page is shown and its items have settled (the page takes keys then). */
    private static void at(final GameScreen page)
    {
        Phone.Condition shown = new Phone.Condition()
        {
            public boolean holds()
            {
                return GameApp2.state == 1 && BaseScreen.currentScreen == page && BaseScreen.transition == 1;
            }
        };
        Phone.waitUntil(shown);
        Phone.pause(150);
        Phone.waitUntil(shown);
    }
}

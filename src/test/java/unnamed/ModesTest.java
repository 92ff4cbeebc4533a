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

import harness.Phone;

/**
 * Game 2's modes played from the main menu with key presses, and a kept match continued from it.
 * A match is ended by calling CricketGame.endMatch, as the match does after its last ball, and
 * its score is set on the scorecard.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModesTest
{
    private static final int U = Phone.UP, D = Phone.DOWN, L = Phone.LEFT, R = Phone.RIGHT, F = Phone.FIRE,
            NO = Phone.SOFT_RIGHT;
    private static SkinnerMidlet midlet;
    private static GameScreen dialog;

    @BeforeClass
    public static void launchGame2() throws Exception
    {
        midlet = Phone.start("");
        Phone.choose(2);
        dialog = MainMenu.instance.messageBox;
        press(F);
        at(dialog);
        // YES to sound: the unlock screens are told apart by their music
        press(Phone.SOFT_LEFT);
        at(MainMenu.mainMenu);
    }

    @Test
    public void a_hiscoresShowUnlockedDifficultiesAndTheSurvivalTable()
    {
        press(D, D, F);
        at(null);
        press(D, F);
        at(MainMenu.hiscoreTable);
        press(NO);
        at(null);
        press(D, D, F);
        at(MainMenu.hiscoreTable);
        assertEquals(0, MainMenu.difficulty);
        press(NO);
        at(null);
        // MEDIUM is refused while locked
        press(D, D, D, F);
        at(dialog);
        press(F);
        at(null);
        press(NO);
        at(MainMenu.mainMenu);
    }

    @Test
    public void b_quickMatchAgainstAnUnlockedOpponent()
    {
        // the first START plays the tutorial; the next goes to the game modes
        press(D, F);
        inMatch();
        assertEquals(-1, CricketGame.levelIndex);
        GameApp2.showMenu();
        at(MainMenu.mainMenu);
        assertFalse(MainMenu.firstGame);
        openMode(1);
        VersusScreen versus = MainMenu.opponentScreen;
        at(versus);
        assertEquals(1, VersusScreen.selectedIndex);

        // opponent 1 and the locked opponent 2, wrapping both ways
        press(R);
        assertEquals(2, VersusScreen.selectedIndex);
        assertEquals(0, versus.getBattingRating());
        press(R);
        assertEquals(1, VersusScreen.selectedIndex);
        assertTrue(versus.getBattingRating() > 0);
        press(L, F);
        at(dialog);
        press(F);
        at(versus);
        assertEquals(2, VersusScreen.selectedIndex);

        // MORE shows the profile in place of the ratings, and back
        press(NO);
        assertTrue(VersusScreen.showStats);
        press(NO);
        assertFalse(VersusScreen.showStats);
        press(L, F);
        inMatch();
        assertSame(VersusScreen.playerRatings[0], GameState.skills);
        assertEquals(0, CricketGame.levelIndex);
        finishMatch(12, 30, 0);
        at(MainMenu.mainMenu);
    }

    @Test
    public void c_survivalPlaysTheOpponentsInOrderAndEntersTheTable()
    {
        openMode(3);
        int[] runs = { 10, 0, 5 };
        for (int i = 0; i < runs.length; i++)
        {
            inMatch();
            // locked opponents are played too, three to a level
            assertEquals(i + 1, VersusScreen.selectedIndex);
            assertEquals(0, CricketGame.levelIndex);
            finishMatch(runs[i], 0, 2);
            at(MainMenu.survivalResultScreen);
            press(F);
        }
        inMatch();
        assertEquals(4, VersusScreen.selectedIndex);
        assertEquals(1, CricketGame.levelIndex);
        finishMatch(7, 0, 3);
        at(MainMenu.survivalResultScreen);
        // 10 + 5, 0 + 10, 5 + 15, then 7 without a bonus
        assertEquals(52, MainMenu.instance.score);
        press(F);
        at(dialog);
        // NO: back to the game modes, with the run in the table once
        press(NO);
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
        press(D, D, F);
        at(dialog);
        press(F);
        at(MainMenu.difficultyMenu);
        press(D, F);
        at(MainMenu.modeInfoScreen);
        press(F);
        at(MainMenu.opponentScreen);
        // the opponent is the round's
        press(R);
        assertEquals(1, VersusScreen.selectedIndex);

        playRound(40, 20);
        assertEquals(20, GameApp2.hiScores.getMargin(1));
        at(dialog);
        press(F);
        unlockShown(3);
        press(F);
        at(MainMenu.opponentScreen);
        assertEquals(2, VersusScreen.selectedIndex);
        assertEquals(2, MainMenu.highestUnlocked[0]);

        // a loss offers a retry of the same round
        playRound(10, 20);
        at(dialog);
        press(F);
        inMatch();
        assertEquals(2, VersusScreen.selectedIndex);
        finishMatch(25, 20, 0);
        at(dialog);
        press(F);
        unlockShown(3);
        press(F);
        at(MainMenu.opponentScreen);

        // the final: a tie counts as a win but sets no personal best
        playRound(20, 20);
        assertEquals(-1, GameApp2.hiScores.getBestMargin(3));
        at(MainMenu.winScreen);
        assertEquals(1, AudioPlayer.currentTrack);
        press(F);
        // the last unlock recorded shows first: opponent 4, then MEDIUM
        unlockShown(3);
        press(F);
        unlockShown(4);
        press(F);
        at(MainMenu.mainMenu);
        assertEquals(4, MainMenu.highestUnlocked[0]);
        assertEquals(1, MainMenu.highestUnlocked[2]);
    }

    @Test
    public void e_challengeHardEndsWithTheCredits()
    {
        // a player who has unlocked everything
        MainMenu.highestUnlocked[0] = 9;
        MainMenu.highestUnlocked[2] = 2;
        openMode(2);
        at(MainMenu.difficultyMenu);
        press(U, F);
        at(MainMenu.modeInfoScreen);
        press(F);
        for (int round = 0; round < 3; round++)
        {
            at(MainMenu.opponentScreen);
            assertEquals(7 + round, VersusScreen.selectedIndex);
            playRound(30, 10);
            at(dialog);
            press(F);
        }
        at(MainMenu.winScreen);
        press(F);
        at(MainMenu.creditsText);
        assertTrue(BaseScreen.completed);
        // no key leaves the completion credits; their end goes to the main menu
        press(NO, F);
        assertSame(MainMenu.creditsText, BaseScreen.currentScreen);
        MainMenu.creditsText.scroll(-(1 << 30));
        at(MainMenu.mainMenu);
        assertFalse(BaseScreen.completed);
    }

    @Test
    public void f_progressIsKeptAndAMatchContinuedFromTheMenu() throws Exception
    {
        openMode(1);
        at(MainMenu.opponentScreen);
        assertEquals(9, VersusScreen.selectedIndex);
        press(F);
        inMatch();
        // the pause menu's MAIN MENU, then CONTINUE
        GameApp2.showMenu();
        at(MainMenu.mainMenu);
        assertFalse(MainMenu.continueItem.hidden);
        press(D, F);
        inMatch();
        assertEquals(2, CricketGame.levelIndex);

        // hiding the game writes the stores; the game reads them back at its next start
        midlet.onHide();
        midlet.onShow();
        MainMenu.highestUnlocked = new int[] { 1, 0, 0 };
        GameApp2.hiScores.init();
        GameApp2.hiScores2.init();
        RecordStore options = RecordStore.openRecordStore("2_options", false);
        MainMenu.instance.loadSettings(new DataInputStream(new ByteArrayInputStream(options.getRecord(1))));
        options.closeRecordStore();
        GameApp2.loadHiScores();
        assertEquals(9, MainMenu.highestUnlocked[0]);
        assertEquals(2, MainMenu.highestUnlocked[2]);
        assertEquals(20, GameApp2.hiScores.getMargin(1));
        assertEquals(20, GameApp2.hiScores.getMargin(7));
        assertTrue(GameApp2.hiScores2.getScores().startsWith("52\n"));
        assertTrue(CricketGame.canSave());
    }

    @Test
    public void g_aChallengeMatchContinuedAtTheNextStartKeepsItsDifficultyAndRound() throws Exception
    {
        // f_ left a quick match running, so RESTART asks before ending it
        GameApp2.showMenu();
        at(MainMenu.mainMenu);
        press(D, D, F);
        at(dialog);
        press(F);
        at(MainMenu.gameModeMenu);
        press(D, D, F);
        at(MainMenu.difficultyMenu);
        press(U, F);
        at(MainMenu.modeInfoScreen);
        press(F);
        at(MainMenu.opponentScreen);
        // margins no wider than e_'s: no personal best to confirm
        playRound(30, 10);
        at(MainMenu.opponentScreen);
        press(F);
        at(dialog);
        press(F);
        at(dialog);
        press(F);
        inMatch();
        // HARD's second round
        assertEquals(GameState.specialTargets[7], GameState.specialTarget);

        // hiding writes the match; a new start, still at EASY's first round, reads it back
        midlet.onHide();
        midlet.onShow();
        MainMenu.difficulty = 0;
        GameProgress.round = 0;
        RecordStore game = RecordStore.openRecordStore("2_game", false);
        GameApp2.game.load(new DataInputStream(new ByteArrayInputStream(game.getRecord(1))));
        game.closeRecordStore();
        assertEquals(GameState.specialTargets[7], GameState.specialTarget);
        finishMatch(30, 10, 0);
        at(MainMenu.opponentScreen);
        assertEquals(9, VersusScreen.selectedIndex);
    }

    /** From the main menu: START, a game mode (1 quick match, 2 challenge, 3 survival), its info. */
    private static void openMode(int item)
    {
        press(D, F);
        at(MainMenu.gameModeMenu);
        for (int i = 0; i < item; i++)
        {
            press(D);
        }
        press(F);
        if (item != 2)
        {
            at(MainMenu.modeInfoScreen);
            press(F);
        }
    }

    /** Confirms the opponent, answers the personal-best and tip dialogs and plays to the scorecard. */
    private static void playRound(int ours, int theirs)
    {
        press(F);
        at(dialog);
        press(F);
        at(dialog);
        // MORE shows another tip
        press(NO);
        assertSame(dialog, BaseScreen.currentScreen);
        press(F);
        inMatch();
        finishMatch(ours, theirs, 0);
    }

    /**
     * Ends the match; fire (a first one closes the bonus view a match opens with) goes on to the
     * scorecard, where the final score is set before DONE. Survival keeps its last wicket at 2.
     */
    private static void finishMatch(int ours, int theirs, int wickets)
    {
        CricketGame.endMatch();
        for (int i = 0; i < 3 && GameApp2.state == GameApp2.STATE_GAME; i++)
        {
            press(F);
        }
        at(MainMenu.gameSessionScreen);
        CricketGame.gameState.scores[0] = ours;
        CricketGame.gameState.scores[1] = theirs;
        CricketGame.gameState.wickets = wickets;
        press(F);
    }

    private static void unlockShown(int track)
    {
        at(MainMenu.featureUnlockText);
        assertEquals(track, AudioPlayer.currentTrack);
    }

    private static void press(int... keys)
    {
        for (int i = 0; i < keys.length; i++)
        {
            Phone.press(keys[i]);
        }
    }

    private static void inMatch()
    {
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return GameApp2.state == GameApp2.STATE_GAME; } });
        Phone.pause(300);
    }

    /**
     * Waits until page (null: a list other than the main menu) is shown and its items have
     * settled, as the menu takes keys only then.
     */
    private static void at(final GameScreen page)
    {
        Phone.Condition shown = new Phone.Condition()
        {
            public boolean holds()
            {
                GameScreen current = BaseScreen.currentScreen;
                return GameApp2.state == GameApp2.STATE_MENU && BaseScreen.transition == 1 && (page != null ? current == page
                        : current instanceof MenuList && current != MainMenu.mainMenu);
            }
        };
        Phone.waitUntil(shown);
        Phone.pause(150);
        Phone.waitUntil(shown);
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.dorbeno.j2me.game.GameApp1;

import harness.Phone;

/**
 * Game 1's match: the modes from Game Select (G1-6), playing a match (G1-7), challenges (G1-8),
 * leaving and continuing a match (G1-9), and the rules that count balls, overs, wickets and the
 * result.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Game1MatchTest {
    @BeforeClass
    public static void launchGame1() throws Exception {
        Phone.start("");
        Phone.choose(1);
        // title, then NO to the sound prompt
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_RIGHT);
        waitForPage(MainMenuScreen.mainMenu);
    }

    static void waitForPage(final GameScreen page) {
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                return GameApp1.state == 1 && BaseScreen.currentScreen == page && BaseScreen.transition == 1;
            }
        });
    }

    /** From the main menu: Start (confirming a restart when a match exists) and the mode's item. */
    static void openMode(int mode) {
        boolean restart = GameState.hasGame();
        Phone.press(Phone.DOWN);
        if (restart) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        if (restart) {
            Phone.waitUntil(new Phone.Condition() {
                public boolean holds() {
                    return BaseScreen.currentScreen == MainMenuScreen.instance.messageBox;
                }
            });
            Phone.press(Phone.SOFT_LEFT);
        }
        waitForPage(MainMenuScreen.gameSelectMenu);
        for (int i = 0; i <= mode; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        waitForPage(MainMenuScreen.modeInfoScreen);
        Phone.press(Phone.FIRE);
        waitForPage(MainMenuScreen.modeSelector);
        assertEquals(mode, MainMenuScreen.modeSelector.selected);
    }

    static GameState startMatch() {
        Phone.press(Phone.FIRE);
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                return Screen.currentScreen == GameApp1.gameState;
            }
        });
        return GameApp1.gameState;
    }

    static void leaveMatch() {
        Phone.press(Phone.SOFT_RIGHT);
        waitForPage(MainMenuScreen.mainMenu);
    }

    @Test
    public void g1_6_eachModeStartsItsMatchFromGameSelect() {
        // {mode, balls of an innings, innings played first, the player's role in it}
        int[][] modes = { { MainMenuScreen.MODE_ODI, 30, 0, 0 }, { MainMenuScreen.MODE_CHALLENGES, 12, 1, 0 },
                { MainMenuScreen.MODE_20_20, 120, 0, 0 }, { MainMenuScreen.MODE_TRIANGLE, 30, 0, 0 },
                { MainMenuScreen.MODE_TOURNAMENT, 30, 0, 0 }, { MainMenuScreen.MODE_PRACTICE, 6, 0, 0 } };
        for (int i = 0; i < modes.length; i++) {
            openMode(modes[i][0]);
            GameState game = startMatch();
            assertTrue(GameState.hasGame());
            assertEquals(modes[i][0] == MainMenuScreen.MODE_CHALLENGES, GameState.isChallenge());
            assertEquals(1, GameState.levelInfo.stage);
            assertEquals(modes[i][1], game.ballLimit);
            assertEquals(modes[i][2], game.innings);
            assertEquals(modes[i][3], game.playerRole);
            leaveMatch();
        }
    }

    /** A match of 2 overs, the player's team batting first, in mode. */
    static GameState rules(int mode) {
        GameState game = new GameState();
        game.setGameMode(mode);
        GameState.teams[0] = 0;
        game.ballLimit = 12;
        game.wicketLimit = 10;
        game.firstBatting = 0;
        game.opponent = 1;
        return game;
    }

    @Test
    public void rulesEndAnInningsAtItsLastBallOrWicketAndAChaseOncePassed() {
        GameState game = rules(MainMenuScreen.MODE_ODI);
        for (int i = 0; i < 11; i++) {
            assertFalse(game.scoreBall(1, false));
        }
        // a wicket off the last ball still counts, and the over is done
        assertTrue(game.scoreBall(0, true));
        assertEquals(11, game.scores[0]);
        assertEquals(1, game.outs[0]);
        assertEquals(12, game.balls[0]);

        game.innings = 1;
        game.wicketLimit = 2;
        assertFalse(game.scoreBall(11, false)); // level is not past
        assertFalse(game.scoreBall(0, true));
        assertTrue(game.scoreBall(0, true)); // all out
        game.scores[1] = 11;
        game.outs[1] = 0;
        game.balls[1] = 0;
        assertTrue(game.scoreBall(1, false)); // passed with balls left

        // practice has no chase: only its balls end the innings
        game = rules(MainMenuScreen.MODE_PRACTICE);
        game.innings = 1;
        game.scores[0] = 0;
        assertFalse(game.scoreBall(6, false));
    }

    @Test
    public void rulesDecideTheWinnerAndTheMargin() {
        GameState game = rules(MainMenuScreen.MODE_ODI);
        game.scores[0] = 120;
        game.scores[1] = 119;
        game.outs[1] = 4;
        assertEquals(0, game.decideMatch());
        assertEquals("ENGLAND WIN BY 1 RUN", game.caption);

        game.scores[1] = 121;
        assertEquals(1, game.decideMatch());
        assertEquals("AUSTRALIA WIN BY 6 WICKETS", game.caption);

        // a challenge chase counts the wickets the scenario left
        game.firstBatting = 1;
        game.wicketLimit = 3;
        game.outs[1] = 2;
        assertEquals(0, game.decideMatch());
        assertEquals("ENGLAND WIN BY 1 WICKET", game.caption);

        game.scores[1] = 120;
        assertEquals(-1, game.decideMatch());
        assertEquals("MATCH TIED", game.caption);
    }

    @Test
    public void rulesRankTheSeriesByWinsThenRunRate() {
        GameState game = rules(MainMenuScreen.MODE_TRIANGLE);
        // {played, won, runs, balls}
        game.table = new int[][] { { 2, 1, 60, 60 }, { 2, 1, 70, 60 }, { 2, 1, 50, 30 } };
        assertEquals(2, game.seriesWinner());
        game.table[0][1] = 2;
        assertEquals(0, game.seriesWinner());
        // equal wins and equal run rates keep the first
        game.table = new int[][] { { 2, 1, 60, 60 }, { 2, 1, 30, 30 }, { 2, 0, 0, 0 } };
        assertEquals(0, game.seriesWinner());
    }
}

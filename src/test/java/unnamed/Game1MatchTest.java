package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.belnorex.SkinnerMidlet;
import com.dorbeno.j2me.game.GameApp1;
import com.dorbeno.j2me.lib.sys.Application1;

import harness.Phone;

/**
 * Game 1's match: the modes from Game Select, playing a match, challenges, leaving and
 * continuing a match, and the rules that count balls, overs, wickets and the result.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Game1MatchTest {
    private static SkinnerMidlet midlet;

    @BeforeClass
    public static void launchGame1() throws Exception {
        midlet = Phone.start("");
        toMainMenu();
    }

    /** Chooses game 1, then on its title NO to the sound prompt. */
    static void toMainMenu() {
        Phone.choose(1);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_RIGHT);
        waitForPage(MainMenuScreen.mainMenu);
    }

    static void waitForPage(final GameScreen page) {
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                return GameApp1.state == GameApp1.STATE_MENU && BaseScreen.currentScreen == page && BaseScreen.transition == 1;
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
    public void a_eachModeStartsItsMatchFromGameSelect() {
        // {mode, balls of an innings, innings played first, the player's role in it}
        int[][] modes = { { MainMenuScreen.MODE_ODI, 30, 0, 0 }, { MainMenuScreen.MODE_CHALLENGES, 12, 1, 0 },
                { MainMenuScreen.MODE_20_20, 120, 0, 0 }, { MainMenuScreen.MODE_TRIANGLE, 30, 0, 0 },
                { MainMenuScreen.MODE_TOURNAMENT, 30, 0, 0 }, { MainMenuScreen.MODE_PRACTICE, 6, 0, 0 } };
        for (int i = 0; i < modes.length; i++) {
            openMode(modes[i][0]);
            GameState game = startMatch();
            assertTrue(GameState.hasGame());
            assertEquals(1, GameState.levelInfo.stage);
            assertEquals(modes[i][1], game.ballLimit);
            assertEquals(modes[i][2], game.innings);
            assertEquals(modes[i][3], game.playerRole);
            leaveMatch();
        }
    }

    /**
     * Plays balls with the keys of the Controls text until the innings or the match ends: a
     * straight drive (DOWN) and a single (FIRE) when batting, side, ball and bounce (FIRE, FIRE,
     * FIRE) and catches (FIRE) when bowling.
     */
    static void play(GameState game, Phone.Condition stop) {
        int played = -1;
        boolean shot = false;
        boolean ran = false;
        while (!stop.holds()) {
            int ball = game.balls[game.innings];
            if (ball != played) {
                played = ball;
                shot = false;
                ran = false;
            }
            if (game.playerRole == 0 && game.phase == 4 && !shot) {
                shot = true;
                Phone.press(Phone.DOWN);
            } else if (game.playerRole == 0 && game.phase == 5 && game.ballStruck && !ran) {
                ran = true;
                Phone.press(Phone.FIRE);
            } else if (game.playerRole == 1 && (game.phase == 2 || game.catchWindow)) {
                Phone.press(Phone.FIRE);
            } else {
                Phone.pause(40);
            }
        }
    }

    /** Plays until the break or the result, and its caption (the last ball's, then the break's) is set. */
    static void playUntilInterval(final GameState game) {
        play(game, new Phone.Condition() {
            public boolean holds() {
                return game.interval != 0 && game.caption.indexOf("\n\n") > 0;
            }
        });
    }

    @Test
    public void b_aMatchIsPlayedWithTheControlsKeysToItsResult() {
        openMode(MainMenuScreen.MODE_ODI);
        // overs: 5 down to 1
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        GameState game = startMatch();
        assertEquals(6, game.ballLimit);
        assertEquals(0, game.playerRole);
        // before the ball, right moves the batsman to the right of the view and left back
        int x = game.batterPos[0];
        Menus.hold(Phone.RIGHT, 300);
        assertTrue(game.batterPos[0] > x);
        x = game.batterPos[0];
        Menus.hold(Phone.LEFT, 300);
        assertTrue(game.batterPos[0] < x);

        playUntilInterval(game);
        assertEquals(1, game.interval);
        assertTrue(game.balls[0] == 6 || game.outs[0] == 10);
        assertTrue(game.caption, game.caption.endsWith("\n\nAUSTRALIA NEED " + (game.scores[0] + 1) + " TO WIN"));
        Phone.press(Phone.FIRE);
        assertEquals(1, game.innings);
        assertEquals(1, game.playerRole);

        playUntilInterval(game);
        assertEquals(2, game.interval);
        assertTrue(game.caption, game.caption.indexOf(" WIN BY ") > 0 || game.caption.endsWith("\n\nMATCH TIED"));
        assertFalse(GameState.hasGame());
        Phone.press(Phone.FIRE);
        waitForPage(MainMenuScreen.mainMenu);
        assertTrue(MainMenuScreen.continueButton.hidden);
    }

    static int readStore(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        return in.readInt();
    }

    /**
     * Quits game 1 and starts the MIDlet and the game again as a new start would: the emulator
     * comes back with empty stores, so the phone's records are carried over, and the game's
     * state is what a new start has (the title, no match kept, the first mode, one challenge).
     */
    static void restart() throws Exception {
        Application1.quit();
        String[] fresh = { "matchActive", "resumeData", "gameMode" };
        for (int i = 0; i < fresh.length; i++) {
            Field field = GameState.class.getDeclaredField(fresh[i]);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) Boolean.FALSE : field.getType() == int.class ? (Object) new Integer(0) : null);
        }
        GameState.challengeData.unlocked = 1;
        GameApp1.state = GameApp1.STATE_NONE;
        midlet = Phone.startAgain();
        toMainMenu();
    }

    @Test
    public void c_challengesUnlockOneByOneAndStayUnlocked() throws Exception {
        openMode(MainMenuScreen.MODE_CHALLENGES);
        assertEquals(0, GameState.challenge);
        // the second is locked: it shows, but SELECT does not start it
        Phone.press(Phone.RIGHT);
        assertEquals(1, GameState.challenge);
        assertFalse(MainMenuScreen.modeSelector.canSelect());
        Phone.press(Phone.FIRE);
        assertSame(MainMenuScreen.modeSelector, BaseScreen.currentScreen);
        Phone.press(Phone.LEFT);
        GameState game = startMatch();
        assertEquals("ENGLAND need 8 off 12 with 3 wickets", 7, game.scores[0]);
        // the runs are on the board, so the first ball ends the chase whatever it brings
        game.scores[1] = 8;
        playUntilInterval(game);
        assertEquals(2, game.interval);
        assertTrue(game.caption, game.caption.indexOf("\n\nENGLAND WIN BY ") > 0 && game.caption.endsWith("NEXT CHALLENGE UNLOCKED"));
        assertEquals(2, GameState.challengeData.unlocked);
        assertEquals(2, readStore("1_challenge"));
        Phone.press(Phone.FIRE);
        waitForPage(MainMenuScreen.mainMenu);

        // a fresh start reads the progress back
        restart();
        assertEquals(2, GameState.challengeData.unlocked);
        openMode(MainMenuScreen.MODE_CHALLENGES);
        assertEquals(1, GameState.challenge);
        assertTrue(MainMenuScreen.modeSelector.canSelect());
        Phone.press(Phone.SOFT_RIGHT);
        waitForPage(MainMenuScreen.gameSelectMenu);
        Phone.press(Phone.SOFT_RIGHT);
        waitForPage(MainMenuScreen.mainMenu);
    }

    @Test
    public void d_aMatchLeftForTheMenuIsSavedAndContinued() throws Exception {
        openMode(MainMenuScreen.MODE_CHALLENGES);
        final GameState game = startMatch();
        assertEquals(1, game.playerRole);
        play(game, new Phone.Condition() {
            public boolean holds() {
                return game.balls[1] == 1;
            }
        });
        int score = game.scores[1];
        int outs = game.outs[1];
        leaveMatch();
        assertTrue(GameState.hasGame());
        assertFalse(MainMenuScreen.continueButton.hidden);

        // Start while the match exists asks first; NO keeps it
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                return BaseScreen.currentScreen == MainMenuScreen.instance.messageBox;
            }
        });
        Phone.press(Phone.SOFT_RIGHT);
        waitForPage(MainMenuScreen.mainMenu);
        assertTrue(GameState.hasGame());

        // hiding the game saves the match in "game"; a new start loads it, and Continue plays on
        midlet.onHide();
        midlet.onShow();
        restart();
        assertTrue(GameState.hasGame());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                return Screen.currentScreen == GameApp1.gameState;
            }
        });
        GameState resumed = GameApp1.gameState;
        assertEquals(1, GameState.challenge);
        assertEquals(1, resumed.balls[1]);
        assertEquals(score, resumed.scores[1]);
        assertEquals(outs, resumed.outs[1]);
        assertEquals(1, resumed.playerRole);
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
    public void rulesKeepThePlayersTeamWhenAnOpponentShowsIt() {
        GameState.teams[0] = 3;
        GameState.teams[1] = 3;
        GameState.teams[2] = 3;
        MainMenuScreen.modeSelector.selected = MainMenuScreen.MODE_TRIANGLE;
        MainMenuScreen.modeSelector.show();
        assertEquals(3, GameState.teams[0]);
        assertTrue(GameState.teams[1] != 3 && GameState.teams[2] != 3 && GameState.teams[1] != GameState.teams[2]);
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

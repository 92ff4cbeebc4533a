package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.belnorex.SkinnerMidlet;
import com.dorbeno.j2me.game.GameApp2;
import com.dorbeno.j2me.lib.sys.Application2;

import harness.Phone;

/**
 * Game 2's match: the tutorial, a match played with the keys, its pause menu and keeping it over
 * a hide; then the rules of a ball, stepped frame by frame.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest
{
    /** A bowler whose every ball is fast or slow and straight at the stumps, and a batter who reads it. */
    private static final int[] STRAIGHT = { 0, 0, 100, 100, 30, 0, 100, 100, 50 };

    private static SkinnerMidlet midlet;
    private static GameState state;

    @BeforeClass
    public static void openGame2() throws Exception
    {
        midlet = Phone.start("");
        Phone.choose(2);
        Phone.waitUntil(() -> pressIf(GameApp2.state == GameApp2.STATE_NONE) && BaseScreen.currentScreen == MainMenu.instance.messageBox
                && BaseScreen.transition == 1);
        Phone.press(Phone.SOFT_LEFT);
        state = CricketGame.gameState;
    }

    @After
    public void runAgain()
    {
        Application2.active = true;
        GameState.ballsPerMode[0] = 6;
    }

    private static void waitFor(final int phase)
    {
        Phone.waitUntil(() -> state.phase == phase);
    }

    /** A quick match against opponent 1 with the given ratings, as the opponent screen starts it. */
    private static void startMatch(int[] skills)
    {
        MainMenu.gameMode = 0;
        VersusScreen.selectedIndex = 1;
        GameState.skills = skills;
        GameState.bonusTable = VersusScreen.playerBonuses[0];
        GameApp2.game.startLevel(0);
        GameApp2.setState(GameApp2.STATE_GAME);
        Phone.pause(300);
        Phone.press(Phone.FIRE); // closes the bonus view
        assertFalse(CricketGame.bonusViewOpen);
    }

    private static void hold(int key)
    {
        Phone.display().keyPressed(key);
        Phone.pause(300);
        Phone.display().keyReleased(key);
    }

    /** Presses fire when asked to; true, so it can lead a wait's condition. */
    private static boolean pressIf(boolean fire)
    {
        if (fire)
        {
            Phone.press(Phone.FIRE);
        }
        return true;
    }

    private static void at(final GameScreen page)
    {
        Phone.waitUntil(() -> BaseScreen.currentScreen == page && BaseScreen.transition == 1);
    }

    /** Opens the pause menu with the right soft key and moves down to item, then selects it. */
    private static void pauseAndChoose(ClipPanel item)
    {
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(CricketGame.paused);
        for (int i = 0; i < 7 && CricketGame.menuScreen.getSelectedItem() != item; i++)
        {
            Phone.press(Phone.DOWN);
        }
        assertSame(item, CricketGame.menuScreen.getSelectedItem());
        Phone.press(Phone.FIRE);
    }

    @Test
    public void a_tutorialPlaysItselfUntilSkipped()
    {
        at(MainMenu.mainMenu);
        for (int i = 0; i < 4; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE); // HELP
        at(MainMenu.helpMenu);
        for (int i = 0; i < 3; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE); // TUTORIAL
        Phone.waitUntil(() -> GameApp2.state == GameApp2.STATE_GAME);
        assertTrue(CricketGame.inBowlingMode);
        assertEquals(10, state.phase);
        for (int page = 11; page <= 15; page++)
        {
            Phone.press(Phone.FIRE);
            assertEquals(page, state.phase);
        }
        Phone.press(Phone.FIRE);
        assertEquals(0, state.phase);
        // the demonstration bats, then bowls, by itself; each key only turns a page
        assertTrue(state.autoPlay && state.autoBowl);
        Phone.waitUntil(() -> pressIf(CricketGame.tutorialShown) && state.ballNumber == 2);
        pauseAndChoose(CricketGame.skipTutorialMenuItem);
        Phone.waitUntil(() -> GameApp2.state == GameApp2.STATE_MENU);
    }

    @Test
    public void b_batThenBowlAnInningsEachThenTheResult()
    {
        GameState.ballsPerMode[0] = 1;
        startMatch(STRAIGHT);
        assertEquals(0, state.playerRole);
        Phone.pause(900);
        Phone.press(Phone.FIRE);
        // the batter steps across and back while the bowler runs up
        hold(Phone.LEFT);
        assertTrue(state.batX < 32768);
        Phone.display().keyPressed(Phone.RIGHT);
        Phone.waitUntil(() -> state.batX >= 32768);
        Phone.display().keyReleased(Phone.RIGHT);
        state.batX = 32768;
        waitFor(4);
        // hold fire while the ball comes, release it before the bat, then aim the shot left
        Phone.display().keyPressed(Phone.FIRE);
        Phone.waitUntil(() -> state.ballPos[1] > 800000);
        Phone.display().keyReleased(Phone.FIRE);
        Phone.press(Phone.LEFT);
        waitFor(8);
        assertTrue(state.shotPower > 40000);
        assertEquals(-1, state.shotDirection);
        assertTrue(state.ballStruck);
        assertEquals(state.runs + state.extraRuns, state.scores[0]);
        int ours = state.scores[0];

        Phone.press(Phone.FIRE);
        assertEquals(1, state.playerRole);
        assertTrue(state.swapPortraits && state.autoPlay && !state.autoBowl);
        Phone.pause(1100);
        Phone.press(Phone.FIRE);
        waitFor(2);
        Phone.pause(400);
        Phone.press(Phone.FIRE); // stops the bowl bar: its segment is the ball
        assertEquals(3, state.phase);
        int segment = state.bowlPower * 25 >> 16;
        assertEquals(segment == 12 ? 2 : segment == 0 || segment >= 24 ? 3 : segment > 12 ? 1 : 0, state.ballType);
        hold(Phone.UP);
        assertTrue(state.aimY > 32768);
        Phone.waitUntil(() -> pressIf(state.catchWindow) && state.phase == 8);
        assertTrue(CricketGame.matchEnded);
        assertEquals(ours, state.scores[0]);
        Phone.waitUntil(() -> state.introTimer < 0);
        Phone.press(Phone.FIRE);
        Phone.waitUntil(() -> BaseScreen.currentScreen == MainMenu.gameSessionScreen);
    }

    @Test
    public void c_pauseMenuContinuesRestartsShowsBonusObjectsAndLeaves()
    {
        startMatch(STRAIGHT);
        state.scores[0] = 12;
        // fire on CONTINUE does only that: the delivery waits for a fire of its own
        Phone.waitUntil(() -> state.phaseTime > 65536);
        pauseAndChoose(CricketGame.continueMenuItem);
        assertFalse(CricketGame.paused);
        assertEquals(0, state.phase);
        pauseAndChoose(CricketGame.viewBonusMenuItem);
        assertTrue(CricketGame.bonusViewOpen);
        Phone.press(Phone.FIRE);
        assertFalse(CricketGame.bonusViewOpen);
        assertEquals(12, state.scores[0]);
        pauseAndChoose(CricketGame.restartMenuItem);
        assertFalse(CricketGame.paused);
        assertEquals(0, state.scores[0]);
        Phone.press(Phone.FIRE);
        pauseAndChoose(CricketGame.mainMenuItem);
        assertEquals(GameApp2.STATE_MENU, GameApp2.state);
        assertTrue(CricketGame.canSave());
    }

    @Test
    public void d_aMatchIsSavedOnHideAndContinued() throws Exception
    {
        startMatch(STRAIGHT);
        state.scores[0] = 23;
        state.ballNumber = 4;
        state.wickets = 1;
        midlet.onHide();
        midlet.onShow();
        RecordStore store = RecordStore.openRecordStore("2_game", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();

        // a later start with no match running reads the store back
        CricketGame.endMatch();
        GameApp2.loadHiScores();
        assertTrue(CricketGame.canSave());
        assertEquals(23, state.scores[0]);
        assertEquals(4, state.ballNumber);
        assertEquals(1, state.wickets);
        GameApp2.showMenu();
        Phone.pause(600);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // CONTINUE
        Phone.waitUntil(() -> GameApp2.state == GameApp2.STATE_GAME);
        assertEquals(23, state.scores[0]);
        assertEquals(0, state.phase);
    }

    // The rules, with the game loop stopped and frames of a thirtieth of a second stepped here.

    private static void frames(int count)
    {
        for (int i = 0; i < count; i++)
        {
            Application2.frameMillis = 33;
            Application2.frameDelta = 2185;
            GameApp2.game.update();
            Application2.loading = false;
        }
    }

    private static void stepUntil(Phone.Condition condition)
    {
        for (int i = 0; i < 900 && !condition.holds(); i++)
        {
            frames(1);
        }
        assertTrue(condition.holds());
    }

    private static void stepTo(final int phase)
    {
        stepUntil(() -> state.phase == phase);
    }

    /** A match stopped at the start of a ball, the player batting (role 0) or bowling. */
    private static void stopAt(int[] skills, int role)
    {
        Application2.active = true;
        startMatch(skills);
        Application2.active = false;
        Phone.pause(200);
        Screen.resetKeys();
        state.playerRole = role;
        nextBall();
    }

    /** The computer batter's gentle lofted drive straight back. */
    private static void computerShot()
    {
        state.shotPower = 22020;
        state.shotDirection = 0;
        state.targetBatY = 32768;
    }

    private static void nextBall()
    {
        state.setPhase(0);
        state.setPhase(2);
    }

    /** Bowls from the middle of the bar segment (ball type) at the middle of the aim area. */
    private static void bowl(int segment)
    {
        state.bowlPower = (segment * 65536 + 32768) / 25;
        state.setPhase(3);
        state.targetAimX = state.aimX = 32768;
        state.targetAimY = state.aimY = 32768;
        stepTo(4);
    }

    /** The player's swing: fire held from the delivery until the ball is near, power set after. */
    private static void swing(int power)
    {
        GameApp2.game.handleKeyPressed(Phone.FIRE);
        stepUntil(() -> state.ballPos[1] > 1000000);
        GameApp2.game.handleKeyReleased(Phone.FIRE);
        state.shotPower = power;
    }

    @Test
    public void e_theBallMeetsTheBatTheBatterOrTheStumps()
    {
        // no swing with the batter aside: the straight ball bowls him
        stopAt(STRAIGHT, 0);
        state.batX = 0;
        bowl(12);
        assertEquals(2, state.ballType);
        stepTo(8);
        assertEquals(2, state.outcome);
        assertTrue(state.showHitHint && !state.ballStruck);
        assertEquals(1, state.wickets);

        // in its line without a swing the batter is hit and loses his super-shot power
        state.superShotCharge = 6;
        nextBall();
        bowl(12);
        stepUntil(() -> state.phase == 6);
        assertEquals(0, state.superShotCharge);

        // a fast ball on the edge of the bat is missed; a spin ball there flies off that way
        nextBall();
        state.batX = 41084;
        bowl(12);
        swing(65536);
        stepUntil(() -> state.phase >= 5);
        assertFalse(state.ballStruck);
        nextBall();
        state.batX = 41084;
        bowl(6);
        assertEquals(0, state.ballType);
        swing(65536);
        stepTo(5);
        assertTrue(state.ballStruck && state.ballVelocity[0] > 0);
    }

    @Test
    public void f_hitBallsAreCaughtDroppedOrGoOverTheBoundary()
    {
        // a gentle lofted drive comes down by the bowler: the computer holds it, or not
        int[] catching = { 0, 0, 100, 100, 30, 100, 100, 100, 50 };
        stopAt(catching, 0);
        bowl(12);
        swing(22020);
        stepTo(8);
        assertEquals(1, state.outcome);
        assertEquals(0, state.fielderSlot);
        catching[5] = 0;
        state.superBallCharge = 8;
        nextBall();
        bowl(12);
        swing(22020);
        stepTo(8);
        assertTrue(state.catchDropped);
        assertEquals(0, state.superBallCharge);

        // the player fields: fire in the window catches; fire before it is too early
        stopAt(catching, 1);
        computerShot();
        bowl(12);
        stepUntil(() -> state.catchWindow);
        GameApp2.game.handleKeyPressed(Phone.FIRE);
        GameApp2.game.handleKeyReleased(Phone.FIRE);
        assertEquals(7, state.phase);
        assertEquals(1, state.outcome);
        nextBall();
        computerShot();
        bowl(12);
        stepTo(5);
        GameApp2.game.handleKeyPressed(Phone.FIRE);
        frames(1);
        GameApp2.game.handleKeyReleased(Phone.FIRE);
        stepTo(8);
        assertTrue(state.catchEarly && state.catchDropped);

        // full power: lofted from the front of the crease a six, along the ground a four
        int[][] lofts = { { 0, 4 }, { 65536, 3 } };
        for (int i = 0; i < lofts.length; i++)
        {
            stopAt(STRAIGHT, 0);
            for (int f = 2; f < state.playerCount; f++)
            {
                state.playerPositions[f][1] = 32768000;
            }
            state.batY = state.targetBatY = lofts[i][0];
            state.superShot = true;
            bowl(6);
            swing(65536);
            stepTo(8);
            assertEquals(lofts[i][1], state.outcome);
            assertEquals(lofts[i][1] == 4 ? 12 : 8, state.scores[0]);
        }

        // through a bonus object (opponent 1's kit bag: 10 runs), then into the mascot
        stopAt(STRAIGHT, 0);
        bowl(6);
        swing(65536);
        stepTo(5);
        int[] bag = new int[3];
        state.bonusPosition(bag, 7);
        state.ballPos[0] = bag[0];
        state.ballPos[1] = bag[1] + 196608;
        state.ballPos[2] = bag[2] + 65536;
        state.ballVelocity[0] = state.ballVelocity[2] = 0;
        state.ballVelocity[1] = -655360;
        CricketGame.mascotActive = true;
        CricketGame.mascotPos[0] = bag[0];
        CricketGame.mascotPos[1] = bag[1] - 262144;
        stepTo(8);
        assertEquals(10, state.extraRuns);
        assertEquals(1, state.foundCount());
        assertTrue(state.superShotBonus);
        assertEquals(10, state.superShotCharge);
    }

    @Test
    public void g_resultsCountRunsWicketsInningsAndTheMatch()
    {
        stopAt(STRAIGHT, 0);
        // a super shot doubles the runs and the bonus; a four adds to the power bar it used up
        state.superShot = state.ballStruck = true;
        state.superShotCharge = 10;
        state.runs = 4;
        state.extraRuns = 10;
        state.outcome = 3;
        state.setPhase(8);
        assertEquals(28, state.scores[0]);
        assertEquals(2, state.superShotCharge);
        assertEquals(2, state.ballNumber);
        // a dot ball fills the bowler's super-ball bar; when full the next ball is a super ball
        state.superBallCharge = 8;
        state.setPhase(0);
        state.setPhase(8);
        assertEquals(10, state.superBallCharge);
        state.setPhase(0);
        assertTrue(state.superBall && !state.superShot);

        // the third wicket ends the innings: the sides change over
        state.wickets = 2;
        state.outcome = 2;
        state.setPhase(8);
        assertFalse(CricketGame.matchEnded);
        state.setPhase(0);
        assertEquals(1, state.innings);
        assertEquals(1, state.playerRole);
        assertEquals(1, state.ballNumber);
        assertEquals(0, state.wickets);
        assertTrue(state.swapPortraits && state.autoPlay && !state.autoBowl && !state.superBall);
        // the side batting second wins once past the other's score
        state.runs = 29;
        state.outcome = 0;
        state.setPhase(8);
        assertTrue(CricketGame.matchEnded);
        assertTrue(state.scores[1] > state.scores[0]);

        // survival: one innings with one wicket left
        MainMenu.gameMode = 2;
        GameApp2.game.startLevel(0);
        assertEquals(2, state.wickets);
        state.outcome = 1;
        state.setPhase(8);
        assertTrue(CricketGame.matchEnded);
        MainMenu.gameMode = 0;
    }
}

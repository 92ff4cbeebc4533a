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
 * Game 2's match: the tutorial (G2-3), a match played with the keys (G2-10), its pause menu
 * (G2-11) and keeping it over a hide (G2-12); then the rules of a ball, stepped frame by frame.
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
        Phone.press(Phone.FIRE);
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
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return state.phase == phase; } });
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

    private static void at(final GameScreen page)
    {
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return BaseScreen.currentScreen == page && BaseScreen.transition == 1; } });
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
        for (int i = 0; i < 10; i++) { System.out.println("S " + GameApp2.state + " " + BaseScreen.currentScreen + " " + BaseScreen.transition + " next " + MainMenu.instance.nextScreen + " dlg " + MainMenu.instance.messageBox); Phone.pause(300); }
        at(MainMenu.mainMenu);
        for (int i = 0; i < 4; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE); // HELP
        at(MainMenu.newGameMenu);
        for (int i = 0; i < 3; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE); // TUTORIAL
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return GameApp2.state == 2; } });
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
        Phone.waitUntil(new Phone.Condition()
        {
            public boolean holds()
            {
                if (CricketGame.tutorialShown)
                {
                    Phone.press(Phone.FIRE);
                }
                System.out.println("T " + state.phase + " " + state.phaseTime + " tut " + CricketGame.tutorialShown + " w " + state.catchWindow);
                return state.ballNumber == 2;
            }
        });
        pauseAndChoose(CricketGame.skipTutorialMenuItem);
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return GameApp2.state == 1; } });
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
        Phone.display().keyPressed(Phone.LEFT);
        Phone.pause(300);
        Phone.display().keyReleased(Phone.LEFT);
        assertTrue(state.batX < 32768);
        Phone.display().keyPressed(Phone.RIGHT);
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return state.batX >= 32768; } });
        Phone.display().keyReleased(Phone.RIGHT);
        state.batX = 32768;
        waitFor(4);
        // hold fire while the ball comes, release it before the bat, then aim the shot left
        Phone.display().keyPressed(Phone.FIRE);
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return state.ballPos[1] > 800000; } });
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
        Phone.display().keyPressed(Phone.UP);
        Phone.pause(300);
        Phone.display().keyReleased(Phone.UP);
        assertTrue(state.aimY > 32768);
        Phone.waitUntil(new Phone.Condition()
        {
            public boolean holds()
            {
                if (state.catchWindow)
                {
                    Phone.press(Phone.FIRE);
                }
                return state.phase == 8;
            }
        });
        assertTrue(CricketGame.introDone);
        assertEquals(ours, state.scores[0]);
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return state.introTimer < 0; } });
        Phone.press(Phone.FIRE);
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return BaseScreen.currentScreen == MainMenu.gameSessionScreen; } });
    }

    @Test
    public void c_pauseMenuContinuesRestartsShowsBonusObjectsAndLeaves()
    {
        startMatch(STRAIGHT);
        state.scores[0] = 12;
        pauseAndChoose(CricketGame.continueMenuItem);
        assertFalse(CricketGame.paused);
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
        RecordStore store = RecordStore.openRecordStore("game", false);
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
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return GameApp2.state == 2; } });
        assertEquals(23, state.scores[0]);
        assertEquals(0, state.phase);
    }
}

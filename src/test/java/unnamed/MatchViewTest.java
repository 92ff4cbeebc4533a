package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.dorbeno.j2me.game.GameApp2;

import harness.Phone;

/** Game 2's match scorecard and the projection the match view is drawn with. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchViewTest
{
    @BeforeClass
    public static void openGame2() throws Exception
    {
        Phone.start("");
        Phone.choose(2);
        // title, then YES to the sound prompt
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitUntil(() -> BaseScreen.currentScreen == MainMenu.mainMenu);
    }

    /** Starts a match against opponent 1 in mode and plays the given results as balls end. */
    private static GameState playMatch(int mode, int[][] balls)
    {
        MainMenu.gameMode = mode;
        VersusScreen.selectedIndex = 1;
        GameApp2.game.startLevel(0);
        GameApp2.setState(GameApp2.STATE_GAME);
        Phone.pause(500);
        Phone.press(Phone.FIRE); // closes the bonus view
        GameState state = CricketGame.gameState;
        for (int i = 0; i < balls.length; i++)
        {
            // {playerRole, runs, bonus runs, outcome}
            state.playerRole = balls[i][0];
            state.runs = balls[i][1];
            state.extraRuns = balls[i][2];
            state.outcome = balls[i][3];
            state.setPhase(8);
        }
        CricketGame.endMatch();
        state.introTimer = -1;
        return state;
    }

    /** Fire on the result of the finished match, then its scorecard is the menu's page. */
    private static void openScorecard()
    {
        Phone.press(Phone.FIRE);
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return BaseScreen.currentScreen == MainMenu.gameSessionScreen; } });
        assertEquals(GameApp2.STATE_MENU, GameApp2.state);
    }

    private static int[] picture(GameScreen screen)
    {
        Image image = Image.createImage(Screen.screenWidth, Screen.screenHeight);
        screen.paint(image.getGraphics());
        int[] pixels = new int[Screen.screenWidth * Screen.screenHeight];
        image.getRGB(pixels, 0, Screen.screenWidth, 0, 0, Screen.screenWidth, Screen.screenHeight);
        return pixels;
    }

    @Test
    public void a_finishedMatchShowsItsScorecardMoreTurnsThePageDoneGoesOn()
    {
        // The player hits a four, a six with a bonus object and is caught; then bowls a single
        // and a ball onto the stumps.
        playMatch(0, new int[][] {{0, 4, 0, 3}, {0, 6, 10, 4}, {0, 0, 0, 1}, {1, 1, 0, 0}, {1, 0, 0, 2}});
        openScorecard();

        assertEquals(20, ScoreCard.runs[0]);
        assertEquals(1, ScoreCard.fours[0]);
        assertEquals(1, ScoreCard.sixes[0]);
        assertEquals(1, ScoreCard.targets[0]);
        assertEquals(666, ScoreCard.strikeRate[0]);
        assertEquals(1, ScoreCard.runs[1]);
        assertEquals(50, ScoreCard.strikeRate[1]);
        assertEquals(1, ScoreCard.wickets[0]);
        assertEquals(0, ScoreCard.catches[0]);
        assertEquals(2, ScoreCard.bowls[0]);
        assertEquals(2 << 16, ScoreCard.bowlsPerOut[0]);
        assertEquals(3 << 16, ScoreCard.economy[0]);
        assertEquals(1, ScoreCard.catches[1]);
        assertEquals(40 << 16, ScoreCard.economy[1]);

        int[] batting = picture(MainMenu.gameSessionScreen);
        Phone.press(Phone.SOFT_RIGHT);
        int[] bowling = picture(MainMenu.gameSessionScreen);
        assertFalse(Arrays.equals(batting, bowling));
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Arrays.equals(batting, picture(MainMenu.gameSessionScreen)));

        // DONE: a quick match's result leads back to the main menu
        Phone.press(Phone.SOFT_LEFT);
        assertSame(MainMenu.mainMenu, BaseScreen.currentScreen);
    }

    @Test
    public void b_survivalScorecardGoesOnToTheSurvivalResult()
    {
        GameState state = playMatch(2, new int[][] {{0, 2, 0, 0}, {0, 1, 0, 0}, {0, 0, 0, 0}});
        state.wickets = 2;
        openScorecard();
        assertEquals(3, ScoreCard.bowls[1]);
        Phone.press(Phone.FIRE);
        assertSame(MainMenu.survivalResultScreen, BaseScreen.currentScreen);
        assertTrue(MainMenu.instance.lastOpponentBeaten);
    }

    @Test
    public void c_projectionKeepsThePitchInOrderAndDropsWhatIsBehindTheCamera()
    {
        CricketGame.cameraSlot = -1;
        CricketGame.setCamera(0);
        int[] stumps = new int[4];
        int[] batter = new int[4];
        int[] bowler = new int[4];
        assertTrue(Render3D.project(stumps, GameState.stumpsPos));
        assertTrue(Render3D.project(batter, GameState.battingCrease));
        assertTrue(Render3D.project(bowler, new int[] {0, 79954, 0}));
        // nearer is lower on the screen and smaller in depth; all three on the middle column
        assertTrue(stumps[1] > batter[1] && batter[1] > bowler[1]);
        assertTrue(stumps[2] < batter[2] && batter[2] < bowler[2]);
        assertTrue(bowler[1] >> 16 > 0 && stumps[1] >> 16 < Screen.screenHeight);
        assertEquals(Screen.screenWidth / 2, batter[0] >> 16);
        // behind the batting camera
        assertFalse(Render3D.project(new int[4], new int[] {0, GameState.stumpsPos[1] + 20 * 65536, 0}));
    }

    @Test
    public void d_aGroundQuadRunningUnderTheCameraStillFillsTheScreenBelowTheHorizon()
    {
        CricketGame.cameraSlot = -1;
        CricketGame.setCamera(0);
        Image image = Image.createImage(Screen.screenWidth, Screen.screenHeight);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        // one quad from far in front of the camera to far behind it
        int m = 65536;
        Render3D.drawPolygons(g, new int[][] {{-50 * m, -50 * m, 0}, {50 * m, -50 * m, 0}, {50 * m, 80 * m, 0},
            {-50 * m, 80 * m, 0}}, new short[] {0, 255, 0});
        int[] bottom = new int[1];
        image.getRGB(bottom, 0, 1, Screen.screenWidth / 2, Screen.screenHeight - 1, 1, 1);
        assertEquals(0x00ff00, bottom[0] & 0xffffff);
        int[] top = new int[1];
        image.getRGB(top, 0, 1, Screen.screenWidth / 2, 0, 1, 1);
        assertEquals(0, top[0] & 0xffffff);
    }
}

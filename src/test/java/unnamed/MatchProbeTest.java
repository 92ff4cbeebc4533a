package unnamed;

import org.junit.Test;
import com.dorbeno.j2me.game.GameApp2;
import harness.Phone;

public class MatchProbeTest
{
    static void log(String s)
    {
        GameState g = CricketGame.gameState;
        System.out.println(s + " phase " + g.phase + " t " + g.phaseTime + " role " + g.playerRole + " ball " + g.ballNumber + " inn " + g.innings
                + " sc " + g.scores[0] + "-" + g.scores[1] + " w " + g.wickets + " out " + g.outcome + " runs " + g.runs + " pos " + g.ballPos[0] / 655 + "," + g.ballPos[1] / 655 + "," + g.ballPos[2] / 655
                + " struck " + g.ballStruck + " cam " + CricketGame.cameraSlot + " intro " + CricketGame.introDone + " tut " + CricketGame.tutorialShown + " bv " + CricketGame.bonusViewOpen);
    }

    @Test
    public void probe() throws Exception
    {
        Phone.start("");
        Phone.choose(2);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_LEFT);
        Phone.pause(1000);
        MainMenu.gameMode = 0;
        VersusScreen.selectedIndex = 1;
        GameState.skills = VersusScreen.playerRatings[0];
        GameState.bonusTable = VersusScreen.playerBonuses[0];
        GameApp2.game.startLevel(0);
        GameApp2.setState(2);
        Phone.pause(800);
        log("start");
        Phone.press(Phone.FIRE);
        log("bonus closed");
        final GameState g = CricketGame.gameState;
        for (int b = 0; b < 14 && !CricketGame.introDone; b++)
        {
            while (g.phase != 3 && g.phase != 4 && !CricketGame.introDone) { Phone.pause(700); Phone.press(Phone.FIRE); log("after fire"); }
            if (g.playerRole == 0)
            {
                Phone.waitUntil(new Phone.Condition() { public boolean holds() { return g.phase == 4; } });
                log("phase4");
                Phone.display().keyPressed(Phone.FIRE);
                Phone.waitUntil(new Phone.Condition() { public boolean holds() { return g.phase != 4 || g.ballPos[1] > GameState.battingCrease[1] - 200000; } });
                Phone.display().keyReleased(Phone.FIRE);
                Phone.pause(50); log("released power " + g.shotPower);
            }
            long end = System.currentTimeMillis() + 20000;
            int last = -1;
            while (g.phase != 8 && System.currentTimeMillis() < end)
            {
                if (g.phase != last) { log("  "); last = g.phase; }
                Phone.pause(30);
            }
            log("result");
            Phone.pause(300);
        }
        log("end");
    }
}

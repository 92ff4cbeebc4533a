package unnamed;

import org.junit.Test;
import com.dorbeno.j2me.game.GameApp2;
import harness.Phone;
import javax.microedition.lcdui.Image;

public class MatchProbeTest
{
    static void log(String s)
    {
        GameState g = CricketGame.gameState;
        System.out.println(s + " phase " + g.phase + " t " + g.phaseTime + " role " + g.playerRole + " ball " + g.ballNumber + " inn " + g.innings
                + " sc " + g.scores[0] + "-" + g.scores[1] + " w " + g.wickets + " out " + g.outcome + " runs " + g.runs + " pos " + g.ballPos[0] / 655 + "," + g.ballPos[1] / 655 + "," + g.ballPos[2] / 655
                + " type " + g.ballType + " struck " + g.ballStruck + " cam " + CricketGame.cameraSlot + " intro " + CricketGame.introDone + " tut " + CricketGame.tutorialShown);
    }

    static int shots = 0;
    static void snap(String name) throws Exception
    {
        Image image = Image.createImage(Screen.screenWidth, Screen.screenHeight);
        synchronized (Screen.canvas) { Screen.currentScreen.paint(image.getGraphics()); }
        int w = Screen.screenWidth, h = Screen.screenHeight;
        int[] px = new int[w * h];
        image.getRGB(px, 0, w, 0, 0, w, h);
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        b.setRGB(0, 0, w, h, px, 0, w);
        javax.imageio.ImageIO.write(b, "png", new java.io.File("/tmp/scratch/h" + (shots++) + "_" + name + ".png"));
        log("snap " + name);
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
        snap("bonus");
        Phone.press(Phone.FIRE);
        final GameState g = CricketGame.gameState;
        GameState.skills = new int[] { 0, 0, 100, 20, 100, 0, 100, 100, 50 };
        g.ballNumber = 7; g.scores[0] = 200;
        g.setPhase(0);
        Phone.pause(300);
        snap("intro-bowl");
        for (int b = 0; b < 4; b++)
        {
            Phone.waitUntil(new Phone.Condition() { public boolean holds() { return g.phase == 0 && g.phaseTime > 70000; } });
            Phone.press(Phone.FIRE);
            Phone.pause(500);
            snap("bar");
            Phone.pause(b * 150);
            Phone.press(Phone.FIRE);
            Phone.pause(200);
            snap("runup");
            Phone.display().keyPressed(Phone.UP);
            Phone.pause(300);
            Phone.display().keyReleased(Phone.UP);
            Phone.waitUntil(new Phone.Condition() { public boolean holds() { return g.phase >= 4; } });
            snap("delivery");
            Phone.waitUntil(new Phone.Condition() { public boolean holds() { return g.phase >= 5; } });
            long end = System.currentTimeMillis() + 15000;
            boolean pressed = false;
            while (g.phase < 8 && System.currentTimeMillis() < end)
            {
                if (g.catchWindow && !pressed) { snap("catchwindow"); Phone.press(Phone.FIRE); pressed = true; snap("caught"); }
                Phone.pause(20);
            }
            snap("result");
            Phone.waitUntil(new Phone.Condition() { public boolean holds() { return g.phase == 9 || g.phaseTime > 150000; } });
            Phone.pause(1500);
            snap("later");
            Phone.press(Phone.FIRE);
        }
    }
}

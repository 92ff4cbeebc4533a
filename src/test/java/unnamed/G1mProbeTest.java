package unnamed;

import org.junit.Test;
import com.dorbeno.j2me.game.GameApp1;
import harness.Phone;
import javax.microedition.lcdui.Image;

public class G1mProbeTest {
    static int n = 0;
    static void snap(GameState g, String tag) throws Exception {
        Image img = Image.createImage(Screen.screenWidth, Screen.screenHeight);
        g.paint(img.getGraphics());
        int w = img.getWidth(), h = img.getHeight();
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, 0, 0, w, h);
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        b.setRGB(0, 0, w, h, px, 0, w);
        javax.imageio.ImageIO.write(b, "png", new java.io.File("/tmp/g1m/probe/" + (n++ < 10 ? "0" : "") + (n - 1) + "_" + tag + ".png"));
    }
    @Test
    public void probe() throws Exception {
        Game1MatchTest.launchGame1();
        Game1MatchTest.openMode(MainMenuScreen.MODE_PRACTICE);
        
        GameState g = Game1MatchTest.startMatch();
        int last = -1; boolean ran = false;
        long end = System.currentTimeMillis() + 150000;
        while (System.currentTimeMillis() < end && g.interval != 2) {
            if (g.phase != last) {
                last = g.phase;
                snap(g, "p" + g.phase + "_r" + g.playerRole);
                if (g.playerRole == 0 && g.phase == 4) { Phone.press(Phone.DOWN); snap(g, "shot"); }
                if (g.playerRole == 0 && g.phase == 5) { Phone.pause(500); snap(g, "p5b"); Phone.press(Phone.FIRE); snap(g, "run"); }
                if (g.playerRole == 1 && g.phase == 2) { Phone.press(Phone.FIRE); snap(g, "side"); Phone.press(Phone.RIGHT); Phone.press(Phone.FIRE); snap(g, "ball"); Phone.press(Phone.UP); Phone.press(Phone.FIRE); }
                if (g.phase == 8) { Phone.pause(200); snap(g, "res"); }
            }
            if (g.interval == 1) { snap(g, "break"); Phone.press(Phone.FIRE); }
            if (g.catchWindow && g.playerRole == 1) { snap(g, "catch"); Phone.press(Phone.FIRE); }
            Thread.sleep(20);
        }
        snap(g, "end");
    }
}

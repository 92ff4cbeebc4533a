package unnamed;

import com.dorbeno.j2me.lib.sys.Application2;
import javax.microedition.lcdui.Graphics;

/**
 * A text shown at a world position that rises for 1.5 seconds and then ends.
 */
public final class FloatingText {
    public int[] position;
    public String text;
    private int age;
    private final CricketGame game;

    public FloatingText(CricketGame game) {
        this.game = game;
    }

    /**
     * Draws the text one frame older; false once its time is up.
     */
    public boolean draw(Graphics g) {
        age += Application2.frameDelta;
        if (age > 98304) {
            return false;
        }
        position[2] += Application2.frameDelta;
        int[] screen = CricketGame.getScreenPoint();
        if (Render3D.project(screen, position)) {
            BitmapFont font = CricketGame.gameFont;
            int x = screen[0] >> 16;
            int y = screen[1] >> 16;
            font.draw(g, text, x - (font.stringWidth(text) >> 1), y - font.height(), BaseCanvas.textAnchor);
        }
        return true;
    }
}

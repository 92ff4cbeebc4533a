package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Small drawing helpers.
 */
public final class GfxUtil {
    public static void setColor(Graphics g, int color) {
        g.setColor(color);
    }

    /**
     * Sets the single pixel x, y in the current colour.
     */
    public static void plot(Graphics g, int x, int y) {
        g.fillRect(x, y, 1, 1);
    }

    /**
     * Blends two 0xRRGGBB colours channel by channel: fraction is 16.16, 0 gives from and 65536
     * (1.0) gives to.
     */
    public static int lerpColor(int fraction, int from, int to) {
        int color = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = from >> shift & 0xff;
            int b = to >> shift & 0xff;
            color |= (a + ((b - a) * fraction >> 16) & 0xff) << shift;
        }
        return color;
    }
}

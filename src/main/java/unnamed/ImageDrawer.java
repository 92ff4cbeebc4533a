package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws one frame of a sprite, limited to clip {x, y, width, height} when one is given.
 */
public final class ImageDrawer {
    public static void drawFrame(Graphics g, Sprite sprite, int frame, int x, int y, int[] clip) {
        if (clip == null) {
            sprite.draw(g, frame, x, y);
        } else {
            sprite.drawClipped(g, frame, x, y, clip);
        }
    }
}

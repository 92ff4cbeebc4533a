/*
 * Draws a sprite frame inside a fixed-colour rectangle border, first widening the clip to twice
 * the screen size whenever Sprite.clipDirty is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A portrait frame with a border drawn 2 pixels around it.
 */
public final class PortraitWidget extends ImageWidget {
    public PortraitWidget(Sprite sprite, int frame) {
        super(sprite, frame);
    }

    public void paint(Graphics graphics) {
        if (Sprite.clipDirty) {
            graphics.setClip(0, 0, Screen.screenWidth * 2, Screen.screenHeight * 2);
            Sprite.clipDirty = false;
        }
        graphics.setColor(1910790);
        // drawRect spans width+1 pixels, so the border runs from x-2 to x+width+1, leaving a
        // one-pixel gap on each side of the frame.
        graphics.drawRect(bounds.x - 2, bounds.y - 2, bounds.width + 3, bounds.height + 3);
        super.paint(graphics);
    }
}

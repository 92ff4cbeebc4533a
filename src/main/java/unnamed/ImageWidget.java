package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One frame of a sprite, sized to the frame given at construction. A frame number of frameCount or
 * more draws nothing.
 */
public class ImageWidget extends Widget {
    public int frame;
    protected final Sprite sprite;

    public ImageWidget(Sprite sprite, int frame) {
        this.sprite = sprite;
        this.frame = frame;
        bounds.width = sprite.frameWidth(frame);
        bounds.height = sprite.frameHeight(frame);
    }

    public void paint(Graphics graphics) {
        if (frame < sprite.frameCount) {
            sprite.draw(graphics, frame, bounds.x, bounds.y);
        }
    }
}

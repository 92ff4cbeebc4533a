package unnamed;

import com.belnorex.SkinnerMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A named run of frames, usually read from an AnimPack. Frame sizes are always known; the frame
 * images exist only while the sprite is loaded. A blank frame has a size but no image and draws
 * nothing.
 */
public final class Sprite {
    /**
     * Set when drawing left a narrower clip on the Graphics. Code that paints with plain Graphics
     * calls resets the clip and clears the flag.
     */
    public static boolean clipDirty = false;
    public int frameCount;
    AnimPack pack;
    short[] widths;
    short[] heights;
    Image[] images;
    byte[][] data;

    Sprite(AnimPack pack, int frames) {
        this.pack = pack;
        this.frameCount = frames;
        this.widths = new short[frames];
        this.heights = new short[frames];
        this.images = new Image[frames];
    }

    /**
     * An empty sprite of frames slots, each width / frames wide; copyFrame fills the slots.
     */
    public static Sprite create(int width, int height, int frames) {
        Sprite sprite = new Sprite(null, frames);
        for (int i = 0; i < frames; i++) {
            sprite.widths[i] = (short)(width / frames);
            sprite.heights[i] = (short)height;
        }
        return sprite;
    }

    /**
     * A one-frame sprite holding the image at path, or null when the image cannot be read.
     */
    public static Sprite load(String path) {
        Image image = SkinnerMidlet.instance.getResourceImage(path, Setup.game);
        if (image == null) {
            return null;
        }
        Sprite sprite = new Sprite(null, 1);
        sprite.widths[0] = (short)image.getWidth();
        sprite.heights[0] = (short)image.getHeight();
        sprite.images[0] = image;
        return sprite;
    }

    public short frameWidth(int frame) {
        return widths[frame];
    }

    public short frameHeight(int frame) {
        return heights[frame];
    }

    /**
     * The frame's image, or null while the sprite is released or when the frame is blank.
     */
    public Image getFrameImage(int frame) {
        return images[frame];
    }

    /**
     * Draws the frame with its top left corner at x, y, clearing a clip other drawing left
     * (clipDirty) first.
     */
    public void draw(Graphics g, int frame, int x, int y) {
        if (clipDirty) {
            g.setClip(0, 0, Screen.screenWidth * 2, Screen.screenHeight * 2);
            clipDirty = false;
        }
        if (images[frame] != null) {
            g.drawImage(images[frame], x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the frame inside clip {x, y, width, height}. The clip stays set, so clipDirty is
     * raised.
     */
    public void drawClipped(Graphics g, int frame, int x, int y, int[] clip) {
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
        clipDirty = true;
        if (images[frame] != null) {
            g.drawImage(images[frame], x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Makes targetFrame show sourceFrame of source. The image is shared, so the copy stays after
     * source is unloaded.
     */
    public void copyFrame(Sprite source, int sourceFrame, int targetFrame) {
        images[targetFrame] = source.images[sourceFrame];
    }

    /**
     * Drops the frame images; resume reads them back from the pack.
     */
    public void release() {
        for (int i = 0; i < frameCount; i++) {
            images[i] = null;
        }
    }

    public void resume() {
        pack.read(this, false);
    }
}

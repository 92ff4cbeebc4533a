package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text drawn from the frames of one sprite: character c is frame c - 32, so frame 0 is the space.
 * Characters the sprite has no frame for are drawn as spaces.
 */
public final class BitmapFont {
    /** Extra pixels between two characters; negative values overlap the glyphs. */
    public int spacing;
    /** Extra pixels added below each line; height() includes them. */
    public int lineGap;
    public int offsetX;
    public int offsetY;
    private Sprite glyphs;
    /** Glyph images in the colour tint, made as draw needs them. */
    private Image[] tinted;
    private int tint;

    /**
     * @param name the sprite in pack that holds the glyphs
     */
    public BitmapFont(AnimPack pack, String name) {
        glyphs = pack.getSprite(name);
    }

    public BitmapFont(BitmapFont font) {
        glyphs = font.glyphs;
        spacing = font.spacing;
        lineGap = font.lineGap;
        offsetX = font.offsetX;
        offsetY = font.offsetY;
    }

    /**
     * The height of one line of text.
     */
    public short height() {
        return (short)(glyphs.frameHeight(0) + lineGap);
    }

    public short stringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) {
                width += spacing;
            }
            width += glyphs.frameWidth(frameOf(text.charAt(i)));
        }
        return (short)width;
    }

    /**
     * Draws text with its top left corner at x, y. The glyphs' colours are multiplied by color
     * (0xRRGGBB), so white glyphs take that colour and 0xffffff draws them as they are. A clip
     * left by other drawing (Sprite.clipDirty) is cleared first.
     */
    public void draw(Graphics g, String text, int x, int y, int color) {
        if (Sprite.clipDirty) {
            g.setClip(0, 0, Screen.screenWidth * 2, Screen.screenHeight * 2);
            Sprite.clipDirty = false;
        }
        drawGlyphs(g, text, x, y, color);
    }

    private void drawGlyphs(Graphics g, String text, int x, int y, int color) {
        x += offsetX;
        y += offsetY;
        for (int i = 0; i < text.length(); i++) {
            int frame = frameOf(text.charAt(i));
            Image image = glyph(frame, color);
            if (image != null) {
                g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            }
            x += glyphs.frameWidth(frame) + spacing;
        }
    }

    /**
     * Draws text with its top left corner at x, y, cut to clip. The clip stays set, so
     * Sprite.clipDirty is raised.
     */
    public void drawString(Graphics g, String text, int x, int y, Rect clip) {
        g.setClip(clip.x, clip.y, clip.width, clip.height);
        Sprite.clipDirty = true;
        drawGlyphs(g, text, x, y, 0xffffff);
    }

    /**
     * The glyph image of frame in color, or null for a blank glyph.
     */
    private Image glyph(int frame, int color) {
        Image image = glyphs.getFrameImage(frame);
        if (image == null || color == 0xffffff) {
            return image;
        }
        if (tinted == null || tint != color) {
            tinted = new Image[glyphs.frameCount];
            tint = color;
        }
        if (tinted[frame] == null) {
            int w = image.getWidth();
            int h = image.getHeight();
            int[] argb = new int[w * h];
            image.getRGB(argb, 0, w, 0, 0, w, h);
            for (int i = 0; i < argb.length; i++) {
                int p = argb[i];
                argb[i] = p & 0xff000000
                        | (p >> 16 & 0xff) * (color >> 16 & 0xff) / 255 << 16
                        | (p >> 8 & 0xff) * (color >> 8 & 0xff) / 255 << 8
                        | (p & 0xff) * (color & 0xff) / 255;
            }
            tinted[frame] = Image.createRGBImage(argb, w, h, true);
        }
        return tinted[frame];
    }

    private int frameOf(char c) {
        int frame = c - 32;
        return frame < 0 || frame >= glyphs.frameCount ? 0 : frame;
    }
}

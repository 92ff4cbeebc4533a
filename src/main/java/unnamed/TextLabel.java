package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line of text in one font. The bounds always have the size of the text.
 */
public final class TextLabel extends Widget {
    private final BitmapFont font;
    private String text;

    public TextLabel(BitmapFont font, String text) {
        this.font = font;
        setText(text);
    }

    public void setText(String text) {
        this.text = text;
        bounds.width = font.stringWidth(text);
        bounds.height = font.height();
    }

    public void paint(Graphics graphics) {
        font.drawString(graphics, text, bounds.x, bounds.y, bounds);
    }
}

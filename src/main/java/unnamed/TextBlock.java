package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text in several fonts with images between the words, broken into lines that fit the width of
 * bounds and cut to bounds when painted. An icon set with setIcon takes the first line, above the
 * text. The lines are laid out again on the first paint or scroll after the content changes.
 */
public final class TextBlock extends GameScreen {
    /** Bit 1 centres each line across bounds, bit 2 centres the text vertically. */
    public int alignment;
    /** Distance from one line to the next; 0 makes each line as tall as its tallest part. */
    public int lineHeight;
    /** 0 breaks lines after spaces only; 1 also inside a word too wide for a line. */
    public int wrapMode;
    /** Vertical offset of the text in 16.16 pixels: 0 at the top, negative once scrolled down. */
    public int scrollY;
    /** The area the laid out text covers, relative to bounds and without the scroll offset. */
    public Rect textBounds = new Rect(0, 0, 0, 0);

    private final Vector parts = new Vector();
    private final Vector placed = new Vector();
    private final Vector line = new Vector();
    private Part icon;
    private boolean changed;
    private int lineWidth;
    private int lineTallest;
    private int textWidth;
    private int textHeight;
    private final int[] clip = new int[4];

    /**
     * A run of text in one font, or one sprite frame; after layout also one placed word or image,
     * with x relative to bounds and y relative to the top of the text.
     */
    private static final class Part {
        BitmapFont font;
        String text;
        Sprite sprite;
        int frame;
        int x;
        int y;
        int width;
        int height;

        Part(BitmapFont font, String text, Sprite sprite, int frame) {
            this.font = font;
            this.text = text;
            this.sprite = sprite;
            this.frame = frame;
            if (sprite != null) {
                width = sprite.frameWidth(frame);
                height = sprite.frameHeight(frame);
            } else {
                width = font.stringWidth(text);
                height = font.height();
            }
        }
    }

    public TextBlock() {
        bounds = new Rect(0, 0, Screen.screenWidth, Screen.screenHeight);
    }

    public void clear() {
        parts.removeAllElements();
        icon = null;
        scrollY = 0;
        changed = true;
    }

    /**
     * Appends text; '\n' ends a line.
     */
    public void addText(BitmapFont font, String text) {
        parts.addElement(new Part(font, text, null, 0));
        changed = true;
    }

    public void addImage(Sprite sprite, int frame) {
        parts.addElement(new Part(null, null, sprite, frame));
        changed = true;
    }

    public void setIcon(Sprite sprite, int frame) {
        icon = new Part(null, null, sprite, frame);
        changed = true;
    }

    public void layout() {
        placed.removeAllElements();
        textWidth = 0;
        textHeight = 0;
        if (icon != null) {
            place(icon);
            endLine();
        }
        for (int i = 0; i < parts.size(); i++) {
            Part part = (Part)parts.elementAt(i);
            if (part.sprite != null) {
                place(part);
                continue;
            }
            String text = part.text;
            int start = 0;
            while (start < text.length()) {
                if (text.charAt(start) == '\n') {
                    lineTallest = Math.max(lineTallest, part.font.height());
                    endLine();
                    start++;
                    continue;
                }
                int end = start + 1;
                while (end < text.length() && text.charAt(end - 1) != ' ' && text.charAt(end) != '\n') {
                    end++;
                }
                if (wrapMode != 0 && part.font.stringWidth(text.substring(start, end)) > bounds.width) {
                    end = start + 1;
                }
                place(new Part(part.font, text.substring(start, end), null, 0));
                start = end;
            }
        }
        if (line.size() > 0) {
            endLine();
        }
        textBounds.x = (short)((alignment & 1) != 0 ? (bounds.width - textWidth) / 2 : 0);
        textBounds.y = (short)((alignment & 2) != 0 ? Math.max(0, (bounds.height - textHeight) / 2) : 0);
        textBounds.width = (short)textWidth;
        textBounds.height = (short)textHeight;
        changed = false;
    }

    /**
     * Moves the text by delta (16.16 pixels, negative moves it up) within the range that keeps
     * bounds covered. Returns false when the text stopped at either end.
     */
    public boolean scroll(int delta) {
        if (changed) {
            layout();
        }
        int lowest = Math.min(0, bounds.height - textHeight) << 16;
        scrollY += delta;
        if (scrollY > 0) {
            scrollY = 0;
            return false;
        }
        if (scrollY < lowest) {
            scrollY = lowest;
            return false;
        }
        return true;
    }

    public void paint(Graphics graphics) {
        if (changed) {
            layout();
        }
        clip[0] = bounds.x;
        clip[1] = bounds.y;
        clip[2] = bounds.width;
        clip[3] = bounds.height;
        int top = bounds.y + textBounds.y + (scrollY < 0 ? -(-scrollY >> 16) : scrollY >> 16);
        for (int i = 0; i < placed.size(); i++) {
            Part part = (Part)placed.elementAt(i);
            int y = top + part.y;
            if (y + part.height <= bounds.y || y >= bounds.y + bounds.height) {
                continue;
            }
            if (part.sprite != null) {
                part.sprite.drawClipped(graphics, part.frame, bounds.x + part.x, y, clip);
            } else {
                part.font.drawString(graphics, part.text, bounds.x + part.x, y, bounds);
            }
        }
    }

    public void show() {
    }

    public void hide() {
    }

    public void refresh() {
        layout();
    }

    public boolean handleInput(int keys, int keyCode) {
        return false;
    }

    /**
     * Adds a word or image to the current line, starting a new line first when it would not fit.
     */
    private void place(Part part) {
        if (lineWidth > 0 && lineWidth + part.width > bounds.width) {
            endLine();
        }
        part.x = lineWidth;
        lineWidth += part.width;
        lineTallest = Math.max(lineTallest, part.height);
        line.addElement(part);
    }

    /**
     * Moves the current line below the lines before it, each part centred on the line's height.
     */
    private void endLine() {
        int height = lineHeight > 0 ? lineHeight : lineTallest;
        int shift = (alignment & 1) != 0 ? (bounds.width - lineWidth) / 2 : 0;
        for (int i = 0; i < line.size(); i++) {
            Part part = (Part)line.elementAt(i);
            part.x += shift;
            part.y = textHeight + (height - part.height) / 2;
            placed.addElement(part);
        }
        line.removeAllElements();
        textWidth = Math.max(textWidth, lineWidth);
        textHeight += height;
        lineWidth = 0;
        lineTallest = 0;
    }
}

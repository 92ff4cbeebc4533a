package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text block that shares the panel's bounds, with a scroll bar at the right edge while the text
 * is taller than the panel. The owner scrolls textBlock and passes the offset on to scrollBar.
 */
public final class ScrollPanel extends GameScreen {
    public TextBlock textBlock = new TextBlock();
    public ScrollBar scrollBar = new ScrollBar();

    /**
     * Shows how far the text is scrolled.
     */
    public final class ScrollBar {
        private int position;

        /**
         * position is the distance scrolled down in 16.16 pixels, that is -textBlock.scrollY.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        void paint(Graphics graphics) {
            int range = textBlock.textBounds.height - bounds.height;
            if (range <= 0) {
                return;
            }
            if (Sprite.clipDirty) {
                graphics.setClip(0, 0, Screen.screenWidth * 2, Screen.screenHeight * 2);
                Sprite.clipDirty = false;
            }
            int x = bounds.x + bounds.width - 3;
            int length = bounds.height * bounds.height / textBlock.textBounds.height;
            graphics.setColor(0x3f3f3f);
            graphics.fillRect(x, bounds.y, 3, bounds.height);
            graphics.setColor(0xafafaf);
            graphics.fillRect(x, bounds.y + (bounds.height - length) * (position >> 16) / range, 3, length);
        }
    }

    public ScrollPanel() {
        bounds = new Rect(0, 0, Screen.screenWidth, Screen.screenHeight);
        textBlock.bounds = bounds;
    }

    public void layout() {
        textBlock.layout();
    }

    public void show() {
    }

    public void hide() {
    }

    public void refresh() {
        layout();
    }

    public void paint(Graphics graphics) {
        textBlock.paint(graphics);
        scrollBar.paint(graphics);
    }

    public boolean handleInput(int keys, int keyCode) {
        return false;
    }
}

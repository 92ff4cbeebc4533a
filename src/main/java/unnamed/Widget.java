package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something painted inside its bounds. layout sizes and places what the widget holds.
 */
public abstract class Widget {
    public Rect bounds = new Rect(0, 0, 0, 0);

    public void layout() {
    }

    public abstract void paint(Graphics graphics);
}

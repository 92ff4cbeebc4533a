/*
 * Abstract base for screens that a ScreenHost drives through show, hide, refresh, paint and key
 * input.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen extends Widget {
    public ScreenHost host;

    public abstract void show();

    public abstract void hide();

    public abstract void refresh();

    public abstract void paint(final Graphics graphics);

    public abstract boolean handleInput(final int keys, final int keyCode);
}

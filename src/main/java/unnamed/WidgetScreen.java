package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A full-screen page of widgets placed by their centres along one axis (see RowLayout) and
 * centred across it.
 */
public class WidgetScreen extends GameScreen {
    private final RowLayout widgets;

    public WidgetScreen(int axis) {
        bounds = new Rect(0, 0, Screen.screenWidth, Screen.screenHeight);
        widgets = new RowLayout(axis);
        widgets.bounds = bounds;
    }

    public void add(Widget widget, int centre) {
        widgets.add(widget, centre);
    }

    public void show() {
    }

    public void hide() {
    }

    public void refresh() {
        widgets.layout();
    }

    public void paint(Graphics graphics) {
        widgets.paint(graphics);
    }

    public boolean handleInput(int keys, int keyCode) {
        return false;
    }
}

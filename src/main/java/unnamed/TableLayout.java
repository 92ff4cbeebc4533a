/*
 * Arranges child widgets along one axis: layout sums all sizes to centre the run, then sets each
 * cell's bounds in turn and calls its layout; paint draws the cells in the order added, and a size
 * changed later takes effect only at the next layout or refresh.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Cells side by side along one axis (1 horizontal, 2 vertical), each as long as its size and as
 * wide as the table across the axis. The cells are centred in the table.
 */
public final class TableLayout extends GameScreen {
    private final int axis;
    private final Vector cells = new Vector();
    private final Vector sizes = new Vector();

    public TableLayout(int axis) {
        this.axis = axis;
        bounds = new Rect(0, 0, Screen.screenWidth, Screen.screenHeight);
    }

    public void add(Widget child, int size) {
        cells.addElement(child);
        sizes.addElement(new Integer(size));
    }

    public void setColumnWidth(int column, int width) {
        // Throws when column is not the index of an added cell.
        sizes.setElementAt(new Integer(width), column);
    }

    public void layout() {
        int total = 0;
        for (int i = 0; i < sizes.size(); i++) {
            total += ((Integer)sizes.elementAt(i)).intValue();
        }
        // Example: width 240 with sizes 60 and 80 gives a total of 140, so the first cell starts
        // 50 past bounds.x; a total wider than the table gives a negative offset.
        int position = axis == 1 ? bounds.x + (bounds.width - total) / 2 : bounds.y + (bounds.height - total) / 2;
        for (int i = 0; i < cells.size(); i++) {
            Widget cell = (Widget)cells.elementAt(i);
            int size = ((Integer)sizes.elementAt(i)).intValue();
            if (axis == 1) {
                cell.bounds.x = (short)position;
                cell.bounds.y = bounds.y;
                cell.bounds.width = (short)size;
                cell.bounds.height = bounds.height;
            } else {
                cell.bounds.x = bounds.x;
                cell.bounds.y = (short)position;
                cell.bounds.width = bounds.width;
                cell.bounds.height = (short)size;
            }
            // Runs after the bounds are set, so the cell lays out its own children in its final
            // area.
            cell.layout();
            position += size;
        }
    }

    public void show() {
    }

    public void hide() {
    }

    public void refresh() {
        layout();
    }

    public void paint(Graphics graphics) {
        for (int i = 0; i < cells.size(); i++) {
            ((Widget)cells.elementAt(i)).paint(graphics);
        }
    }

    public boolean handleInput(int keys, int keyCode) {
        return false;
    }
}

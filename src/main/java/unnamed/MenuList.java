package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A column of ClipPanel items, each centred across the list, with the free height spread evenly
 * above, between and below them. Hidden items are left out. cursor is the index
 * of the selected item, -1 for none; up and down move it over the active items and fire or the
 * left soft key activates the selected one.
 */
public final class MenuList extends GameScreen {
    public Vector items = new Vector();
    public int cursor;
    /** Cuts the items at the right and bottom edges of the list while they paint. */
    public boolean clipEnabled;
    private final Rect clipRect = new Rect(0, 0, 0, 0);

    public MenuList() {
        bounds = new Rect(0, 0, Screen.screenWidth, Screen.screenHeight);
    }

    public void add(ClipPanel item) {
        item.screen = this;
        items.addElement(item);
    }

    public ClipPanel getSelectedItem() {
        return cursor >= 0 && cursor < items.size() ? (ClipPanel)items.elementAt(cursor) : null;
    }

    public void layout() {
        int total = 0;
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            ClipPanel item = (ClipPanel)items.elementAt(i);
            if (!item.hidden) {
                item.layout();
                total += item.bounds.height;
                count++;
            }
        }
        int gap = (bounds.height - total) / (count + 1);
        int y = bounds.y + gap;
        for (int i = 0; i < items.size(); i++) {
            ClipPanel item = (ClipPanel)items.elementAt(i);
            if (!item.hidden) {
                item.bounds.x = (short)(bounds.x + (bounds.width - item.bounds.width) / 2);
                item.bounds.y = (short)y;
                y += item.bounds.height + gap;
            }
        }
    }

    public void refresh() {
        layout();
    }

    public void show() {
    }

    public void hide() {
    }

    /**
     * Moves the cursor from an item that cannot be activated to the next one that can.
     */
    public void update() {
        if (cursor >= 0 && cursor < items.size() && !isActive(cursor)) {
            moveCursor(1);
        }
    }

    public boolean handleInput(int keys, int keyCode) {
        if ((keys & 0x01) != 0) {
            moveCursor(-1);
            return true;
        }
        if ((keys & 0x08) != 0) {
            moveCursor(1);
            return true;
        }
        ClipPanel item = getSelectedItem();
        if ((keys & 0x210) != 0 && item != null) {
            // The key is used up here, so the screen the item leads to does not take it as well.
            Screen.resetKeys();
            item.activate();
            return true;
        }
        return false;
    }

    public void paint(Graphics graphics) {
        for (int i = 0; i < items.size(); i++) {
            ClipPanel item = (ClipPanel)items.elementAt(i);
            if (item.hidden) {
                continue;
            }
            Rect own = item.bounds;
            if (clipEnabled) {
                clipRect.x = own.x;
                clipRect.y = own.y;
                clipRect.width = (short)(Math.min(own.x + own.width, bounds.x + bounds.width) - own.x);
                clipRect.height = (short)(Math.min(own.y + own.height, bounds.y + bounds.height) - own.y);
                if (clipRect.width <= 0 || clipRect.height <= 0) {
                    continue;
                }
                item.bounds = clipRect;
            }
            item.paint(graphics);
            item.bounds = own;
        }
    }

    private boolean isActive(int index) {
        ClipPanel item = (ClipPanel)items.elementAt(index);
        return item.active && !item.hidden;
    }

    /**
     * Steps the cursor by step (1 or -1) to the next active item, wrapping at either end. From -1,
     * down goes to the first item and up to the last.
     */
    private void moveCursor(int step) {
        int count = items.size();
        int index = cursor < 0 && step < 0 ? count : cursor;
        for (int i = 0; i < count; i++) {
            index = (index + step + count) % count;
            if (isActive(index)) {
                cursor = index;
                return;
            }
        }
    }
}

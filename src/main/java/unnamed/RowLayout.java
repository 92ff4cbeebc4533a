package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Places children along one axis by their centres, relative to its own bounds, and centres them
 * across the other axis. Axis 1 is horizontal, 2 vertical.
 */
public final class RowLayout extends Widget {
    private final int axis;
    /** Cuts the children to the row while they paint. */
    private final boolean clip;
    private final Vector children = new Vector();
    private final Vector centres = new Vector();

    public RowLayout(int axis) {
        this(axis, false);
    }

    public RowLayout(int axis, boolean clip) {
        this.axis = axis;
        this.clip = clip;
    }

    /**
     * centre is the child's centre along the axis, measured from the row's origin.
     */
    public void add(Widget child, int centre) {
        children.addElement(child);
        centres.addElement(new Integer(centre));
    }

    public void layout() {
        for (int i = 0; i < children.size(); i++) {
            Widget child = (Widget)children.elementAt(i);
            int centre = ((Integer)centres.elementAt(i)).intValue();
            child.layout();
            if (axis == 1) {
                child.bounds.x = (short)(centre - child.bounds.width / 2);
                child.bounds.y = (short)((bounds.height - child.bounds.height) / 2);
            } else {
                child.bounds.y = (short)(centre - child.bounds.height / 2);
                child.bounds.x = (short)((bounds.width - child.bounds.width) / 2);
            }
        }
    }

    public void paint(Graphics graphics) {
        graphics.translate(bounds.x, bounds.y);
        for (int i = 0; i < children.size(); i++) {
            if (clip) {
                graphics.setClip(0, 0, bounds.width, bounds.height);
                Sprite.clipDirty = true;
            }
            ((Widget)children.elementAt(i)).paint(graphics);
        }
        graphics.translate(-bounds.x, -bounds.y);
    }
}

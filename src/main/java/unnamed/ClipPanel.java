/*
 * Wraps one child widget, takes the child's size in layout and paints the child inside its own
 * bounds. For painting it swaps the child's bounds for a shifted, clamped rectangle and puts the
 * original object back afterwards. When active, activate reports the selection to the host of
 * screen and may then show a second screen, so screen must be set before activate is called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ClipPanel extends Widget {
    public GameScreen screen;
    public Widget child;
    public boolean hidden;
    public boolean active;
    public GameScreen secondaryScreen;
    /**
     * Holds the child's own bounds object while the shared clipRect stands in for it during paint.
     */
    public Rect savedBounds;
    public Rect clipRect;

    public ClipPanel(final boolean active) {
        this.hidden = false;
        this.active = false;
        this.secondaryScreen = null;
        this.clipRect = new Rect(0, 0, 0, 0);
        this.active = active;
    }

    public ClipPanel(final GameScreen secondaryScreen) {
        this.hidden = false;
        this.active = false;
        this.secondaryScreen = null;
        this.clipRect = new Rect(0, 0, 0, 0);
        this.secondaryScreen = secondaryScreen;
        this.active = true;
    }

    @Override
    public final void layout() {
        this.child.layout();
        super.bounds.width = this.child.bounds.width;
        super.bounds.height = this.child.bounds.height;
    }

    @Override
    public final void paint(final Graphics graphics) {
        // paint the child with its bounds offset and clamped to this panel
        this.savedBounds = this.child.bounds;
        this.clipRect.x = (short)(super.bounds.x + this.child.bounds.x);
        this.clipRect.y = (short)(super.bounds.y + this.child.bounds.y);
        // Example: panel x 10 and width 100 with child x 20 and width 120 gives clip x 30 and
        // right edge min(150, 110) = 110, so width 80. A child starting past the panel's right
        // edge gets a negative width.
        this.clipRect.width = (short)(((this.clipRect.x + this.child.bounds.width < super.bounds.x + super.bounds.width) ? (this.clipRect.x + this.child.bounds.width) : (super.bounds.x + super.bounds.width)) - this.clipRect.x);
        this.clipRect.height = (short)(((this.clipRect.y + this.child.bounds.height < super.bounds.y + super.bounds.height) ? (this.clipRect.y + this.child.bounds.height) : (super.bounds.y + super.bounds.height)) - this.clipRect.y);
        this.child.bounds = this.clipRect;
        this.child.paint(graphics);
        // Putting the saved object back keeps the child's own coordinates for the next layout and
        // paint.
        this.child.bounds = this.savedBounds;
    }

    public final void activate() {
        if (this.active) {
            this.screen.host.onMenuItemSelected(this.screen, this);
            if (this.secondaryScreen != null) {
                this.screen.host.showMenuItem(this.secondaryScreen);
            }
        }
    }
}

/*
 * Paints a panel of four labelled bars, one per opponent rating, reading each rating from the
 * VersusScreen on every paint. layout must run before paint: it sets labelWidth from the widest
 * label and sizes the bounds that paint fills.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The opponent's four ratings on the versus screen, one bar each across the screen width. A
 * rating of 1.0 (16.16) or more fills the bar; a locked opponent's ratings are 0.
 */
public final class VersusMenu extends Widget {
    /**
     * The order here must match the rating chosen by index in paint: batting, bowling, fielding,
     * fitness.
     */
    private static final String[] LABELS = {
        "BATTING", "BOWLING", "FIELDING", "FITNESS"
    };
    private final VersusScreen screen;
    private int labelWidth;

    public VersusMenu(VersusScreen screen) {
        this.screen = screen;
    }

    public void layout() {
        labelWidth = 0;
        for (int i = 0; i < LABELS.length; i++) {
            labelWidth = Math.max(labelWidth, BaseScreen.smallFont.stringWidth(LABELS[i]));
        }
        // Adds a 4-pixel gap between the widest label and the bars.
        labelWidth += 4;
        bounds.width = (short)Screen.screenWidth;
        // Each row is the font height plus 2, with 2 extra pixels for the panel's edges.
        bounds.height = (short)(LABELS.length * (BaseScreen.smallFont.height() + 2) + 2);
    }

    /**
     * Draws nothing while the profile is shown in its place (VersusScreen.showStats).
     */
    public void paint(Graphics graphics) {
        if (VersusScreen.showStats) {
            return;
        }
        // Resets the clip to cover the whole screen once after a sprite has narrowed it.
        if (Sprite.clipDirty) {
            graphics.setClip(0, 0, Screen.screenWidth * 2, Screen.screenHeight * 2);
            Sprite.clipDirty = false;
        }
        graphics.setColor(4021049);
        graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        int rowHeight = BaseScreen.smallFont.height() + 2;
        // The bar starts after the label column and leaves 4 pixels on the right.
        int barWidth = bounds.width - labelWidth - 4;
        for (int i = 0; i < LABELS.length; i++) {
            int y = bounds.y + 1 + i * rowHeight;
            int rating = i == 0 ? screen.getBattingRating() : i == 1 ? screen.getBowlingRating()
                    : i == 2 ? screen.getFieldingRating() : screen.getFitnessRating();
            // The clamp stops ratings above 1.0 from drawing past the bar's background.
            rating = Math.min(rating, 0x10000);
            graphics.setColor(1910790);
            graphics.fillRect(bounds.x + labelWidth, y + 2, barWidth, rowHeight - 4);
            graphics.setColor(0xcfdf00);
            // The fill width is barWidth times the 16.16 rating; for example, 200 × 0x8000 >> 16
            // gives 100. The long product avoids int overflow.
            graphics.fillRect(bounds.x + labelWidth, y + 2, (int)((long)barWidth * rating >> 16), rowHeight - 4);
            BaseScreen.smallFont.drawString(graphics, LABELS[i], bounds.x + 2, y + 1, bounds);
        }
    }
}

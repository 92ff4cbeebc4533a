/*
 * Draws a five-row table from the static ScoreCard arrays, with index 0 in the first value column
 * and index 1 in the second. layout must run before paint, because it sets the height from the
 * model's row height and finds labelWidth and valueX, which paint and drawValue use for the grid
 * lines and for centring each value. The model's page picks the rows: 0 gives runs, fours, sixes,
 * targets and strike, and any other value gives wickets, catches, bowls, bowls per out and
 * economy.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StatsPanel extends Widget {
    /**
     * X offset of the first divider from the panel's left edge, one pixel past the widest label on
     * either page.
     */
    public int labelWidth;
    /**
     * X offset of the second divider: column 0 values are centred between labelWidth and valueX,
     * and column 1 values between valueX and the panel's width.
     */
    public int valueX;
    /**
     * Set to 5, matching the five labels paint draws per page; it sets both the panel height and
     * the number of row lines.
     */
    public int rowCount;
    private final ScoreCard model;

    public StatsPanel(final ScoreCard model) {
        this.labelWidth = 0;
        this.valueX = 0;
        this.model = model;
        this.rowCount = 5;
    }

    @Override
    public final void layout() {
        // One rowHeight per row plus 2: a rowHeight of 12 gives 12 * 5 + 2 = 62.
        super.bounds.height = (short)(this.model.rowHeight * this.rowCount + 2);
        // All ten labels from both pages are measured, so the dividers stay put when the page
        // changes.
        this.labelWidth = 0;
        this.labelWidth = ((this.labelWidth > BaseScreen.smallFont.stringWidth("RUNS")) ? this.labelWidth : BaseScreen.smallFont.stringWidth("RUNS"));
        this.labelWidth = ((this.labelWidth > BaseScreen.smallFont.stringWidth("FOURS")) ? this.labelWidth : BaseScreen.smallFont.stringWidth("FOURS"));
        this.labelWidth = ((this.labelWidth > BaseScreen.smallFont.stringWidth("SIXES")) ? this.labelWidth : BaseScreen.smallFont.stringWidth("SIXES"));
        this.labelWidth = ((this.labelWidth > BaseScreen.smallFont.stringWidth("TARGETS")) ? this.labelWidth : BaseScreen.smallFont.stringWidth("TARGETS"));
        this.labelWidth = ((this.labelWidth > BaseScreen.smallFont.stringWidth("STRIKE")) ? this.labelWidth : BaseScreen.smallFont.stringWidth("STRIKE"));
        this.labelWidth = ((this.labelWidth > BaseScreen.smallFont.stringWidth("WICKETS")) ? this.labelWidth : BaseScreen.smallFont.stringWidth("WICKETS"));
        this.labelWidth = ((this.labelWidth > BaseScreen.smallFont.stringWidth("CATCHES")) ? this.labelWidth : BaseScreen.smallFont.stringWidth("CATCHES"));
        this.labelWidth = ((this.labelWidth > BaseScreen.smallFont.stringWidth("BOWLS")) ? this.labelWidth : BaseScreen.smallFont.stringWidth("BOWLS"));
        this.labelWidth = ((this.labelWidth > BaseScreen.smallFont.stringWidth("BOWLS/OUT")) ? this.labelWidth : BaseScreen.smallFont.stringWidth("BOWLS/OUT"));
        this.labelWidth = ((this.labelWidth > BaseScreen.smallFont.stringWidth("ECONOMY")) ? this.labelWidth : BaseScreen.smallFont.stringWidth("ECONOMY"));
        ++this.labelWidth;
        // Midpoint between the label divider and the screen's right edge, using the screen width
        // rather than bounds.width: a screen 176 wide with labelWidth 45 gives (176 - 45) / 2 + 45
        // = 110.
        this.valueX = (Screen.screenWidth - this.labelWidth) / 2 + this.labelWidth;
    }

    @Override
    public final void paint(final Graphics graphics) {
        // The clip is reset only when Sprite flags it as changed. Twice the device size covers
        // everything on screen.
        if (Sprite.clipDirty) {
            graphics.setClip(0, 0, 2 * Screen.screenWidth, 2 * Screen.screenHeight);
            Sprite.clipDirty = false;
        }
        graphics.setColor(4021049);
        graphics.fillRect(super.bounds.x, super.bounds.y, super.bounds.width, super.bounds.height);
        graphics.setColor(1910790);
        graphics.drawRect(super.bounds.x, super.bounds.y, super.bounds.width, super.bounds.height);
        // Both dividers run the full panel height at offsets from bounds.x.
        graphics.drawLine(super.bounds.x + this.labelWidth, super.bounds.y, super.bounds.x + this.labelWidth, super.bounds.y + super.bounds.height);
        graphics.drawLine(super.bounds.x + this.valueX, super.bounds.y, super.bounds.x + this.valueX, super.bounds.y + super.bounds.height);
        // Starts at 1 because the top of row 0 is the border from drawRect, so rowCount - 1 lines
        // are drawn.
        for (int i = 1; i < this.rowCount; ++i) {
            graphics.drawLine(super.bounds.x, super.bounds.y + i * this.model.rowHeight, super.bounds.x + super.bounds.width, super.bounds.y + i * this.model.rowHeight);
        }
        if (this.model.page == 0) {
            // Labels go at x 0, one pixel below each row's top, and the panel bounds are passed as
            // the last argument.
            BaseScreen.smallFont.drawString(graphics, "RUNS", 0, super.bounds.y + 1, super.bounds);
            BaseScreen.smallFont.drawString(graphics, "FOURS", 0, super.bounds.y + 1 + this.model.rowHeight, super.bounds);
            BaseScreen.smallFont.drawString(graphics, "SIXES", 0, super.bounds.y + 1 + this.model.rowHeight * 2, super.bounds);
            BaseScreen.smallFont.drawString(graphics, "TARGETS", 0, super.bounds.y + 1 + this.model.rowHeight * 3, super.bounds);
            BaseScreen.smallFont.drawString(graphics, "STRIKE", 0, super.bounds.y + 1 + this.model.rowHeight * 4, super.bounds);
            // Appending to "" turns each int into text; the third argument picks the side and the
            // fourth the row.
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.runs[0]).toString(), 0, 0);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.runs[1]).toString(), 1, 0);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.fours[0]).toString(), 0, 1);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.fours[1]).toString(), 1, 1);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.sixes[0]).toString(), 0, 2);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.sixes[1]).toString(), 1, 2);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.targets[0]).toString(), 0, 3);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.targets[1]).toString(), 1, 3);
            // Only the strike rate gets a percent sign.
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.strikeRate[0]).append("%").toString(), 0, 4);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.strikeRate[1]).append("%").toString(), 1, 4);
        }
        else {
            BaseScreen.smallFont.drawString(graphics, "WICKETS", 0, super.bounds.y + 1, super.bounds);
            BaseScreen.smallFont.drawString(graphics, "CATCHES", 0, super.bounds.y + 1 + this.model.rowHeight, super.bounds);
            BaseScreen.smallFont.drawString(graphics, "BOWLS", 0, super.bounds.y + 1 + this.model.rowHeight * 2, super.bounds);
            BaseScreen.smallFont.drawString(graphics, "BOWLS/OUT", 0, super.bounds.y + 1 + this.model.rowHeight * 3, super.bounds);
            BaseScreen.smallFont.drawString(graphics, "ECONOMY", 0, super.bounds.y + 1 + this.model.rowHeight * 4, super.bounds);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.wickets[0]).toString(), 0, 0);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.wickets[1]).toString(), 1, 0);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.catches[0]).toString(), 0, 1);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.catches[1]).toString(), 1, 1);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.bowls[0]).toString(), 0, 2);
            this.drawValue(graphics, new StringBuffer().append("").append(ScoreCard.bowls[1]).toString(), 1, 2);
            // fixed-point values cut to one decimal place
            this.drawValue(graphics, new StringBuffer().append("").append(FixedMath.format(ScoreCard.bowlsPerOut[0]).substring(0, FixedMath.format(ScoreCard.bowlsPerOut[0]).indexOf('.') + 2)).toString(), 0, 3);
            this.drawValue(graphics, new StringBuffer().append("").append(FixedMath.format(ScoreCard.bowlsPerOut[1]).substring(0, FixedMath.format(ScoreCard.bowlsPerOut[1]).indexOf('.') + 2)).toString(), 1, 3);
            // The cut ends at indexOf('.') + 2, so "3.25" becomes "3.2". With no '.' it keeps only
            // the first character, and with '.' as the last character the end index passes the
            // length and substring throws.
            this.drawValue(graphics, new StringBuffer().append("").append(FixedMath.format(ScoreCard.economy[0]).substring(0, FixedMath.format(ScoreCard.economy[0]).indexOf('.') + 2)).toString(), 0, 4);
            this.drawValue(graphics, new StringBuffer().append("").append(FixedMath.format(ScoreCard.economy[1]).substring(0, FixedMath.format(ScoreCard.economy[1]).indexOf('.') + 2)).toString(), 1, 4);
        }
    }

    /**
     * Centres text in a value column: column 0 between labelWidth and valueX, any other column
     * between valueX and the panel's width. Example: labelWidth 45, valueX 110 and text width 20
     * give x = 45 + (110 - 45 - 20) / 2 = 67.
     */
    private void drawValue(final Graphics graphics, final String text, final int column, final int row) {
        // Text wider than its column gives a negative centring offset, so it starts left of the
        // column.
        final short width = BaseScreen.smallFont.stringWidth(text);
        if (column == 0) {
            BaseScreen.smallFont.drawString(graphics, text, this.labelWidth + (this.valueX - this.labelWidth - width) / 2, super.bounds.y + 1 + this.model.rowHeight * row, super.bounds);
        }
        else {
            BaseScreen.smallFont.drawString(graphics, text, this.valueX + (super.bounds.width - this.valueX - width) / 2, super.bounds.y + 1 + this.model.rowHeight * row, super.bounds);
        }
    }
}

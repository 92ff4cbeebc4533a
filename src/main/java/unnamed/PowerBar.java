package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A segmented power gauge. start and stop take 16.16 positions; the fill is the distance moved
 * from the start position over speed (the distance that fills it), limited to 1.0. state is 0
 * idle, 1 running, 2 stopped.
 */
public final class PowerBar {
    public int speed;
    public int state;
    public int position;
    public Rect area = new Rect(0, 0, 0, 0);
    private int segments;
    private int startPosition;
    private int stopPosition;

    public void configure(int x, int y, int width, int height, int segments) {
        area = new Rect(x, y, width, height);
        this.segments = segments;
    }

    public void reset() {
        state = 0;
        position = 0;
        startPosition = 0;
        stopPosition = 0;
    }

    public void start(int position) {
        startPosition = position;
        this.position = position;
        state = 1;
    }

    public void stop(int position) {
        stopPosition = position;
        this.position = position;
        state = 2;
    }

    /**
     * The stopped power, or the running one, 0..65536.
     */
    public int power() {
        return level(state == 2 ? stopPosition : position);
    }

    /**
     * Fills from the bottom up.
     */
    public void draw(Graphics g) {
        drawBar(g, false);
    }

    /**
     * The bowl bar: fills from the bottom up over segments coloured by the ball they bowl, spin
     * blue below the middle, fast yellow in the middle, seam green above and slow red at both
     * ends.
     */
    public void drawInverted(Graphics g) {
        drawBar(g, true);
    }

    private int level(int at) {
        long moved = at - startPosition;
        if (moved < 0) {
            moved = -moved;
        }
        long value = (moved << 16) / speed;
        return value > 65536 ? 65536 : (int) value;
    }

    private void drawBar(Graphics g, boolean coloured) {
        if (Sprite.clipDirty) {
            g.setClip(0, 0, Screen.screenWidth * 2, Screen.screenHeight * 2);
            Sprite.clipDirty = false;
        }
        int fill = state == 0 ? 0 : (int) ((long) area.height * power() >> 16);
        g.setColor(0x202020);
        g.fillRect(area.x, area.y, area.width, area.height);
        if (coloured) {
            for (int i = 0; i < segments; i++) {
                int top = area.y + area.height - area.height * (i + 1) / segments;
                int bottom = area.y + area.height - area.height * i / segments;
                int colour = i == 0 || i == segments - 1 ? 0xff0000 : i == segments / 2 ? 0xffff00 : i > segments / 2 ? 0x00ff00 : 0x0000ff;
                g.setColor(area.y + area.height - fill < bottom ? colour : colour >> 2 & 0x3f3f3f);
                g.fillRect(area.x, top, area.width, bottom - top);
            }
        } else {
            g.setColor(0xffcc00);
            g.fillRect(area.x, area.y + area.height - fill, area.width, fill);
        }
        g.setColor(0x000000);
        for (int i = 1; i < segments; i++) {
            int y = area.y + area.height * i / segments;
            g.drawLine(area.x, y, area.x + area.width - 1, y);
        }
        g.setColor(0xffffff);
        g.drawRect(area.x, area.y, area.width - 1, area.height - 1);
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The match scorecard: a StatsPanel of both players' figures, centred on the page. The right soft
 * key (MORE) switches between the batting and bowling pages; fire or the left soft key (DONE) goes
 * on with the match result.
 */
public final class GameSession extends GameScreen {
    private final ScoreCard card = new ScoreCard();
    private final StatsPanel panel = new StatsPanel(card);

    public GameSession() {
        bounds = new Rect(0, 0, Screen.screenWidth, Screen.screenHeight);
    }

    public void layout() {
        card.rowHeight = BaseScreen.smallFont.height() + 2;
        panel.bounds.width = bounds.width;
        panel.layout();
        panel.bounds.y = (short)(bounds.y + (bounds.height - panel.bounds.height) / 2);
    }

    public void show() {
        card.page = 0;
        layout();
    }

    public void hide() {
    }

    public void refresh() {
        layout();
    }

    public void paint(Graphics graphics) {
        panel.paint(graphics);
    }

    public boolean handleInput(int keys, int keyCode) {
        if ((keys & 0x400) != 0) {
            card.page = 1 - card.page;
        }
        if ((keys & 0x210) != 0) {
            MainMenu.instance.handleMatchResult();
        }
        return true;
    }
}

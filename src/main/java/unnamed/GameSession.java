package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The match scorecard: a StatsPanel of both players' figures, centred on the page, with the two
 * portraits over their columns and the page's name above. The right soft key (MORE) switches
 * between the batting and bowling pages; fire or the left soft key (DONE) goes on with the match
 * result, in survival mode with the survival result.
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

    /**
     * Opens on the batting page with the figures of the match just played.
     */
    public void show() {
        card.page = 0;
        ScoreCard.fill();
        layout();
    }

    public void hide() {
    }

    public void refresh() {
        layout();
    }

    public void paint(Graphics graphics) {
        int top = panel.bounds.y;
        Sprite portraits = VersusScreen.portraitSheet;
        if (portraits != null) {
            top -= portraits.frameHeight(0) + 2;
            int half = portraits.frameWidth(0) / 2;
            portraits.draw(graphics, 0, (panel.labelWidth + panel.valueX) / 2 - half, top);
            portraits.draw(graphics, 1, (panel.valueX + panel.bounds.width) / 2 - half, top);
        }
        CricketGame.drawCentredText(graphics, BaseScreen.gameFont, card.page == 0 ? "BATTING" : "BOWLING",
                top - BaseScreen.gameFont.height() - 2);
        panel.paint(graphics);
    }

    public boolean handleInput(int keys, int keyCode) {
        if ((keys & 0x400) != 0) {
            card.page = 1 - card.page;
        }
        if ((keys & 0x210) != 0) {
            // The key is used up here, so the page it leads to does not take it as well.
            Screen.resetKeys();
            // Survival mode plays with one wicket left (wickets 2); still 2 means this opponent
            // was beaten.
            if (MainMenu.gameMode == 2) {
                MainMenu.instance.showSurvivalResult(CricketGame.gameState.wickets == 2);
            } else {
                MainMenu.instance.handleMatchResult();
            }
        }
        return true;
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Game 1: the page after the mode info that sets up the match of the selected mode
 * (MainMenuScreen.MODE_*, -1 for none): the teams and the overs, or the challenge. Up and down
 * choose a row, left and right change it; SELECT sends command 6, which starts the match, and BACK
 * command 7. The choices are kept in GameState.teams, oversChoice and challenge.
 */
public class ModeSelector extends GameScreen {
    /** Row kinds: 0 to 2 choose GameState.teams[kind], then the overs and the challenge. */
    private static final int OVERS_ROW = 3;
    private static final int CHALLENGE_ROW = 4;
    /** The rows of each mode, in MainMenuScreen.MODE_* order. */
    private static final int[][] MODE_ROWS = { { 0, 1, OVERS_ROW }, { CHALLENGE_ROW }, { 0, 1 }, { 0, 1, 2, OVERS_ROW }, { 0, OVERS_ROW }, {} };
    private static final String[] MODE_NAMES = { "One Day Int.", "Challenges", "20-20", "Triangular Series", "Tournament", "Practice Nets" };
    private static final String[] TEAM_LABELS = { "YOUR TEAM", "OPPONENT", "OPPONENT" };

    public int selected = -1;
    private int[] rows = new int[0];
    private int row;
    /** The challenge's scenario, or the practice's, under the rows. */
    private final TextBlock details = new TextBlock();

    /**
     * Whether SELECT may start the selected mode: not on a locked challenge.
     */
    public boolean canSelect() {
        return selected >= 0 && (selected != MainMenuScreen.MODE_CHALLENGES || GameState.challenge < GameState.challengeData.unlocked);
    }

    /**
     * Takes the rows of the selected mode; the teams shown differ from each other and the
     * challenge is the newest one unlocked.
     */
    public void show() {
        rows = MODE_ROWS[selected];
        row = 0;
        // The player's team (row 0) stays; an opponent that shows it moves on.
        for (int i = 1; i < rows.length; i++) {
            if (rows[i] < OVERS_ROW) {
                while (teamTaken(rows[i])) {
                    GameState.teams[rows[i]] = (GameState.teams[rows[i]] + 1) % GameState.TEAMS.length;
                }
            }
        }
        GameState.challenge = GameState.challengeData.unlocked - 1;
        bounds.x = 0;
        bounds.y = MainMenuScreen.instance.topBarHeight;
        bounds.width = (short)Screen.screenWidth;
        bounds.height = MainMenuScreen.instance.bodyHeight;
        describe();
    }

    public void hide() {
    }

    public void refresh() {
    }

    public boolean handleInput(int keys, int keyCode) {
        if ((keys & 0x400) != 0) {
            MainMenuScreen.instance.handleCommand(7);
        } else if ((keys & 0x210) != 0) {
            if (canSelect()) {
                MainMenuScreen.instance.handleCommand(6);
            }
        } else if (rows.length > 0) {
            if ((keys & 0x01) != 0) {
                row = (row + rows.length - 1) % rows.length;
            }
            if ((keys & 0x08) != 0) {
                row = (row + 1) % rows.length;
            }
            if ((keys & 0x02) != 0) {
                change(rows[row], -1);
            }
            if ((keys & 0x04) != 0) {
                change(rows[row], 1);
            }
        }
        return true;
    }

    private void change(int kind, int step) {
        if (kind == OVERS_ROW) {
            GameState.oversChoice = (GameState.oversChoice + step + GameState.OVERS.length) % GameState.OVERS.length;
        } else if (kind == CHALLENGE_ROW) {
            GameState.challenge = (GameState.challenge + step + GameState.CHALLENGES.length) % GameState.CHALLENGES.length;
            describe();
        } else {
            do {
                GameState.teams[kind] = (GameState.teams[kind] + step + GameState.TEAMS.length) % GameState.TEAMS.length;
            } while (teamTaken(kind));
        }
    }

    /**
     * Whether another team row of the mode shows the team of row kind.
     */
    private boolean teamTaken(int kind) {
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] != kind && rows[i] < OVERS_ROW && GameState.teams[rows[i]] == GameState.teams[kind]) {
                return true;
            }
        }
        return false;
    }

    private void describe() {
        details.clear();
        details.alignment = 1;
        if (selected == MainMenuScreen.MODE_CHALLENGES) {
            int[] challenge = GameState.CHALLENGES[GameState.challenge];
            String opponent = GameState.TEAMS[challenge[0]];
            if (!canSelect()) {
                details.addText(BaseScreen.smallFont, "LOCKED\n\nWin the challenges before it to play it.");
            } else if (challenge[1] == 0) {
                details.addText(BaseScreen.smallFont, "England need " + challenge[2] + " runs off " + challenge[3] + " balls against " + opponent + " with " + challenge[4] + " wickets left.");
            } else {
                details.addText(BaseScreen.smallFont, opponent + " need " + challenge[2] + " runs off " + challenge[3] + " balls with " + challenge[4] + " wickets left. Bowl England to victory.");
            }
        } else if (selected == MainMenuScreen.MODE_PRACTICE) {
            details.addText(BaseScreen.smallFont, "Bat for an over, then bowl an over, with advice on the keys.");
        }
    }

    public void paint(Graphics graphics) {
        int x = bounds.x + bounds.width / 2;
        int y = bounds.y + Screen.scaleY(8);
        String title = MODE_NAMES[selected];
        BaseScreen.mediumFont.draw(graphics, title, x - BaseScreen.mediumFont.stringWidth(title) / 2, y, Screen.textColor);
        y += BaseScreen.mediumFont.height() + Screen.scaleY(12);
        for (int i = 0; i < rows.length; i++) {
            String label;
            String value;
            if (rows[i] == OVERS_ROW) {
                label = "OVERS";
                value = "" + GameState.OVERS[GameState.oversChoice];
            } else if (rows[i] == CHALLENGE_ROW) {
                label = "CHALLENGE";
                value = (GameState.challenge + 1) + " OF " + GameState.CHALLENGES.length;
            } else {
                label = TEAM_LABELS[rows[i]];
                value = GameState.TEAMS[GameState.teams[rows[i]]];
            }
            BaseScreen.smallFont.draw(graphics, label, x - BaseScreen.smallFont.stringWidth(label) / 2, y, Screen.textColor);
            y += BaseScreen.smallFont.height() + 2;
            int width = BaseScreen.mediumFont.stringWidth(value);
            BaseScreen.mediumFont.draw(graphics, value, x - width / 2, y, !canSelect() ? 0x7f7f7f : i == row ? 0xffd040 : Screen.textColor);
            if (i == row) {
                MainMenuScreen.paintArrows(graphics, x - width / 2, y, width, BaseScreen.mediumFont.height(), 0x300);
            }
            y += BaseScreen.mediumFont.height() + Screen.scaleY(10);
        }
        details.bounds.x = (short)(bounds.x + Screen.scaleX(12));
        details.bounds.y = (short)y;
        details.bounds.width = (short)(bounds.width - Screen.scaleX(24));
        details.bounds.height = (short)(bounds.y + bounds.height - y);
        details.paint(graphics);
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Game 1: the page after the mode info that confirms the game mode before play. selected is the
 * mode shown (MainMenuScreen.MODE_*), -1 for none.
 */
public class ModeSelector extends GameScreen {
    public int selected = -1;

    /**
     * Whether SELECT may start the selected mode.
     */
    public boolean canSelect() {
        return selected >= 0;
    }

    public void show() {
    }

    public void hide() {
    }

    public void refresh() {
    }

    public void paint(Graphics graphics) {
    }

    public boolean handleInput(int keys, int keyCode) {
        return false;
    }
}

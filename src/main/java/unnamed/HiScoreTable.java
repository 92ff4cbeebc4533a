package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Best winning margin per challenge opponent, with the level it was won on. Opponents are indexed
 * as VersusScreen.selectedIndex. Until the player sets one, an opponent's margin is 0, the margin a
 * win must beat, and its level is -1.
 */
public final class HiScoreTable {
    private int[] margins;
    private int[] levels;

    public void init() {
        margins = new int[VersusScreen.PLAYER_NAMES.length];
        levels = new int[VersusScreen.PLAYER_NAMES.length];
        for (int i = 0; i < margins.length; i++) {
            levels[i] = -1;
        }
    }

    /**
     * A margin qualifies when it is wider than the opponent's margin; a tie or a loss never does.
     */
    public boolean qualifies(int opponent, int margin) {
        return margin > margins[opponent];
    }

    public void record(int opponent, int margin, int level) {
        margins[opponent] = margin;
        levels[opponent] = level;
    }

    /**
     * The player's best margin against the opponent, or the margin to beat while there is none.
     */
    public int getMargin(int opponent) {
        return margins[opponent];
    }

    /**
     * 0 when the player has set a margin against the opponent, -1 while there is none.
     */
    public int getBestMargin(int opponent) {
        return margins[opponent] > 0 ? 0 : -1;
    }

    public void load(DataInputStream in) throws IOException {
        for (int i = 0; i < margins.length; i++) {
            margins[i] = in.readInt();
            levels[i] = in.readInt();
        }
    }

    public void save(DataOutputStream out) throws IOException {
        for (int i = 0; i < margins.length; i++) {
            out.writeInt(margins[i]);
            out.writeInt(levels[i]);
        }
    }
}

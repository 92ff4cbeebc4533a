package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Best winning margin per challenge opponent, with the level it was won on. Opponents are indexed
 * as VersusScreen.selectedIndex.
 */
public final class HiScoreTable {
    private int[] margins;
    private int[] levels;

    public void init() {
        margins = new int[VersusScreen.PLAYER_NAMES.length];
        levels = new int[VersusScreen.PLAYER_NAMES.length];
        for (int i = 0; i < margins.length; i++) {
            margins[i] = -1;
            levels[i] = -1;
        }
    }

    /**
     * Only a win, and only one wider than the opponent's recorded margin, qualifies.
     */
    public boolean qualifies(int opponent, int margin) {
        return margin > 0 && margin > margins[opponent];
    }

    public void record(int opponent, int margin, int level) {
        margins[opponent] = margin;
        levels[opponent] = level;
    }

    public int getMargin(int opponent) {
        return margins[opponent];
    }

    /**
     * 0 when the opponent has a recorded best margin, -1 while there is none.
     */
    public int getBestMargin(int opponent) {
        return margins[opponent] >= 0 ? 0 : -1;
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

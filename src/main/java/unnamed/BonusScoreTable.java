package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The ten best survival scores, highest first.
 */
public final class BonusScoreTable {
    private static final int SIZE = 10;
    private String[] names;
    private int[] scores;

    public void init() {
        names = new String[SIZE];
        scores = new int[SIZE];
        for (int i = 0; i < SIZE; i++) {
            names[i] = "-";
            scores[i] = 0;
        }
    }

    /**
     * The rank (1..10) the entry would reach, or 0 when it does not make the table. The table
     * itself changes only in saveEntry.
     */
    public int insertEntry(ScoreEntry entry) {
        for (int i = 0; i < SIZE; i++) {
            if (entry.score > scores[i]) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Puts the entry at its rank and drops the last line.
     */
    public void saveEntry(ScoreEntry entry) {
        int rank = insertEntry(entry);
        if (rank == 0) {
            return;
        }
        for (int i = SIZE - 1; i >= rank; i--) {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
        }
        names[rank - 1] = entry.name;
        scores[rank - 1] = entry.score;
    }

    /**
     * The names, one per line.
     */
    public String getNames() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < SIZE; i++) {
            if (i > 0) {
                buffer.append('\n');
            }
            buffer.append(names[i]);
        }
        return buffer.toString();
    }

    /**
     * The scores, one per line.
     */
    public String getScores() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < SIZE; i++) {
            if (i > 0) {
                buffer.append('\n');
            }
            buffer.append(scores[i]);
        }
        return buffer.toString();
    }

    public void load(DataInputStream in) throws IOException {
        for (int i = 0; i < SIZE; i++) {
            names[i] = in.readUTF();
            scores[i] = in.readInt();
        }
    }

    public void save(DataOutputStream out) throws IOException {
        for (int i = 0; i < SIZE; i++) {
            out.writeUTF(names[i]);
            out.writeInt(scores[i]);
        }
    }
}

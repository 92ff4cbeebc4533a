package unnamed;

/**
 * One line of the survival hiscore table.
 */
public final class ScoreEntry {
    public String name;
    public int score;

    public ScoreEntry(int score) {
        this.name = "";
        this.score = score;
    }
}

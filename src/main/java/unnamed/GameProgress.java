package unnamed;

/**
 * Progress through a run of matches: the challenge knockout round (0..2) or the survival
 * opponent count.
 */
public final class GameProgress {
    public static int round;

    /**
     * Challenge opponents per difficulty, in knockout order; the same indices as
     * MainMenu.mapOpponentIndex.
     */
    public static int[][] opponentOrders = {
        { 1, 2, 3 },
        { 4, 5, 6 },
        { 7, 8, 9 }
    };

    /**
     * The progress total picks the survival track: one step per opponent beaten.
     */
    public static int totalScore() {
        return round;
    }

    public static void setRound(int round) {
        GameProgress.round = round;
    }
}

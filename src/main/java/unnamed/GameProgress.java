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
     * The level of the survival match: opponents 1-3 are played on level 0, 4-6 on 1 and 7-9 on 2,
     * as a quick match plays an opponent on level (index - 1) / 3. Survival counts one round per
     * opponent beaten.
     */
    public static int survivalLevel() {
        return round / 3;
    }

    public static void setRound(int round) {
        GameProgress.round = round;
    }
}

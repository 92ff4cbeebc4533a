package unnamed;

/**
 * Nine running match tallies per player (index 0 the player, 1 the opponent), kept in the match
 * save record; ScoreCard works its figures out of them.
 */
public final class PlayerTallies {
    /** Runs scored: the batter's score. */
    public static int[] firstTally = new int[2];
    /** Fours hit. */
    public static int[] secondTally = new int[2];
    /** Sixes hit. */
    public static int[] thirdTally = new int[2];
    /** Balls that hit a bonus object (targets). */
    public static int[] fourthTally = new int[2];
    /** Balls faced. */
    public static int[] fifthTally = new int[2];
    /** Wickets taken. */
    public static int[] sixthTally = new int[2];
    /** Catches taken. */
    public static int[] seventhTally = new int[2];
    /** Balls bowled. */
    public static int[] eighthTally = new int[2];
    /** Runs given away. */
    public static int[] ninthTally = new int[2];

    /**
     * A new match: every tally back to 0.
     */
    public static void clear() {
        for (int i = 0; i < 2; i++) {
            firstTally[i] = 0;
            secondTally[i] = 0;
            thirdTally[i] = 0;
            fourthTally[i] = 0;
            fifthTally[i] = 0;
            sixthTally[i] = 0;
            seventhTally[i] = 0;
            eighthTally[i] = 0;
            ninthTally[i] = 0;
        }
    }

    /**
     * Adds the ball whose result state holds (phase 8, the score already counted) to the batter's
     * and the bowler's tallies. The batter is the player when playerRole is 0. Outcome 1 is a
     * catch and 2 the stumps hit.
     */
    public static void countBall(GameState state) {
        int batter = state.playerRole;
        int bowler = 1 - batter;
        int runs = state.scores[batter] - firstTally[batter];
        firstTally[batter] = state.scores[batter];
        if (state.runs == 4) {
            secondTally[batter]++;
        }
        if (state.runs == 6) {
            thirdTally[batter]++;
        }
        if (state.extraRuns > 0) {
            fourthTally[batter]++;
        }
        fifthTally[batter]++;
        if (state.outcome == 1 || state.outcome == 2) {
            sixthTally[bowler]++;
        }
        if (state.outcome == 1) {
            seventhTally[bowler]++;
        }
        eighthTally[bowler]++;
        ninthTally[bowler] += runs;
    }
}

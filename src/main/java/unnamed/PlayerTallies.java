package unnamed;

/**
 * Nine running match tallies per player (index 0 the player, 1 the opponent), kept in the match
 * save record; ScoreCard works its figures out of them.
 */
public final class PlayerTallies {
    /** Runs scored: the batter's score. */
    public static int[] runsScored = new int[2];
    /** Fours hit. */
    public static int[] foursHit = new int[2];
    /** Sixes hit. */
    public static int[] sixesHit = new int[2];
    /** Balls that hit a bonus object (targets). */
    public static int[] targetsHit = new int[2];
    /** Balls faced. */
    public static int[] ballsFaced = new int[2];
    /** Wickets taken. */
    public static int[] wicketsTaken = new int[2];
    /** Catches taken. */
    public static int[] catchesTaken = new int[2];
    /** Balls bowled. */
    public static int[] ballsBowled = new int[2];
    /** Runs given away. */
    public static int[] runsConceded = new int[2];

    /**
     * A new match: every tally back to 0.
     */
    public static void clear() {
        for (int i = 0; i < 2; i++) {
            runsScored[i] = 0;
            foursHit[i] = 0;
            sixesHit[i] = 0;
            targetsHit[i] = 0;
            ballsFaced[i] = 0;
            wicketsTaken[i] = 0;
            catchesTaken[i] = 0;
            ballsBowled[i] = 0;
            runsConceded[i] = 0;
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
        int runs = state.scores[batter] - runsScored[batter];
        runsScored[batter] = state.scores[batter];
        if (state.runs == 4) {
            foursHit[batter]++;
        }
        if (state.runs == 6) {
            sixesHit[batter]++;
        }
        if (state.extraRuns > 0) {
            targetsHit[batter]++;
        }
        ballsFaced[batter]++;
        if (state.outcome == 1 || state.outcome == 2) {
            wicketsTaken[bowler]++;
        }
        if (state.outcome == 1) {
            catchesTaken[bowler]++;
        }
        ballsBowled[bowler]++;
        runsConceded[bowler] += runs;
    }
}

package unnamed;

/**
 * Match figures for both players (index 0 and 1) as StatsPanel shows them. bowlsPerOut and economy
 * are 16.16. page 0 is batting, any other page bowling; rowHeight is one table row in pixels.
 */
public final class ScoreCard {
    public static int[] runs = new int[2];
    public static int[] fours = new int[2];
    public static int[] sixes = new int[2];
    public static int[] targets = new int[2];
    /** Runs per hundred balls faced. */
    public static int[] strikeRate = new int[2];
    public static int[] wickets = new int[2];
    public static int[] catches = new int[2];
    public static int[] bowls = new int[2];
    public static int[] bowlsPerOut = new int[2];
    /** Runs given away per six balls bowled. */
    public static int[] economy = new int[2];

    public int rowHeight;
    public int page;

    /**
     * Works out both players' figures from PlayerTallies. A rate with nothing to divide by is 0.
     */
    public static void fill() {
        for (int i = 0; i < 2; i++) {
            int faced = PlayerTallies.ballsFaced[i];
            int conceded = PlayerTallies.runsConceded[i];
            runs[i] = PlayerTallies.runsScored[i];
            fours[i] = PlayerTallies.foursHit[i];
            sixes[i] = PlayerTallies.sixesHit[i];
            targets[i] = PlayerTallies.targetsHit[i];
            strikeRate[i] = faced > 0 ? runs[i] * 100 / faced : 0;
            wickets[i] = PlayerTallies.wicketsTaken[i];
            catches[i] = PlayerTallies.catchesTaken[i];
            bowls[i] = PlayerTallies.ballsBowled[i];
            bowlsPerOut[i] = wickets[i] > 0 ? (bowls[i] << 16) / wickets[i] : 0;
            economy[i] = bowls[i] > 0 ? (int) (((long) conceded * 6 << 16) / bowls[i]) : 0;
        }
    }
}

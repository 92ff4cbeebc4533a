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
    public static int[] strikeRate = new int[2];
    public static int[] wickets = new int[2];
    public static int[] catches = new int[2];
    public static int[] bowls = new int[2];
    public static int[] bowlsPerOut = new int[2];
    public static int[] economy = new int[2];

    public int rowHeight;
    public int page;
}

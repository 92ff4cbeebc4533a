package unnamed;

/**
 * Nine running match tallies per player (index 0 and 1), kept in the match save record.
 */
public final class PlayerTallies {
    public static int[] firstTally = new int[2];
    public static int[] secondTally = new int[2];
    public static int[] thirdTally = new int[2];
    public static int[] fourthTally = new int[2];
    public static int[] fifthTally = new int[2];
    public static int[] sixthTally = new int[2];
    public static int[] seventhTally = new int[2];
    public static int[] eighthTally = new int[2];
    public static int[] ninthTally = new int[2];
}

package unnamed;

/**
 * Start-up state shared by both games.
 */
public class Setup {
    /** The running game, 1 or 2: the index its resources are read with. */
    public static int game;

    /**
     * Clears the shared display state a game starts from: no keys held, plain text in white.
     */
    public static void init() {
        Screen.resetKeys();
        Screen.textColor = 0xffffff;
    }
}

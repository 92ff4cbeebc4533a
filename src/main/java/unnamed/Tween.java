package unnamed;

/**
 * The clock of one animation: it starts delay milliseconds after it is made and runs for duration
 * milliseconds.
 */
public final class Tween {
    private final long start;
    private final int duration;

    public Tween(int delay, int duration) {
        this.start = System.currentTimeMillis() + delay;
        this.duration = duration;
    }

    /**
     * How far the animation has got: 0 until it starts, then up to 0x10000 (1.0 in 16.16) at its
     * end.
     */
    public int progress() {
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed <= 0) {
            return 0;
        }
        if (elapsed >= duration) {
            return 0x10000;
        }
        return (int)((elapsed << 16) / duration);
    }
}

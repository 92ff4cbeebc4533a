package unnamed;

/**
 * 3D vectors of 16.16 values.
 */
public final class VectorMath {
    /**
     * Writes in scaled to length 1.0 into out (which may be in) and returns the original length.
     * A zero vector is copied unchanged.
     */
    public static int normalize(int[] out, int[] in) {
        long x = in[0];
        long y = in[1];
        long z = in[2];
        int length = (int) sqrt(x * x + y * y + z * z);
        if (length == 0) {
            out[0] = (int) x;
            out[1] = (int) y;
            out[2] = (int) z;
            return 0;
        }
        out[0] = (int) ((x << 16) / length);
        out[1] = (int) ((y << 16) / length);
        out[2] = (int) ((z << 16) / length);
        return length;
    }

    /**
     * Integer square root; the root of a 32.32 square is 16.16.
     */
    private static long sqrt(long value) {
        long root = 0;
        long bit = 1L << 62;
        while (bit > value) {
            bit >>= 2;
        }
        while (bit != 0) {
            if (value >= root + bit) {
                value -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
            bit >>= 2;
        }
        return root;
    }
}

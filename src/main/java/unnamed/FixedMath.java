package unnamed;

/**
 * 16.16 fixed-point helpers. Angles for sin are 16.16 values on a 256.0 (16777216) full turn, so a
 * quarter turn is 64.0 (4194304).
 */
public final class FixedMath {
    /** sin of 256 steps per turn plus one wrap entry, 16.16. */
    private static final int[] SINE = new int[257];

    static {
        for (int i = 0; i <= 256; i++) {
            SINE[i] = (int) (Math.sin(i * Math.PI / 128.0) * 65536.0);
        }
    }

    /**
     * Reads a decimal such as "-1.28" into 16.16.
     */
    public static int parse(String text) {
        text = text.trim();
        boolean negative = false;
        int i = 0;
        if (i < text.length() && (text.charAt(i) == '-' || text.charAt(i) == '+')) {
            negative = text.charAt(i) == '-';
            i++;
        }
        long whole = 0;
        while (i < text.length() && text.charAt(i) != '.') {
            whole = whole * 10 + (text.charAt(i) - '0');
            i++;
        }
        long fraction = 0;
        long scale = 1;
        if (i < text.length()) {
            i++;
            while (i < text.length() && scale < 100000000L) {
                fraction = fraction * 10 + (text.charAt(i) - '0');
                scale *= 10;
                i++;
            }
        }
        long value = (whole << 16) + ((fraction << 16) + scale / 2) / scale;
        return (int) (negative ? -value : value);
    }

    /**
     * Sine of a 16.16 angle on a 256.0 full turn, interpolated between table steps.
     */
    public static int sin(int angle) {
        int turn = angle % 16777216;
        if (turn < 0) {
            turn += 16777216;
        }
        int step = turn >> 16;
        int fraction = turn & 0xffff;
        int from = SINE[step];
        return from + (int) ((long) (SINE[step + 1] - from) * fraction >> 16);
    }

    /**
     * Writes a 16.16 value as a decimal with two fraction digits, for example 98304 as "1.50".
     */
    public static String format(int value) {
        StringBuffer buffer = new StringBuffer();
        long magnitude = value;
        if (magnitude < 0) {
            buffer.append('-');
            magnitude = -magnitude;
        }
        buffer.append(magnitude >> 16);
        buffer.append('.');
        long hundredths = ((magnitude & 0xffff) * 100) >> 16;
        if (hundredths < 10) {
            buffer.append('0');
        }
        buffer.append(hundredths);
        return buffer.toString();
    }
}

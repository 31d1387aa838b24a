package format;

/**
 * Formats percentages for display.
 */
public final class PercentFormatter {
    private PercentFormatter() {
    }

    /**
     * Rounds to a whole number: 49.6 gives "50", -0.4 gives "0".
     */
    public static String format(float percent) {
        return String.valueOf(Math.round(percent));
    }
}

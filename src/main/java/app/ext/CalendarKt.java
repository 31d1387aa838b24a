/*
 * Reads a calendar's epoch time in milliseconds and substitutes a fallback when the calendar is
 * null; the mask-driven variant makes that fallback 0.
 */
package app.ext;

import java.util.Calendar;

public abstract class CalendarKt
{
    public static final long timeMillisOr(Calendar $this$timeMillisOr, long fallbackMillis) {
        if ($this$timeMillisOr != null) {
            return $this$timeMillisOr.getTimeInMillis();
        }
        return fallbackMillis;
    }

    // Applies the default arguments selected by the mask bits.
    public static long timeMillisOr$default(Calendar $this$timeMillisOr, long fallbackMillis, int mask, Object marker) {
        return timeMillisOr($this$timeMillisOr, (mask & 1) != 0 ? 0L : fallbackMillis);
    }
}

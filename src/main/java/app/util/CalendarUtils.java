/*
 * Wall-clock timestamp helpers in milliseconds; currentTimestamp and nowTimestamp make the
 * identical call.
 */
package app.util;

import app.ext.CalendarKt;

import java.util.Calendar;

public final class CalendarUtils {
   public static final CalendarUtils INSTANCE = new CalendarUtils();

   private CalendarUtils() {
   }

   public final long currentTimestamp() {
      return CalendarKt.timeMillisOr$default(Calendar.getInstance(), 0L, 1, (Object)null);
   }

   public final long secondsToMillis(int seconds) {
      // Widening to long before multiplying avoids int overflow. For example, 3 seconds gives 3000
      // ms.
      return (long)seconds * (long)1000;
   }

   public final long nowTimestamp() {
      return CalendarKt.timeMillisOr$default(Calendar.getInstance(), 0L, 1, (Object)null);
   }
}

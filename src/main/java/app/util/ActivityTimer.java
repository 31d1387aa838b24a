/*
 * Measures how long each named activity stays active, using the elapsed-realtime clock. The
 * constructor stores its own creation time under the null key. logTransition stores a start time
 * for the started name, then removes the finished name's start time and logs the elapsed time. If
 * a finished name has no stored start, the creation time is used, but only while the null entry is
 * the sole map entry. That lets the first activity be timed; otherwise a warning is logged.
 */
package app.util;

import android.os.SystemClock;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ActivityTimer {
   public static final ActivityTimer.Companion Companion = new ActivityTimer.Companion((DefaultConstructorMarker)null);
   /**
    * Maps activity name to start time in ms. The null key holds the creation time, and
    * logTransition never removes it because it only removes non-null finished names.
    */
   private final HashMap startTimes;

   public ActivityTimer() {
      HashMap times = new HashMap();
      this.startTimes = times;
      times.put((Object)null, SystemClock.elapsedRealtime());
   }

   public final void logTransition(String finishedActivity, String startedActivity) {
      long now = SystemClock.elapsedRealtime();
      // The started name is stored before the finished one is looked up, so passing the same name
      // for both stores now, removes it at once and logs 0 ms.
      if (startedActivity != null) {
         this.startTimes.put(startedActivity, now);
      }

      if (finishedActivity != null) {
         Long startTime = (Long)this.startTimes.remove(finishedActivity);
         if (startTime == null) {
            // Fall back to the creation time while no other activity is tracked
            if (this.startTimes.size() == 1) {
               startTime = (Long)this.startTimes.get((Object)null);
            } else {
               startTime = null;
            }
         }

         if (startTime != null) {
            AppLog.info("ActivityTimer", "Activity \"" + finishedActivity + "\" took " + (now - startTime) + " ms");
            return;
         }

         StringBuilder message = new StringBuilder();
         message.append("Could not find starting time for activity \"");
         message.append(finishedActivity);
         message.append("\"");
         AppLog.warn("ActivityTimer", message.toString());
      }

   }

   /**
    * Mask bit 1 sets finishedActivity to null and bit 2 sets startedActivity to null before
    * delegating.
    */
   public static void logTransition$default(ActivityTimer timer, String finishedActivity, String startedActivity, int mask, Object marker) {
      if ((mask & 1) != 0) {
         finishedActivity = null;
      }

      if ((mask & 2) != 0) {
         startedActivity = null;
      }

      timer.logTransition(finishedActivity, startedActivity);
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private Companion() {
      }
   }
}

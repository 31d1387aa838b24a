/*
 * A polled timer that fires once or repeatedly when the caller invokes check. startTime holds the
 * elapsed-realtime start. It becomes Long.MAX_VALUE after a one-shot fires, which makes the
 * remaining time infinite until reset. With triggerImmediately true, startTime stays 0, so the
 * first check fires once elapsed realtime is at least delay.
 */
package app.util;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CountdownTrigger {
   public static final CountdownTrigger.Companion Companion = new CountdownTrigger.Companion((DefaultConstructorMarker)null);
   private long startTime;

   public CountdownTrigger(boolean triggerImmediately) {
      if (!triggerImmediately) {
         reset$default(this, 0L, 1, (Object)null);
      }

   }

   // Runs triggered once the delay has passed, otherwise pending; returns the time still left
   public final long check(long delay, boolean repeat, Function0 pending, Function0 triggered) {
      long now = SystemClock.elapsedRealtime();
      // Example: started at 1000 with delay 500, a check at 1200 gives 300 remaining. At 1600 it
      // gives -100, so the trigger fires and 0 is returned.
      long remaining = this.startTime == Long.MAX_VALUE ? Long.MAX_VALUE : this.startTime + delay - now;
      if (remaining <= 0L) {
         triggered.invoke();
         if (repeat) {
            // A repeating timer restarts from the moment of the check, not from the scheduled
            // time, so lateness is not made up.
            this.reset(now);
         } else {
            this.startTime = Long.MAX_VALUE;
         }
      } else if (pending != null) {
         pending.invoke();
      }

      return Math.max(remaining, 0L);
   }

   /**
    * Mask bit 2 sets repeat to false and bit 4 sets pending to null.
    */
   public static long check$default(CountdownTrigger trigger, long delay, boolean repeat, Function0 pending, Function0 triggered, int mask, Object marker) {
      if ((mask & 2) != 0) {
         repeat = false;
      }

      if ((mask & 4) != 0) {
         pending = null;
      }

      return trigger.check(delay, repeat, pending, triggered);
   }

   /**
    * Mask bit 1 replaces time with the current elapsed realtime.
    */
   public static void reset$default(CountdownTrigger trigger, long time, int mask, Object marker) {
      if ((mask & 1) != 0) {
         time = SystemClock.elapsedRealtime();
      }

      trigger.reset(time);
   }

   public final long checkRepeating(long delay, Function0 triggered) {
      return check$default(this, delay, true, (Function0)null, triggered, 4, (Object)null);
   }

   public final void reset(long time) {
      this.startTime = time;
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private Companion() {
      }
   }
}

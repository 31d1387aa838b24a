/*
 * Spaces actions apart by booking successive time slots on the elapsed-realtime clock. nextTime is
 * the earliest moment the next action may run. reserve moves it forward, and isReady compares the
 * clock against it.
 */
package app.util;

import android.os.SystemClock;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public final class RateLimiter {
   public static final RateLimiter.Companion Companion = new RateLimiter.Companion((DefaultConstructorMarker)null);
   private final long interval;
   private long nextTime;

   public RateLimiter(long interval) {
      this.interval = interval;
      this.nextTime = SystemClock.elapsedRealtime();
   }

   // Books the next slot after the given delay and returns how long to wait for it
   public final long reserve(long delay) {
      // Example: nextTime 1000, delay 200 and now 1100 give a target of 1200, a 100 ms wait and
      // nextTime 1200. At now 1500 the wait is clamped to 0 and nextTime becomes 1500, so idle
      // time is not banked.
      long target = delay + this.nextTime;
      long now = SystemClock.elapsedRealtime();
      long next = now + RangesKt.coerceAtLeast(target - now, 0L);
      this.nextTime = next;
      return next - now;
   }

   public final long reserveNext() {
      return this.reserve(this.interval);
   }

   public final boolean isReady() {
      boolean ready;
      if (SystemClock.elapsedRealtime() >= this.nextTime) {
         ready = true;
      } else {
         ready = false;
      }

      return ready;
   }

   public final void reset() {
      this.nextTime = SystemClock.elapsedRealtime();
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private Companion() {
      }
   }
}

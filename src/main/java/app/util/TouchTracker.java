/*
 * Tracks one touch gesture to tell taps from drags and to report movement deltas. setDown records
 * the down position and time and resets the last position. isTap is true only while less than
 * tapTimeout has passed since the down time and the point is within touchSlop of the down point.
 * trackMove and trackMoveUnlessTap pass the delta since the last stored position to a callback,
 * then store the new position. setDown is therefore needed at each gesture start, or deltas are
 * measured from the previous gesture.
 */
package app.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TouchTracker {
   public static final TouchTracker.Companion Companion = new TouchTracker.Companion((DefaultConstructorMarker)null);
   private final ViewConfiguration viewConfiguration;
   private float downX;
   private float downY;
   private float touchSlop;
   private float lastX;
   private long downTime;
   private float lastY;
   private long tapTimeout;

   public TouchTracker(Context context) {
      ViewConfiguration configuration = ViewConfiguration.get(context);
      this.viewConfiguration = configuration;
      // Twice the platform's scaled touch slop in pixels, so a finger must move farther than usual
      // before a touch stops counting as a tap.
      this.touchSlop = (float)configuration.getScaledTouchSlop() * 2.0F;
      // A fixed 250 ms, not read from viewConfiguration.
      this.tapTimeout = 250L;
   }

   public final float distanceFromDown(float x, float y) {
      return MathHelper.INSTANCE.distance(this.downX, this.downY, x, y);
   }

   /**
    * Mask bit 4 replaces time with the current elapsed realtime.
    */
   public static void setDown$default(TouchTracker tracker, float x, float y, long time, int mask, Object marker) {
      if ((mask & 4) != 0) {
         time = SystemClock.elapsedRealtime();
      }

      tracker.setDown(x, y, time);
   }

   /**
    * Mask bit 1 replaces time with the current elapsed realtime.
    */
   public static void setDownTime$default(TouchTracker tracker, long time, int mask, Object marker) {
      if ((mask & 1) != 0) {
         time = SystemClock.elapsedRealtime();
      }

      tracker.setDownTime(time);
   }

   public final boolean isWithinSlop(float x, float y) {
      boolean within;
      // The comparison is strict, so a point exactly at slop distance is outside.
      if (this.distanceFromDown(x, y) < this.touchSlop) {
         within = true;
      } else {
         within = false;
      }

      return within;
   }

   public final boolean isEventWithinSlop(MotionEvent motionEvent) {
      return this.isWithinSlop(motionEvent.getX(), motionEvent.getY());
   }

   public final float getTouchSlop() {
      return this.touchSlop;
   }

   public final long getTapTimeout() {
      return this.tapTimeout;
   }

   public final long getTimeSinceDown() {
      // Measured on elapsedRealtime, so downTime must come from that same clock, which is what the
      // setDown$default and setDownTime$default defaults supply.
      return SystemClock.elapsedRealtime() - this.downTime;
   }

   public final long getDownTime() {
      return this.downTime;
   }

   public final float getDownX() {
      return this.downX;
   }

   public final float getDownY() {
      return this.downY;
   }

   // Reports the movement since the last position unless the touch still counts as a tap
   public final void trackMoveUnlessTap(float x, float y, Function2 withTouchMoveBlock) {
      if (!this.isTap(x, y)) {
         // The last position is updated even while the touch counts as a tap. Once it leaves the
         // tap zone, the first delta covers only the latest step: down at (0,0), a move to (3,0)
         // within slop is swallowed, then (40,0) reports dx 37.
         withTouchMoveBlock.invoke(x - this.lastX, y - this.lastY);
      }

      this.lastX = x;
      this.lastY = y;
   }

   public final boolean isTap(float x, float y) {
      boolean tap;
      if (this.isWithinTapTimeout() && this.isWithinSlop(x, y)) {
         tap = true;
      } else {
         tap = false;
      }

      return tap;
   }

   public final boolean isTapEvent(MotionEvent motionEvent) {
      return this.isTap(motionEvent.getX(), motionEvent.getY());
   }

   public final void setDown(float x, float y, long time) {
      this.downX = x;
      this.downY = y;
      this.lastX = x;
      this.lastY = y;
      this.downTime = time;
   }

   public final void setDownFromEvent(MotionEvent motionEvent) {
      // Takes the event's coordinates but stamps the current clock time, not the event's own time.
      setDown$default(this, motionEvent.getX(), motionEvent.getY(), 0L, 4, (Object)null);
   }

   public final boolean isWithinTapTimeout() {
      boolean within;
      if (this.getTimeSinceDown() < this.tapTimeout) {
         within = true;
      } else {
         within = false;
      }

      return within;
   }

   public final void trackMove(float x, float y, Function2 withTouchMoveBlock) {
      withTouchMoveBlock.invoke(x - this.lastX, y - this.lastY);
      this.lastX = x;
      this.lastY = y;
   }

   public final void setDownTime(long time) {
      this.downTime = time;
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private Companion() {
      }
   }
}

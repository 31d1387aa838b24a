/*
 * Forwards the given x and y, then the event's float coordinates, in that order, to
 * RectUtils.isPointInBounds and returns its result.
 */
package app.ext;

import android.view.MotionEvent;

import app.util.RectUtils;

import kotlin.jvm.internal.Intrinsics;

public abstract class MotionEventKt {
   public static final boolean isTouchInside(MotionEvent event, int x, int y) {
      Intrinsics.checkNotNullParameter(event, "<this>");
      return RectUtils.INSTANCE.isPointInBounds(x, y, event.getX(), event.getY());
   }
}

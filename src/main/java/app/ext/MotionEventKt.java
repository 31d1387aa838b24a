package app.ext;

import android.view.MotionEvent;

import app.util.RectUtils;

import t3.o_2;

public abstract class MotionEventKt {
   public static final boolean isTouchInside(MotionEvent event, int x, int y) {
      o_2.e(event, "<this>");
      // Passes x and y first and the event's coordinates second to isPointInBounds.
      return RectUtils.INSTANCE.isPointInBounds(x, y, event.getX(), event.getY());
   }
}

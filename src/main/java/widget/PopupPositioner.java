package widget;

import android.graphics.Point;

import kotlin.jvm.internal.Intrinsics;

/**
 * Places a box of a given size next to a point and keeps it inside bounds.
 */
public final class PopupPositioner {
   public static final PopupPositioner INSTANCE = new PopupPositioner();

   private PopupPositioner() {
   }

   /**
    * Returns the top-left corner for a width x height box put on the placement's side of (x, y):
    * the box's opposite reference point lands on (x, y), so a top placement puts the box above the
    * point with its bottom edge centred on it. The corner is then moved into left..right and
    * top..bottom; a box larger than the bounds is aligned to the left or top edge.
    */
   public final Point calculatePosition(int width, int height, int x, int y, Placement placement, int left, int top, int right, int bottom) {
      Intrinsics.checkNotNullParameter(placement, "placement");
      Point offset = placement.offsetIn(width, height);
      int boxLeft = x - (width - offset.x);
      int boxTop = y - (height - offset.y);
      boxLeft = Math.max(left, Math.min(boxLeft, right - width));
      boxTop = Math.max(top, Math.min(boxTop, bottom - height));
      return new Point(boxLeft, boxTop);
   }
}

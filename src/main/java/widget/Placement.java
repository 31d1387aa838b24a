package widget;

import android.graphics.Point;
import android.view.View;

/**
 * A reference point of a box, such as the middle of its top edge. Used on the anchor side to pick
 * the point a popup is attached to, and on the popup side to pick the side of that point the popup
 * is put on.
 */
public interface Placement {
   /**
    * The reference point inside a box of the given size, relative to its top-left corner.
    */
   Point offsetIn(int width, int height);

   default Point offsetIn(View view) {
      return offsetIn(view.getWidth(), view.getHeight());
   }
}

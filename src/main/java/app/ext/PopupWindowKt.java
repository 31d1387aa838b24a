/*
 * Shows a PopupWindow at a point derived from an anchor view. The anchor's location in its window,
 * plus an offset from its internal placement, goes to PopupPositioner together with the margins,
 * the external placement and the display size given as a rectangle from (0,0). The popup is then
 * shown at the point the positioner returns.
 */
package app.ext;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import widget.Placement;
import widget.PopupPositioner;

import kotlin.jvm.internal.Intrinsics;

public abstract class PopupWindowKt {
    public static final void showPopupAtAnchor(PopupWindow $this$showPopupAtAnchor, Context context, int horizontalMargin, int verticalMargin, View anchorView, View windowTokenView, Placement anchorInternalPlacement, Placement anchorExternalPlacement) {
        Intrinsics.checkNotNullParameter($this$showPopupAtAnchor, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(anchorView, "anchorView");
        Intrinsics.checkNotNullParameter(windowTokenView, "windowTokenView");
        Intrinsics.checkNotNullParameter(anchorInternalPlacement, "anchorInternalPlacement");
        Intrinsics.checkNotNullParameter(anchorExternalPlacement, "anchorExternalPlacement");
        Point offset = anchorInternalPlacement.offsetIn(anchorView);
        int[] anchorPosition = new int[]{0, 0};
        anchorView.getLocationInWindow(anchorPosition);
        // The window service is looked up by name; if the result is not a WindowManager or has no
        // default display, positioning falls back to the raw anchor location.
        Object systemService = context.getSystemService("window");
        WindowManager windowManager = systemService instanceof WindowManager ? (WindowManager) systemService : null;
        Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
        Point targetPosition;
        if (display != null) {
            Point screenSize = new Point();
            display.getSize(screenSize);
            targetPosition = PopupPositioner.INSTANCE.calculatePosition(horizontalMargin, verticalMargin, anchorPosition[0] + offset.x, anchorPosition[1] + offset.y, anchorExternalPlacement, 0, 0, screenSize.x, screenSize.y);
        } else {
            // This fallback ignores the internal offset and both margins.
            targetPosition = new Point(anchorPosition[0], anchorPosition[1]);
        }

        // windowTokenView supplies only the window to attach to; the coordinates come from
        // targetPosition.
        $this$showPopupAtAnchor.showAtLocation(windowTokenView, 51, targetPosition.x, targetPosition.y);
    }
}

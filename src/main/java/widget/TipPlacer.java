package widget;

import android.graphics.Point;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Positions a tip next to its anchor view inside the tips container.
 */
public final class TipPlacer {
    public static final TipPlacer INSTANCE = new TipPlacer();

    private TipPlacer() {
    }

    /**
     * Returns the tip's top-left corner in the container's coordinates. The anchor placement picks
     * the point on the anchor, and the placement puts the tip on that side of it, kept inside the
     * container. For example BOTTOM/BOTTOM centres the tip just below the anchor.
     */
    public final Point placeTip(int width, int height, View anchorView, PaletteRef anchorPlacement, PaletteRef placement, View container) {
        Intrinsics.checkNotNullParameter(anchorView, "anchorView");
        Intrinsics.checkNotNullParameter(anchorPlacement, "anchorPlacement");
        Intrinsics.checkNotNullParameter(placement, "placement");
        Intrinsics.checkNotNullParameter(container, "container");
        int[] anchorPosition = new int[2];
        int[] containerPosition = new int[2];
        anchorView.getLocationInWindow(anchorPosition);
        container.getLocationInWindow(containerPosition);
        Point offset = anchorPlacement.offsetIn(anchorView);
        int x = anchorPosition[0] - containerPosition[0] + offset.x;
        int y = anchorPosition[1] - containerPosition[1] + offset.y;
        return PopupPositioner.INSTANCE.calculatePosition(width, height, x, y, placement, 0, 0, container.getWidth(), container.getHeight());
    }
}

/*
 * Shows a content view in a lazily built Android PopupWindow placed against an anchor view. The
 * constructor requires a positive width and height, and either a layout id or a ready content
 * view. show inflates the layout on first use and passes the new view to onContentCreated, builds
 * and configures the window once, and then hands placement to PopupWindowKt.showPopupAtAnchor.
 * dismiss closes and forgets the window and drops any inflated content, so the next show inflates
 * and builds again. The dismiss listener runs once per dismiss, either from the window's own
 * callback or directly from dismiss.
 */
package widget;

import app.ext.PopupWindowKt;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AnchoredPopup {
    public static final Companion Companion = new Companion();
    private final Context context;
    private final int gravity;
    private final int width;
    private final int offsetX;
    private final int height;
    private final int offsetY;
    private final int marginX;
    private final int layoutId;
    private View contentView;
    private PopupWindow popupWindow;
    private Function0 onDismissListener;

    protected AnchoredPopup(Context context, int gravity, int width, int offsetX, int height, int offsetY, int marginX, int layoutId, View contentView) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.gravity = gravity;
        this.width = width;
        this.offsetX = offsetX;
        this.height = height;
        this.offsetY = offsetY;
        this.marginX = marginX;
        this.layoutId = layoutId;
        this.contentView = contentView;
        // Android's wrap-content and match-parent size constants are negative, so they fail these
        // checks; callers must pass explicit pixel sizes.
        if (width <= 0) {
            throw new IllegalArgumentException("No width specified");
        }
        if (height <= 0) {
            throw new IllegalArgumentException("No height specified");
        }
        // At least one content source is required: a nonzero layout id to inflate later, or a view
        // supplied now.
        if (layoutId == 0 && contentView == null) {
            throw new IllegalArgumentException("No content specified");
        }
    }

    // Arguments flagged in mask take their defaults; pixel sizes then come from the matching dimension resources.
    public AnchoredPopup(Context context, int gravity, int width, int offsetX, int height, int offsetY, int marginX, int layoutId, View contentView, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? 0 : gravity, (mask & 4) != 0 ? Companion.dimensionPx(context, (mask & 2) != 0 ? 0 : gravity) : width, (mask & 8) != 0 ? 0 : offsetX, (mask & 16) != 0 ? Companion.dimensionPx(context, (mask & 8) != 0 ? 0 : offsetX) : height, (mask & 32) != 0 ? 0 : offsetY, (mask & 64) != 0 ? Companion.dimensionPx(context, (mask & 32) != 0 ? 0 : offsetY) : marginX, (mask & 128) != 0 ? 0 : layoutId, (mask & 256) != 0 ? null : contentView);
    }

    public final Context getContext() {
        return this.context;
    }

    protected final View getContentView() {
        return this.contentView;
    }

    /**
     * Hook that receives each freshly inflated view, once per inflation and before the window is
     * built; the base version only null-checks it, and a view passed to the constructor never
     * reaches it.
     */
    public void onContentCreated(View contentView) {
        Intrinsics.checkNotNullParameter(contentView, "contentView");
    }

    public final void setOnDismissListener(Function0 listener) {
        this.onDismissListener = listener;
    }

    public final void show(View anchorView, View windowTokenView, PaletteRef placement) {
        Intrinsics.checkNotNullParameter(anchorView, "anchorView");
        Intrinsics.checkNotNullParameter(windowTokenView, "windowTokenView");
        Intrinsics.checkNotNullParameter(placement, "placement");
        // Content is null here on first use, and again after dismiss if it came from the layout,
        // so each show after a dismiss gets a fresh inflation.
        if (this.contentView == null) {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied; the window size comes from width and height instead.
            View contentView = LayoutInflater.from(this.context).inflate(this.layoutId, null);
            this.contentView = contentView;
            Intrinsics.checkNotNull(contentView);
            onContentCreated(contentView);
        }
        // The window is reused across repeated show calls until dismiss clears it.
        if (this.popupWindow == null) {
            PopupWindow window = new PopupWindow(this.contentView, this.width, this.height);
            window.setTouchable(true);
            window.setOutsideTouchable(true);
            window.setFocusable(true);
            // The background drawable goes with outside-touchable so that touches outside the
            // window dismiss it.
            window.setBackgroundDrawable(new BitmapDrawable());
            // The listener field is read when the dismissal happens, so a listener set after show
            // still gets called.
            window.setOnDismissListener(() -> {
                Function0 action = this.onDismissListener;
                if (action != null) {
                    action.invoke();
                }
            });
            this.popupWindow = window;
        }
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow != null) {
            PopupWindowKt.showPopupAtAnchor(popupWindow, this.context, this.width, this.height, anchorView, windowTokenView, placement, placement);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Resource id 0 returns 0 without touching resources, because 0 is never a valid resource
         * id.
         */
        private int dimensionPx(Context context, int dimenRes) {
            if (dimenRes != 0) {
                return context.getResources().getDimensionPixelSize(dimenRes);
            }
            return 0;
        }
    }

    /**
     * Static bridge for default arguments: bit 2 of mask means the window-token view was omitted,
     * so the anchor view stands in for it; a non-null marker is rejected.
     */
    public static void show(AnchoredPopup popup, View anchorView, View windowTokenView, PaletteRef placement, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: show");
        }
        if ((mask & 2) != 0) {
            windowTokenView = anchorView;
        }
        popup.show(anchorView, windowTokenView, placement);
    }

    public final void dismiss() {
        PopupWindow popupWindow = this.popupWindow;
        // Captured before dismissing, because a PopupWindow that is showing fires its own dismiss
        // callback, which already runs the listener.
        boolean notifiedByWindow = popupWindow != null && popupWindow.isShowing();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        this.popupWindow = null;
        // Only content inflated from the layout is dropped; a view given to the constructor is
        // kept and reused by the next show.
        if (this.layoutId != 0) {
            this.contentView = null;
        }
        Function0 action = this.onDismissListener;
        // Example: dismiss before any show finds no window, so notifiedByWindow is false and the
        // listener runs here; if the window was showing, this call is skipped so the listener does
        // not run twice.
        if (!notifiedByWindow && action != null) {
            action.invoke();
        }
    }
}

/*
 * Swipe handler for the device list. Only rows whose connectable has type DRADANIX_MANUAL can be
 * swiped, and a colored background with a delete icon is drawn behind a row as it moves. It allows
 * no drag moves and no fling swipes, so a swipe completes only when the row is dragged far enough.
 * The class is abstract and leaves onSwiped to a subclass, which decides what removing a row does.
 */
package app.devices;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.fixture.Connectable;

import com.gartaro.alratro2.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

public abstract class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    public static final Companion Companion = new Companion(null);

    /**
     * The drawing objects are built once in the constructor and reused on every frame.
     */
    private final int backgroundColor;
    private final Paint clearPaint;
    private final ColorDrawable background;
    private final Drawable deleteIcon;
    private final int iconWidth;
    private final int iconHeight;

    public SwipeDeleteCallback(Context context) {
        // Both arguments are 0. Which rows may swipe is decided per row in getSwipeDirs below.
        super(0, 0);
        Intrinsics.checkNotNullParameter(context, "context");

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ia_delete_vector);
        // Throws if the delete drawable cannot be loaded, so the failure happens at construction
        // rather than at draw time.
        Intrinsics.checkNotNull(drawable);
        this.deleteIcon = drawable;
        iconWidth = drawable.getIntrinsicWidth();
        Intrinsics.checkNotNull(drawable);
        iconHeight = drawable.getIntrinsicHeight();
        background = new ColorDrawable();
        // The background color is fixed by a hex string and is not taken from the theme.
        backgroundColor = Color.parseColor("#f44336");

        Paint paint = new Paint();
        // CLEAR mode erases whatever the rectangle covers instead of painting a color over it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint = paint;
    }

    private final void drawBackground(Canvas canvas, float left, float top, float right, float bottom) {
        if (canvas != null) {
            canvas.drawRect(left, top, right, bottom, clearPaint);
        }
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Connectable connectable2;
        // A holder of any other type, or one that has not been bound yet, has no connectable and
        // gets 0, which means it cannot be swiped.
        ConnectableAdapter.ConnectableViewHolder connectableViewHolder = viewHolder instanceof ConnectableAdapter.ConnectableViewHolder
                ? (ConnectableAdapter.ConnectableViewHolder) viewHolder
                : null;
        if (connectableViewHolder != null) {
            Connectable connectable = connectableViewHolder.getConnectable();
            connectable2 = connectable;
        } else {
            connectable2 = null;
        }
        // Only manually added Art-Net devices can be swiped away (to the left)
        return (connectable2 != null ? connectable2.getType() : null) == Connectable.ConnectableType.DRADANIX_MANUAL ? 4 : 0;
    }

    @Override
    public float getSwipeEscapeVelocity(float threshold) {
        // No fling can reach this escape velocity, so fast flicks never count as a swipe; only
        // dragging past the swipe threshold does.
        return Float.MAX_VALUE;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");

        View itemView = viewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        int height = itemView.getBottom() - itemView.getTop();

        // At rest, with no offset and no active touch, the colored background and the icon are
        // skipped. Only drawBackground runs, with the clear paint, before the default drawing.
        if (dX == 0.0f && !isCurrentlyActive) {
            drawBackground(canvas, itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        background.setColor(backgroundColor);
        // dX is negative while the row is swiped left, so the rectangle runs from the row's right
        // edge back by the swipe distance: right 1080 and dX -200 give a left edge of 880.
        background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        background.draw(canvas);

        // The icon is centered vertically and inset from the right edge by the same margin as its
        // vertical gap. A row 120 high with a 48 by 48 icon gives a margin of 36, so with right at
        // 1080 the icon spans 996 to 1044, whatever dX is.
        int top = itemView.getTop() + (height - iconHeight) / 2;
        int insetMargin = (height - iconHeight) / 2;
        int iconLeft = (itemView.getRight() - insetMargin) - iconWidth;
        int iconRight = itemView.getRight() - insetMargin;
        int iconBottom = top + iconHeight;

        Drawable drawable = deleteIcon;
        if (drawable != null) {
            drawable.setBounds(iconLeft, top, iconRight, iconBottom);
            drawable.draw(canvas);
        }

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(target, "target");
        // Always returns false, so rows are never reordered; with drag directions set to 0 in the
        // constructor, no drag starts anyway.
        return false;
    }

    public static final class Companion {
        private Companion() {}

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

package widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.core.graphics.ColorUtils;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A movable point inside a bounds rectangle, drawn by a style. Touches move the point, clamped to
 * the bounds, and report its new pixel position.
 */
public final class Crosshair {
    private final RectF bounds = new RectF();
    private float x;
    private float y;
    private CrosshairStyle style = new CrosshairStyle(0.0f, 0.0f, 0.0f, Color.WHITE, Color.WHITE);
    private Function2 onPositionChanged;

    public final void setStyle(CrosshairStyle style) {
        this.style = style;
    }

    public final void setOnPositionChanged(Function2 listener) {
        this.onPositionChanged = listener;
    }

    /**
     * The point is kept where it was; call setPosition to place it inside the new bounds.
     */
    public final void setBounds(RectF bounds) {
        this.bounds.set(bounds);
    }

    /** Moves the point without calling the listener. */
    public final void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final void draw(Canvas canvas) {
        this.style.draw(canvas, this.bounds, this.x, this.y);
    }

    /**
     * Down and move events set the point to the touch, clamped into the bounds, and report it.
     * Other actions are ignored.
     */
    public final void handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            this.x = Math.max(this.bounds.left, Math.min(event.getX(), this.bounds.right));
            this.y = Math.max(this.bounds.top, Math.min(event.getY(), this.bounds.bottom));
            Function2 listener = this.onPositionChanged;
            if (listener != null) {
                listener.invoke(this.x, this.y);
            }
        }
    }

    /**
     * Draws the point as a ring with a line across the bounds on each axis. The lines stop gap
     * pixels short of the point.
     */
    public static class CrosshairStyle {
        protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        protected float radius;
        protected float strokeWidth;
        protected float gap;
        protected int lineColour;
        protected int fillColour;
        /** 1 draws the lines in lineColour, 0 in white, values between blend the two. */
        protected float contrast = 1.0f;

        public CrosshairStyle(float radius, float strokeWidth, float gap, int lineColour, int fillColour) {
            this.linePaint.setStyle(Paint.Style.STROKE);
            this.fillPaint.setStyle(Paint.Style.FILL);
            setSizes(radius, strokeWidth, gap);
            setColors(lineColour, fillColour);
        }

        public final void setSizes(float radius, float strokeWidth, float gap) {
            this.radius = radius;
            this.strokeWidth = strokeWidth;
            this.gap = gap;
            this.linePaint.setStrokeWidth(strokeWidth);
        }

        public final void setColors(int lineColour, int fillColour) {
            this.lineColour = lineColour;
            this.fillColour = fillColour;
            updatePaints();
        }

        public final void setColour(int lineColour, int fillColour) {
            setColors(lineColour, fillColour);
        }

        /** Mask bit 1 keeps the current line colour. */
        public static void setColour$default(CrosshairStyle style, Integer lineColour, int fillColour, int mask, Object marker) {
            style.setColour((mask & 1) != 0 ? style.lineColour : lineColour.intValue(), fillColour);
        }

        public final void setContrast(float contrast) {
            this.contrast = contrast;
            updatePaints();
        }

        private void updatePaints() {
            this.linePaint.setColor(ColorUtils.blendARGB(Color.WHITE, this.lineColour, this.contrast));
            this.fillPaint.setColor(this.fillColour);
        }

        public void draw(Canvas canvas, RectF bounds, float x, float y) {
            canvas.drawLine(bounds.left, y, x - this.gap, y, this.linePaint);
            canvas.drawLine(x + this.gap, y, bounds.right, y, this.linePaint);
            canvas.drawLine(x, bounds.top, x, y - this.gap, this.linePaint);
            canvas.drawLine(x, y + this.gap, x, bounds.bottom, this.linePaint);
            canvas.drawCircle(x, y, this.radius, this.linePaint);
        }
    }

    /**
     * Draws the point as a disc of diameter size filled with the fill colour inside a border of
     * borderSize in the line colour, without lines.
     */
    public static final class PointerDrawer extends CrosshairStyle {
        public PointerDrawer(float size, float borderSize, int fillColour, int borderColour) {
            super(size * 0.5f, borderSize, 0.0f, borderColour, fillColour);
        }

        /** Mask bit 4 leaves the fill white until setColour is called. */
        public PointerDrawer(float size, float borderSize, int fillColour, int borderColour, int mask, DefaultConstructorMarker marker) {
            this(size, borderSize, (mask & 4) != 0 ? Color.WHITE : fillColour, borderColour);
        }

        @Override
        public void draw(Canvas canvas, RectF bounds, float x, float y) {
            canvas.drawCircle(x, y, this.radius, this.fillPaint);
            canvas.drawCircle(x, y, this.radius, this.linePaint);
        }
    }
}

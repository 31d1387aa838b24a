/*
 * Draws a ten-by-ten grid, a rectangle marking pan and tilt limits held as fractions of the grid,
 * and a square handle on each side of that rectangle, and lets a touch drag one side or the whole
 * rectangle. onSizeChanged lays the grid inside the view, inset by half a handle, and
 * calculateBoundaryRect turns the limits into pixels; each path that changes limits or size runs
 * it before invalidate. A drag mutates the view's own PanTiltLimits and reports START, MOVE and
 * END phases, with the dragged Anchor and that limits object, to the listener.
 */
package com.gartaro.alratro2.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.application.AlraTroApplication;

import app.ext.FloatMathKt;

import app.fixture.Anchor;
import app.fixture.EnvelopePhase;
import app.fixture.PanTiltLimits;

import kotlin.jvm.functions.Function3;

import app.util.AppLog;
import app.util.MathHelper;

import widget.AspectRatioView;

import androidx.core.content.ContextCompat;

/**
 * Grid with pan and tilt limits. Limits can be changed with drag and drop. Each grid is divided
 * with 10 rows and columns.
 */
public final class BoundariesGrid extends AspectRatioView {

    private static final String TAG = "BoundariesGrid";

    private final Paint gridPaint;
    private final Paint handlePaint;
    private final Paint boundaryPaint;
    /**
     * The view's own limits object. Drags write into it and setBoundaryLimits loads into it, so
     * the object handed to the listener is this one, and it keeps changing during later drags.
     */
    private final PanTiltLimits panTiltLimits = new PanTiltLimits(0.0f, 1.0f, 0.0f, 1.0f);
    /**
     * Pixel rectangle derived from panTiltLimits by calculateBoundaryRect and reused on each
     * recalculation. The drag checks in onTouchEvent accept either order of its sides.
     */
    private final RectF boundaryRect = new RectF();
    /**
     * Invoked as (phase, anchor, limits) with an EnvelopePhase, the Anchor being dragged and
     * panTiltLimits. When it is null, drags still change the limits without notifying anyone.
     */
    private Function3 onBoundaryActionListener;
    private boolean leftHighlighted;
    private boolean topHighlighted;
    private boolean rightHighlighted;
    private boolean bottomHighlighted;
    /**
     * Grid geometry in view pixels, set in onSizeChanged. These values stay zero until the first
     * layout, so limits set earlier map onto an empty rectangle until then.
     */
    private float gridLeft;
    private float gridWidth;
    private float columnStep;
    private float gridTop;
    private float gridHeight;
    private float rowStep;
    private float hitRadius;
    private float gridRight;
    private float gridBottom;

    public BoundariesGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        boundaryPaint = new Paint();
        boundaryPaint.setStyle(Paint.Style.STROKE);
        boundaryPaint.setAntiAlias(true);
        handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
        initStyle(context, attrs);
    }

    /**
     * Maps limit fractions onto the grid as gridLeft + fraction * gridWidth. With gridLeft 20,
     * gridWidth 200 and pan fractions 0.25 and 0.75, the sides land at 70 and 170. When the pan
     * range is flagged inverted, the upper fraction goes to the left side instead.
     */
    private void calculateBoundaryRect() {
        if (AlraTroApplication.Companion.isDebugLogging()) {
            AppLog.debug(TAG, "calculateBoundaryRectangle()");
        }

        RectF r = boundaryRect;
        if (!panTiltLimits.isPanRangeInverted()) {
            r.left = gridLeft + panTiltLimits.getPanLowerLimitFraction() * gridWidth;
            r.right = gridLeft + panTiltLimits.getPanUpperLimitFraction() * gridWidth;
        } else {
            r.left = gridLeft + panTiltLimits.getPanUpperLimitFraction() * gridWidth;
            r.right = gridLeft + panTiltLimits.getPanLowerLimitFraction() * gridWidth;
        }

        // Tilt grows upward, so each fraction is measured up from gridBottom. The upper tilt
        // fraction gives the top side unless the tilt range is flagged inverted.
        if (!panTiltLimits.isTiltRangeInverted()) {
            r.top = gridBottom - panTiltLimits.getTiltUpperLimitFraction() * gridHeight;
            r.bottom = gridBottom - panTiltLimits.getTiltLowerLimitFraction() * gridHeight;
        } else {
            r.top = gridBottom - panTiltLimits.getTiltLowerLimitFraction() * gridHeight;
            r.bottom = gridBottom - panTiltLimits.getTiltUpperLimitFraction() * gridHeight;
        }

        if (AlraTroApplication.Companion.isDebugLogging()) {
            AppLog.debug(TAG,
                    "  " + panTiltLimits + " -> " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom());
        }
    }

    private float handleSize, handleHalfSize;

    /**
     * Handle size comes from resources and stays zero when none are returned. The hit radius is
     * 1.5 times half a handle, so a 40 px handle gets a half size of 20 and a 30 px touch radius.
     */
    private void initStyle(Context context, AttributeSet attrs) {
        Resources r = context.getResources();
        if (r != null) {
            handleSize = r.getDimension(R.dimen.tc_boundaries_grid_handle_size);
            gridPaint.setStrokeWidth(r.getDimension(R.dimen.tc_boundaries_grid_stroke));
            boundaryPaint.setStrokeWidth(r.getDimension(R.dimen.tc_boundaries_line));
        }

        gridPaint.setColor(ContextCompat.getColor(context, 2131034162));
        boundaryPaint.setColor(ContextCompat.getColor(context, 2131034161));

        handleHalfSize = handleSize * 0.5f;
        hitRadius = handleHalfSize * 1.5f;
    }

    /**
     * Set highlights for the boundary edges.
     *
     * @param left   {@code true} to show left edge highlighted
     * @param top    {@code true} to show top edge highlighted
     * @param right  {@code true} to show right edge highlighted
     * @param bottom {@code true} to show bottom edge highlighted
     */
    public void setHighlights(boolean left, boolean top, boolean right, boolean bottom) {
        leftHighlighted = left;
        topHighlighted = top;
        rightHighlighted = right;
        bottomHighlighted = bottom;
        invalidate();
    }

    public Function3 getOnBoundaryActionListener() {
        return onBoundaryActionListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < 11; i++) {
            float x = gridLeft + columnStep * i;
            canvas.drawLine(x, gridTop, x, gridBottom, gridPaint);
        }

        for (int i = 0; i < 11; i++) {
            float y = gridTop + rowStep * i;
            canvas.drawLine(gridLeft, y, gridRight, y, gridPaint);
        }

        canvas.drawRect(boundaryRect, boundaryPaint);

        // Handle color resources: default, highlighted and inverted range
        // Left limit
        int hintColor = 2131034163;
        // A highlight wins over the inverted-range color, which wins over the default. Pan
        // inversion colors the left and right handles, and tilt inversion colors the top and
        // bottom ones.
        if (leftHighlighted) {
            hintColor = 2131034291;
        } else if (panTiltLimits.isPanRangeInverted()) {
            hintColor = 2131034284;
        }
        handlePaint.setColor(ContextCompat.getColor(getContext(), hintColor));
        Anchor a = Anchor.LEFT;
        float x = a.anchorX(boundaryRect);
        float y = a.anchorY(boundaryRect);
        // Each handle is a square of side handleSize centered on the point that the Anchor
        // computes from boundaryRect.
        canvas.drawRect(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize, handlePaint);

        // Top limit
        hintColor = 2131034163;
        if (topHighlighted) {
            hintColor = 2131034291;
        } else if (panTiltLimits.isTiltRangeInverted()) {
            hintColor = 2131034284;
        }
        handlePaint.setColor(ContextCompat.getColor(getContext(), hintColor));
        a = Anchor.TOP;
        x = a.anchorX(boundaryRect);
        y = a.anchorY(boundaryRect);
        canvas.drawRect(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize, handlePaint);

        // Right limit
        hintColor = 2131034163;
        if (rightHighlighted) {
            hintColor = 2131034291;
        } else if (panTiltLimits.isPanRangeInverted()) {
            hintColor = 2131034284;
        }
        handlePaint.setColor(ContextCompat.getColor(getContext(), hintColor));
        a = Anchor.RIGHT;
        x = a.anchorX(boundaryRect);
        y = a.anchorY(boundaryRect);
        canvas.drawRect(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize, handlePaint);

        // Bottom limit
        hintColor = 2131034163;
        if (bottomHighlighted) {
            hintColor = 2131034291;
        } else if (panTiltLimits.isTiltRangeInverted()) {
            hintColor = 2131034284;
        }
        handlePaint.setColor(ContextCompat.getColor(getContext(), hintColor));
        a = Anchor.BOTTOM;
        x = a.anchorX(boundaryRect);
        y = a.anchorY(boundaryRect);
        canvas.drawRect(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize, handlePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Insetting the grid by half a handle on every side lets a handle centered on an outer
        // grid line be drawn fully inside the view. For example, w = 240 with a handle half size
        // of 20 gives gridLeft 20, gridRight 220, a width of 200 and columns 20 px apart.
        gridLeft = handleHalfSize;
        gridRight = w - gridLeft;
        gridWidth = gridRight - gridLeft;
        columnStep = gridWidth / 10f;
        gridTop = handleHalfSize;
        gridBottom = h - gridTop;
        gridHeight = gridBottom - gridTop;
        rowStep = gridHeight / 10f;
        // The limits keep their fractions, so the rectangle must be rebuilt for the new pixel
        // grid.
        calculateBoundaryRect();
    }

    /**
     * Anchor grabbed on touch down, or null when no drag is in progress. CENTER means the whole
     * rectangle is being moved.
     */
    private Anchor activeEdge;

    /**
     * Position of the previous event in the drag. CENTER moves use the difference from it, and
     * every MOVE of an active drag resets it.
     */
    private float touchDownX, touchDownY;

    /**
     * Consumes every event so the drag keeps receiving MOVE and UP. DOWN picks an anchor and sends
     * START, MOVE changes the limits and sends MOVE, and UP sends END.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        boolean update = false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                if (activeEdge != null) {
                    if (onBoundaryActionListener != null) {
                        onBoundaryActionListener.invoke(EnvelopePhase.END, activeEdge, panTiltLimits);
                    }
                }
                activeEdge = null;
                break;
            case MotionEvent.ACTION_DOWN:
                float distance;
                float minDistance = Float.MAX_VALUE;
                // Among anchors whose isInside is true, picks the one nearest the touch within
                // hitRadius. On equal distances the earlier entry of Anchor.values() is kept,
                // because the comparison is strict.
                for (Anchor a : Anchor.values()) {
                    if (a.isInside()) {
                        float ex = a.anchorX(boundaryRect);
                        float ey = a.anchorY(boundaryRect);
                        distance = MathHelper.INSTANCE.distance(ex, ey, x, y);
                        if (distance <= hitRadius) {
                            if (distance < minDistance) {
                                minDistance = distance;
                                activeEdge = a;
                            }
                        }
                    }
                }

                // A touch inside the rectangle but away from every handle grabs the whole
                // rectangle.
                if (activeEdge == null && boundaryRect.contains(x, y)) {
                    activeEdge = Anchor.CENTER;
                }

                if (activeEdge != null) {
                    touchDownX = x;
                    touchDownY = y;
                    if (onBoundaryActionListener != null) {
                        onBoundaryActionListener.invoke(EnvelopePhase.START, activeEdge, panTiltLimits);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeEdge != null) {
                    switch (activeEdge) {
                        case LEFT:
                            // The new left side must lie on the grid and stay at least one handle
                            // size away from the right side, on whichever side of it the left side
                            // currently is, so the two handles cannot cross or overlap. With the
                            // right side at 170, handleSize 40 and the sides in the usual order, x
                            // must be below 130.
                            if (x <= gridRight && gridLeft <= x
                                    && ((boundaryRect.left < boundaryRect.right && x < boundaryRect.right - handleSize)
                                    || (boundaryRect.left > boundaryRect.right && x > boundaryRect.right + handleSize))) {
                                // The touch x becomes a fraction of the grid width, 0 at gridLeft
                                // and 1 at gridRight, and is then clamped. With gridLeft 20 and
                                // gridRight 220, x = 70 gives 0.25.
                                float fraction = FloatMathKt.clampProbability(
                                        MathHelper.INSTANCE.inverseLerp(gridLeft, gridRight, x));
                                // Which limit is written mirrors calculateBoundaryRect, so on an
                                // inverted range the left handle drives the upper pan limit and
                                // still follows the finger.
                                if (!panTiltLimits.isPanRangeInverted()) {
                                    panTiltLimits.setPanLowerLimitFraction(fraction);
                                } else {
                                    panTiltLimits.setPanUpperLimitFraction(fraction);
                                }
                                update = true;
                            }
                            break;
                        case RIGHT:
                            if (x <= gridRight && gridLeft <= x
                                    && ((boundaryRect.left < boundaryRect.right && x > boundaryRect.left + handleSize)
                                    || (boundaryRect.left > boundaryRect.right && x < boundaryRect.left - handleSize))) {
                                float fraction = FloatMathKt.clampProbability(
                                        MathHelper.INSTANCE.inverseLerp(gridLeft, gridRight, x));
                                if (!panTiltLimits.isPanRangeInverted()) {
                                    panTiltLimits.setPanUpperLimitFraction(fraction);
                                } else {
                                    panTiltLimits.setPanLowerLimitFraction(fraction);
                                }
                                update = true;
                            }
                            break;
                        case TOP:
                            if (y <= gridBottom && gridTop <= y
                                    && ((boundaryRect.top < boundaryRect.bottom && y < boundaryRect.bottom - handleSize)
                                    || (boundaryRect.top > boundaryRect.bottom && y > boundaryRect.bottom + handleSize))) {
                                // The interpolation runs from gridBottom to gridTop so that
                                // fractions grow upward. With gridBottom 220 and gridTop 20, y =
                                // 70 gives (70 - 220) / (20 - 220) = 0.75.
                                float fraction = FloatMathKt.clampProbability(
                                        MathHelper.INSTANCE.inverseLerp(gridBottom, gridTop, y));
                                if (!panTiltLimits.isTiltRangeInverted()) {
                                    panTiltLimits.setTiltUpperLimitFraction(fraction);
                                } else {
                                    panTiltLimits.setTiltLowerLimitFraction(fraction);
                                }
                                update = true;
                            }
                            break;
                        case BOTTOM:
                            if (y <= gridBottom && gridTop <= y
                                    && ((boundaryRect.top < boundaryRect.bottom && y > boundaryRect.top + handleSize)
                                    || (boundaryRect.top > boundaryRect.bottom && y < boundaryRect.top - handleSize))) {
                                float fraction = FloatMathKt.clampProbability(
                                        MathHelper.INSTANCE.inverseLerp(gridBottom, gridTop, y));
                                if (!panTiltLimits.isTiltRangeInverted()) {
                                    panTiltLimits.setTiltLowerLimitFraction(fraction);
                                } else {
                                    panTiltLimits.setTiltUpperLimitFraction(fraction);
                                }
                                update = true;
                            }
                            break;

                        // The finger's movement since the previous event is turned into fractions
                        // of the grid size. A 20 px move to the right on a 200 px grid shifts both
                        // pan limits by 0.1, for example from 0.25 and 0.75 to 0.35 and 0.85. Tilt
                        // limits subtract the y change because screen y grows downward.
                        case CENTER:
                            float deltaX = x - touchDownX;
                            float deltaY = y - touchDownY;
                            deltaX /= (gridRight - gridLeft);
                            deltaY /= (gridBottom - gridTop);
                            float newPanLower = panTiltLimits.getPanLowerLimitFraction() + deltaX;
                            float newTiltUpper = panTiltLimits.getTiltUpperLimitFraction() - deltaY;
                            float newPanUpper = panTiltLimits.getPanUpperLimitFraction() + deltaX;
                            float newTiltLower = panTiltLimits.getTiltLowerLimitFraction() - deltaY;
                            // Each axis moves only if both of its new limits stay within 0 to 1.
                            // This keeps the rectangle's size, stops it at the grid edge, and
                            // still lets the other axis move.
                            if (0 <= newPanLower && newPanLower <= 1 && 0 <= newPanUpper && newPanUpper <= 1) {
                                panTiltLimits.setPanLowerLimitFraction(newPanLower);
                                panTiltLimits.setPanUpperLimitFraction(newPanUpper);
                                update = true;
                            }
                            if (0 <= newTiltUpper && newTiltUpper <= 1 && 0 <= newTiltLower && newTiltLower <= 1) {
                                panTiltLimits.setTiltUpperLimitFraction(newTiltUpper);
                                panTiltLimits.setTiltLowerLimitFraction(newTiltLower);
                                update = true;
                            }
                            break;
                    }
                }
                if (update) {
                    calculateBoundaryRect();
                    invalidate();
                }
                // The reference point and the MOVE notification advance on every move of an active
                // drag, even when the guards rejected the position.
                if (activeEdge != null) {
                    touchDownX = x;
                    touchDownY = y;
                    if (onBoundaryActionListener != null) {
                        onBoundaryActionListener.invoke(EnvelopePhase.MOVE, activeEdge, panTiltLimits);
                    }
                }
                break;
            default:
                // Any other action, such as a cancel, drops the drag without sending END.
                activeEdge = null;
                break;
        }
        return true;
    }

    /**
     * Update boundary rectangle in the grid by providing new pan and tilt limits.
     *
     * @param panTiltLimits pan and tilt limits as a rectangle
     */
    public void setBoundaryLimits(PanTiltLimits panTiltLimits) {
        boolean debug = AlraTroApplication.Companion.isDebugLogging();
        if (debug) {
            AppLog.debug(TAG, "setBoundary( panTiltLimits = " + panTiltLimits);
        }

        // The values are loaded into the view's own limits object instead of keeping a reference
        // to the argument, so later drags write into this view's object.
        this.panTiltLimits.copyFrom(panTiltLimits);
        calculateBoundaryRect();
        invalidate();
    }

    public void setOnBoundaryActionListener(Function3 onBoundaryActionListener) {
        this.onBoundaryActionListener = onBoundaryActionListener;
    }
}

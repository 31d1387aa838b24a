/*
 * Shows a draggable crosshair over a grid background and keeps its position as two fractions, x
 * measured from the left and y from the bottom. setCenter turns fractions into pixels for the
 * crosshair, and the crosshair's position callback turns pixels back into fractions and passes
 * them to the listener. onSizeChanged sets the insets and crosshair sizes and places the crosshair
 * again, so positions set before layout end up in the right place.
 */
package com.gartaro.alratro2.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.ext.FloatMathKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import app.util.MathHelper;

import widget.Crosshair;

import androidx.core.content.ContextCompat;

/**
 * 2D grid used to represent pan and tilt position within given limits.
 */
public final class CenteringGrid extends View {

    private Function2 onCenterMovedListener;

    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private final Rect insetRect = new Rect();
    private final RectF boundsRect = new RectF();
    private final Crosshair.CrosshairStyle crosshairStyle = new Crosshair.CrosshairStyle(0f, 0f, 0f, 0, 0);
    private final Crosshair crosshair;

    public CenteringGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        crosshair = new Crosshair();
        crosshair.setStyle(crosshairStyle);
        // Bounds under one pixel wide or tall, as before layout, yield 0, which avoids dividing by
        // a zero span. y is flipped: with bounds top 6 and bottom 94, y = 28 interpolates to 0.25
        // and gives a centerY of 0.75.
        crosshair.setOnPositionChanged((x, y) -> {
            this.centerX = boundsRect.width() >= 1f
                    ? MathHelper.INSTANCE.inverseLerp(boundsRect.left, boundsRect.right, (Float) x)
                    : 0f;
            this.centerY = boundsRect.height() >= 1f
                    ? 1f - MathHelper.INSTANCE.inverseLerp(boundsRect.top, boundsRect.bottom, (Float) y)
                    : 0f;
            if (onCenterMovedListener != null) {
                onCenterMovedListener.invoke(centerX, centerY);
            }
            return Unit.INSTANCE;
        });

        applyTheme(context, attrs);
    }

    /**
     * Initialize theme from context's resources.
     *
     * @param context context to get theme from
     * @param attrs   attributes of the view
     */
    private void applyTheme(Context context, AttributeSet attrs) {
        int color = ContextCompat.getColor(context, 2131034277);
        crosshairStyle.setColors(color, color);
    }

    /**
     * Inverse of the callback's mapping. With bounds left 6 and width 88, a centerX of 0.5 puts
     * the crosshair at x = 50.
     */
    private void updateCrosshairPosition() {
        crosshair.setPosition(
                boundsRect.left + boundsRect.width() * centerX,
                boundsRect.bottom - boundsRect.height() * centerY);
    }

    public void setCenter(float x, float y) {
        centerX = FloatMathKt.clampProbability(x);
        centerY = FloatMathKt.clampProbability(y);
        updateCrosshairPosition();
        invalidate();
    }

    public Function2 getOnCenterMovedListener() {
        return onCenterMovedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable background = getBackground();
        if (background != null) {
            // The background is drawn inside the inset rectangle rather than across the whole
            // view.
            background.setBounds(insetRect);
            background.draw(canvas);
        }

        crosshair.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Each inset is 6% of its own dimension, and the crosshair sizes scale with the shorter
        // side. On a 100 by 200 view the insets are 6 and 12 px and the sizes are 5.6, 1 and 4.4
        // px.
        float lineWidth = w * 0.06f;
        float lineHeight = h * 0.06f;
        int side = Math.min(w, h);

        insetRect.left = (int) lineWidth;
        insetRect.top = (int) lineHeight;
        insetRect.right = w - insetRect.left;
        insetRect.bottom = h - insetRect.top;
        boundsRect.left = lineWidth;
        boundsRect.top = lineHeight;
        boundsRect.right = w - lineWidth;
        boundsRect.bottom = h - lineHeight;

        crosshairStyle.setSizes(0.056f * side, 0.01f * side, 0.044f * side);
        crosshair.setBounds(boundsRect);

        updateCrosshairPosition();

        // Turning off child clipping on the parent lets this view's drawing reach beyond its own
        // bounds.
        ViewParent parentView = getParent();
        if (parentView instanceof ViewGroup) {
            ((ViewGroup) parentView).setClipChildren(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the crosshair and is consumed, with a redraw each time.
        crosshair.handleTouch(event);
        invalidate();
        return true;
    }

    public void setOnCenterMovedListener(Function2 onCenterMovedListener) {
        this.onCenterMovedListener = onCenterMovedListener;
    }
}

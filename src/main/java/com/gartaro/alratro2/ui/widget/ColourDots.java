/*
 * Custom view that draws a row of dots, one for each CompositeColour, with each colour resolved by
 * FixtureDefaults.withDefaults. With a positive line width, it draws a horizontal line through the
 * middle and always six dot slots, filling missing ones with a fixed fallback colour; otherwise it
 * draws one dot per colour. onMeasure sizes the view from the dot size and count, so setColours
 * requests a new layout.
 */
package com.gartaro.alratro2.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.resources.StyleableIds;

import dmx.pipeline.CompositeColour;

import app.alratro.utils.FixtureDefaults;

import kotlin.collections.CollectionsKt;

import java.util.Collection;

public final class ColourDots extends View {
    public static final Companion Companion = new Companion();
    /**
     * Dot diameter in pixels, 16 unless an attribute sets it; dotRadius is kept at half of it.
     */
    private float dotSize;
    private float dotRadius;
    /**
     * A width of 0, the default, hides the line and switches to one dot per colour.
     */
    private float lineWidth;
    private int lineColour;
    private final Paint linePaint;
    private float lineY;
    private final Paint dotPaint;
    private Collection colours;

    public ColourDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dotSize = 16.0f;
        this.dotRadius = 16.0f * 0.5f;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        this.linePaint = paint;
        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.FILL);
        paint2.setAntiAlias(true);
        this.dotPaint = paint2;
        this.colours = CollectionsKt.emptyList();
        applyAttributes(context, attrs);
    }

    private final void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, StyleableIds.colourDots, 0, 0
            );
            // Attribute index 0 is the dot size, 2 the line width and 1 the line colour; each
            // falls back to its current value.
            this.dotSize = array.getDimension(0, this.dotSize);
            this.lineWidth = array.getDimension(2, this.lineWidth);
            this.lineColour = array.getColor(1, this.lineColour);
            array.recycle();
        }
        this.dotRadius = this.dotSize * 0.5f;
        this.linePaint.setStrokeWidth(this.lineWidth);
        this.linePaint.setColor(this.lineColour);
    }

    private final boolean getLineIsVisible() {
        return this.lineWidth > 0.0f;
    }

    public static final class Companion {
        private Companion() {}
    }

    public final Collection<CompositeColour> getColours() {
        return this.colours;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int dotCount;
        super.onDraw(canvas);
        // Dots start one radius in, so the first touches the left edge; the line adds one more dot
        // size of margin. Centres are two dot sizes apart, which leaves a one-dot gap between
        // dots.
        float x = this.dotRadius;
        if (getLineIsVisible()) {
            canvas.drawLine(0.0f, this.lineY, canvas.getWidth(), this.lineY, this.linePaint);
            x += this.dotSize;
            dotCount = 6;
        } else {
            dotCount = this.colours.size();
        }

        for (int i = 0; i < dotCount; i++) {
            CompositeColour composite = (CompositeColour) CollectionsKt.elementAtOrNull(this.colours, i);
            // Slots beyond the collection's size get the fallback colour.
            this.dotPaint.setColor(composite != null ? FixtureDefaults.withDefaults(composite) : -16777216);
            canvas.drawCircle(x, canvas.getHeight() * 0.5f, this.dotRadius, this.dotPaint);
            x += this.dotSize * 2.0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float measuredWidth;
        // Example with dot size 16: three colours and no line give (3×2−1)×16 = 80 pixels, with
        // centres at 8, 40 and 72. With the line, six centres from 24 to 184 leave 16 pixels spare
        // at each side of 13×16 = 208. The parent's measure specs are overridden.
        if (getLineIsVisible()) {
            measuredWidth = 13.0f * this.dotSize;
        } else if (this.colours.isEmpty()) {
            measuredWidth = 0.0f;
        } else {
            measuredWidth = ((this.colours.size() * 2) - 1) * this.dotSize;
        }

        setMeasuredDimension((int) measuredWidth, (int) this.dotSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.lineY = 0.5f * h;
    }

    public final void setColours(Collection<? extends CompositeColour> newColours) {
        // requestLayout is needed because the measured width depends on the colour count.
        this.colours = newColours;
        requestLayout();
        invalidate();
    }
}

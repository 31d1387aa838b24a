/*
 * Draws a vertical level slider: a track along the view's centre line, a highlighted segment
 * between the knob and the bottom, optional tick marks, and an optional knob drawn by a
 * FixtureGroupState. levelFraction holds the level; setLevelFraction clamps it, moves the knob
 * through updateKnobPosition and can notify onLevelFractionChangedListener. The track geometry is
 * only meaningful after onSizeChanged, which rebuilds the knob and derives trackTop, trackBottom,
 * stroke widths and tick spacing from the new size. drawKnob chooses between two touch modes:
 * dragging the knob, or reporting taps through onClickListener without changing the level.
 */
package com.gartaro.alratro2.ui.widget;

import fixture.FixtureGroupState;

import app.ext.FloatMathKt;
import app.resources.StyleableIds;
import app.util.MathHelper;
import app.util.TouchTracker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.functions.Function2;

import kotlin.ranges.RangesKt;

public final class Slider extends View {

    @org.jetbrains.annotations.NotNull()
    public static final com.gartaro.alratro2.ui.widget.Slider.Companion Companion = new Companion();
    /**
     * Created only in onSizeChanged, so it is null before the first layout and every use checks
     * for null.
     */
    private fixture.FixtureGroupState knob;
    private float graduationSpacing = 10.0F;
    private float graduationLongLength;
    private float minGraduationSpacing = 10.0F;
    private float graduationShortLength;
    /**
     * The level set by setLevelFraction, kept within what clampFraction allows; onDraw and
     * updateKnobPosition both turn it into a Y position.
     */
    private float levelFraction;
    private int highlightARGB = -16777216;
    private boolean drawKnob = true;
    private int knobARGB = -16777216;
    private kotlin.jvm.functions.Function2 onClickListener;
    /**
     * Lower end of the track: the view height minus half the knob height, set in onSizeChanged, so
     * a knob centred here still fits inside the view.
     */
    private float trackBottom;
    private boolean drawGraduations = true;
    private float centerX;
    private kotlin.jvm.functions.Function2 onLevelFractionChangedListener;
    /**
     * Upper end of the track, half the knob height below the top edge for the same reason.
     */
    private float trackTop;

    @org.jetbrains.annotations.NotNull()
    private final android.graphics.Paint trackPaint;

    @org.jetbrains.annotations.NotNull()
    private final android.graphics.Paint highlightPaint;

    @org.jetbrains.annotations.NotNull()
    private final android.graphics.Paint graduationPaint;

    @org.jetbrains.annotations.NotNull()
    private final app.util.TouchTracker gestureDetector;

    /**
     * Reads the styled booleans and the minimum tick spacing only when attrs is present; colours
     * are loaded from resources either way. setHighlightARGB runs here before any knob exists, so
     * it only updates the paint, and the knob gets highlightARGB when onSizeChanged creates it.
     */
    private final void loadAttributes(android.content.Context context, android.util.AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.Slider, 0, 0);
            setDrawKnob(array.getBoolean(11, true));
            setDrawGraduations(array.getBoolean(10, true));
            // The floor of 10 is applied here and again in setMinGraduationSpacing, so a declared
            // spacing of 4 ends up as 10.
            setMinGraduationSpacing(RangesKt.coerceAtLeast(array.getDimension(12, 10.0F), 10.0F));
            array.recycle();
        }
        Resources resources = context.getResources();
        setHighlightARGB(resources.getColor(2131034280));
        trackPaint.setColor(resources.getColor(android.R.color.black));
        highlightPaint.setColor(highlightARGB);
        graduationPaint.setColor(resources.getColor(2131034270));
        knobARGB = resources.getColor(2131034267);
        // Until the first onSizeChanged spreads the ticks over the real track length, the spacing
        // equals the minimum.
        graduationSpacing = minGraduationSpacing;
    }

    /**
     * Bit 2 of $mask marks attrs as omitted and substitutes null, which skips the styled-attribute
     * block; the one-argument constructor takes this path.
     */
    static void loadAttributes$default(com.gartaro.alratro2.ui.widget.Slider $this, android.content.Context context, android.util.AttributeSet attrs, int $mask, java.lang.Object marker) {
        $this.loadAttributes(context, ($mask & 2) != 0 ? null : attrs);
    }
    
    /**
     * Bit 4 of $mask means hitSlopPixels was omitted and falls back to 0, so only a touch inside
     * the knob itself counts.
     */
    public static boolean canTouchKnob$default(com.gartaro.alratro2.ui.widget.Slider $this, float x, float y, float hitSlopPixels, int $mask, java.lang.Object marker) {
        return $this.canTouchKnob(x, y, ($mask & 4) != 0 ? 0.0F : hitSlopPixels);
    }
    
    /**
     * Bit 2 of $mask means notify was omitted and defaults to false, so the level moves without
     * calling the change listener.
     */
    public static void setLevelFraction$default(com.gartaro.alratro2.ui.widget.Slider $this, float value, boolean notify, int $mask, java.lang.Object marker) {
        $this.setLevelFraction(value, ($mask & 2) != 0 ? false : notify);
    }
    
    private final boolean isKnobHit(float x, float y, float hitSlopPixels) {
        FixtureGroupState knob = this.knob;
        return knob != null && knob.isHit(x, y, hitSlopPixels);
    }
    
    private final float getSliderKnobHalfHeight() {
        FixtureGroupState knob = this.knob;
        return (knob != null ? knob.getHeight() : 0.0F) * 0.5F;
    }
    
    /**
     * Uses the same lerp between trackBottom and trackTop as onDraw, which keeps the knob centre
     * and the end of the highlighted segment at the same Y. The view is invalidated even when
     * there is no knob, because the track drawing also depends on levelFraction.
     */
    private final void updateKnobPosition() {
        FixtureGroupState knob = this.knob;
        if (knob != null) {
            knob.setCenterY(MathHelper.INSTANCE.lerp(levelFraction, trackBottom, trackTop));
        }
        invalidate();
    }
    
    /**
     * A hidden knob can never be touched, whatever its stored geometry.
     */
    public final boolean canTouchKnob(float x, float y, float hitSlopPixels) {
        return drawKnob && isKnobHit(x, y, hitSlopPixels);
    }
    
    /**
     * The listener receives the clamped value, not the raw argument. SliderPicker's popup calls
     * this with notify false, so the level changes without firing the listener and two-way syncing
     * does not loop.
     */
    public final void setLevelFraction(float value, boolean notify) {
        float fraction = levelFraction = FloatMathKt.clampFraction(value);
        updateKnobPosition();
        if (notify) {
            Function2 listener = onLevelFractionChangedListener;
            if (listener != null) {
                listener.invoke(this, fraction);
            }
        }
    }
    
    public final boolean getDrawGraduations() {
        return drawGraduations;
    }
    
    public final boolean getDrawKnob() {
        return drawKnob;
    }
    
    public final int getHighlightARGB() {
        return highlightARGB;
    }
    
    public final float getLevelFraction() {
        return levelFraction;
    }
    
    public final float getMinGraduationSpacing() {
        return minGraduationSpacing;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final kotlin.jvm.functions.Function2 getOnClickListener() {
        return onClickListener;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final kotlin.jvm.functions.Function2 getOnLevelFractionChangedListener() {
        return onLevelFractionChangedListener;
    }
    
    @java.lang.Override()
    public void onDraw(@org.jetbrains.annotations.NotNull()
    android.graphics.Canvas canvas) {
        if (drawGraduations) {
            // Graduation ticks on both sides of the track, from top to bottom
            float y = trackTop + graduationSpacing;
            // Stops half a spacing short of trackBottom so no tick crowds the bottom end. Example:
            // with trackTop 10, trackBottom 190 and spacing 25.7, ticks fall at about 35.7, 61.4,
            // 87.1, 112.9, 138.6 and 164.3; the next one, at 190, fails y < 177.1.
            while (y < trackBottom - graduationSpacing * 0.5F) {
                // Each tick is a short horizontal stroke running from graduationShortLength to
                // graduationLongLength away from centerX, which leaves a gap around the track.
                canvas.drawLine(centerX - graduationLongLength, y, centerX - graduationShortLength, y, graduationPaint);
                canvas.drawLine(centerX + graduationShortLength, y, centerX + graduationLongLength, y, graduationPaint);
                y += graduationSpacing;
            }
        }
        float knobY = MathHelper.INSTANCE.lerp(levelFraction, trackBottom, trackTop);
        canvas.drawLine(centerX, trackTop, centerX, knobY, trackPaint);
        // At a level of nearly zero the highlight would have no length, and with round caps even a
        // zero-length line paints a dot, so it is skipped.
        if (levelFraction > 1e-06F) {
            canvas.drawLine(centerX, knobY, centerX, trackBottom, highlightPaint);
        }
        if (drawKnob) {
            FixtureGroupState knob = this.knob;
            if (knob != null) {
                knob.draw(canvas);
            }
        }
    }
    
    @java.lang.Override()
    public void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        float width = w;
        centerX = width * 0.5F;
        int min = Math.min(w, h);
        // The knob is rebuilt with the new width on every size change. It must exist before the
        // next two lines, which read its height.
        knob = new FixtureGroupState(width, -16777216, knobARGB, highlightARGB);
        trackTop = getSliderKnobHalfHeight();
        trackBottom = h - getSliderKnobHalfHeight();
        float size = min;
        // Stroke width and tick lengths scale with the smaller side. Example: w 50 and h 300 give
        // min 50, a 7-pixel track, and ticks spanning 7.5 to 15 pixels either side of the centre.
        float strokeWidth = 0.14F * size;
        trackPaint.setStrokeWidth(strokeWidth);
        highlightPaint.setStrokeWidth(strokeWidth);
        graduationLongLength = 0.6F * size * 0.5F;
        graduationShortLength = size * 0.3F * 0.5F;
        // Spread the graduations evenly, keeping at least the minimum spacing
        int count = RangesKt.coerceAtLeast((int) ((trackBottom - trackTop) / minGraduationSpacing), 1);
        // Example: a 180-pixel track with a minimum of 25 gives count 7 and spacing 180/7 ≈ 25.7.
        // For an 8-pixel track with a minimum of 10, count is forced up to 1 and the spacing is
        // raised to 10.
        graduationSpacing = RangesKt.coerceAtLeast((trackBottom - trackTop) / count, minGraduationSpacing);
        // Re-places the knob because trackTop and trackBottom have just changed.
        updateKnobPosition();
    }
    
    @java.lang.Override()
    public boolean onTouchEvent(@org.jetbrains.annotations.NotNull()
    android.view.MotionEvent motionEvent) {
        // Actions 0, 1 and 2 are MotionEvent's down, up and move codes; any other action, such as
        // cancel, is not consumed.
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    return false;
                }
                // With the knob shown, a move maps the touch Y across the track to a fraction and
                // notifies the listener; without the knob, moves are ignored.
                if (drawKnob) {
                    setLevelFraction(MathHelper.INSTANCE.lerpClampedFromValue(trackTop, trackBottom, motionEvent.getY(), 1.0F, 0.0F), true);
                    return true;
                }
                return false;
            }
            // In knob mode the lift needs no handling, because the down and move events have
            // already set the level.
            if (drawKnob) {
                return false;
            }
            // In tap mode the touch tracker compares this lift with the down recorded below. Only
            // a tap reports the fraction at the lift point to onClickListener, and levelFraction
            // itself does not change.
            if (gestureDetector.isTapEvent(motionEvent)) {
                Function2 listener = onClickListener;
                if (listener != null) {
                    listener.invoke(this, MathHelper.INSTANCE.lerpClampedFromValue(trackTop, trackBottom, motionEvent.getY(), 1.0F, 0.0F));
                }
            }
            return true;
        }
        // A down outside the knob is refused, and because the view returns false for that down,
        // Android sends it none of the later moves. A hit jumps the level straight to the touch
        // point.
        if (drawKnob) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            if (canTouchKnob$default(this, x, y, 0.0F, 4, null)) {
                setLevelFraction(MathHelper.INSTANCE.lerpClampedFromValue(trackTop, trackBottom, y, 1.0F, 0.0F), true);
                return true;
            }
            return false;
        }
        // Records the down so that isTapEvent can judge the matching lift.
        gestureDetector.setDownFromEvent(motionEvent);
        return true;
    }
    
    public final void setDrawGraduations(boolean value) {
        drawGraduations = value;
        invalidate();
    }
    
    public final void setDrawKnob(boolean value) {
        drawKnob = value;
        invalidate();
    }
    
    /**
     * Keeps the highlight paint and, once it exists, the knob in step; onSizeChanged also passes
     * the value to the knob's constructor.
     */
    public final void setHighlightARGB(int value) {
        highlightARGB = value;
        highlightPaint.setColor(value);
        FixtureGroupState knob = this.knob;
        if (knob != null) {
            knob.setHighlightARGB(value);
        }
    }
    
    /**
     * Takes effect only at the next onSizeChanged, which is where the spacing is recomputed.
     */
    public final void setMinGraduationSpacing(float spacingPixels) {
        minGraduationSpacing = RangesKt.coerceAtLeast(spacingPixels, 10.0F);
    }
    
    public final void setOnClickListener(@org.jetbrains.annotations.Nullable()
    kotlin.jvm.functions.Function2 value) {
        onClickListener = value;
    }
    
    public final void setOnLevelFractionChangedListener(@org.jetbrains.annotations.Nullable()
    kotlin.jvm.functions.Function2 value) {
        onLevelFractionChangedListener = value;
    }
    
    public Slider(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        super(context);
        // trackPaint and highlightPaint share fill style, round caps and anti-aliasing, and their
        // stroke widths are set in onSizeChanged. Tick lines use a separate stroke paint without
        // anti-aliasing.
        Paint paint = new Paint();
        Paint.Style style = Paint.Style.FILL;
        paint.setStyle(style);
        Paint.Cap cap = Paint.Cap.ROUND;
        paint.setStrokeCap(cap);
        paint.setAntiAlias(true);
        trackPaint = paint;
        Paint paint1 = new Paint();
        paint1.setStyle(style);
        paint1.setStrokeCap(cap);
        paint1.setAntiAlias(true);
        highlightPaint = paint1;
        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setAntiAlias(false);
        graduationPaint = paint2;
        Context viewContext = getContext();
        gestureDetector = new TouchTracker(viewContext);
        // Mask 2 marks attrs as omitted, so only the resource colours are loaded.
        loadAttributes$default(this, context, null, 2, null);
    }
    
    public Slider(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint();
        Paint.Style style = Paint.Style.FILL;
        paint.setStyle(style);
        Paint.Cap cap = Paint.Cap.ROUND;
        paint.setStrokeCap(cap);
        paint.setAntiAlias(true);
        trackPaint = paint;
        Paint paint1 = new Paint();
        paint1.setStyle(style);
        paint1.setStrokeCap(cap);
        paint1.setAntiAlias(true);
        highlightPaint = paint1;
        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setAntiAlias(false);
        graduationPaint = paint2;
        Context viewContext = getContext();
        gestureDetector = new TouchTracker(viewContext);
        // Runs after the paints exist, because loading colours writes into them.
        loadAttributes(context, attrs);
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}

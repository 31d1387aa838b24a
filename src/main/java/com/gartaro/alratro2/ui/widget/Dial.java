/*
 * Custom view that draws a dial: a level arc on a 270-degree track starting at 135 degrees, and a
 * small marker orbiting at the level's angle. Vertical drags change the level and quick taps
 * toggle on. Both go through update, which stores the state, recolours the arc and marker,
 * redraws, and may notify the state listener. onSizeChanged derives every radius and stroke from
 * the smaller side, and TouchTracker timing decides what counts as a tap.
 */
package com.gartaro.alratro2.ui.widget;

import app.ext.FloatMathKt;
import app.ext.RectFsKt;

import app.resources.StyleableIds;

import app.util.AppLog;
import app.util.TouchTracker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import androidx.core.content.ContextCompat;

/** A digital dial which is also a button. */
public final class Dial extends View {
    public static final Companion Companion = new Companion();
    private static final boolean debugLogging = false;
    /**
     * Records the touch-down time so that a release can be judged a tap.
     */
    private final TouchTracker tapDetector;
    private final RectF arcBounds;
    private LevelTrackMode levelTrackMode;
    private final Paint arcPaint;
    private final Paint ringPaint;
    private final Paint innerPaint;
    private final Paint knobPaint;
    private final Paint knobRingPaint;
    private final Paint knobFillPaint;
    private Function1 clickListener;
    private Function3 stateChangedListener;

    /** Used in drag tracking. */
    private float lastTouchY;
    /**
     * Geometry set in onSizeChanged; every value is zero until the first size change.
     */
    private float centreX;
    private float centreY;
    private float outerRadius;
    private float innerRadius;
    private float trackRadius;
    private float knobOrbitRadius;
    private float knobRadius;
    private float knobFillRadius;

    /**
     * Level along the track, stored only after clampProbability. A proportion of 0 puts the marker
     * at 135 degrees and 1 puts it at 405, the same as 45.
     */
    private float proportion;
    private boolean on;
    /**
     * Arc and marker colours for each on state, loaded from resources in applyAttributes and
     * applied by update.
     */
    private int offTrackColour;
    private int onTrackColour;
    private int offKnobColour;
    private int onKnobColour;

    public enum LevelTrackMode {
        FROM_ZERO,      // arc from the start of the track up to the level
        FROM_CENTER;    // arc from the top of the track to the level

        public static final Companion Companion = new Companion();

        public static final class Companion {
            private Companion() { }

            /**
             * 1 selects FROM_CENTER; every other value selects FROM_ZERO.
             */
            public final LevelTrackMode fromInt(int value) {
                return value != 1 ? LevelTrackMode.FROM_ZERO : LevelTrackMode.FROM_CENTER;
            }
        }
    }

    public Dial(Context context, AttributeSet attrs) {
        super(context, attrs);
        Context viewContext;
        viewContext = getContext();
        this.tapDetector = new TouchTracker(viewContext);
        this.arcBounds = new RectF();
        this.levelTrackMode = LevelTrackMode.FROM_ZERO;
        this.offTrackColour = -16777216;
        this.onTrackColour = -1;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        this.arcPaint = paint;
        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setAntiAlias(true);
        this.ringPaint = paint2;
        Paint paint3 = new Paint();
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setAntiAlias(true);
        this.innerPaint = paint3;
        Paint paint4 = new Paint();
        paint4.setStyle(Paint.Style.FILL);
        paint4.setAntiAlias(true);
        this.knobPaint = paint4;
        Paint paint5 = new Paint();
        paint5.setStyle(Paint.Style.STROKE);
        paint5.setAntiAlias(true);
        this.knobRingPaint = paint5;
        this.offKnobColour = -16777216;
        this.onKnobColour = -1;
        Paint paint6 = new Paint();
        paint6.setStyle(Paint.Style.FILL);
        paint6.setAntiAlias(true);
        this.knobFillPaint = paint6;
        applyAttributes(context, attrs);
    }

    private final void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.dial, 0, 0);
            // Attribute index 0 is the track mode, defaulting to FROM_ZERO's ordinal.
            setLevelTrackMode(LevelTrackMode.Companion.fromInt(obtainStyledAttributes.getInteger(0, LevelTrackMode.FROM_ZERO.ordinal())));
            obtainStyledAttributes.recycle();
        }

        this.offTrackColour = ContextCompat.getColor(context, 2131034270);
        this.onTrackColour = ContextCompat.getColor(context, 2131034279);
        this.ringPaint.setColor(ContextCompat.getColor(context, 2131034150));
        this.innerPaint.setColor(ContextCompat.getColor(context, 2131034270));
        this.knobPaint.setColor(ContextCompat.getColor(context, 2131034267));
        this.offKnobColour = ContextCompat.getColor(context, 2131034269);
        this.onKnobColour = ContextCompat.getColor(context, 2131034279);
        this.knobRingPaint.setColor(ContextCompat.getColor(context, 2131034150));
        // Mask 6 drops the level and the alert flag, so this reapplies the arc and marker colours
        // for the current on value without calling the listener.
        update$default(this, Boolean.valueOf(this.on), null, false, 6, null);
    }

    /** Calls update, replacing each argument whose bit is set in mask with its default. */
    public static void update$default(Dial dial, Boolean on, Float level, boolean alertConsumer, int mask, Object marker) {
        // Example: mask 2 keeps on and alertConsumer but passes level as null; mask 1 passes on as
        // null. The last argument is ignored.
        dial.update((mask & 1) != 0 ? null : on, (mask & 2) != 0 ? null : level, (mask & 4) != 0 ? false : alertConsumer);
    }

    /**
     * A null on keeps the current value and colours, and a null level keeps the proportion. The
     * listener receives only what changed, with null for the rest, and invalidate runs on every
     * call.
     */
    public final void update(Boolean bool, Float level, boolean alertConsumer) {
        if (bool != null) {
            this.on = bool.booleanValue();
            if (this.on) {
                this.arcPaint.setColor(this.onTrackColour);
                this.knobFillPaint.setColor(this.onKnobColour);
            } else {
                this.arcPaint.setColor(this.offTrackColour);
                this.knobFillPaint.setColor(this.offKnobColour);
            }
        }
        // The clamped value, not the raw one, is both stored and passed to the listener.
        Float clamped = level != null ? FloatMathKt.clampProbability(level) : null;
        if (clamped != null) {
            this.proportion = clamped.floatValue();
        }
        invalidate();
        if (alertConsumer) {
            Function3 listener = this.stateChangedListener;
            if (listener != null) {
                listener.invoke(this, bool, clamped);
            }
        }
    }

    public final LevelTrackMode getLevelTrackMode() {
        return this.levelTrackMode;
    }

    public final Function1 getOnClickListener() {
        return this.clickListener;
    }

    public final Function3 getOnStateChangedListener() {
        return this.stateChangedListener;
    }

    public final float getProportion() {
        return this.proportion;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Canvas angles are degrees clockwise from three o'clock, so the track runs from lower
        // left (135) over the top (270) to lower right (405).
        float startAngle = 135.0f;
        float sweep = 270.0f * this.proportion;
        switch (this.levelTrackMode) {
            case FROM_ZERO:
                canvas.drawArc(this.arcBounds, 135.0f, sweep, false, this.arcPaint);
                break;
            // Draws between the top (270 degrees, proportion 0.5) and the level. Example: 0.25
            // gives sweep 67.5, an arc from 202.5 sweeping 67.5 up to 270; 0.75 gives sweep 202.5,
            // an arc from 270 sweeping 67.5 to 337.5.
            case FROM_CENTER:
                if (this.proportion < 0.5f) {
                    canvas.drawArc(this.arcBounds, sweep + 135.0f, 135 - sweep, false, this.arcPaint);
                    break;
                } else {
                    canvas.drawArc(this.arcBounds, 270.0f, sweep - 135.0f, false, this.arcPaint);
                    break;
                }
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Drawn after the arc: a filled disc at 0.33 of the side, then the track ring at 0.32 and
        // the outer ring at 0.36.
        canvas.drawCircle(this.centreX, this.centreY, this.outerRadius, this.knobPaint);
        canvas.drawCircle(this.centreX, this.centreY, this.trackRadius, this.innerPaint);
        canvas.drawCircle(this.centreX, this.centreY, this.innerRadius, this.ringPaint);

        float originX = this.centreX;
        // The marker sits at the arc's end angle, converted from degrees to radians, on a circle
        // of knobOrbitRadius; y grows downward, matching the canvas angles.
        float cos = this.knobOrbitRadius * ((float) Math.cos((startAngle + sweep) * 0.017453292f));
        float originY = this.centreY;
        float sin = this.knobOrbitRadius * ((float) Math.sin((startAngle + sweep) * 0.017453292f));
        canvas.drawCircle(originX + cos, originY + sin, this.knobRadius, this.knobRingPaint);
        canvas.drawCircle(originX + cos, originY + sin, this.knobFillRadius, this.knobFillPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Example for 200 by 200: the arc bounds are a centred 190 square with stroke 12, the
        // rings sit at 72, 66 and 64, the marker orbit is 40, and the marker radius is 14 with a
        // fill of 12, equal to the arc stroke.
        this.centreX = width * 0.5f;
        this.centreY = height * 0.5f;
        float minDimen = Math.min(width, height);
        float size = 0.95f * minDimen;
        RectFsKt.setCenteredSize(this.arcBounds, 0, 0, width, height, size, size);
        float arcStroke = minDimen * 0.06f;
        this.arcPaint.setStrokeWidth(arcStroke);
        this.innerRadius = 0.36f * minDimen;
        this.ringPaint.setStrokeWidth(0.05f * minDimen);
        this.trackRadius = 0.32f * minDimen;
        this.innerPaint.setStrokeWidth(0.04f * minDimen);
        this.outerRadius = 0.33f * minDimen;
        this.knobOrbitRadius = 0.2f * minDimen;
        this.knobFillRadius = arcStroke;
        this.knobRadius = 0.07f * minDimen;
        this.knobRingPaint.setStrokeWidth(minDimen * 0.04f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Actions are MotionEvent codes: 0 is down, 1 up, 2 move.
        int action = event.getAction();
        if (action != 0) {
            if (action == 1) {
                if (debugLogging) {
                    AppLog.debug("Dial", "elapsedRealtime = " + SystemClock.elapsedRealtime() + ", touchDownElapsedRealtime = " + this.tapDetector.getDownTime() + ", timeSinceLastTouchDownMillis = " + this.tapDetector.getTimeSinceDown() + " ms, singleClickTimeThresholdMillis = " + this.tapDetector.getTapTimeout() + " ms");
                }
                // A release within the tracker's tap timeout toggles on and notifies the listener
                // with the new value and a null level, then calls the click listener. This holds
                // even after a drag, because only the time is checked.
                if (this.tapDetector.isWithinTapTimeout()) {
                    update$default(this, Boolean.valueOf(!this.on), null, true, 2, null);
                    Function1 callback = this.clickListener;
                    if (callback != null) {
                        callback.invoke(this);
                    }
                }
            } else if (action == 2) {
                // Dragging up raises the level by the distance moved divided by five view heights.
                // Example: with height 200, moving up 100 pixels adds 100 / 1000 = 0.1.
                float delta = (this.lastTouchY - event.getY()) / (getHeight() * 5);
                update$default(this, null, Float.valueOf(this.proportion + delta), true, 1, null);
                this.lastTouchY = event.getY();
            }
        } else {
            // Mask 1 makes the tracker use its own default in place of 0L as the down time.
            TouchTracker.setDownTime$default(this.tapDetector, 0L, 1, null);
            if (debugLogging) {
                AppLog.debug("Dial", "elapsedRealtime = " + SystemClock.elapsedRealtime() + ", touchDownElapsedRealtime = " + this.tapDetector.getDownTime() + " ms");
            }
            // The starting Y for the first move's delta.
            this.lastTouchY = event.getY();
        }
        return true;
    }

    public final void setLevelTrackMode(LevelTrackMode value) {
        this.levelTrackMode = value;
        invalidate();
    }

    public final void setOnClickListener(Function1 callback) {
        this.clickListener = callback;
    }

    public final void setOnStateChangedListener(Function3 listener) {
        this.stateChangedListener = listener;
    }

    public static final class Companion {
        private Companion() { }
    }
}

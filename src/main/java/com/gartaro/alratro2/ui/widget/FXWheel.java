/*
 * Draws a circular touch control and handles its touches: an inner disc split into four effect
 * quadrants, and an outer ring split into four or eight selectable sectors, with a value gauge and
 * an eight-slot fraction picker as alternate screens. The WheelController turns each touch into a
 * pair whose first value is used as an angle and whose second is used as a distance from the
 * center; the distance chooses disc or ring, and the angle chooses a quadrant through WheelEffect
 * or a sector through WheelDivision. One private WheelState drives both onDraw and onTouchEvent: a
 * press on an enabled quadrant waits for the finger to lift, then opens the gauge or the picker.
 * In the gauge the controller reports values, which are stored per effect and passed to a
 * listener. Every radius, text size, icon scale and gradient the drawing and touch code read is
 * set in onSizeChanged, so all of them are zero until the first layout.
 */
package com.gartaro.alratro2.ui.widget;

import androidx.core.util.SparseArrayKt;

import androidx.core.view.GestureDetectorCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.gartaro.alratro2.R;

import controls.WheelController;

import app.util.ColorUtils;
import app.util.ScaleUtils;
import app.util.MathHelper;

import app.ext.FloatMathKt;

import kotlin.ranges.RangesKt;

import format.PercentFormatter;

import androidx.core.content.ContextCompat;

import app.fixture.EffectParameter;

import kotlin.Pair;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

public final class FXWheel extends View {

    public static final WheelCompanion Companion = new WheelCompanion();
    /**
     * Effect chosen by the last press inside the inner disc; null before any such press and after
     * the controller's reset. The gauge and the value callback both act on it.
     */
    private WheelEffect selectedEffect;
    /**
     * Created only in applyStyle, so it stays null when the view is built without a context, which
     * onTouchEvent checks for. It is fed events only in the NORMAL state.
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * Selected ring sector, counted in the current divisions. It picks the highlighted wedge and
     * its gradient, and which tick icon gets the selected tint.
     */
    private int rotaryIndex;
    /**
     * Selected slot of the fraction picker, always read through WheelDivision.EIGHT whatever
     * divisions holds; fractionValue turns it into a proportion.
     */
    private int fractionIndex;
    /**
     * Receives the new rotary index when a sector is chosen with notify set.
     */
    private Function1 effectTypeListener;
    /**
     * Receives the selected effect's EffectParameter and the new value each time the controller
     * reports one.
     */
    private Function2 rotaryProportionListener;
    /**
     * Receives a proportion: the caller's unsnapped value from setFractionalProportion, or a
     * slot's fixed value from setFractionalIndex.
     */
    private Function1 fractionalProportionListener;
    /**
     * Geometry written by onSizeChanged and read by every draw and touch method; the controller
     * gets the center and inner radius from the same place.
     */
    private float centerX;
    private float centerY;
    private float innerRadius;
    private float outerRadius;
    private float iconRadius;
    private float labelRadius;
    private float rotaryIconRadius;
    private float fractionalIconRadius;
    /**
     * Baseline shifts that move center and tick labels down by part of their text size, so the
     * glyphs sit near the given point rather than above it.
     */
    private float centerTextOffset;
    private float tickTextOffset;
    /**
     * Base arc colors are kept as fields because updateGradient rebuilds shaders from them
     * whenever a selection changes.
     */
    private int rotaryColor;
    private int fractionalColor;
    private int disabledIconTint;
    private int enabledIconTint;
    private int selectedIconTint;
    private int gradientEndColor;
    /**
     * Each ratio times the outer radius gives the box an icon group is fitted into; the matching
     * scale is the smallest fit found across that group, so all icons in a group share one scale.
     */
    private float rotaryIconRatio = 0.25f;
    private float rotaryIconScale = 1.0f;
    private float fractionalIconRatio = 0.35f;
    private float fractionalIconScale = 1.0f;
    /**
     * Icons shown at ring sector midpoints, keyed by sector index. A null entry from a resource
     * that failed to load is kept, but skipped when scaling and drawing.
     */
    private final SparseArray fractionalDrawables = new SparseArray<>();
    /**
     * Refilled before every setBounds call in drawRotaryWheel, so drawing does not allocate a
     * rectangle per icon.
     */
    private final Rect iconBounds = new Rect();
    /**
     * Last value per effect, written by the controller callback and setEffectValue. It seeds the
     * controller when an effect is chosen and feeds the gauge; a missing entry means no gauge arc
     * and a seed of 0.
     */
    private final HashMap rotaryValues = new HashMap<>();
    /**
     * Per-effect enable flags. Only an explicit false disables an effect, so an effect with no
     * entry counts as enabled for both tinting and selection.
     */
    private final HashMap paramEnabled = new HashMap<>();
    /**
     * Starts at EIGHT and may be replaced by the layout attribute read in applyStyle.
     */
    private WheelDivision divisions;
    private SpeedMode speedMode;
    private WheelState state;
    private final WheelController wheelController;
    /**
     * All paints are created in the constructor, colored in applyStyle and given stroke widths and
     * text sizes in onSizeChanged.
     */
    private final Paint innerFillPaint;
    private final Paint outerFillPaint;
    private final Paint rotaryArcPaint;
    private final Paint fractionalArcPaint;
    private final Paint ringPaint;
    private final Paint backgroundPaint;
    private final Paint progressPaint;
    private final Paint valuePaint;
    private final Paint titlePaint;
    private final Paint fractionLabelPaint;
    private final Paint tickPaint;
    private final Paint selectedTickPaint;

    /**
     * The controller callbacks are wired before the paints exist; they only run on later touches.
     * applyStyle runs last because it colors the paints created above and may replace the default
     * divisions.
     */
    public FXWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        divisions = WheelDivision.EIGHT;
        speedMode = SpeedMode.ROTARY;
        state = WheelState.NORMAL;
        WheelController controller = new WheelController(45.0f, 20.0f, 5.0f);
        // Reset returns the wheel to the main screen with no selection; each reported value is
        // stored for the selected effect and forwarded.
        controller.setOnReset(() -> resetSelection(this));
        controller.setOnValueChanged(value -> updateRotaryValue(this, (Float) value));
        wheelController = controller;
        Paint innerFill = new Paint();
        innerFill.setStyle(Paint.Style.FILL);
        innerFill.setAntiAlias(true);
        innerFillPaint = innerFill;
        Paint outerFill = new Paint();
        outerFill.setStyle(Paint.Style.FILL);
        outerFill.setAntiAlias(true);
        outerFillPaint = outerFill;
        Paint rotaryArc = new Paint();
        rotaryArc.setStyle(Paint.Style.FILL);
        rotaryArc.setAntiAlias(true);
        rotaryArcPaint = rotaryArc;
        Paint fractionalArc = new Paint();
        fractionalArc.setStyle(Paint.Style.FILL);
        fractionalArc.setAntiAlias(true);
        fractionalArcPaint = fractionalArc;
        Paint ring = new Paint();
        ring.setStyle(Paint.Style.STROKE);
        ring.setAntiAlias(true);
        ringPaint = ring;
        Paint background = new Paint();
        background.setStyle(Paint.Style.FILL);
        background.setAntiAlias(true);
        backgroundPaint = background;
        Paint progress = new Paint();
        progress.setStyle(Paint.Style.STROKE);
        progress.setAntiAlias(true);
        // A round cap gives the gauge arc rounded ends, which also makes the minimum one-degree
        // sweep show as a dot.
        progress.setStrokeCap(Paint.Cap.ROUND);
        progressPaint = progress;
        Paint valueText = new Paint();
        valueText.setStyle(Paint.Style.FILL);
        valueText.setAntiAlias(true);
        valueText.setTextAlign(Paint.Align.CENTER);
        valueText.setTypeface(Typeface.DEFAULT_BOLD);
        valuePaint = valueText;
        Paint titleText = new Paint();
        titleText.setStyle(Paint.Style.FILL);
        titleText.setAntiAlias(true);
        titleText.setTextAlign(Paint.Align.CENTER);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint = titleText;
        Paint fractionLabel = new Paint();
        fractionLabel.setStyle(Paint.Style.FILL);
        fractionLabel.setAntiAlias(true);
        fractionLabel.setTextAlign(Paint.Align.CENTER);
        fractionLabel.setTypeface(Typeface.DEFAULT_BOLD);
        fractionLabelPaint = fractionLabel;
        Paint tick = new Paint();
        tick.setStyle(Paint.Style.FILL);
        tick.setAntiAlias(true);
        tick.setTextAlign(Paint.Align.CENTER);
        tick.setTypeface(Typeface.DEFAULT_BOLD);
        tickPaint = tick;
        Paint selectedTick = new Paint();
        selectedTick.setStyle(Paint.Style.FILL);
        selectedTick.setAntiAlias(true);
        selectedTick.setTextAlign(Paint.Align.CENTER);
        selectedTick.setTypeface(Typeface.DEFAULT_BOLD);
        selectedTickPaint = selectedTick;
        applyStyle(context, attrs);
    }

    /**
     * Fits every effect icon into a box sized by rotaryIconRadius and keeps the smallest uniform
     * scale, so the four quadrant icons draw at one scale and the largest just fits. Starting from
     * Float.MAX_VALUE lets the first loaded icon set the value. An icon that fails to load is
     * skipped both here and in drawRotaryWheel.
     */
    private void computeRotaryIconScale() {
        rotaryIconScale = Float.MAX_VALUE;
        for (WheelEffect effect : WheelEffect.values()) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), effect.getIconRes());
            if (drawable != null) {
                float width = drawable.getIntrinsicWidth();
                float height = drawable.getIntrinsicHeight();
                float scale = ScaleUtils.INSTANCE.uniformScale(width, height, rotaryIconRadius);
                if (scale < rotaryIconScale) {
                    rotaryIconScale = scale;
                }
            }
        }
    }

    /**
     * Same search as computeRotaryIconScale, but over the caller's tick icons and
     * fractionalIconRadius. It runs again on every setDrawable, so adding a larger icon shrinks
     * all of them.
     */
    private void computeFractionalIconScale() {
        if (fractionalDrawables.size() > 0) {
            fractionalIconScale = Float.MAX_VALUE;
            Iterator iterator = SparseArrayKt.valueIterator(fractionalDrawables);
            while (iterator.hasNext()) {
                Drawable drawable = (Drawable) iterator.next();
                if (drawable != null) {
                    float width = drawable.getIntrinsicWidth();
                    float height = drawable.getIntrinsicHeight();
                    float scale = ScaleUtils.INSTANCE.uniformScale(width, height, fractionalIconRadius);
                    if (scale < fractionalIconScale) {
                        fractionalIconScale = scale;
                    }
                }
            }
        } else {
            // An empty array leaves nothing to fit, so a neutral 1.0 is stored instead of the
            // Float.MAX_VALUE search start.
            fractionalIconScale = 1.0f;
        }
    }

    /**
     * Gives the arc paint of the current screen a vertical LinearGradient spanning the highlighted
     * sector's height, from the base color to that color blended with gradientEndColor. In
     * FRACTIONAL it styles fractionalArcPaint for fractionIndex on the eight-sector layout; in
     * every other state it styles rotaryArcPaint for rotaryIndex on the current divisions. Only
     * that one paint changes, so the other keeps its previous shader until updateGradient runs
     * again while its own screen is current.
     */
    private void updateGradient() {
        WheelState currentState = state;
        Paint paint;
        int color;
        int index;
        WheelDivision division;
        switch (currentState) {
            case FRACTIONAL:
                paint = fractionalArcPaint;
                color = fractionalColor;
                index = fractionIndex;
                division = WheelDivision.EIGHT;
                break;
            default:
                paint = rotaryArcPaint;
                color = rotaryColor;
                index = rotaryIndex;
                division = divisions;
                break;
        }
        // Example: on EIGHT, index 0 with centerY 150, inner 75 and outer 150 gives startY = 150 −
        // 75·cos(π/4) ≈ 97 and endY = 0. The equal x values make the gradient purely vertical, and
        // CLAMP holds the end colors beyond that span.
        float endY = division.gradientEndY(index, centerY, innerRadius, outerRadius);
        float startY = division.gradientStartY(index, centerY, innerRadius, outerRadius);
        paint.setShader(new LinearGradient(0.0f, startY, 0.0f, endY, color, ColorUtils.INSTANCE.blend(color, gradientEndColor), Shader.TileMode.CLAMP));
    }

    // Maps a proportion to the nearest fraction slot: 0..3 are 1/2..1/16, 4..7 are 8..1.
    private int fractionIndexFor(float value) {
        // Each bound lies halfway between neighbouring slot values (0.09375 between 1/16 and 1/8,
        // 0.75 between 1/2 and 1). Neighbouring ranges share endpoints, so the earlier test wins a
        // tie: 0.75 gives slot 0 and 1.5 gives slot 7. Example: 0.3 fails the first two tests and
        // lands in 0.1875..0.375, giving slot 1.
        if (0.0f <= value && value <= 0.09375f) {
            return 3;
        }
        if (0.09375f <= value && value <= 0.1875f) {
            return 2;
        }
        if (0.1875f <= value && value <= 0.375f) {
            return 1;
        }
        if (0.375f <= value && value <= 0.75f) {
            return 0;
        }
        if (0.75f <= value && value <= 1.5f) {
            return 7;
        }
        if (1.5f <= value && value <= 3.0f) {
            return 6;
        }
        if (3.0f <= value && value <= 6.0f) {
            return 5;
        }
        if (6.0f <= value && value <= 12.0f) {
            return 4;
        }
        // Negative values, values above 12 and NaN fail every test and fall back to slot 0.
        return 0;
    }

    /**
     * Snaps a proportion to its slot and returns that slot's label. Passing fractionValue(i) gives
     * back slot i's own label; for example 0.0625 maps to slot 3, labelled 1/16.
     */
    private String fractionLabelFor(float value) {
        switch (fractionIndexFor(value)) {
            case 0:
                return "1/2";
            case 1:
                return "1/4";
            case 2:
                return "1/8";
            case 3:
                return "1/16";
            case 4:
                return "8";
            case 5:
                return "4";
            case 6:
                return "2";
            case 7:
                return "1";
            // Not reachable from fractionIndexFor, which returns only 0 to 7.
            default:
                return "?";
        }
    }

    /**
     * Reads the layout attributes, loads every color and the ring stroke width into the paints,
     * and creates the gesture detector. With a null context none of this runs, so the paints keep
     * their initial colors and gestureDetector stays null.
     */
    private void applyStyle(Context context, AttributeSet attrs) {
        if (context != null) {
            int progressColor = ContextCompat.getColor(context, R.color.white_15);
            if (attrs != null) {
                // Styleable index 0 holds the division count, defaulting to 8, and index 1
                // overrides the gauge arc color. The array is recycled as soon as both values are
                // read.
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FXWheel, 0, 0);
                // fromCount treats only 4 as FOUR, so any other number in the layout gives eight
                // sectors.
                divisions = WheelDivision.Companion.fromCount(typedArray.getInt(0, WheelDivision.EIGHT.getDivisionCount()));
                progressColor = typedArray.getColor(1, progressColor);
                typedArray.recycle();
            }
            int innerFillColor = ContextCompat.getColor(context, R.color.black_alpha90);
            int outerFillColor = ContextCompat.getColor(context, R.color.black_alpha20);
            rotaryColor = ContextCompat.getColor(context, R.color.minor_accent_dark);
            fractionalColor = ContextCompat.getColor(context, R.color.major_accent_dark);
            disabledIconTint = ContextCompat.getColor(context, R.color.white_40);
            enabledIconTint = ContextCompat.getColor(context, R.color.white);
            selectedIconTint = ContextCompat.getColor(context, R.color.white_70);
            int ringColor = ContextCompat.getColor(context, R.color.black_alpha30);
            float ringStrokeWidth = getResources().getDimension(R.dimen.fx_wheel_ring_stroke_width);
            gradientEndColor = ContextCompat.getColor(context, R.color.white_alpha20);
            int backgroundColor = ContextCompat.getColor(context, R.color.white_alpha10);
            int valueColor = ContextCompat.getColor(context, R.color.white_alpha70);
            int titleColor = ContextCompat.getColor(context, R.color.white_alpha60);
            innerFillPaint.setColor(innerFillColor);
            outerFillPaint.setColor(outerFillColor);
            rotaryArcPaint.setColor(rotaryColor);
            fractionalArcPaint.setColor(fractionalColor);
            ringPaint.setColor(ringColor);
            ringPaint.setStrokeWidth(ringStrokeWidth);
            backgroundPaint.setColor(backgroundColor);
            progressPaint.setColor(progressColor);
            valuePaint.setColor(valueColor);
            titlePaint.setColor(titleColor);
            fractionLabelPaint.setColor(ContextCompat.getColor(context, R.color.white_alpha80));
            tickPaint.setColor(ContextCompat.getColor(context, R.color.white_alpha80));
            selectedTickPaint.setColor(ContextCompat.getColor(context, R.color.white_alpha90));
            gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        }
    }

    /**
     * Draws the fraction picker, always as eight 45 degree sectors. It fills the whole disc, draws
     * a pie wedge for the selected slot, then paints the inner disc over the wedge so only its
     * ring part stays. Ring outlines, eight spokes, the current fraction in the center and a label
     * at each sector's midpoint follow.
     */
    private void drawFractionalWheel(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, outerRadius, outerFillPaint);
        float cx = centerX;
        float outer = outerRadius;
        float cy = centerY;
        // Angles follow Canvas.drawArc: 0 degrees points right and sweeps run clockwise. Slot 0,
        // starting at 270, therefore covers the eighth just clockwise of straight up.
        canvas.drawArc(cx - outer, cy - outer, cx + outer, cy + outer,
                WheelDivision.EIGHT.arcStartAngle(fractionIndex), 45.0f, true, fractionalArcPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, innerFillPaint);
        canvas.drawCircle(centerX, centerY, outerRadius, ringPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, ringPaint);
        // 0.7853982 is π/4, so these are the x and y offsets of the 45 degree diagonals at each
        // radius; an inner radius of 75 gives about 53.
        float innerDiag = innerRadius * (float) Math.cos(0.7853982f);
        float outerDiag = outerRadius * (float) Math.cos(0.7853982f);
        float cx1 = centerX;
        float cy1 = centerY;
        // Spokes run from the inner to the outer circle only, one every 45 degrees starting
        // straight up, which matches the sector edges given by arcStartAngle.
        canvas.drawLine(cx1, cy1 - innerRadius, cx1, cy1 - outerRadius, ringPaint);
        float cx2 = centerX;
        float cy2 = centerY;
        canvas.drawLine(cx2 + innerDiag, cy2 - innerDiag, cx2 + outerDiag, cy2 - outerDiag, ringPaint);
        float cx3 = centerX;
        float cy3 = centerY;
        canvas.drawLine(cx3 + innerRadius, cy3, cx3 + outerRadius, cy3, ringPaint);
        float cx4 = centerX;
        float cy4 = centerY;
        canvas.drawLine(cx4 + innerDiag, cy4 + innerDiag, cx4 + outerDiag, cy4 + outerDiag, ringPaint);
        float cx5 = centerX;
        float cy5 = centerY;
        canvas.drawLine(cx5, cy5 + innerRadius, cx5, cy5 + outerRadius, ringPaint);
        float cx6 = centerX;
        float cy6 = centerY;
        canvas.drawLine(cx6 - innerDiag, cy6 + innerDiag, cx6 - outerDiag, cy6 + outerDiag, ringPaint);
        float cx7 = centerX;
        float cy7 = centerY;
        canvas.drawLine(cx7 - innerRadius, cy7, cx7 - outerRadius, cy7, ringPaint);
        float cx8 = centerX;
        float cy8 = centerY;
        canvas.drawLine(cx8 - innerDiag, cy8 - innerDiag, cx8 - outerDiag, cy8 - outerDiag, ringPaint);
        // The center label comes from turning the slot index into its value and back into a label;
        // centerTextOffset lowers the baseline so the text sits near the middle.
        canvas.drawText(String.valueOf(fractionLabelFor(WheelDivision.Companion.fractionValue(fractionIndex))),
                centerX, centerY + centerTextOffset, fractionLabelPaint);
        Integer[] indices = WheelDivision.EIGHT.indices();
        for (Integer integer : indices) {
            int index = integer;
            float tickX = WheelDivision.EIGHT.tickX(index, centerX, labelRadius);
            float tickY = WheelDivision.EIGHT.tickY(index, centerY, labelRadius);
            // The selected slot's label gets the brighter paint, so the ring shows which fraction
            // is active.
            Paint paint = index == fractionIndex ? selectedTickPaint : tickPaint;
            canvas.drawText(String.valueOf(fractionLabelFor(WheelDivision.Companion.fractionValue(index))),
                    tickX, tickY + tickTextOffset, paint);
        }
    }

    /**
     * Draws the main wheel shown in NORMAL and in both pending states: the selected ring sector,
     * the four effect icons inside the inner disc, and the caller's icons at the ring sector
     * midpoints.
     */
    private void drawRotaryWheel(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, outerRadius, outerFillPaint);
        float cx = centerX;
        float outer = outerRadius;
        float cy = centerY;
        // The wedge sweeps one step, 90 degrees for FOUR and 45 for EIGHT; the inner fill painted
        // next trims it to the ring.
        canvas.drawArc(cx - outer, cy - outer, cx + outer, cy + outer,
                divisions.arcStartAngle(rotaryIndex), divisions.getStepAngle(), true, rotaryArcPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, innerFillPaint);
        canvas.drawCircle(centerX, centerY, outerRadius, ringPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, ringPaint);
        // Two full diagonals cross the whole circle. Inside the inner disc they separate the four
        // effect quadrants, and in the ring they are FOUR's sector edges, whose sectors start at
        // 45, 135, 225 and 315.
        float diag = outerRadius * (float) Math.cos(0.7853982f);
        float cx1 = centerX;
        float cy1 = centerY;
        canvas.drawLine(cx1 - diag, cy1 - diag, cx1 + diag, cy1 + diag, ringPaint);
        float cx2 = centerX;
        float cy2 = centerY;
        canvas.drawLine(cx2 + diag, cy2 - diag, cx2 - diag, cy2 + diag, ringPaint);
        // EIGHT adds the four axis-aligned edges, limited to the ring so the inner quadrants stay
        // whole.
        if (divisions == WheelDivision.EIGHT) {
            float cx3 = centerX;
            float cy3 = centerY;
            canvas.drawLine(cx3, cy3 - innerRadius, cx3, cy3 - outerRadius, ringPaint);
            float cx4 = centerX;
            float cy4 = centerY;
            canvas.drawLine(cx4 + innerRadius, cy4, cx4 + outerRadius, cy4, ringPaint);
            float cx5 = centerX;
            float cy5 = centerY;
            canvas.drawLine(cx5, cy5 + innerRadius, cx5, cy5 + outerRadius, ringPaint);
            float cx6 = centerX;
            float cy6 = centerY;
            canvas.drawLine(cx6 - innerRadius, cy6, cx6 - outerRadius, cy6, ringPaint);
        }
        // Effect icons are loaded on every draw, scaled by the shared rotaryIconScale and centered
        // at iconRadius along each effect's own axis. An effect is dimmed only when paramEnabled
        // holds false for it.
        for (WheelEffect effect : WheelEffect.values()) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), effect.getIconRes());
            if (drawable != null) {
                // Half sizes are truncated to int; a 48 pixel icon at scale 0.75 gives 18, so its
                // bounds are 36 pixels wide around the icon point.
                int halfWidth = (int) (drawable.getIntrinsicWidth() * rotaryIconScale * 0.5f);
                int halfHeight = (int) (drawable.getIntrinsicHeight() * rotaryIconScale * 0.5f);
                int iconX = (int) effect.iconX(centerX, iconRadius);
                int iconY = (int) effect.iconY(centerY, iconRadius);
                Rect rect = iconBounds;
                rect.left = iconX - halfWidth;
                rect.top = iconY - halfHeight;
                rect.right = iconX + halfWidth;
                rect.bottom = iconY + halfHeight;
                drawable.setBounds(rect);
                // SRC_IN replaces the icon's colors with the tint while keeping the icon's own
                // alpha.
                drawable.setColorFilter(!Boolean.FALSE.equals(paramEnabled.get(effect)) ?
                        enabledIconTint : disabledIconTint, PorterDuff.Mode.SRC_IN);
                drawable.draw(canvas);
            }
        }
        // Only sector indices of the current divisions are drawn, so with FOUR any icon stored for
        // indices 4 to 7 stays hidden. The icon at rotaryIndex gets selectedIconTint.
        Integer[] indices = divisions.indices();
        for (Integer integer : indices) {
            int index = integer;
            Drawable drawable = (Drawable) fractionalDrawables.get(index);
            if (drawable != null) {
                int halfWidth = (int) (drawable.getIntrinsicWidth() * fractionalIconScale * 0.5f);
                int halfHeight = (int) (drawable.getIntrinsicHeight() * fractionalIconScale * 0.5f);
                int tickX = (int) divisions.tickX(index, centerX, labelRadius);
                int tickY = (int) divisions.tickY(index, centerY, labelRadius);
                Rect rect = iconBounds;
                rect.left = tickX - halfWidth;
                rect.top = tickY - halfHeight;
                rect.right = tickX + halfWidth;
                rect.bottom = tickY + halfHeight;
                drawable.setBounds(rect);
                drawable.setColorFilter(index == rotaryIndex ? selectedIconTint : enabledIconTint, PorterDuff.Mode.SRC_IN);
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Draws the value gauge for the selected effect: a tinted disc and the inner fill, then, if a
     * value is stored, a progress arc with the percentage, and the effect's title below the
     * center. With no selection only the two circles appear; with no stored value the title still
     * shows.
     */
    private void drawRotaryValue(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, outerRadius, backgroundPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, innerFillPaint);
        WheelEffect effect = selectedEffect;
        if (effect != null) {
            Number number = (Float) rotaryValues.get(effect);
            if (number != null) {
                float value = number.floatValue();
                // The value maps to 0 to 270 degrees starting at 135, the lower left, so the gap
                // sits at the bottom; the one-degree floor keeps a dot visible at 0. Example: 0.5
                // gives a 135 degree sweep ending straight up at 270.
                float sweep = RangesKt.coerceAtLeast(270.0f * value, 1.0f);
                float cx = centerX;
                float labelR = labelRadius;
                float cy = centerY;
                // The arc runs on labelRadius with a stroke of 0.8 times the ring width, so with
                // inner 75 and outer 150 it covers radii 82.5 to 142.5 and leaves a 7.5 margin
                // inside each ring edge.
                canvas.drawArc(cx - labelR, cy - labelR, cx + labelR, cy + labelR, 135.0f, sweep, false, progressPaint);
                canvas.drawText(PercentFormatter.format(value * 100.0f) + "%", centerX, centerY, valuePaint);
            }
            String string = getContext().getString(effect.getTitleRes());
            // The title baseline sits 0.19 of the outer radius below the center, under the value
            // text.
            canvas.drawText(string, centerX, centerY + outerRadius * 0.19f, titlePaint);
        }
    }

    /**
     * x is the touch angle and y its distance from the center. A lift in the ring picks a new slot
     * and reports it. A press inside the inner disc leaves the picker for NORMAL; the matching
     * lift then reaches the normal handler, which ignores lifts.
     */
    private void handleFractionalTouch(int action, float x, float y) {
        // Only down and up are handled; moves are ignored in this state.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                float inner = innerRadius;
                // The ring test includes both edges; a lift beyond outerRadius or inside the inner
                // disc changes nothing.
                if (y <= outerRadius && inner <= y) {
                    int index = WheelDivision.EIGHT.indexForAngle(x);
                    // Lifting on the current slot does not notify again.
                    if (index == fractionIndex) {
                        return;
                    }
                    setFractionalIndex(index, true);
                }
                return;
            }
            return;
        }
        if (y < innerRadius) {
            state = WheelState.NORMAL;
        }
    }

    /**
     * Acts only on a press. Inside the inner disc it selects the quadrant's effect unless that
     * effect is disabled, then moves to a pending state. On the ring it selects a sector and
     * reports it. The two distance tests cannot both pass, since one needs y below innerRadius and
     * the other at least innerRadius.
     */
    private void handleNormalTouch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            if (y < innerRadius) {
                WheelEffect effect = WheelEffect.Companion.fromAngle(x);
                if (!Boolean.FALSE.equals(paramEnabled.get(effect))) {
                    selectedEffect = effect;
                    WheelState nextState;
                    // Of the four effects only S has fractionalSupported set, so only S can open
                    // the picker, and only in SpeedMode.FRACTIONAL. Every other case seeds the
                    // controller with the effect's stored value, or 0 when none is stored, before
                    // the gauge opens.
                    if (effect.isFractionalSupported() && speedMode == SpeedMode.FRACTIONAL) {
                        nextState = WheelState.PENDING_FRACTIONAL;
                    } else {
                        WheelController controller = wheelController;
                        Float savedValue = (Float) rotaryValues.get(effect);
                        controller.setValue(savedValue != null ? savedValue.floatValue() : 0.0f);
                        nextState = WheelState.PENDING_ROTARY;
                    }
                    // The pending states wait for the finger to lift, so the press that chose the
                    // effect is not taken as the first touch on the gauge or picker.
                    state = nextState;
                }
            }
            float inner = innerRadius;
            if (y <= outerRadius && inner <= y) {
                int index = divisions.indexForAngle(x);
                // Pressing the already selected sector does not notify again.
                if (index != rotaryIndex) {
                    setRotaryIndex(index, true);
                }
            }
        }
    }

    /**
     * Run by the controller's reset: it returns to the main wheel, clears the selected effect and
     * redraws.
     */
    private static final Unit resetSelection(FXWheel wheel) {
        wheel.state = WheelState.NORMAL;
        wheel.selectedEffect = null;
        wheel.invalidate();
        return Unit.INSTANCE;
    }

    /**
     * Run for each value the controller reports. It stores the value under the selected effect,
     * redraws, and passes the effect's parameter and the value to rotaryProportionListener. With
     * no selection nothing is stored or reported, but the redraw still happens.
     */
    private static final Unit updateRotaryValue(FXWheel wheel, float value) {
        WheelEffect effect = wheel.selectedEffect;
        if (effect != null) {
            wheel.rotaryValues.put(effect, value);
        }
        wheel.invalidate();
        WheelEffect selected = wheel.selectedEffect;
        if (selected != null) {
            EffectParameter param = selected.getEffectParam();
            if (param != null) {
                Function2 listener = wheel.rotaryProportionListener;
                if (listener != null) {
                    listener.invoke(param, value);
                }
            }
        }
        return Unit.INSTANCE;
    }

    // Each set bit in the mask replaces the matching argument with its default.
    public static void setEffectParamsEnabledWithDefaults(FXWheel wheel, boolean phaseEnabled, boolean sizeEnabled, boolean fadeEnabled, boolean speedEnabled, int i, Object obj) {
        // Example: mask 5 sets bits 1 and 4, so phase and fade are forced to true while size and
        // speed keep the given values.
        wheel.setEffectParamsEnabled(
                (i & 1) != 0 ? true : phaseEnabled,
                (i & 2) != 0 ? true : sizeEnabled,
                (i & 4) != 0 ? true : fadeEnabled,
                (i & 8) != 0 ? true : speedEnabled);
    }

    // Each set bit in the mask replaces the matching argument with its default.
    public static void setFractionalProportionWithDefaults(FXWheel wheel, float value, boolean notify, int i, Object obj) {
        // Bit 1 is not tested, so value always passes through; mask 3 still sends the given value
        // but forces notify to false.
        wheel.setFractionalProportion(value, (i & 2) != 0 ? false : notify);
    }

    public final Function1 getOnEffectTypeChangedListener() { return effectTypeListener; }

    public final Function1 getOnFractionalProportionChangedListener() { return fractionalProportionListener; }

    public final Function2 getOnRotaryProportionChangedListener() { return rotaryProportionListener; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WheelState currentState = state;
        switch (currentState) {
            case NORMAL:
            case PENDING_ROTARY:
            case PENDING_FRACTIONAL:
                drawRotaryWheel(canvas);
                return;
            case ROTARY:
                drawRotaryValue(canvas);
                return;
            case FRACTIONAL:
                drawFractionalWheel(canvas);
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        centerX = width * 0.5f;
        centerY = height * 0.5f;
        float outer = Math.min(width - getPaddingLeft() - getPaddingRight(),
                height - getPaddingTop() - getPaddingBottom()) * 0.5f;
        outerRadius = outer;
        float inner = outer * 0.5f;
        innerRadius = inner;
        iconRadius = 0.55f * inner;
        labelRadius = (outer + inner) * 0.5f;
        // With outer 150 the icon boxes are 37.5 for the effect icons and 52.5 for the tick icons.
        rotaryIconRadius = rotaryIconRatio * outer;
        fractionalIconRadius = fractionalIconRatio * outer;
        progressPaint.setStrokeWidth((outer - inner) * 0.8f);
        valuePaint.setTextSize(outerRadius * 0.3f);
        titlePaint.setTextSize(outerRadius * 0.13f);
        fractionLabelPaint.setTextSize(outerRadius * 0.26f);
        tickPaint.setTextSize(outerRadius * 0.16f);
        selectedTickPaint.setTextSize(outerRadius * 0.16f);
        // Each offset is 30 percent of its text size (0.26 and 0.16 of the outer radius); outer
        // 150 gives 11.7 for the center label and 7.2 for tick labels.
        float outerSize = outerRadius;
        centerTextOffset = 0.26f * outerSize * 0.3f;
        tickTextOffset = outerSize * 0.16f * 0.3f;
        // The scales must follow the icon box radii they read, and the gradient must follow the
        // radii; the controller then gets the new center and inner radius for its own touch
        // geometry.
        computeRotaryIconScale();
        computeFractionalIconScale();
        updateGradient();
        wheelController.setGeometry(centerX, centerY, innerRadius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            int action = event.getAction();
            Pair point = wheelController.getTouchPoint(event);
            float x = ((Number) point.getFirst()).floatValue();
            float y = ((Number) point.getSecond()).floatValue();
            if (action == MotionEvent.ACTION_DOWN && y > outerRadius) {
                return false;
            }
            WheelState currentState = state;
            switch (currentState) {
                case NORMAL:
                    handleNormalTouch(action, x, y);
                    GestureDetectorCompat detector = gestureDetector;
                    if (detector != null) {
                        detector.onTouchEvent(event);
                    }
                    break;
                // Moves are ignored while pending; only the lift opens the gauge or picker.
                case PENDING_ROTARY:
                    if (action == MotionEvent.ACTION_UP) {
                        state = WheelState.ROTARY;
                    }
                    break;
                case PENDING_FRACTIONAL:
                    if (action == MotionEvent.ACTION_UP) {
                        state = WheelState.FRACTIONAL;
                    }
                    break;
                case ROTARY:
                    // In ROTARY the raw event goes to the controller, which reports values through
                    // its value callback and returns to NORMAL through its reset callback.
                    wheelController.handleRotaryTouch(event, x, y);
                    break;
                case FRACTIONAL:
                    handleFractionalTouch(action, x, y);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Stores one flag per effect, found through its parameter. A disabled effect is drawn dimmed
     * and ignores presses. No redraw is requested here.
     */
    public final void setEffectParamsEnabled(boolean phaseEnabled, boolean sizeEnabled, boolean fadeEnabled, boolean speedEnabled) {
        Map paramEnabled2 = paramEnabled;
        WheelEffect.WheelEffectCompanion effects = WheelEffect.Companion;
        paramEnabled2.put(effects.fromEffectParam(EffectParameter.PHASE), phaseEnabled);
        paramEnabled.put(effects.fromEffectParam(EffectParameter.SIZE), sizeEnabled);
        paramEnabled.put(effects.fromEffectParam(EffectParameter.FADE), fadeEnabled);
        paramEnabled.put(effects.fromEffectParam(EffectParameter.SPEED), speedEnabled);
    }

    /**
     * Stores a value for the effect that owns the parameter; a parameter no effect owns is stored
     * under N. No redraw is requested, and the controller sees the value only when that effect is
     * next selected.
     */
    public final void setEffectValue(EffectParameter effectParamType, float value) {
        rotaryValues.put(WheelEffect.Companion.fromEffectParam(effectParamType), value);
    }

    /**
     * Stores the icon for a ring sector index and recomputes the shared tick icon scale before
     * redrawing. A resource that fails to load is stored as null and then skipped.
     */
    public final void setDrawable(int index, int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        fractionalDrawables.put(index, drawable);
        computeFractionalIconScale();
        invalidate();
    }

    public final void setOnEffectTypeChangedListener(Function1 effectTypeListener) { this.effectTypeListener = effectTypeListener; }

    public final void setOnFractionalProportionChangedListener(Function1 fractionalProportionListener) { this.fractionalProportionListener = fractionalProportionListener; }

    public final void setOnRotaryProportionChangedListener(Function2 rotaryProportionListener) { this.rotaryProportionListener = rotaryProportionListener; }

    /**
     * Changing the mode returns to the main wheel, so a pending or open screen from the old mode
     * does not stay up. selectedEffect is left as is until the next press in the inner disc
     * replaces it.
     */
    public final void setSpeedMode(SpeedMode speedMode) {
        this.speedMode = speedMode;
        state = WheelState.NORMAL;
        invalidate();
    }

    /**
     * With notify set, the listener gets the new index. The rotary gradient is rebuilt only when
     * the state is not FRACTIONAL, because updateGradient styles the paint of the current screen.
     */
    public final void setRotaryIndex(int index, boolean notify) {
        rotaryIndex = index;
        if (notify) {
            Function1 listener = effectTypeListener;
            if (listener != null) {
                listener.invoke(index);
            }
        }
        updateGradient();
        invalidate();
    }

    /**
     * Snaps the value to a slot but reports the unsnapped value; 0.3 selects the 1/4 slot and the
     * listener still gets 0.3.
     */
    public final void setFractionalProportion(float value, boolean notify) {
        fractionIndex = fractionIndexFor(value);
        if (notify) {
            Function1 listener = fractionalProportionListener;
            if (listener != null) {
                listener.invoke(value);
            }
        }
        updateGradient();
        invalidate();
    }

    /**
     * Reports the slot's fixed value instead of a caller value; index 5 sends 4.0.
     */
    public final void setFractionalIndex(int index, boolean notify) {
        fractionIndex = index;
        if (notify) {
            Function1 listener = fractionalProportionListener;
            if (listener != null) {
                listener.invoke(WheelDivision.Companion.fractionValue(index));
            }
        }
        updateGradient();
        invalidate();
    }

    public static final class WheelCompanion {
        private WheelCompanion() {
        }
    }

    /**
     * Fed only while the state is NORMAL; its long-press handler only calls the base class.
     */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent event) {
            super.onLongPress(event);
        }
    }

    /**
     * Screen flow: NORMAL, then on a press in an enabled quadrant PENDING_ROTARY or
     * PENDING_FRACTIONAL, then on the lift ROTARY or FRACTIONAL. ROTARY leaves through the
     * controller's reset, FRACTIONAL through a press inside the inner disc, and setSpeedMode
     * returns to NORMAL from any state.
     */
    private enum WheelState {
        NORMAL,
        PENDING_ROTARY,
        ROTARY,
        PENDING_FRACTIONAL,
        FRACTIONAL;
    }

    /**
     * The four inner-disc effects, each holding its parameter, the start of its 90 degree sector,
     * icon, title and whether it offers the fraction picker. iconX and iconY place each icon on
     * one axis at the given offset from the center: E right, S down, W left, N up. In drawArc
     * angles these match the sectors, where 45 to 135 is the bottom.
     */
    public enum WheelEffect {
        E(EffectParameter.FADE, 315.0f, R.drawable.ic_fx_wheel_fade, R.string.fx_param_fade, false) {
            @Override
            public float iconX(float center, float offset) {
                return center + offset;
            }

            @Override
            public float iconY(float center, float offset) {
                return center;
            }
        },
        S(EffectParameter.SPEED, 45.0f, R.drawable.ic_fx_wheel_speed, R.string.fx_param_speed, true) {
            @Override public float iconX(float center, float offset) { return center; }
            @Override public float iconY(float center, float offset) { return center + offset; }
        },
        W(EffectParameter.PHASE, 135.0f, R.drawable.ic_fx_wheel_phase, R.string.fx_param_phase, false) {
            @Override public float iconX(float center, float offset) { return center - offset; }
            @Override public float iconY(float center, float offset) { return center; }
        },
        N(EffectParameter.SIZE, 225.0f, R.drawable.ic_fx_wheel_size, R.string.fx_param_size, false) {
            @Override public float iconX(float center, float offset) { return center; }
            @Override public float iconY(float center, float offset) { return center - offset; }
        };

        private final EffectParameter effectParam;
        private final float startAngle;
        private final int iconRes;
        private final int titleRes;
        private final boolean fractionalSupported;
        public static final WheelEffectCompanion Companion = new WheelEffectCompanion();

        WheelEffect(EffectParameter effectParam, float startAngle, int iconRes, int titleRes, boolean fractionalSupported) {
            this.effectParam = effectParam;
            this.startAngle = startAngle;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.fractionalSupported = fractionalSupported;
        }

        public abstract float iconX(float center, float offset);

        public abstract float iconY(float center, float offset);

        public final EffectParameter getEffectParam() { return effectParam; }

        public final int getIconRes() { return iconRes; }

        public final int getTitleRes() { return titleRes; }

        public final float getStartAngle() { return startAngle; }

        public final boolean isFractionalSupported() { return fractionalSupported; }

        public static final class WheelEffectCompanion {
            private WheelEffectCompanion() {
            }

            // Each effect owns a 90 degree sector starting at its start angle.
            public final WheelEffect fromAngle(float angle) {
                // S, W and N are tested in order with inclusive bounds, so a shared edge goes to
                // the first match: 135 selects S and 225 selects W. E takes everything left, above
                // 315 round to below 45, so its own start angle is not read here. Example: 200
                // fails S and falls in W's 135 to 225.
                float wrapped = FloatMathKt.wrapDegrees(angle);
                WheelEffect speed = S;
                float speedStart = speed.getStartAngle();
                if (wrapped <= speed.getStartAngle() + 90.0f && speedStart <= wrapped) {
                    return speed;
                }
                WheelEffect phase = W;
                float phaseStart = phase.getStartAngle();
                if (wrapped <= phase.getStartAngle() + 90.0f && phaseStart <= wrapped) {
                    return phase;
                }
                WheelEffect size = N;
                float sizeStart = size.getStartAngle();
                if (wrapped <= size.getStartAngle() + 90.0f && sizeStart <= wrapped) {
                    return size;
                }
                return E;
            }

            /**
             * Linear search over the constants; a parameter that no effect holds returns N.
             */
            public final WheelEffect fromEffectParam(EffectParameter effectParamType) {
                for (WheelEffect effect : values()) {
                    if (effect.getEffectParam() == effectParamType) {
                        return effect;
                    }
                }
                return N;
            }
        }
    }

    /**
     * Geometry for splitting the ring into four or eight equal sectors: where each sector's arc
     * starts, the midpoint for its label or icon, the vertical span of its gradient, and which
     * sector an angle falls in. Indices run clockwise, and index 0 is the sector at or starting
     * from straight up in both layouts.
     */
    private enum WheelDivision {
        FOUR(4) {
            @Override
            public float gradientStartY(int index, float centerY, float innerRadius, float outerRadius) {
                // Index 0 is the top sector and runs from its inner corners, cy minus innerRadius
                // times the helper's quarter-pi cosine, up to cy − outerRadius. Indices 1 and 3
                // are the side sectors and span equally above and below center, and index 2 is the
                // bottom sector.
                if (index != 0) {
                    if (index != 1) {
                        return index != 2 ? centerY + outerRadius * MathHelper.INSTANCE.getCosQuarterPi() : centerY + outerRadius;
                    }
                    return centerY + outerRadius * MathHelper.INSTANCE.getCosQuarterPi();
                }
                return centerY - innerRadius * MathHelper.INSTANCE.getCosQuarterPi();
            }

            @Override
            public float tickX(int index, float centerX, float labelRadius) {
                // Midpoints of the four sectors at labelRadius: top, right, bottom and left for
                // indices 0 to 3.
                return index != 0 ? index != 1 ? index != 2 ? centerX - labelRadius : centerX : centerX + labelRadius : centerX;
            }

            @Override
            public float tickY(int index, float centerY, float labelRadius) {
                return index != 0 ? index != 2 ? centerY : centerY + labelRadius : centerY - labelRadius;
            }

            @Override
            public float gradientEndY(int index, float centerY, float innerRadius, float outerRadius) {
                if (index != 0) {
                    if (index != 1) {
                        return index != 2 ? centerY - outerRadius * MathHelper.INSTANCE.getCosQuarterPi() : centerY + innerRadius * MathHelper.INSTANCE.getCosQuarterPi();
                    }
                    return centerY - outerRadius * MathHelper.INSTANCE.getCosQuarterPi();
                }
                return centerY - outerRadius;
            }

            @Override
            public int indexForAngle(float angle) {
                // Inclusive bounds tested in order, so 135 gives 2, 225 gives 3 and 315 gives 0;
                // everything above 315 round to below 45 is sector 1.
                float wrapped = FloatMathKt.wrapDegrees(angle);
                if (45.0f <= wrapped && wrapped <= 135.0f) {
                    return 2;
                }
                if (135.0f <= wrapped && wrapped <= 225.0f) {
                    return 3;
                }
                return 225.0f <= wrapped && wrapped <= 315.0f ? 0 : 1;
            }

            @Override
            public Integer[] indices() { return new Integer[]{0, 1, 2, 3}; }

            @Override
            public float arcStartAngle(int index) {
                // Each value is the sector's first edge going clockwise; with a 90 degree sweep,
                // index 1 runs from 315 through 0 to 45.
                if (index != 0) {
                    if (index != 1) {
                        return index != 2 ? 135.0f : 45.0f;
                    }
                    return 315.0f;
                }
                return 225.0f;
            }
        },
        EIGHT(8) {
            @Override
            public float gradientStartY(int index, float centerY, float innerRadius, float outerRadius) {
                // Each case is one end of the selected eighth's vertical extent, taken at an inner
                // or outer corner, on the axis, or at the full radius. For example, index 0 (270
                // to 300 via 315) runs from cy − innerRadius·cos(π/4) to cy − outerRadius.
                switch (index) {
                    case 0:
                        return centerY - innerRadius * ((float) Math.cos(0.7853982f));
                    case 1:
                    case 6:
                        return centerY;
                    case 2:
                        return centerY + outerRadius * MathHelper.INSTANCE.getCosQuarterPi();
                    case 3:
                    case 4:
                        return centerY + outerRadius;
                    case 5:
                        return centerY + outerRadius * MathHelper.INSTANCE.getCosQuarterPi();
                    default:
                        return centerY - innerRadius * MathHelper.INSTANCE.getCosQuarterPi();
                }
            }

            @Override
            public float tickX(int index, float centerX, float labelRadius) {
                // Midpoints lie halfway through each eighth, so the offsets use the helper's
                // eighth-pi sine and cosine. Index 0 sits right of center by the sine factor and
                // above it by the cosine factor, just clockwise of straight up.
                switch (index) {
                    case 0:
                        return centerX + labelRadius * MathHelper.INSTANCE.getSinEighthPi();
                    case 1:
                        return centerX + labelRadius * MathHelper.INSTANCE.getCosEighthPi();
                    case 2:
                        return centerX + labelRadius * MathHelper.INSTANCE.getCosEighthPi();
                    case 3:
                        return centerX + labelRadius * MathHelper.INSTANCE.getSinEighthPi();
                    case 4:
                        return centerX - labelRadius * MathHelper.INSTANCE.getSinEighthPi();
                    case 5:
                        return centerX - labelRadius * MathHelper.INSTANCE.getCosEighthPi();
                    case 6:
                        return centerX - labelRadius * MathHelper.INSTANCE.getCosEighthPi();
                    default:
                        return centerX - labelRadius * MathHelper.INSTANCE.getSinEighthPi();
                }
            }

            @Override
            public float tickY(int index, float centerY, float labelRadius) {
                switch (index) {
                    case 0:
                        return centerY - labelRadius * MathHelper.INSTANCE.getCosEighthPi();
                    case 1:
                        return centerY - labelRadius * MathHelper.INSTANCE.getSinEighthPi();
                    case 2:
                        return centerY + labelRadius * MathHelper.INSTANCE.getSinEighthPi();
                    case 3:
                        return centerY + labelRadius * MathHelper.INSTANCE.getCosEighthPi();
                    case 4:
                        return centerY + labelRadius * MathHelper.INSTANCE.getCosEighthPi();
                    case 5:
                        return centerY + labelRadius * MathHelper.INSTANCE.getSinEighthPi();
                    case 6:
                        return centerY - labelRadius * MathHelper.INSTANCE.getSinEighthPi();
                    default:
                        return centerY - labelRadius * MathHelper.INSTANCE.getCosEighthPi();
                }
            }

            @Override
            public float gradientEndY(int index, float centerY, float innerRadius, float outerRadius) {
                // Pairs with gradientStartY; for example index 1 (315 to 360) spans from cy up to
                // cy − outerRadius·cos(π/4).
                switch (index) {
                    case 0:
                        return centerY - outerRadius;
                    case 1:
                        return centerY - outerRadius * ((float) Math.cos(0.7853982f));
                    case 2:
                    case 5:
                        return centerY;
                    case 3:
                        return centerY + innerRadius * MathHelper.INSTANCE.getCosQuarterPi();
                    case 4:
                        return centerY + innerRadius * MathHelper.INSTANCE.getCosQuarterPi();
                    case 6:
                        return centerY - outerRadius * MathHelper.INSTANCE.getCosQuarterPi();
                    default:
                        return centerY - outerRadius;
                }
            }

            @Override
            public int indexForAngle(float angle) {
                // Eighths are tested in order with shared endpoints, so 45 gives 2 and 90 gives 3.
                // Anything above 315, and any wrapped value outside 0 to 315, is sector 1.
                // Example: 100 degrees gives 4, whose arc starts at 90.
                float wrapped = FloatMathKt.wrapDegrees(angle);
                if (0.0f <= wrapped && wrapped <= 45.0f) {
                    return 2;
                }
                if (45.0f <= wrapped && wrapped <= 90.0f) {
                    return 3;
                }
                if (90.0f <= wrapped && wrapped <= 135.0f) {
                    return 4;
                }
                if (135.0f <= wrapped && wrapped <= 180.0f) {
                    return 5;
                }
                if (180.0f <= wrapped && wrapped <= 225.0f) {
                    return 6;
                }
                if (225.0f <= wrapped && wrapped <= 270.0f) {
                    return 7;
                }
                return 270.0f <= wrapped && wrapped <= 315.0f ? 0 : 1;
            }

            @Override
            public Integer[] indices() { return new Integer[]{0, 1, 2, 3, 4, 5, 6, 7}; }

            @Override
            public float arcStartAngle(int index) {
                switch (index) {
                    case 0:
                        return 270.0f;
                    case 1:
                        return 315.0f;
                    case 2:
                        return 0.0f;
                    case 3:
                        return 45.0f;
                    case 4:
                        return 90.0f;
                    case 5:
                        return 135.0f;
                    case 6:
                        return 180.0f;
                    default:
                        return 225.0f;
                }
            }
        };

        private final int divisionCount;
        public static final WheelDivisionCompanion Companion = new WheelDivisionCompanion();

        WheelDivision(int divisionCount) {
            this.divisionCount = divisionCount;
        }

        public abstract float gradientStartY(int index, float centerY, float innerRadius, float outerRadius);

        public abstract float tickX(int index, float centerX, float labelRadius);

        public abstract float tickY(int index, float centerY, float labelRadius);

        public abstract float gradientEndY(int index, float centerY, float innerRadius, float outerRadius);

        public abstract int indexForAngle(float angle);

        public abstract Integer[] indices();

        public final int getDivisionCount() { return divisionCount; }

        /**
         * 90 for FOUR and 45 for EIGHT; used as the sweep of the selected wedge.
         */
        public final float getStepAngle() { return 360.0f / divisionCount; }

        public abstract float arcStartAngle(int index);

        public static final class WheelDivisionCompanion {
            private WheelDivisionCompanion() {
            }

            /**
             * Only 4 selects FOUR; any other count, such as 0 or 6, gives EIGHT.
             */
            public final WheelDivision fromCount(int count) {
                return count == 4 ? FOUR : EIGHT;
            }

            /**
             * Turns a picker slot into its proportion, the values fractionIndexFor snaps back to:
             * slots 0 to 3 halve from 1/2 down to 1/16, slots 4 to 6 are 8, 4 and 2, and slot 7 or
             * any index outside 0 to 6 gives 1.
             */
            public final float fractionValue(int index) {
                switch (index) {
                    case 0:
                        return 0.5f;
                    case 1:
                        return 0.25f;
                    case 2:
                        return 0.125f;
                    case 3:
                        return 0.0625f;
                    case 4:
                        return 8.0f;
                    case 5:
                        return 4.0f;
                    case 6:
                        return 2.0f;
                    default:
                        return 1.0f;
                }
            }
        }
    }

    /**
     * Decides what a press on an effect that supports fractions opens: the gauge in ROTARY, the
     * fraction picker in FRACTIONAL.
     */
    public enum SpeedMode {
        ROTARY,
        FRACTIONAL;
    }
}

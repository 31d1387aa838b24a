/*
 * Stateless float helpers: linear interpolation and its inverse, variants that pass the fraction
 * through FloatMathKt.clampProbability, integer conversion of interpolated values, point distance,
 * and three trigonometric constants computed once in the static initializer.
 */
package app.util;

import app.ext.FloatMathKt;

public final class MathHelper {
    private static final float COS_EIGHTH_PI;
    private static final float COS_QUARTER_PI;

    public static final MathHelper INSTANCE;
    private static final float SIN_EIGHTH_PI;

    static {
        INSTANCE = new MathHelper();
        COS_QUARTER_PI = (float) Math.cos(0.7853982f);
        // The float literal is widened to double for Math.cos and Math.sin, and each result is
        // narrowed back to float.
        double eighthPi = 0.3926991f;
        COS_EIGHTH_PI = (float) Math.cos(eighthPi);
        SIN_EIGHTH_PI = (float) Math.sin(eighthPi);
    }

    private MathHelper() {
    }

    public final float getCosEighthPi() {
        return COS_EIGHTH_PI;
    }

    public final float getCosQuarterPi() {
        return COS_QUARTER_PI;
    }

    public final float getSinEighthPi() {
        return SIN_EIGHTH_PI;
    }

    public final float lerp(float t, float start, float end) {
        // Computed as a weighted sum rather than start + t * (end - start). For example, t 0.25
        // from 10 to 20 gives 5 + 7.5 = 12.5; a t outside 0..1 extrapolates.
        return (end * t) + (start * (1.0f - t));
    }

    public final float lerpClamped(float t, float start, float end) {
        return lerp(FloatMathKt.clampProbability(t), start, end);
    }

    public final float lerpClampedFromValue(float from, float to, float value, float start, float end) {
        return lerp(FloatMathKt.clampProbability(inverseLerp(from, to, value)), start, end);
    }

    /**
     * The cast truncates toward zero: t 0.5 from 0 to 3 gives 1.5, which becomes 1, and an offset
     * of 0.5 makes it 2.
     */
    public final int lerpInt(float t, int start, int end, float offset) {
        return (int) (lerp(t, start, end) + offset);
    }

    /**
     * Mask bit 8 replaces offset with 0.
     */
    public static int lerpInt$default(MathHelper helper, float t, int start, int end, float offset, int mask, Object ignored) {
        if ((mask & 8) != 0) {
            offset = 0.0f;
        }
        return helper.lerpInt(t, start, end, offset);
    }

    public final int lerpIntClamped(float t, int start, int end) {
        return lerpInt$default(this, FloatMathKt.clampProbability(t), start, end, 0.0f, 8, null);
    }

    public final float inverseLerp(float from, float to, float value) {
        // Equal endpoints return 0 instead of dividing by zero; otherwise from 10, to 20 and value
        // 15 give 0.5.
        if (to == from) {
            return 0.0f;
        }
        return (value - from) / (to - from);
    }

    public final float inverseLerpClamped(float from, float to, float value) {
        return FloatMathKt.clampProbability(inverseLerp(from, to, value));
    }

    public final float inverseLerpClamped(int from, int to, int value) {
        return FloatMathKt.clampProbability(inverseLerp(from, to, value));
    }

    public final float inverseLerpSafe(int from, int to, int value) {
        if (to != from) {
            return inverseLerp(from, to, value);
        }
        return 0.0f;
    }

    public final int absDiff(int a, int b) {
        return Math.abs(a - b);
    }

    public final float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }
}

/*
 * Converts between 0–255 channel bytes and unit floats; toUnsignedInt masks a signed byte, so
 * (byte) -1 becomes 255.
 */
package app.alratro.utils;

import app.ext.FloatMathKt;

public abstract class ColourByteUtils {

    public static final float toUnitFloat(int value) {
        return ((float) value) / 255;
    }

    public static final int toUnsignedInt(byte value) {
        return value & 255;
    }

    public static final int toByteValue(float value) {
        return (int) (FloatMathKt.clampProbability(value) * 255);
    }
}

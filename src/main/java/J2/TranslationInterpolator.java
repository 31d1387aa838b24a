package J2;

import android.animation.TimeInterpolator;

/**
 * A shake: during the first activeFraction of the input, the value swings around offset by
 * amplitude for the given number of full swings, starting at phase (in turns); afterwards it rests
 * at offset. With (0, 0.05, 8, 0.5, 0) the value shakes eight times within the first half.
 */
public final class TranslationInterpolator implements TimeInterpolator {
    private final float offset;
    private final float amplitude;
    private final int swings;
    private final float activeFraction;
    private final float phase;

    public TranslationInterpolator(float offset, float amplitude, int swings, float activeFraction, float phase) {
        this.offset = offset;
        this.amplitude = amplitude;
        this.swings = swings;
        this.activeFraction = activeFraction;
        this.phase = phase;
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= this.activeFraction || this.activeFraction <= 0.0f) {
            return this.offset;
        }
        double turns = this.swings * input / this.activeFraction + this.phase;
        return this.offset + this.amplitude * (float) Math.sin(2.0 * Math.PI * turns);
    }
}

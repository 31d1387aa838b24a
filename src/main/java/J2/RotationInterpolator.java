package J2;

import android.animation.TimeInterpolator;

/**
 * Eases from start to end turns: slow at both ends, fastest in the middle. With (0, 0.5), input
 * 0.5 gives 0.25 of a turn.
 */
public final class RotationInterpolator implements TimeInterpolator {
    private final float start;
    private final float end;

    public RotationInterpolator(float start, float end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public float getInterpolation(float input) {
        return this.start + (this.end - this.start) * (1.0f - (float) Math.cos(Math.PI * input)) * 0.5f;
    }
}

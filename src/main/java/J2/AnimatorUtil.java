package J2;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Starts looping value animations.
 */
public final class AnimatorUtil {
    public static final AnimatorUtil INSTANCE = new AnimatorUtil();

    private AnimatorUtil() {
    }

    /**
     * Animates from start to end over durationMs, then back again, for ever, passing each frame's
     * value to onUpdate. The caller ends it with ValueAnimator.end or cancel.
     */
    public final ValueAnimator animateValue(float start, float end, long durationMs, TimeInterpolator interpolator, Function1 onUpdate) {
        Intrinsics.checkNotNullParameter(onUpdate, "onUpdate");
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(durationMs);
        animator.setInterpolator(interpolator);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> onUpdate.invoke((Float) animation.getAnimatedValue()));
        animator.start();
        return animator;
    }

    /** Mask bit 8 uses a linear interpolator. */
    public static ValueAnimator animateValueWithDefaults(AnimatorUtil util, float start, float end, long durationMs, TimeInterpolator interpolator, Function1 onUpdate, int mask, Object marker) {
        return util.animateValue(start, end, durationMs, (mask & 8) != 0 ? new LinearInterpolator() : interpolator, onUpdate);
    }
}

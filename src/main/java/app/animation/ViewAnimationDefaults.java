package app.animation;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import app.res.ThemeAttrs;

/**
 * Resolves motion easing and three durations from the view's theme once, at construction.
 * Subclasses read the protected fields.
 */
public abstract class ViewAnimationDefaults {
    private final TimeInterpolator interpolator;
    protected final int durationLong;
    protected final int durationMedium;
    protected final int durationShort;
    protected final View view;

    public ViewAnimationDefaults(View view) {
        this.view = view;
        Context context = this.view.getContext();
        // The last argument of each call is the fallback: a decelerating curve, then 300, 150 and
        // 100.
        this.interpolator = MotionResolver.resolveInterpolator(context, ThemeAttrs.motionEasing, PathInterpolatorCompat.create(0.0F, 0.0F, 0.0F, 1.0F));
        this.durationLong = MotionResolver.resolveDuration(context, ThemeAttrs.motionDurationLong, 300);
        this.durationMedium = MotionResolver.resolveDuration(context, ThemeAttrs.motionDurationMedium, 150);
        this.durationShort = MotionResolver.resolveDuration(context, ThemeAttrs.motionDurationShort, 100);
    }
}

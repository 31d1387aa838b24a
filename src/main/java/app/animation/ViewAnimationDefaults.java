/*
 * Reads an easing curve and three durations from the view's theme once, at construction, and keeps
 * them in fields for subclasses, together with the view.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.google.android.material.motion.MotionUtils;

import app.res.ThemeAttrs;

public abstract class ViewAnimationDefaults {
    private final TimeInterpolator interpolator;
    protected final int durationLong;
    protected final int durationMedium;
    protected final int durationShort;
    protected final View view;

    public ViewAnimationDefaults(View view) {
        this.view = view;
        Context context = this.view.getContext();
        // Each lookup falls back when the theme lacks the attribute: to a path curve with control
        // points (0,0) and (0,1), and to 300, 150 and 100 ms.
        this.interpolator = MotionUtils.resolveThemeInterpolator(context, ThemeAttrs.motionEasing, PathInterpolatorCompat.create(0.0F, 0.0F, 0.0F, 1.0F));
        this.durationLong = MotionUtils.resolveThemeDuration(context, ThemeAttrs.motionDurationLong, 300);
        this.durationMedium = MotionUtils.resolveThemeDuration(context, ThemeAttrs.motionDurationMedium, 150);
        this.durationShort = MotionUtils.resolveThemeDuration(context, ThemeAttrs.motionDurationShort, 100);
    }
}

package app.res;

import com.google.android.material.R;

// Theme attributes read for view animations: Material's motion easing and durations.
public abstract class ThemeAttrs {
   public static final int motionEasing = R.attr.motionEasingStandardDecelerateInterpolator;
   public static final int motionDurationLong = R.attr.motionDurationMedium2;
   public static final int motionDurationMedium = R.attr.motionDurationShort3;
   public static final int motionDurationShort = R.attr.motionDurationShort2;
}

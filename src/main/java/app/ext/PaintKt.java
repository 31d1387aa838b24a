/*
 * Gives the distance from a line's vertical center to its text baseline; ascent is negative, so
 * ascent -20 and descent 6 give 7.
 */
package app.ext;

import android.graphics.Paint;

import kotlin.jvm.internal.Intrinsics;

public abstract class PaintKt {
   public static final float getTextBaselineOffset(Paint paint) {
      Intrinsics.checkNotNullParameter(paint, "<this>");
      float metricsHalf = (float)0.5 * (paint.descent() + paint.ascent());
      return -metricsHalf;
   }
}

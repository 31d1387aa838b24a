/*
 * Int helpers: three color functions forward to ColorUtils, and a modulo never returns a negative
 * result for a positive modulus.
 */
package app.ext;

import app.util.ColorUtils;

public abstract class IntMathKt {
   public static final boolean isNonZero(int value) {
      return value != 0;
   }

   public static final int lightenColor(int color) {
      return ColorUtils.INSTANCE.withoutAlpha(color);
   }

   public static final int withAlpha(int color, float ratio) {
      return ColorUtils.INSTANCE.withAlpha(color, ratio);
   }

   public static final int darkenColor(int color) {
      return ColorUtils.INSTANCE.opaque(color);
   }

   public static final int wrapDegreesInt(int degrees) {
      return positiveModuloInt(degrees, 360);
   }

   /**
    * -30 with modulus 360 gives (-30 + 360) % 360 = 330; a modulus of 0 throws
    * ArithmeticException.
    */
   public static final int positiveModuloInt(int value, int modulus) {
      return (value % modulus + modulus) % modulus;
   }
}

/*
 * Float helpers for clamping, angle conversion and non-negative modulo.
 */
package app.ext;

public abstract class FloatMathKt {
   /**
    * 0.0000005 snaps to 0, 0.9999995 snaps to 1, and 0.5 is returned unchanged.
    */
   public static final float clampProbability(float value) {
      return clampToBounds(value, 1.0E-6F, 0.999999F);
   }

   // Snaps values below min to 0 and above max to 1
   public static final float clampToBounds(float value, float min, float max) {
      if (value < min) {
         return 0.0F;
      } else {
         return value > max ? 1.0F : value;
      }
   }

   public static final float clampFraction(float value) {
      return clampToBounds(value, 1.0E-6F, 0.999999F);
   }

   /**
    * Multiplies by π/180 in float precision, so 180 gives about 3.1415927.
    */
   public static final float degreesToRadians(float degrees) {
      return degrees * 0.017453292F;
   }

   public static final float square(float value) {
      return value * value;
   }

   public static final float wrapDegrees(float degrees) {
      return positiveModulo(degrees, (float)360);
   }

   /**
    * Java % keeps the sign of value, so adding modulus and applying % again maps -30 with modulus
    * 360 to 330.
    */
   public static final float positiveModulo(float value, float modulus) {
      return (value % modulus + modulus) % modulus;
   }
}

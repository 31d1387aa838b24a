/*
 * Builds and adjusts packed ARGB colour ints. mixColor turns eight light-channel levels into one
 * opaque colour: it starts from an RGB base and adds each extra channel with fixed per-channel
 * weights. rgbToColor, blend and the alpha helpers work directly on packed ints.
 */
package app.util;

import android.graphics.Color;

import app.ext.FloatMathKt;

public final class ColorUtils {
   public static final ColorUtils INSTANCE = new ColorUtils();

   private ColorUtils() {
   }

   /**
    * Each mask bit, from 1 for red up to 128 for uv, replaces that argument with 0 before
    * delegating.
    */
   public static int mixColor$default(ColorUtils utils, float red, float green, float blue, float white, float coolWhite, float warmWhite, float amber, float uv, int mask, Object marker) {
      float redValue = red;
      if ((mask & 1) != 0) {
         redValue = 0.0F;
      }

      float greenValue = green;
      if ((mask & 2) != 0) {
         greenValue = 0.0F;
      }

      float blueValue = blue;
      if ((mask & 4) != 0) {
         blueValue = 0.0F;
      }

      float whiteValue = white;
      if ((mask & 8) != 0) {
         whiteValue = 0.0F;
      }

      float coolWhiteValue = coolWhite;
      if ((mask & 16) != 0) {
         coolWhiteValue = 0.0F;
      }

      float warmWhiteValue = warmWhite;
      if ((mask & 32) != 0) {
         warmWhiteValue = 0.0F;
      }

      float amberValue = amber;
      if ((mask & 64) != 0) {
         amberValue = 0.0F;
      }

      float uvValue = uv;
      if ((mask & 128) != 0) {
         uvValue = 0.0F;
      }

      return utils.mixColor(redValue, greenValue, blueValue, whiteValue, coolWhiteValue, warmWhiteValue, amberValue, uvValue);
   }

   // Adds each emitter's fixed RGB tint to the base colour, clamping after every step
   public final int mixColor(float red, float green, float blue, float white, float coolWhite, float warmWhite, float amber, float uv) {
      MathHelper math = MathHelper.INSTANCE;
      float r = math.lerp(white, red, 1.0F);
      float g = math.lerp(white, green, 1.0F);
      float b = math.lerp(white, blue, 1.0F);
      // Cool white adds to all three channels with a separate weight for each, then each channel
      // is clamped.
      r = FloatMathKt.clampFraction(r + 0.8862745F * coolWhite);
      g = FloatMathKt.clampFraction(g + 0.9411765F * coolWhite);
      b = FloatMathKt.clampFraction(b + coolWhite * 1.0F);
      float warm = warmWhite * 1.0F;
      r = FloatMathKt.clampFraction(r + warm);
      g = FloatMathKt.clampFraction(g + warm);
      b = FloatMathKt.clampFraction(b + warmWhite * 0.8627451F);
      r = FloatMathKt.clampFraction(r + 1.0F * amber);
      g = FloatMathKt.clampFraction(g + 0.6666667F * amber);
      // Amber has a blue weight of zero, so it shifts the colour only through red and green.
      b = FloatMathKt.clampFraction(b + amber * 0.0F);
      r = FloatMathKt.clampFraction(r + 0.43137255F * uv);
      g = FloatMathKt.clampFraction(g + 0.047058824F * uv);
      return this.rgbToColor(r, g, FloatMathKt.clampFraction(b + uv * 0.7647059F));
   }

   public final int rgbToColor(float red, float green, float blue) {
      // Scales 0..1 fractions to 0..255 and adds 0.5 so that truncation rounds to the nearest
      // value; for example, 0.5 gives 128. Alpha is always 255.
      return Color.argb(255, (int)(red * 255.0F + 0.5F), (int)(green * 255.0F + 0.5F), (int)(blue * 255.0F + 0.5F));
   }

   /**
    * Mixes overlay into base in proportion to the overlay's alpha, ignores the base alpha and
    * returns an opaque colour. Example: base red 200 with overlay red 100 at alpha 51 gives weight
    * 0.2 and 200*0.8+100*0.2 = 180. Results are truncated, not rounded.
    */
   public final int blend(int baseColor, int overlayColor) {
      int baseRed = Color.red(baseColor);
      int baseGreen = Color.green(baseColor);
      int baseBlue = Color.blue(baseColor);
      int overlayAlpha = Color.alpha(overlayColor);
      int overlayRed = Color.red(overlayColor);
      int overlayGreen = Color.green(overlayColor);
      int overlayBlue = Color.blue(overlayColor);
      float weight = (float)overlayAlpha / 255.0F;
      float baseWeight = 1.0F - weight;
      return Color.argb(255, (int)((float)baseRed * baseWeight + (float)overlayRed * weight), (int)((float)baseGreen * baseWeight + (float)overlayGreen * weight), (int)((float)baseBlue * baseWeight + weight * (float)overlayBlue));
   }

   public final int withoutAlpha(int color) {
      // Keeps only the low 24 RGB bits, which leaves alpha at 0.
      return color & 16777215;
   }

   public final int withAlpha(int color, float alpha) {
      // Scales alpha from 0..1 into the top byte and keeps the colour's RGB bits. Alpha 0.5 gives
      // 127, because the product is truncated.
      return (int)(alpha * (float)255) << 24 & -16777216 | color & 16777215;
   }

   public final int opaque(int color) {
      // Sets all eight alpha bits and leaves RGB unchanged.
      return -16777216 | color;
   }
}

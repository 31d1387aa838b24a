package app.color;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Color manipulation and theme attribute resolution utilities.
 *
 * <p>Provides overloads for resolving theme colors, blending colors
 * and computing luminance.</p>
 */
public abstract class ColorUtils
{
  /**
   * Multiply the alpha channel by a factor.
   *
   * @param color The source color.
   * @param scale The scale factor (0-255).
   * @return The color with a scaled alpha channel.
   */
  public static int scaleAlpha(int color, int scale)
  {
    // Integer division truncates: alpha 200 with scale 128 gives 25600 / 255 = 100. A scale of 255
    // keeps the alpha and 0 makes the color fully transparent. A result above 255 makes
    // setAlphaComponent throw an IllegalArgumentException.
    int alpha = Color.alpha(color);
    return androidx.core.graphics.ColorUtils.setAlphaComponent(color,alpha*scale/255);
  }

  /**
   * Resolve a theme color, using a fallback if the attribute
   * is not found.
   *
   * @param context The context for resolution.
   * @param attrId The attribute resource ID.
   * @param fallback The fallback color value.
   * @return The resolved color, or the fallback.
   */
  public static int getColor(Context context, int attrId, int fallback)
  {
    // The fallback is used only when the attribute does not resolve. A resolved color of 0 is
    // returned as it is.
    Integer c = getColor(context,attrId);
    return (c != null) ? c : fallback;
  }

  /**
   * Resolve a theme color by attribute ID.
   *
   * @param context The context for resolution.
   * @param attrId The attribute ID.
   * @param attrName The attribute's name, passed on to the resolver.
   * @return The resolved color value.
   */
  public static int getColor(Context context, int attrId, String attrName)
  {
    // This variant throws when the attribute is missing instead of returning a fallback. attrName
    // only labels that failure.
    TypedValue value = MaterialAttributes.resolveTypedValueOrThrow(context,attrId,attrName);
    return getColor(context,value);
  }

  /**
   * Resolve a theme color from a view's context by attribute ID.
   *
   * @param view The view whose context provides theme resolution.
   * @param attrId The attribute resource ID.
   * @return The resolved color value.
   */
  public static int getColor(View view, int attrId)
  {
    // Throws when the view's theme lacks the attribute. Use the fallback overload where the
    // attribute may be absent.
    TypedValue typedValue = MaterialAttributes.resolveTypedValueOrThrow(view,attrId);
    return getColor(view.getContext(),typedValue);
  }

  /**
   * Resolve a theme color from a view's context, using a fallback
   * if the attribute is not found.
   *
   * @param view The view whose context provides theme resolution.
   * @param attrId The attribute resource ID.
   * @param fallback The fallback color value.
   * @return The resolved color, or the fallback.
   */
  public static int getColor(View view, int attrId, int fallback)
  {
    // Delegates to the Context overload so that a missing attribute yields the fallback instead of
    // throwing.
    return getColor(view.getContext(),attrId,fallback);
  }

  /**
   * Find the attributes for a theme color and convert it to
   * an integer color value.
   *
   * @param context The context for resolution.
   * @param attrId The attribute ID.
   * @return The color value, or {@code null} if not found.
   */
  public static Integer getColor(Context context, int attrId)
  {
    // A null from resolve means the theme does not define the attribute, and that null is passed
    // on to the caller.
    TypedValue typedValue = MaterialAttributes.resolve(context,attrId);
    return (typedValue == null) ? null : getColor(context,typedValue);
  }

  /**
   * Find a set of color attributes for a theme attribute with
   * color state lists.
   *
   * @param context The context for resolution.
   * @param attrId The attribute ID.
   * @return A {@link ColorStateList}, or {@code null} if not found.
   */
  public static ColorStateList getColorState(Context context, int attrId)
  {
    TypedValue typedValue = MaterialAttributes.resolve(context,attrId);
    if (typedValue == null) return null;

    // A resource reference takes precedence and may name a full color state list. A literal color
    // of 0 counts as not found here and returns null, unlike getColor.
    if (typedValue.resourceId != 0)
      return ContextCompat.getColorStateList(context,typedValue.resourceId);
    else
    if (typedValue.data != 0)
      return ColorStateList.valueOf(typedValue.data);
    else
      return null;
  }

  /**
   * Check if a color is light (high luminance).
   *
   * @param color The color to evaluate.
   * @return {@code true} if the luminance is greater than 0.5.
   */
  public static boolean isLight(int color)
  {
    // Color 0 returns false without computing luminance. Luminance lies in 0..1, so 0.5 is the
    // midpoint threshold.
    if (color == 0) return false;

    return androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5f;
  }

  /**
   * Composite the top color over the bottom color.
   *
   * @param bottom The color below the foreground.
   * @param top The color to blend (i.e. "above").
   *
   * @return A combination color value blending the two.
   */
  public static int blend(int bottom, int top)
  {
    // compositeColors takes the foreground first, so the arguments are swapped relative to this
    // method's order.
    return androidx.core.graphics.ColorUtils.compositeColors(top,bottom);
  }

  /**
   * Get a color in which the second color, with its alpha
   * scaled by a given factor, is composited over the first.
   *
   * @param bottom The color below the foreground.
   * @param top The color to blend (i.e. "above").
   * @param fraction The fraction of the top color's alpha to use. This is used to "scale" down the alpha to
   * make the blending more subtle.
   *
   * @return A combined color between the two given colors.
   */
  public static int blend(int bottom, int top, float fraction)
  {
    // Math.round gives alpha 255 at fraction 0.5: 127.5 becomes 128. A fraction above 1 can push
    // the alpha past 255, which setAlphaComponent rejects.
    int fractionTop = androidx.core.graphics.ColorUtils.setAlphaComponent(top,Math.round(Color.alpha(top)*fraction));
    return blend(bottom,fractionTop);
  }

  /**
   * Get a color that is blended between two color
   * resources indicated by the given attributes,
   * such that the second color is per-alpha blended
   * on top the first by a given scale factor.
   *
   * @param view The view to use for color resolution,
   * @param bottom The attribute of the color below the foreground.
   * @param top The attribute of the color to blend (i.e. "above").
   * @param fraction The fraction of the top color's alpha to use. This is used to "scale" down the alpha to
   * make the blending more subtle.
   *
   * @return A combined color between the two given colors.
   */
  public static int blend(View view, int bottom, int top, float fraction)
  {
    // Both attributes must exist in the view's theme, or the resolution throws.
    int bottomColor = getColor(view,bottom);
    int topColor = getColor(view,top);
    return blend(bottomColor,topColor,fraction);
  }

  /**
   * Resolve a {@link TypedValue} to a color integer, handling both
   * resource references and direct color values.
   *
   * @param context The context for resource resolution.
   * @param value The typed value to resolve.
   * @return The color integer.
   */
  private static int getColor(Context context, TypedValue value)
  {
    // A reference is looked up through the context. Otherwise data already holds the literal ARGB
    // value.
    if (value.resourceId != 0)
      return ContextCompat.getColor(context,value.resourceId);
    else
      return value.data;
  }
}

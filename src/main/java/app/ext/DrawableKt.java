/*
 * Sizes a Drawable to the dimensions ScaleUtils.fitSize returns for a box and centers it there by
 * insetting opposite box edges equally.
 */
package app.ext;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.util.ScaleUtils;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public abstract class DrawableKt {
   /**
    * Each side is inset by half the leftover space, truncated to int. Box 0,0,101,60 with a fitted
    * 60x60 leaves 41 and 0; insets of 20 and 0 give bounds 20,0,81,60, one pixel wider than the
    * fitted size because of the truncation.
    */
   public static final void centerDrawableIn(Drawable drawable, int left, int top, int right, int bottom) {
      Intrinsics.checkNotNullParameter(drawable, "<this>");
      ScaleUtils scaleUtils = ScaleUtils.INSTANCE;
      int intrinsicWidth = drawable.getIntrinsicWidth();
      int intrinsicHeight = drawable.getIntrinsicHeight();
      int availableWidth = right - left;
      int availableHeight = bottom - top;
      Pair fittedSize = scaleUtils.fitSize(intrinsicWidth, intrinsicHeight, availableWidth, availableHeight);
      int imageWidth = ((Number)fittedSize.getFirst()).intValue();
      int imageHeight = ((Number)fittedSize.getSecond()).intValue();
      float horizontalSpacing = (float)0.5 * (float)(availableWidth - imageWidth);
      float verticalSpacing = (float)0.5 * (float)(availableHeight - imageHeight);
      int insetX = (int)horizontalSpacing;
      int insetY = (int)verticalSpacing;
      drawable.setBounds(left + insetX, top + insetY, right - insetX, bottom - insetY);
   }

   /**
    * Rect edges are cut to int by casting, which truncates toward zero: 10.7 becomes 10 and -0.5
    * becomes 0.
    */
   public static final void centerDrawableInRect(Drawable drawable, RectF boundsRectF) {
      Intrinsics.checkNotNullParameter(drawable, "<this>");
      Intrinsics.checkNotNullParameter(boundsRectF, "boundsRectF");
      centerDrawableIn(drawable, (int)boundsRectF.left, (int)boundsRectF.top, (int)boundsRectF.right, (int)boundsRectF.bottom);
   }
}

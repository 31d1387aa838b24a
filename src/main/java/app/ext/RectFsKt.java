/*
 * Float-rectangle helpers for mapping between coordinates and fractions of a RectF's width or
 * height, clamping into its edges, and building rects from corners or from a center. They also fit
 * a content size inside an integer box and find the bounding box of a collection. The clamped
 * fractions are plain fractions passed through FloatMathKt, and centerRectFInside takes its scaled
 * size from ScaleUtils.fitSize. The mutating methods write into the receiver or a result rect, so
 * only rectOf and the default overload allocate.
 */
package app.ext;

import android.graphics.RectF;

import app.util.ScaleUtils;

import java.util.Collection;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public abstract class RectFsKt {
    public static final float clampedFractionY(RectF $this$clampedFractionY, float y) {
        Intrinsics.checkNotNullParameter($this$clampedFractionY, "<this>");
        return FloatMathKt.clampProbability(fractionOfY($this$clampedFractionY, y));
    }

    /**
     * Maps a fraction to an x coordinate: left 10, width 100 and fraction 0.25 give 35; fractions
     * outside 0..1 extrapolate past the edges.
     */
    public static final float lerpX(RectF $this$lerpX, float fraction) {
        Intrinsics.checkNotNullParameter($this$lerpX, "<this>");
        return $this$lerpX.left + fraction * $this$lerpX.width();
    }

    public static final RectF rectOf(float left, float top, float right, float bottom) {
        return setFromCorners(new RectF(), left, top, right, bottom);
    }

    public static final float fractionOfX(RectF $this$fractionOfX, float x) {
        Intrinsics.checkNotNullParameter($this$fractionOfX, "<this>");
        // The inverse of lerpX, so x 35 in that rect gives 0.25; a zero width makes the float
        // division return infinity or NaN.
        return (x - $this$fractionOfX.left) / $this$fractionOfX.width();
    }

    public static final float lerpY(RectF $this$lerpY, float fraction) {
        Intrinsics.checkNotNullParameter($this$lerpY, "<this>");
        return $this$lerpY.top + fraction * $this$lerpY.height();
    }

    public static final float halfHeight(RectF $this$halfHeight) {
        Intrinsics.checkNotNullParameter($this$halfHeight, "<this>");
        return $this$halfHeight.height() * 0.5f;
    }

    public static final float halfWidth(RectF $this$halfWidth) {
        Intrinsics.checkNotNullParameter($this$halfWidth, "<this>");
        return $this$halfWidth.width() * 0.5f;
    }

    public static final float clampY(RectF $this$clampY, float y) {
        Intrinsics.checkNotNullParameter($this$clampY, "<this>");
        return FloatMathKt.clampToBounds(y, $this$clampY.top, $this$clampY.bottom);
    }

    public static final float clampX(RectF $this$clampX, float x) {
        Intrinsics.checkNotNullParameter($this$clampX, "<this>");
        return FloatMathKt.clampToBounds(x, $this$clampX.left, $this$clampX.right);
    }

    public static RectF boundingRectBy$default(Collection collection, Function3 getRectFBlock, RectF resultRectF, int mask, Object marker) {
        // Bit 2 of mask replaces resultRectF with a new RectF.
        if ((mask & 2) != 0) {
            resultRectF = new RectF();
        }

        return boundingRectBy(collection, getRectFBlock, resultRectF);
    }

    /**
     * Accepts any two opposite corners in any order; for example, (10,20) and (0,5) give left 0,
     * top 5, right 10 and bottom 20.
     */
    public static final RectF setFromCorners(RectF rectF, float x1, float y1, float x2, float y2) {
        Intrinsics.checkNotNullParameter(rectF, "<this>");
        rectF.left = Math.min(x1, x2);
        rectF.top = Math.min(y1, y2);
        rectF.right = Math.max(x1, x2);
        rectF.bottom = Math.max(y1, y2);
        return rectF;
    }

    /**
     * As in the point version, the callback gets the index, the item and a scratch RectF that it
     * may fill and return.
     */
    public static final RectF boundingRectBy(Collection collection, Function3 getRectFBlock, RectF resultRectF) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        Intrinsics.checkNotNullParameter(getRectFBlock, "getRectFBlock");
        Intrinsics.checkNotNullParameter(resultRectF, "resultRectF");

        int size = collection.size();
        if (size == 0) {
            resultRectF.set(0.0f, 0.0f, 0.0f, 0.0f);
            return resultRectF;
        } else if (size != 1) {
            // With several items a separate scratch rect is used, so a callback writing into it
            // cannot disturb the running union in resultRectF.
            RectF scratchRectF = new RectF();
            int index = 0;

            for (Object next : collection) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                RectF r = (RectF) getRectFBlock.invoke(index, next, scratchRectF);
                if (index == 0) {
                    resultRectF.set(r);
                } else {
                    resultRectF.set(
                            Math.min(resultRectF.left, r.left),
                            Math.min(resultRectF.top, r.top),
                            Math.max(resultRectF.right, r.right),
                            Math.max(resultRectF.bottom, r.bottom)
                    );
                }

                index = nextIndex;
            }

            return resultRectF;
        } else {
            // With one item the result rect itself serves as the scratch; copying the returned
            // rect onto itself leaves it unchanged.
            RectF r = (RectF) getRectFBlock.invoke(0, CollectionsKt.elementAt(collection, 0), resultRectF);
            resultRectF.set(r);
            return resultRectF;
        }
    }

    /**
     * Centers the size that fitSize returns for (width, height) inside the box l, t2, r, b.
     * Leftover space is split evenly and truncated to whole pixels; for example, a 100x50 box with
     * a fitted 50x50 gives paddingX 25 and paddingY 0.
     */
    public static final void centerRectFInside(RectF rectF, int l, int t2, int r, int b, int width, int height) {
        Intrinsics.checkNotNullParameter(rectF, "<this>");
        ScaleUtils scaleUtils = ScaleUtils.INSTANCE;
        int availableWidth = r - l;
        int availableHeight = b - t2;
        Pair scaledSize = scaleUtils.fitSize(width, height, availableWidth, availableHeight);
        int scaledWidth = ((Number) scaledSize.getFirst()).intValue();
        int scaledHeight = ((Number) scaledSize.getSecond()).intValue();
        int paddingX = (int) ((float) (availableWidth - scaledWidth) * 0.5f);
        int paddingY = (int) ((float) (availableHeight - scaledHeight) * 0.5f);
        rectF.left = l + paddingX;
        rectF.top = t2 + paddingY;
        rectF.right = r - paddingX;
        rectF.bottom = b - paddingY;
    }

    public static final float fractionOfY(RectF $this$fractionOfY, float y) {
        Intrinsics.checkNotNullParameter($this$fractionOfY, "<this>");
        return (y - $this$fractionOfY.top) / $this$fractionOfY.height();
    }

    /**
     * Centers a box of size sw by sh on the middle of l, t2, r, b without checking that it fits:
     * the box 0,0,100,50 with 20x10 gives (40,20,60,30).
     */
    public static final void setCenteredSize(RectF rectF, int l, int t2, int r, int b, float sw, float sh) {
        Intrinsics.checkNotNullParameter(rectF, "<this>");
        float cx = (float)(l + r) * 0.5F;
        float cy = (float)(t2 + b) * 0.5F;
        float halfW = sw * 0.5F;
        float halfH = sh * 0.5F;
        rectF.left   = cx - halfW;
        rectF.top    = cy - halfH;
        rectF.right  = cx + halfW;
        rectF.bottom = cy + halfH;
    }

    public static final float clampedFractionX(RectF $this$clampedFractionX, float x) {
        Intrinsics.checkNotNullParameter($this$clampedFractionX, "<this>");
        return FloatMathKt.clampProbability(fractionOfX($this$clampedFractionX, x));
    }
}

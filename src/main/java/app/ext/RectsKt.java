/*
 * Integer Rect helpers for scaling a rect about its center, fitting a content size centered inside
 * a box, and finding the bounding box of an array. boundingRect hands boundingRectBy a callback
 * that returns each Rect unchanged. boundingRectBy grows a caller-supplied result from the rect
 * the callback returns for each element.
 */
package app.ext;

import android.graphics.Rect;

import app.util.ScaleUtils;

import kotlin.Pair;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public abstract class RectsKt {
    public static final void scaleRect(Rect $this$scaleRect, float scaleRatio) {
        Intrinsics.checkNotNullParameter($this$scaleRect, "<this>");
        int centerX = $this$scaleRect.centerX();
        int centerY = $this$scaleRect.centerY();
        // Half extents are measured from the integer center and truncated after scaling:
        // Rect(0,0,10,10) with ratio 2 has center 5 and half extent 10, giving (-5,-5,15,15).
        int halfDisplayBoundsWidth = (int)((float)($this$scaleRect.right - centerX) * scaleRatio);
        int halfDisplayBoundsHeight = (int)((float)($this$scaleRect.bottom - centerY) * scaleRatio);
        $this$scaleRect.left = centerX - halfDisplayBoundsWidth;
        $this$scaleRect.top = centerY - halfDisplayBoundsHeight;
        $this$scaleRect.right = centerX + halfDisplayBoundsWidth;
        $this$scaleRect.bottom = centerY + halfDisplayBoundsHeight;
    }

    public static final Rect boundingRect(Rect[] rects, Rect resultRect) {
        Intrinsics.checkNotNullParameter(rects, "<this>");
        Intrinsics.checkNotNullParameter(resultRect, "resultRect");
        return boundingRectBy(rects, new Function3() {
            @Override // Function3
            public final Object invoke(Object index, Object item, Object itemRect) {
                return RectsKt.selectItemRect(((Number) index).intValue(), (Rect) item, (Rect) itemRect);
            }
        }, resultRect);
    }

    /**
     * Returns the item as its own rect and ignores the scratch.
     */
    private static final Rect selectItemRect(int index, Rect itemRect, Rect resultRect) {
        Intrinsics.checkNotNullParameter(itemRect, "itemRect");
        Intrinsics.checkNotNullParameter(resultRect, "<unused var>");
        return itemRect;
    }

    public static final Rect boundingRectBy(Object[] $this$boundingRectBy, Function3 getRectBlock, Rect resultRect) {
        Intrinsics.checkNotNullParameter($this$boundingRectBy, "<this>");
        Intrinsics.checkNotNullParameter(getRectBlock, "getRectBlock");
        Intrinsics.checkNotNullParameter(resultRect, "resultRect");
        int length = $this$boundingRectBy.length;
        if (length == 0) {
            // An empty array yields Rect(0,0,0,0).
            resultRect.set(0, 0, 0, 0);
            return resultRect;
        } else if (length == 1) {
            // A single element uses resultRect as the callback's scratch, then copies the returned
            // rect into it.
            Object single = getRectBlock.invoke(0, $this$boundingRectBy[0], resultRect);
            resultRect.set(((Rect)single));
            return resultRect;
        } else {
            // Longer arrays use a separate scratch, so the callback cannot overwrite the running
            // union.
            Rect scratchRect = new Rect();
            int index = 0;
            for(Object item : $this$boundingRectBy) {
                int nextIndex = index + 1;
                Object itemRect = getRectBlock.invoke(index, item, scratchRect);
                if(index == 0) {
                    resultRect.set(((Rect)itemRect));
                }
                else {
                    // For example, (0,0,5,5) then (3,-2,8,4) give (0,-2,8,5).
                    resultRect.set(Math.min(resultRect.left, ((Rect)itemRect).left), Math.min(resultRect.top, ((Rect)itemRect).top), Math.max(resultRect.right, ((Rect)itemRect).right), Math.max(resultRect.bottom, ((Rect)itemRect).bottom));
                }

                index = nextIndex;
            }

            return resultRect;
        }
    }

    /**
     * Uses the same centering as centerRectFInside in RectFsKt: the box keeps the size from
     * fitSize, with padding split evenly and truncated. For example, a 100x50 box and a fitted
     * 50x50 give left+25 to right-25 across the full height.
     */
    public static final void centerRectInside(Rect $this$centerRectInside, int left, int top, int right, int bottom, int width, int height) {
        Intrinsics.checkNotNullParameter($this$centerRectInside, "<this>");
        ScaleUtils scaleUtils = ScaleUtils.INSTANCE;
        int availableWidth = right - left;
        int availableHeight = bottom - top;
        Pair scaledSize = scaleUtils.fitSize(width, height, availableWidth, availableHeight);
        int scaledWidth = ((Number) scaledSize.getFirst()).intValue();
        int scaledHeight = ((Number) scaledSize.getSecond()).intValue();
        int paddingX = (int)((float)(availableWidth - scaledWidth) * 0.5f);
        int paddingY = (int)((float)(availableHeight - scaledHeight) * 0.5f);
        $this$centerRectInside.left = left + paddingX;
        $this$centerRectInside.top = top + paddingY;
        $this$centerRectInside.right = right - paddingX;
        $this$centerRectInside.bottom = bottom - paddingY;
    }
}

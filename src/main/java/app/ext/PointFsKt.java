/*
 * Geometry helpers over PointF for copying a point, rotating one about a pivot, and finding the
 * bounding rectangle or center of a collection of points. The bounding work runs through
 * boundingRectBy, which asks a callback for each item's point and grows a caller-supplied result
 * rectangle. boundingRect and centerOfPoints pass it a callback that returns each item unchanged.
 * The rotation and bounding methods write into an output object and return it, so callers can
 * reuse one instance.
 */
package app.ext;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Collection;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public abstract class PointFsKt {
    public static final PointF copyPoint(PointF $this$copyPoint) {
        Intrinsics.checkNotNullParameter($this$copyPoint, "<this>");
        return new PointF($this$copyPoint.x, $this$copyPoint.y);
    }

    /**
     * Treats every item as a PointF and returns the box around them in resultRectF.
     */
    public static final RectF boundingRect(Collection collection, RectF resultRectF) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        Intrinsics.checkNotNullParameter(resultRectF, "resultRectF");
        return boundingRectBy(collection, new Function3() {
            @Override // Function3
            public final Object invoke(Object index, Object item, Object itemPointF) {
                return PointFsKt.selectItemPoint(((Number) index).intValue(), (PointF) item, (PointF) itemPointF);
            }
        }, resultRectF);
    }

    private static final PointF selectItemPoint(int index, PointF itemPointF, PointF resultPointF) {
        Intrinsics.checkNotNullParameter(itemPointF, "itemPointF");
        Intrinsics.checkNotNullParameter(resultPointF, "<unused var>");
        return itemPointF;
    }

    // Overload without explicit resultRectF
    public static RectF boundingRect(Collection collection, RectF resultRectF, int mask, Object marker) {
        // Bit 1 of mask requests a fresh RectF in place of resultRectF; the other bits and marker
        // are ignored.
        return boundingRect(collection, (mask & 1) != 0 ? new RectF() : resultRectF);
    }

    /**
     * The callback receives the index, the item and a scratch PointF that it may fill and return,
     * so mapping items to points allocates nothing per item; an empty collection yields the zero
     * rectangle.
     */
    public static final RectF boundingRectBy(Collection collection, Function3 getPointFBlock, RectF resultRectF) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        Intrinsics.checkNotNullParameter(getPointFBlock, "getPointFBlock");
        Intrinsics.checkNotNullParameter(resultRectF, "resultRectF");

        int size = collection.size();
        if (size == 0) {
            resultRectF.set(0.0f, 0.0f, 0.0f, 0.0f);
            return resultRectF;
        } else if (size != 1) {
            // One scratch point is shared by all iterations, and the callback's result is read
            // before the next call reuses it.
            PointF scratchPointF = new PointF();
            int index = 0;

            for (Object next : collection) {
                int nextIndex = index + 1;
                // The index goes negative only after more than Integer.MAX_VALUE items, and that
                // raises an error.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                PointF p = (PointF) getPointFBlock.invoke(index, next, scratchPointF);
                if (index == 0) {
                    resultRectF.set(p.x, p.y, p.x, p.y);
                } else {
                    // Each later point widens the box; for example, points (2,5) then (4,1) give
                    // left 2, top 1, right 4 and bottom 5.
                    resultRectF.set(
                            Math.min(resultRectF.left, p.x),
                            Math.min(resultRectF.top, p.y),
                            Math.max(resultRectF.right, p.x),
                            Math.max(resultRectF.bottom, p.y)
                    );
                }

                index = nextIndex;
            }

            return resultRectF;
        } else {
            // A single item skips the loop and yields a zero-size rect at its point.
            PointF first = (PointF) getPointFBlock.invoke(0, CollectionsKt.elementAt(collection, 0), new PointF());
            resultRectF.set(first.x, first.y, first.x, first.y);
            return resultRectF;
        }
    }


    public static final PointF centerOfPoints(Collection pointFs) {
        Intrinsics.checkNotNullParameter(pointFs, "<this>");
        // Mask bit 1 makes the overload allocate a new RectF; an empty collection gives the center
        // (0,0).
        RectF rectBounds = boundingRect(pointFs, (RectF)null, 1, (Object)null);
        return new PointF(rectBounds.centerX(), rectBounds.centerY());
    }

    public static final PointF rotatePoint(PointF $this$rotatePoint, PointF rotationPointF, int angleDegrees, PointF resultPointF) {
        Intrinsics.checkNotNullParameter($this$rotatePoint, "<this>");
        Intrinsics.checkNotNullParameter(rotationPointF, "rotationPointF");
        Intrinsics.checkNotNullParameter(resultPointF, "resultPointF");
        float deltaX = $this$rotatePoint.x - rotationPointF.x;
        float deltaY = $this$rotatePoint.y - rotationPointF.y;
        double radians = FloatMathKt.degreesToRadians(angleDegrees);
        float cosinus = (float)Math.cos(radians);
        float sinus = (float)Math.sin(radians);
        // Turns the offset from the pivot by the cosine and sine of the converted angle; with cos
        // 0 and sin 1, the point (1,0) about (0,0) becomes (0,-1).
        resultPointF.x = rotationPointF.x + (cosinus * deltaX + sinus * deltaY);
        resultPointF.y = rotationPointF.y + (cosinus * deltaY - sinus * deltaX);
        return resultPointF;
    }

    // Overload without explicit resultPointF
    public static PointF rotatePoint$default(PointF $this$rotatePoint, PointF rotationPointF, int angleDegrees, PointF resultPointF, int mask, Object marker) {
        // Bit 4 of mask replaces resultPointF with a new PointF.
        return rotatePoint($this$rotatePoint, rotationPointF, angleDegrees, (mask & 4) != 0 ? new PointF() : resultPointF);
    }
}

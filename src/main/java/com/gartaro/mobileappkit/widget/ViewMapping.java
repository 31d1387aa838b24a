/*
 * Maps between view coordinates and an arbitrary coordinate space using a uniform scale and a
 * view-space origin, where view = origin + arbitrary × scale and arbitrary = (view − origin) /
 * scale. The mapping can be fitted to centre a rectangle within view bounds, solved from two
 * matching point pairs, copied, or blended between two other mappings. The origin PointF passed to
 * the constructor is kept by reference and changed in place.
 */
package com.gartaro.mobileappkit.widget;

import android.graphics.PointF;
import android.graphics.RectF;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

import app.util.MathHelper;

public final class ViewMapping {
    /**
     * View units per arbitrary unit; a zero scale makes every view-to-arbitrary conversion divide
     * by zero.
     */
    private float scale;

    /**
     * View position of the arbitrary point (0, 0).
     */
    private final PointF origin;

    public PointF toArbitraryPoint(float viewX, float viewY, PointF arbitraryPointF) {

        arbitraryPointF.x = this.toArbitraryCoordinate(this.origin.x, viewX);
        arbitraryPointF.y = this.toArbitraryCoordinate(this.origin.y, viewY);

        return arbitraryPointF;
    }

    public RectF toArbitraryRect(float viewLeft, float viewTop, float viewRight, float viewBottom) {

        RectF result = new RectF();

        this.fillArbitraryRect(viewLeft, viewTop, viewRight, viewBottom, result);

        return result;
    }

    public void fillArbitraryRect(float viewLeft, float viewTop, float viewRight, float viewBottom,
                                  RectF targetViewRectF) {

        targetViewRectF.left = this.toArbitraryCoordinate(this.origin.x, viewLeft);
        targetViewRectF.top = this.toArbitraryCoordinate(this.origin.y, viewTop);
        targetViewRectF.right = this.toArbitraryCoordinate(this.origin.x, viewRight);
        targetViewRectF.bottom = this.toArbitraryCoordinate(this.origin.y, viewBottom);
    }

    public void fillViewRect(float arbitraryLeft, float arbitraryTop, float arbitraryRight, float arbitraryBottom,
                             RectF targetViewRectF) {

        targetViewRectF.left = this.toViewCoordinate(this.origin.x, arbitraryLeft);
        targetViewRectF.top = this.toViewCoordinate(this.origin.y, arbitraryTop);
        targetViewRectF.right = this.toViewCoordinate(this.origin.x, arbitraryRight);
        targetViewRectF.bottom = this.toViewCoordinate(this.origin.y, arbitraryBottom);
    }

    public void mapRectToView(RectF arbitraryRectF,
                              RectF targetViewRectF) {

        this.fillViewRect(arbitraryRectF.left, arbitraryRectF.top, arbitraryRectF.right, arbitraryRectF.bottom,
                targetViewRectF);
    }

    public float toArbitraryLength(float viewLength) {
        return viewLength / this.scale;
    }

    public Pair toArbitraryDelta(float viewDx, float viewDy) {
        return new Pair(this.toArbitraryLength(viewDx), this.toArbitraryLength(viewDy));
    }


    public float toViewLength(float arbitraryLength) {
        return arbitraryLength * this.scale;
    }

    public float toViewCoordinate(float origin, float arbitraryValue) {
        return origin + this.toViewLength(arbitraryValue);
    }

    public float toArbitraryCoordinate(float origin, float viewValue) {
        // With origin 10 and scale 2, view value 30 maps to (30 − 10) / 2 = 10.
        return (viewValue - origin) / this.scale;
    }

    public float toViewX(float arbitraryX) {
        return this.toViewCoordinate(this.origin.x, arbitraryX);
    }

    public float toViewY(float arbitraryY) {
        return this.toViewCoordinate(this.origin.y, arbitraryY);
    }

    public ViewMapping copy() {
        // A new origin object is created so that later changes to either mapping do not affect the
        // other.
        PointF _origin = new PointF();

        _origin.set(this.origin);

        float _scale = this.scale;

        return new ViewMapping(_origin, _scale);
    }

    public ViewMapping fitToBounds(int viewLeft, int viewTop, int viewRight, int viewBottom,
                                   RectF arbitraryBoundsRectF) {

        // Sizes below 1 are raised to 1, so an empty or degenerate rectangle cannot cause a
        // division by zero.
        float arbitraryWidth = RangesKt.coerceAtLeast(arbitraryBoundsRectF.width(), 1.0F);
        float arbitraryHeight = RangesKt.coerceAtLeast(arbitraryBoundsRectF.height(), 1.0F);
        float scaleX = (viewRight - viewLeft) / arbitraryWidth;
        float scaleY = (viewBottom - viewTop) / arbitraryHeight;

        // The smaller scale keeps the whole rectangle inside the view, and the origin then centres
        // it. For bounds (0, 0, 100, 50) in a 400 × 400 view, the scales 4 and 8 give a scale of 4
        // and an origin of (0, 100), so the rectangle spans view y 100 to 300.
        this.scale = Math.min(scaleX, scaleY);

        this.origin.set(0.5F * (viewLeft + viewRight - (arbitraryBoundsRectF.right + arbitraryBoundsRectF.left) * scale),
                0.5F * (viewTop + viewBottom - (arbitraryBoundsRectF.bottom + arbitraryBoundsRectF.top) * scale));

        return this;
    }

    public void solveFromCorrespondence(float ax, float ay, float bx, float by,
                                        float ux, float uy, float vx, float vy) {

        // A is converted with the mapping as it stands, before the scale and origin change.
        PointF a = toArbitraryPoint$default(this, ax, ay, null, 4, null);

        // abD = |B - A| (distance between b and a)
        float abD = MathHelper.INSTANCE.distance(ax, ay, bx, by);
        // abD is the divisor below, so A and B must differ. The new scale stretches the A–B
        // distance to the U–V distance; only the length of U–V matters, not its direction.
        float avD = MathHelper.INSTANCE.distance(ux, uy, vx, vy);

        // Scale factor based on the ratio of distances
        float s = scale * avD / abD;

        // Compute translation (T)
        float tx = ux - s * a.x;
        float ty = uy - s * a.y;

        // The translation pins A to U. With scale 2, origin (0, 0), A (10, 10), B (20, 10), U (30,
        // 30) and V (50, 30), s is 4, a is (5, 5), and the origin becomes (10, 10).
        this.scale = s;

        this.origin.x = tx;
        this.origin.y = ty;

    }

    public ViewMapping(PointF viewOriginPointF, float scale) {

        this.scale = scale;

        this.origin = viewOriginPointF;
    }

    /**
     * Mask bit 1 substitutes a new (0, 0) origin, and bit 2 substitutes a scale of 1.
     */
    public ViewMapping(PointF viewOrigin, float scale, int i, DefaultConstructorMarker marker) {
        this(((i & 1) != 0) ? new PointF() : viewOrigin, ((i & 2) != 0) ? 1.0F : scale);
    }

    public static PointF toArbitraryPoint$default(ViewMapping viewMapping, float f, float f2, PointF ArbitraryPointF, int i, Object obj) {
        // Bit 4 of the mask supplies a newly allocated target point.
        if ((i & 4) != 0) {
            ArbitraryPointF = new PointF();
        }
        return viewMapping.toArbitraryPoint(f, f2, ArbitraryPointF);
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        /**
         * Origin x, origin y and scale are blended independently with lerpClamped by the same
         * fraction and written into interpolatedMapping, whose origin object is changed rather
         * than replaced.
         */
        public final void interpolate(float fraction, ViewMapping initialMapping, ViewMapping finalMapping, ViewMapping interpolatedMapping) {
            interpolatedMapping.origin.x = MathHelper.INSTANCE.lerpClamped(fraction, initialMapping.origin.x, finalMapping.origin.x);
            interpolatedMapping.origin.y = MathHelper.INSTANCE.lerpClamped(fraction, initialMapping.origin.y, finalMapping.origin.y);
            interpolatedMapping.scale = MathHelper.INSTANCE.lerpClamped(fraction, initialMapping.scale, finalMapping.scale);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }

    public static float access$getScale$p(ViewMapping viewMapping) {
        return viewMapping.scale;
    }

    public static PointF access$getOrigin$p(ViewMapping viewMapping) {
        return viewMapping.origin;
    }

    public static void access$setScale$p(ViewMapping viewMapping, float f) {
        viewMapping.scale = f;
    }
}

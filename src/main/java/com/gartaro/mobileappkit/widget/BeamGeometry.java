/*
 * Computes rectangles for a set of beams in arbitrary coordinates. Implementers supply the beams,
 * a center and an integer rotation, and the default methods build boxes from them. computeBounds
 * places a box of a given internal size around the center with a margin, then rotates that box
 * about the same center and stores the enclosing axis-aligned rectangle. measureBounds separately
 * encloses all transformed beam points and pads them by a margin chosen from the beam count.
 */
package com.gartaro.mobileappkit.widget;

import android.graphics.PointF;
import android.graphics.RectF;

import app.ext.PointFsKt;
import app.ext.RectFsKt;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public interface BeamGeometry {
    Collection getBeams();

    void setCenterPosition(float arbitraryCenterX, float arbitraryCenterY);

    void readCenterPosition(PointF arbitraryCenterPositionF);

    int getRotation();

    void setRotation(int value);

    default void setCenter(PointF arbitraryCenterPositionF) {
        this.setCenterPosition(arbitraryCenterPositionF.x, arbitraryCenterPositionF.y);
    }

    /**
     * Allocates a new PointF on each call and lets readCenterPosition fill it.
     */
    default PointF getCenterPosition() {
        PointF result = new PointF();

        this.readCenterPosition(result);

        return result;
    }

    /**
     * Uses only the width and height of the internal bounds, not their position: for internal
     * bounds 40 wide and 20 high, center (100, 50) and margin 5, the result is left 75, top 35,
     * right 125, bottom 65.
     */
    default void computeUnrotatedBounds(RectF internalBeamsArbitraryBoundsRectF,
                                        PointF arbitraryCenterPositionF,
                                        float arbitraryMargin,
                                        RectF arbitraryUnrotatedBoundsRectF) {

        float unrotatedHalfExtentX = RectFsKt.halfWidth(internalBeamsArbitraryBoundsRectF);
        float unrotatedHalfExtentY = RectFsKt.halfHeight(internalBeamsArbitraryBoundsRectF);
        arbitraryUnrotatedBoundsRectF.left = arbitraryCenterPositionF.x -  unrotatedHalfExtentX - arbitraryMargin;
        arbitraryUnrotatedBoundsRectF.top = arbitraryCenterPositionF.y -  unrotatedHalfExtentY - arbitraryMargin;
        arbitraryUnrotatedBoundsRectF.right = arbitraryCenterPositionF.x +  unrotatedHalfExtentX + arbitraryMargin;
        arbitraryUnrotatedBoundsRectF.bottom = arbitraryCenterPositionF.y + unrotatedHalfExtentY + arbitraryMargin;
    }

    default void rotateBounds(RectF arbitraryUnrotatedBoundsRectF,
                              PointF arbitraryCenterPositionF,
                              RectF arbitraryRotatedBoundsRectF) {

        int rotation = this.getRotation();

        // A zero rotation skips the corner math and copies the unrotated box unchanged.
        if (rotation != 0) {
            PointF tlUnrotated = new PointF(arbitraryUnrotatedBoundsRectF.left, arbitraryUnrotatedBoundsRectF.top);
            PointF trUnrotated = new PointF(arbitraryUnrotatedBoundsRectF.right, arbitraryUnrotatedBoundsRectF.top);
            PointF blUnrotated = new PointF(arbitraryUnrotatedBoundsRectF.left, arbitraryUnrotatedBoundsRectF.bottom);
            PointF brUnrotated = new PointF(arbitraryUnrotatedBoundsRectF.right, arbitraryUnrotatedBoundsRectF.bottom);

            // Each corner is rotated about the same center by the current rotation, and the
            // enclosing rectangle of the four turned corners becomes the rotated bounds.
            PointF tlRotated = PointFsKt.rotatePoint$default(tlUnrotated, arbitraryCenterPositionF, rotation, null, 4, null);
            PointF trRotated = PointFsKt.rotatePoint$default(trUnrotated, arbitraryCenterPositionF, rotation, null, 4, null);
            PointF blRotated = PointFsKt.rotatePoint$default(blUnrotated, arbitraryCenterPositionF, rotation, null, 4, null);
            PointF brRotated = PointFsKt.rotatePoint$default(brUnrotated, arbitraryCenterPositionF, rotation, null, 4, null);

            PointFsKt.boundingRect(CollectionsKt.listOf((new PointF[]{tlRotated, trRotated, blRotated, brRotated})), arbitraryRotatedBoundsRectF);
        } else {
            arbitraryRotatedBoundsRectF.set(arbitraryUnrotatedBoundsRectF);
        }
    }

    default void computeBounds(RectF internalBeamsArbitraryBoundsRectF,
                               PointF arbitraryCenterPositionF,
                               float arbitraryMargin,
                               RectF arbitraryUnrotatedBoundsRectF,
                               RectF arbitraryRotatedBoundsRectF) {

        // Order matters: rotateBounds reads the unrotated box that computeUnrotatedBounds has just
        // written into the same RectF.
        this.computeUnrotatedBounds(internalBeamsArbitraryBoundsRectF, arbitraryCenterPositionF, arbitraryMargin, arbitraryUnrotatedBoundsRectF);
        this.rotateBounds(arbitraryUnrotatedBoundsRectF, arbitraryCenterPositionF, arbitraryRotatedBoundsRectF);
    }

    default RectF measureBounds(float arbitraryMargin,
                                float arbitraryMultiBeamMargin,
                                RectF targetBeamsBoundsRectF) {

        Collection beams = this.getBeams();

        // More than one beam selects the multi-beam margin; a single beam or an empty collection
        // uses the plain margin.
        float margin = beams.size() > 1 ? arbitraryMultiBeamMargin : arbitraryMargin;

        PointF _p = new PointF();

        // Each beam contributes a zero-size rectangle at the coordinates the shared scratch point
        // holds after transformPoint is called on it, and boundingRectBy merges these into one
        // box; the same PointF is reused for every beam.
        RectF _bounds = RectFsKt.boundingRectBy$default(beams,
                (index, beam, boundsRectF) -> transformBounds(_p, (Integer) index, (Beam2D) beam, (RectF) boundsRectF), null, 2, null);

        // The box is padded equally on all four sides: bounds from 10 to 30 with a margin of 2
        // become 8 to 32.
        targetBeamsBoundsRectF.left = _bounds.left - margin;
        targetBeamsBoundsRectF.top = _bounds.top - margin;
        targetBeamsBoundsRectF.right = _bounds.right + margin;
        targetBeamsBoundsRectF.bottom = _bounds.bottom + margin;

        return targetBeamsBoundsRectF;
    }

    /**
     * Entry point for default arguments: a non-null last argument is rejected, and bit 4 of the
     * mask replaces the target with a new RectF.
     */
    static RectF measureBounds$default(BeamGeometry beamGeometry, float arbitraryMargin, float arbitraryMultiBeamMargin, RectF targetBeamsBoundsRectF, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: measureInternalGeometry");
        }
        if ((i & 4) != 0) {
            targetBeamsBoundsRectF = new RectF();
        }
        return beamGeometry.measureBounds(arbitraryMargin, arbitraryMultiBeamMargin, targetBeamsBoundsRectF);
    }

    public interface Beam2D {
        PointF transformPoint(PointF point);
    }

    /**
     * Copies the point's coordinates, as they stand after transformPoint, into all four edges,
     * giving an empty rectangle at that point; index is not used.
     */
    private static RectF transformBounds(PointF point, int index, Beam2D beam2D, RectF boundsRectF) {

        beam2D.transformPoint(point);
        boundsRectF.left = point.x;
        boundsRectF.top = point.y;
        boundsRectF.right = point.x;
        boundsRectF.bottom = point.y;
        return boundsRectF;
    }
}

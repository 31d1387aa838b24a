/*
 * Supplies a single beam point at the origin, so Fixture2D.draw can handle a fixture without beams
 * like one with a beam.
 */
package com.gartaro.mobileappkit.widget;

import android.graphics.PointF;

public final class ZeroPointProvider implements BeamGeometry.Beam2D {
    ZeroPointProvider() {
    }

    @Override
    public PointF transformPoint(PointF targetPositionF) {
        targetPositionF.x = 0.0f;
        targetPositionF.y = 0.0f;
        return targetPositionF;
    }

}

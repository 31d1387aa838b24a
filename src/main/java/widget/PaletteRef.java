package widget;

import android.graphics.Point;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A reference point of a box given as fractions of its width and height, e.g. (0.5, 0) is the
 * middle of the top edge. Used by tips and anchored popups both for the point on the anchor and
 * for the side of that point the popup or tip goes on.
 */
public final class PaletteRef implements Placement {
    public static final PaletteRef TOP = new PaletteRef(0.5f, 0.0f);
    public static final PaletteRef BOTTOM = new PaletteRef(0.5f, 1.0f);
    public static final PaletteRef LEFT = new PaletteRef(0.0f, 0.5f);
    public static final PaletteRef RIGHT = new PaletteRef(1.0f, 0.5f);
    public static final PaletteRef CENTER = new PaletteRef(0.5f, 0.5f);
    /**
     * The four edge middles used to place the tips of the home screen's command controls.
     */
    public static final Anchors COMMANDS = new Anchors(TOP, BOTTOM, LEFT, RIGHT);
    public static final Companion Companion = new Companion(null);
    private final float fractionX;
    private final float fractionY;

    public PaletteRef(float fractionX, float fractionY) {
        this.fractionX = fractionX;
        this.fractionY = fractionY;
    }

    /**
     * Fractions are truncated to whole pixels: the middle of a 101 px wide box is at 50.
     */
    @Override
    public Point offsetIn(int width, int height) {
        return new Point((int) (this.fractionX * width), (int) (this.fractionY * height));
    }

    public final float getFractionX() {
        return this.fractionX;
    }

    public final float getFractionY() {
        return this.fractionY;
    }

    /**
     * A named set of the placements on the four sides.
     */
    public static final class Anchors {
        private final PaletteRef top;
        private final PaletteRef bottom;
        private final PaletteRef left;
        private final PaletteRef right;

        public Anchors(PaletteRef top, PaletteRef bottom, PaletteRef left, PaletteRef right) {
            this.top = top;
            this.bottom = bottom;
            this.left = left;
            this.right = right;
        }

        public final PaletteRef getTop() {
            return this.top;
        }

        public final PaletteRef getBottom() {
            return this.bottom;
        }

        public final PaletteRef getLeft() {
            return this.left;
        }

        public final PaletteRef getRight() {
            return this.right;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Tips and popups without a placement of their own go below their anchor.
         */
        public final PaletteRef getDefault() {
            return BOTTOM;
        }

        /** The colour wheels popup opens above its button. */
        public final PaletteRef forColourWheel() {
            return TOP;
        }

        /** The sub-dimmers popup opens above its button. */
        public final PaletteRef forSubDimmers() {
            return TOP;
        }

        /** The wheel picker's list is centred on the picker, so the current row sits over it. */
        public final PaletteRef wheelPalette() {
            return CENTER;
        }

        /** The slider picker's popup is centred on the picker. */
        public final PaletteRef sliderPalette() {
            return CENTER;
        }
    }
}

/*
 * Chooses the drawable resource id of the icon shown for a beam chase mode, a colour effect or a
 * movement pattern. Each method is an independent switch over its own enum, and effects found in
 * two enums, such as LIGHT_RIDER or CAROUSEL, share one drawable. Any constant without a case
 * yields 0, which Android never assigns to a real resource.
 */
package app.alratro.utils;

import com.gartaro.alratro2.R;

import dmx.pipeline.PipelineParameters.ChaseMode;
import dmx.pipeline.PipelineParameters.ColourEffect;
import dmx.pipeline.PipelineParameters.MovementPattern;

public abstract class FxIconResources {

    public static final int beamFxIconRes(ChaseMode chaseMode) {
        // A null chaseMode throws here; STOP gets the same fx_stop icon as the colour STOP.
        switch (chaseMode) {
            case STOP:
                return R.drawable.fx_stop;
            case LIGHT_RIDER:
                return R.drawable.fx_rider;
            case CAROUSEL:
                return R.drawable.fx_carousel;
            case SPARKLE:
                return R.drawable.fx_sparkle;
            case CHASER_FORWARDS:
                return R.drawable.fx_chaser_fwd;
            case CHASER_OUTWARDS:
                return R.drawable.fx_chaser_out;
            case CHASER_INWARDS:
                return R.drawable.fx_chaser_in;
            // Constants not listed above get 0, so callers must treat 0 as no icon.
            default:
                return 0;
        }
    }

    public static final int colourFxIconRes(ColourEffect colourEffect) {
        switch (colourEffect) {
            case STOP:
                return R.drawable.fx_stop;
            // RAINBOW and DISCO have no beam counterpart, so fx_rainbow and fx_disco are used only
            // here.
            case RAINBOW:
                return R.drawable.fx_rainbow;
            case LIGHT_RIDER:
                return R.drawable.fx_rider;
            case DISCO:
                return R.drawable.fx_disco;
            case CAROUSEL:
                return R.drawable.fx_carousel;
            case SPARKLE:
                return R.drawable.fx_sparkle;
            case CHASER_FORWARDS:
                return R.drawable.fx_chaser_fwd;
            case CHASER_OUTWARDS:
                return R.drawable.fx_chaser_out;
            case CHASER_INWARDS:
                return R.drawable.fx_chaser_in;
            default:
                return 0;
        }
    }

    /**
     * The movement icons share no drawables with the beam or colour sets.
     */
    public static final int moveFxIconRes(MovementPattern movementPattern) {
        switch (movementPattern) {
            case CENTER:
                return R.drawable.fx_center;
            case TILT:
                return R.drawable.fx_tilt;
            case PAN:
                return R.drawable.fx_pan;
            case CIRCLE:
                return R.drawable.fx_circle;
            case FIGURE_8:
                return R.drawable.fx_figure8;
            case SWEEP:
                return R.drawable.fx_sweep;
            case RANDOM:
                return R.drawable.fx_random;
            case FLOAT:
                return R.drawable.fx_float;
            case SWIM:
                return R.drawable.fx_swim;
            default:
                return 0;
        }
    }
}

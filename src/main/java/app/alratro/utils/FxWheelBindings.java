/*
 * Enables or disables the four effect parameter controls of an FXWheel to suit the selected beam,
 * colour or movement effect. Beam and colour effects go through
 * FXWheel.setEffectParamsEnabledWithDefaults, passing every flag as false with a mask that chooses
 * which flags keep their defaults, while movement effects turn all four controls on. An effect
 * constant with no case throws NoWhenBranchMatchedException rather than leaving the wheel
 * unchanged.
 */
package app.alratro.utils;

import com.gartaro.alratro2.ui.widget.FXWheel;

import dmx.pipeline.PipelineParameters.ChaseMode;
import dmx.pipeline.PipelineParameters.ColourEffect;
import dmx.pipeline.PipelineParameters.MovementPattern;

import kotlin.NoWhenBranchMatchedException;

public abstract class FxWheelBindings {

    // The int argument of setControls$default is the default-argument mask:
    // each set bit leaves the matching flag at its default value.
    public static final void applyBeamFx(FXWheel wheel, ChaseMode beamFXType) {
        // STOP calls setEffectParamsEnabled directly, so all four controls are forced off and no
        // defaults apply.
        switch (beamFXType) {
            case STOP:
                wheel.setEffectParamsEnabled(false, false, false, false);
                return;
            case LIGHT_RIDER:
                // Mask 14 is binary 1110: the second to fourth flags take their defaults and only
                // the first is forced false, the same for every moving beam effect.
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 14, null);
                return;
            case CAROUSEL:
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 14, null);
                return;
            case SPARKLE:
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 14, null);
                return;
            case CHASER_FORWARDS:
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 14, null);
                return;
            case CHASER_OUTWARDS:
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 14, null);
                return;
            case CHASER_INWARDS:
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 14, null);
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final void applyColourFx(FXWheel wheel, ColourEffect colourFXType) {
        switch (colourFXType) {
            case STOP:
                // Colour masks differ per effect: 5 (0101) forces the second and fourth flags
                // false, 13 (1101) only the second, 9 (1001) the second and third, and 15 keeps
                // all four at their defaults.
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 5, null);
                return;
            case LIGHT_RIDER:
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 14, null);
                return;
            case RAINBOW:
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 13, null);
                return;
            case DISCO:
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 9, null);
                return;
            case CAROUSEL:
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 14, null);
                return;
            case SPARKLE:
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 15, null);
                return;
            case CHASER_FORWARDS:
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 14, null);
                return;
            case CHASER_OUTWARDS:
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 14, null);
                return;
            case CHASER_INWARDS:
                FXWheel.setEffectParamsEnabledWithDefaults(wheel, false, false, false, false, 14, null);
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final void applyMoveFx(FXWheel wheel, MovementPattern moveFXType) {
        // The pattern is ignored: every movement effect, CENTER included, enables all four
        // controls.
        wheel.setEffectParamsEnabled(true, true, true, true);
    }
}

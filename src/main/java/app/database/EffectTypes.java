/*
 * Singleton of fixed lookup tables and default policies for effects, movement and supported
 * devices. A static initializer fills the arrays once, when the class loads. coerceMovement and
 * coerceEffect check a requested value against those tables and substitute a fallback, while
 * effectForIndex maps a numeric index to a movement pattern. Several methods ignore their argument
 * and return a constant, so their result does not depend on the input. The getters hand out the
 * backing arrays themselves, so a change a caller makes to one is seen by every other caller.
 */
package app.database;

import android.content.Context;

import app.fixture.FixtureConfig;
import app.fixture.EffectKind;
import app.fixture.GroupingMode;
import app.fixture.Project;
import app.midi2.EffectLevel;

import com.gartaro.xhl.XHL;

import dmx.pipeline.PipelineParameters;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import midi.SupportedDevice;

public final class EffectTypes {
    public static final EffectTypes INSTANCE = new EffectTypes();

    /**
     * The eight movement patterns accepted by coerceMovement; their order here differs from the
     * index order in effectForIndex.
     */
    private static final PipelineParameters.MovementPattern[] movementTypes;
    /**
     * The nine colour effects accepted by coerceEffect.
     */
    private static final PipelineParameters.ColourEffect[] colorEffectTypes;
    /**
     * Six effect kinds, two of which are repeated in secondaryEffects.
     */
    private static final EffectKind[] primaryEffects;
    /**
     * Two-entry subset of primaryEffects.
     */
    private static final EffectKind[] secondaryEffects;
    private static final XHL.XHL_SoftwareCode softwareCode;
    /**
     * Two entries, in the same order as akaiMidiDevices.
     */
    private static final SupportedDevice[] akaiDevices;
    private static final EffectLevel[] akaiMidiDevices;

    private EffectTypes() {
    }

    /**
     * acceptFlag and defaultTrue return true and filterFlag returns false for any input, while
     * identityFlag returns its input.
     */
    public final boolean acceptFlag(boolean flag) {
        return true;
    }

    public final boolean filterFlag(boolean flag) {
        return false;
    }

    public final boolean identityFlag(boolean flag) {
        return flag;
    }

    public final boolean defaultTrue(boolean flag) {
        return true;
    }

    // Unsupported patterns fall back to CENTER.
    public final PipelineParameters.MovementPattern coerceMovement(PipelineParameters.MovementPattern requestedType) {
        Intrinsics.checkNotNullParameter(requestedType, "requestedType");
        // ArraysKt.contains compares with equals in a linear scan over the eight entries; CENTER
        // is itself in the table, so CENTER maps to itself.
        return ArraysKt.contains(movementTypes, requestedType)
                ? requestedType
                : PipelineParameters.MovementPattern.CENTER;
    }

    // Indexes outside 0..7 fall back to CENTER.
    public final PipelineParameters.MovementPattern effectForIndex(int index) {
        // Covers the same eight patterns as movementTypes. Index 3 gives CENTER, and so does any
        // other index such as 8 or -1.
        switch (index) {
            case 0:
                return PipelineParameters.MovementPattern.PAN;
            case 1:
                return PipelineParameters.MovementPattern.SWIM;
            case 2:
                return PipelineParameters.MovementPattern.FLOAT;
            case 3:
                return PipelineParameters.MovementPattern.CENTER;
            case 4:
                return PipelineParameters.MovementPattern.RANDOM;
            case 5:
                return PipelineParameters.MovementPattern.SWEEP;
            case 6:
                return PipelineParameters.MovementPattern.CIRCLE;
            case 7:
                return PipelineParameters.MovementPattern.TILT;
            default:
                return PipelineParameters.MovementPattern.CENTER;
        }
    }

    // Unsupported colour effects fall back to STOP.
    public final PipelineParameters.ColourEffect coerceEffect(PipelineParameters.ColourEffect requestedType) {
        Intrinsics.checkNotNullParameter(requestedType, "requestedType");
        // STOP is in the table itself, so the fallback value maps to itself as well.
        return ArraysKt.contains(colorEffectTypes, requestedType)
                ? requestedType
                : PipelineParameters.ColourEffect.STOP;
    }

    /**
     * There is no table for chase modes, so the requested value comes back unchanged.
     */
    public final PipelineParameters.ChaseMode coerceDefaultType(PipelineParameters.ChaseMode requestedType) {
        Intrinsics.checkNotNullParameter(requestedType, "requestedType");
        return requestedType;
    }

    /**
     * Ignores the argument: every grouping mode maps to TYPE.
     */
    public final GroupingMode defaultAggregationType(GroupingMode fixtureAggregationType) {
        Intrinsics.checkNotNullParameter(fixtureAggregationType, "fixtureAggregationType");
        return GroupingMode.TYPE;
    }

    /**
     * Always 1.0, whatever scale is passed.
     */
    public final float defaultScale(float scale) {
        return 1.0F;
    }

    public final EffectKind[] getPrimaryEffects() {
        return primaryEffects;
    }

    public final EffectKind[] getSecondaryEffects() {
        return secondaryEffects;
    }

    public final XHL.XHL_SoftwareCode getSoftwareCode() {
        return softwareCode;
    }

    public final SupportedDevice[] getAkaiDevices() {
        return akaiDevices;
    }

    public final EffectLevel[] getAkaiMidiDevices() {
        return akaiMidiDevices;
    }

    /**
     * Returns null for every context and resId, so callers must handle a null status text.
     */
    public final String getStatusText(Context context, int resId) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    public final int getPresetDelay(FixtureConfig preset) {
        Intrinsics.checkNotNullParameter(preset, "preset");
        // With a base delay of 0, this is always 60 for any preset.
        return getPresetBaseDelay(preset) + 60;
    }

    public final int getPresetBaseDelay(FixtureConfig preset) {
        Intrinsics.checkNotNullParameter(preset, "preset");
        return 0;
    }

    public final boolean canOpenProject(Project project) {
        Intrinsics.checkNotNullParameter(project, "project");
        // Returns the project's isModified flag directly, so an unmodified project gives false.
        return project.isModified();
    }

    public final boolean isSupported() {
        return true;
    }

    static {
        PipelineParameters.MovementPattern[] movementPatternArr = new PipelineParameters.MovementPattern[] {
                PipelineParameters.MovementPattern.CENTER, PipelineParameters.MovementPattern.TILT, PipelineParameters.MovementPattern.PAN,
                PipelineParameters.MovementPattern.CIRCLE, PipelineParameters.MovementPattern.SWEEP, PipelineParameters.MovementPattern.RANDOM,
                PipelineParameters.MovementPattern.FLOAT, PipelineParameters.MovementPattern.SWIM
        };
        movementTypes = movementPatternArr;

        PipelineParameters.ColourEffect[] colourEffectArr = new PipelineParameters.ColourEffect[] {
                PipelineParameters.ColourEffect.STOP, PipelineParameters.ColourEffect.RAINBOW, PipelineParameters.ColourEffect.LIGHT_RIDER,
                PipelineParameters.ColourEffect.DISCO, PipelineParameters.ColourEffect.CAROUSEL, PipelineParameters.ColourEffect.SPARKLE,
                PipelineParameters.ColourEffect.CHASER_OUTWARDS, PipelineParameters.ColourEffect.CHASER_INWARDS, PipelineParameters.ColourEffect.CHASER_FORWARDS
        };
        colorEffectTypes = colourEffectArr;

        EffectKind[] primary = new EffectKind[] {
                EffectKind.GOBO_ROTATION, EffectKind.IRIS, EffectKind.PRISM_ROTATION,
                EffectKind.BARREL_ROTATION, EffectKind.STROBE, EffectKind.ZOOM
        };
        primaryEffects = primary;

        EffectKind[] secondary = new EffectKind[] {
                EffectKind.GOBO_ROTATION, EffectKind.STROBE
        };
        secondaryEffects = secondary;

        // Fixed XHL software code, returned as is by getSoftwareCode.
        XHL.XHL_SoftwareCode code = XHL.XHL_SoftwareCode.XHL_SC_AlraTro;
        softwareCode = code;

        SupportedDevice[] akai = new SupportedDevice[] {
                SupportedDevice.AKAI_PRO_APC_MINI, SupportedDevice.AKAI_PRO_APC_MINI_MK2
        };
        akaiDevices = akai;

        EffectLevel[] akaiMidi = new EffectLevel[] {
                EffectLevel.AKAI_PRO_APC_MINI, EffectLevel.AKAI_PRO_APC_MINI_MK2
        };
        akaiMidiDevices = akaiMidi;
    }
}

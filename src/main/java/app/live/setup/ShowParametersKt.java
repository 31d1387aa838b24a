/*
 * Turns a preset's live parameters into calls on a PipelineBuilder. applyAllParameters is the
 * entry point and sets the order. It applies the move, colour-effect and beam envelopes first,
 * then per-fixture-type levels, gobos and colour wheels. Next come the master rate, the dial
 * effects and the four fixture settings, and last the raw DMX overrides. The preset's grouping
 * mode chooses which level and intensity branches run. The $default methods replace the arguments
 * their mask bits select with null or false, then forward to the full method.
 */
package app.live.setup;

import android.util.SparseArray;
import android.util.SparseIntArray;

import app.database.EffectTypes;
import app.ext.SparseArrayKt;
import app.fixture.ChannelConfig;
import app.fixture.DmxChannelValue;
import app.fixture.Envelope.BeamEnvelope;
import app.fixture.Envelope.ColourEnvelope;
import app.fixture.Envelope.MoveEnvelope;
import app.fixture.FixtureTypeInfo;
import app.fixture.EffectKind;
import app.fixture.FixtureIndex;
import app.fixture.FixtureProfile;
import app.fixture.FixtureSettings;
import app.fixture.GroupingMode;
import app.fixture.Project;
import app.live.messages.Preset;
import app.util.FlaggedFloat;
import dmx.pipeline.PipelineBuilder;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ShowParametersKt {
    /**
     * Writes raw 8-bit channel values in three passes, each after the one before. The first pass
     * takes project snapshots flagged in the preset, indices 0 to 11. The second takes the
     * preset's own overrides, and the third the optional channelConfig overrides. Keys are channel
     * names resolved through fixtureLookups, and a key with no channel index is skipped. Example:
     * if snapshot 3 is flagged and sets key "A", and the preset also sets "A", the preset's value
     * is written last.
     */
    public static final void applyFixtureValues(PipelineBuilder applyFixtureValues, Project project, Preset preset, FixtureIndex fixtureLookups, ChannelConfig channelConfig) {
        Intrinsics.checkNotNullParameter(applyFixtureValues, "<this>");
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(preset, "liveParameters");
        Intrinsics.checkNotNullParameter(fixtureLookups, "fixtureLookups");
        // Runs before all three passes, so every override is written after the clear.
        applyFixtureValues.clearColours();
        for (int index = 0; index < 12; index++) {
            // A flagged index with no snapshot in the project is skipped.
            if (preset.hasFlag(index)) {
                ChannelConfig snapshot = project.getSnapshot(index);
                if (snapshot != null) {
                    for (Map.Entry entry : (Set<Map.Entry>) snapshot.getChannelOverrides().entrySet()) {
                        String key = (String) entry.getKey();
                        DmxChannelValue dmxValues = (DmxChannelValue) entry.getValue();
                        Number channel = fixtureLookups.getChannelIndex(key);
                        if (channel != null) {
                            applyFixtureValues.setDmxChannel(channel.intValue(), dmxValues.getDmxValue8());
                        }
                    }
                }
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) preset.getChannelOverrides().entrySet()) {
            String key = (String) entry.getKey();
            DmxChannelValue value2 = (DmxChannelValue) entry.getValue();
            Number channel2 = fixtureLookups.getChannelIndex(key);
            if (channel2 != null) {
                applyFixtureValues.setDmxChannel(channel2.intValue(), value2.getDmxValue8());
            }
        }
        // A null channelConfig, the default from applyFixtureValues$default, skips this third
        // pass; a config whose override map is null is skipped too.
        if (channelConfig != null) {
            Map overrides = channelConfig.getChannelOverrides();
            if (overrides != null) {
                for (Map.Entry entry : (Set<Map.Entry>) overrides.entrySet()) {
                    String key = (String) entry.getKey();
                    DmxChannelValue value4 = (DmxChannelValue) entry.getValue();
                    Number channel3 = fixtureLookups.getChannelIndex(key);
                    if (channel3 != null) {
                        applyFixtureValues.setDmxChannel(channel3.intValue(), value4.getDmxValue8());
                    }
                }
            }
        }
    }

    /**
     * Mask bit 8 sets channelConfig to null; the other bits and the last argument are ignored.
     */
    public static void applyFixtureValues$default(PipelineBuilder $receiver, Project project, Preset preset, FixtureIndex fixtureIndex, ChannelConfig channelConfig, int iX, Object other) {
        if ((iX & 8) != 0) {
            channelConfig = null;
        }
        applyFixtureValues($receiver, project, preset, fixtureIndex, channelConfig);
    }

    /**
     * All four reset and load flags of applyPresetChannels are requested here except the two level
     * flags, which depend on the mode. So clearValues and clearLists run for all 32 slots before
     * gobos and wheels reload. The raw DMX overrides are written after every other group.
     */
    public static final void applyAllParameters(PipelineBuilder applyAllParameters, Project project, Preset preset, FixtureIndex fixtureLookups, List<FixtureTypeInfo> list) {
        Intrinsics.checkNotNullParameter(applyAllParameters, "<this>");
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(preset, "liveParameters");
        Intrinsics.checkNotNullParameter(fixtureLookups, "fixtureLookups");
        ShowParametersKt.applyGobo$default(applyAllParameters, project, preset, null, 4, null);
        ShowParametersKt.applyTransform$default(applyAllParameters, project, preset, null, 4, null);
        ShowParametersKt.applyBeam$default(applyAllParameters, project, preset, null, 4, null);
        // Example: in GROUP mode updateIntensity is false, so setParameter is true and
        // setParameter3 false: all 32 levels are set to 1.0 and no per-type dimmer is applied. In
        // TYPE mode the levels are reset to 1.0 and then overwritten by per-type dimmers.
        boolean updateIntensity = preset.getFixtureAggregationType() == GroupingMode.TYPE;
        ShowParametersKt.applyPresetChannels(applyAllParameters, preset, list, !updateIntensity, updateIntensity, true, true);
        applyAllParameters.setRate(preset.getMasterFader());
        ShowParametersKt.applyEffects(applyAllParameters, preset);
        // The first flag is true unless the mode is GROUP, and the second only for GROUP. So one
        // intensity branch runs: 1.0 for all four settings, or in GROUP mode each setting's own
        // intensity.
        ShowParametersKt.applyColors(applyAllParameters, preset, !(preset.getFixtureAggregationType() == GroupingMode.GROUP), preset.getFixtureAggregationType() == GroupingMode.GROUP, true);
        ShowParametersKt.applyFixtureValues$default(applyAllParameters, project, preset, fixtureLookups, null, 8, null);
    }

    /**
     * A null beamEffect is replaced by the preset's envelope for its current beam effect id,
     * created if needed. The project maps that id to an effect type, which is coerced before use.
     * The sync mode supplies both the pulse mode and the argument used to evaluate the envelope.
     */
    public static final void applyBeam(PipelineBuilder applyBeam, Project project, Preset liveParameters, BeamEnvelope beamEffect) {
        Intrinsics.checkNotNullParameter(applyBeam, "<this>");
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(liveParameters, "liveParameters");
        int beamEffectType = liveParameters.getBeamEffectId();
        if (beamEffect == null) {
            beamEffect = liveParameters.getOrCreateBeamEffect(beamEffectType);
        }
        applyBeam.setPanTiltMovement(EffectTypes.INSTANCE.coerceDefaultType(project.getBeamEffectType(beamEffectType)), liveParameters.getBeamEffectSyncMode().toPulseMode(), beamEffect.evaluate(liveParameters.getBeamEffectSyncMode()), beamEffect.getRelease(), beamEffect.getDecay(), beamEffect.getLevel());
    }

    /**
     * Mask bit 4 sets beamEffect to null, which applyBeam then resolves from the preset.
     */
    public static void applyBeam$default(PipelineBuilder pipelineBuilder, Project project, Preset preset, BeamEnvelope beamEffect, int defaultsMask, Object $super_call_param$onControl) {
        if ((defaultsMask & 4) != 0) {
            beamEffect = null;
        }
        applyBeam(pipelineBuilder, project, preset, beamEffect);
    }

    /**
     * Static colours and the pattern are set before the dynamic colours and movement. A null
     * transformEffect is resolved from the preset's colour effect id, as in applyBeam.
     */
    public static final void applyTransform(PipelineBuilder applyTransform, Project project, Preset liveParameters, ColourEnvelope transformEffect) {
        Intrinsics.checkNotNullParameter(applyTransform, "<this>");
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(liveParameters, "liveParameters");
        int colourEffectType = liveParameters.getColourEffectId();
        if (transformEffect == null) {
            transformEffect = liveParameters.getOrCreateColourEffect(colourEffectType);
        }
        applyTransform.setStaticColours(liveParameters.getStaticCompositeColours());
        applyTransform.setPattern(liveParameters.getStaticColourPattern());
        applyTransform.setDynamicColours(liveParameters.getDynamicCompositeColours());
        applyTransform.setDynamicMovement(EffectTypes.INSTANCE.coerceEffect(project.getColourEffectType(colourEffectType)), liveParameters.getColourEffectSyncMode().toPulseMode(), transformEffect.evaluate(liveParameters.getColourEffectSyncMode()), transformEffect.getRelease(), transformEffect.getDecay(), transformEffect.getLevel());
    }

    /**
     * Mask bit 4 sets the colour envelope to null, resolved in applyTransform.
     */
    public static void applyTransform$default(PipelineBuilder pipelineBuilder, Project project, Preset preset, ColourEnvelope colourEnvelope, int defaultsMask, Object $super_call_param$onControl) {
        if ((defaultsMask & 4) != 0) {
            colourEnvelope = null;
        }
        applyTransform(pipelineBuilder, project, preset, colourEnvelope);
    }

    /**
     * Sets the intensity and focus range, then calls resetDefaults before any dial is applied.
     * Each dial found in the preset's map is forwarded, flag and value, to its own setter. A dial
     * missing from the map makes no call after the reset.
     */
    public static final void applyEffects(PipelineBuilder applyEffects, Preset liveParameters) {
        Intrinsics.checkNotNullParameter(applyEffects, "<this>");
        Intrinsics.checkNotNullParameter(liveParameters, "liveParameters");
        applyEffects.setRange(liveParameters.getIntensity(), liveParameters.getFocus());
        applyEffects.resetDefaults();
        FlaggedFloat zoom = (FlaggedFloat) liveParameters.getDialControlFractions().get(EffectKind.ZOOM);
        if (zoom != null) {
            applyEffects.setFrostParameters(zoom.getFlag(), zoom.getValue());
        }
        FlaggedFloat iris = (FlaggedFloat) liveParameters.getDialControlFractions().get(EffectKind.IRIS);
        if (iris != null) {
            applyEffects.setFocusParameters(iris.getFlag(), iris.getValue());
        }
        FlaggedFloat prismRotation = (FlaggedFloat) liveParameters.getDialControlFractions().get(EffectKind.PRISM_ROTATION);
        if (prismRotation != null) {
            applyEffects.setShutterParameters(prismRotation.getFlag(), prismRotation.getValue());
        }
        FlaggedFloat barrelRotation = (FlaggedFloat) liveParameters.getDialControlFractions().get(EffectKind.BARREL_ROTATION);
        if (barrelRotation != null) {
            applyEffects.setGoboParameters(barrelRotation.getFlag(), barrelRotation.getValue());
        }
        FlaggedFloat goboRotation = (FlaggedFloat) liveParameters.getDialControlFractions().get(EffectKind.GOBO_ROTATION);
        if (goboRotation != null) {
            applyEffects.setZoomParameters(goboRotation.getFlag(), goboRotation.getValue());
        }
        FlaggedFloat strobe = (FlaggedFloat) liveParameters.getDialControlFractions().get(EffectKind.STROBE);
        if (strobe != null) {
            applyEffects.setPrismParameters(strobe.getFlag(), strobe.getValue());
        }
        FlaggedFloat fog = (FlaggedFloat) liveParameters.getDialControlFractions().get(EffectKind.FOG);
        if (fog != null) {
            // FOG is the only dial whose value is rescaled, through defaultScale; its flag is
            // passed unchanged.
            applyEffects.setPanParameters(fog.getFlag(), EffectTypes.INSTANCE.defaultScale(fog.getValue()));
        }
        FlaggedFloat fogFan = (FlaggedFloat) liveParameters.getDialControlFractions().get(EffectKind.FOG_FAN);
        if (fogFan != null) {
            applyEffects.setTiltParameters(fogFan.getFlag(), fogFan.getValue());
        }
    }

    /**
     * Follows the same pattern as applyBeam for the move envelope, passing two extra arguments,
     * the envelope curve's flag and value, to setFullColour.
     */
    public static final void applyGobo(PipelineBuilder applyGobo, Project project, Preset liveParameters, MoveEnvelope moveEffect) {
        Intrinsics.checkNotNullParameter(applyGobo, "<this>");
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(liveParameters, "liveParameters");
        int moveEffectType = liveParameters.getMoveEffectId();
        if (moveEffect == null) {
            moveEffect = liveParameters.getOrCreateMoveEffect(moveEffectType);
        }
        applyGobo.setFullColour(EffectTypes.INSTANCE.coerceMovement(project.getMoveEffectType(moveEffectType)), liveParameters.getMoveEffectSyncMode().toPulseMode(), moveEffect.evaluate(liveParameters.getMoveEffectSyncMode()), moveEffect.getRelease(), moveEffect.getDecay(), moveEffect.getLevel(), moveEffect.getCurve().getFlag(), moveEffect.getCurve().getValue());
    }

    /**
     * Mask bit 4 sets the move envelope to null, resolved in applyGobo.
     */
    public static void applyGobo$default(PipelineBuilder pipelineBuilder, Project project, Preset preset, MoveEnvelope moveEnvelope, int defaultsMask, Object $super_call_param$onControl) {
        if ((defaultsMask & 4) != 0) {
            moveEnvelope = null;
        }
        applyGobo(pipelineBuilder, project, preset, moveEnvelope);
    }

    /**
     * Walks fixture-settings slots 0 to 3, creating any that are missing. allFixturesParameter
     * takes priority: a slot's value is 1.0 if it is true, the slot's intensity if only
     * allFixtureParameter is true, and left untouched if neither is. With allFixtureFlags, the
     * enabled, inverted and locked states are mapped through EffectTypes and set as the colour,
     * tilt and pan flags.
     */
    public static final void applyColors(PipelineBuilder applyColors, Preset liveParameters, boolean allFixturesParameter, boolean allFixtureParameter, boolean allFixtureFlags) {
        Intrinsics.checkNotNullParameter(applyColors, "<this>");
        Intrinsics.checkNotNullParameter(liveParameters, "liveParameters");
        int index = 0;
        while (index < 4) {
            // i keeps the current slot number because index has already been advanced.
            int i = index;
            index++;
            FixtureSettings settings = liveParameters.getOrCreateFixtureSettings(i);
            if (allFixturesParameter) {
                applyColors.setValueAt(i, 1.0f);
            } else if (allFixtureParameter) {
                applyColors.setValueAt(i, settings.getIntensity());
            }
            if (allFixtureFlags) {
                applyColors.setColourFlag(i, EffectTypes.INSTANCE.acceptFlag(settings.isEnabled()));
                applyColors.setTiltFlag(i, EffectTypes.INSTANCE.defaultTrue(settings.isInverted()));
                applyColors.setPanFlag(i, EffectTypes.INSTANCE.filterFlag(settings.isLocked()));
            }
        }
    }

    /**
     * Mask bit 2 turns allFixturesParameter off; the other two flags have no default here.
     */
    public static void applyColors$default(PipelineBuilder pipelineBuilder, Preset preset, boolean allFixturesParameter, boolean allFixtureParameter, boolean allFixtureFlags, int defaultsMask, Object $super_call_param$onControl) {
        boolean allFixturesParameter2 = (defaultsMask & 2) == 0 ? allFixturesParameter : false;
        applyColors(pipelineBuilder, preset, allFixturesParameter2, allFixtureParameter, allFixtureFlags);
    }

    /**
     * Runs in two stages: a reset over 32 slots, then up to three per-fixture-type loads indexed
     * by position in list, so list entry 2 sets up slot 2. A slot whose entry, profile or per-type
     * data is missing keeps its reset state. With a null list the count falls back to 32, but no
     * entry is found, so only the reset takes place.
     */
    public static final void applyPresetChannels(PipelineBuilder applyPresetChannels, Preset liveParameters, List<FixtureTypeInfo> list, boolean setParameter, boolean setParameter3, boolean fixtureFlags, boolean setValueForChannel) {
        Intrinsics.checkNotNullParameter(applyPresetChannels, "<this>");
        Intrinsics.checkNotNullParameter(liveParameters, "liveParameters");
        // The 32-slot reset runs only if at least one flag is set; levels are set to 1.0 when
        // either level flag is set.
        if (setParameter || setParameter3 || fixtureFlags || setValueForChannel) {
            for (int it = 0; it < 32; it++) {
                if (setParameter || setParameter3) {
                    applyPresetChannels.setLevel(it, 1.0f);
                }
                if (fixtureFlags) {
                    applyPresetChannels.clearValues(it);
                }
                if (setValueForChannel) {
                    applyPresetChannels.clearLists(it);
                }
            }
        }
        // Example: if list entry 1 has profile P and the preset maps P to dimmer 0.5, slot 1's
        // level ends at 0.5 after the 1.0 reset above.
        if (setParameter3) {
            int count = list != null ? list.size() : 32;
            for (int index = 0; index < count; index++) {
                FixtureTypeInfo fixtureConfig = list != null ? (FixtureTypeInfo) CollectionsKt.getOrNull(list, index) : null;
                if (fixtureConfig != null) {
                    FixtureProfile profile = fixtureConfig.getFixtureType();
                    if (profile != null) {
                        Float dimmer = (Float) liveParameters.getFixtureTypeDimmers().get(profile);
                        if (dimmer != null) {
                            applyPresetChannels.setLevel(index, dimmer.floatValue());
                        }
                    }
                }
            }
        }
        // Each gobo entry is written as (slot, key, value). With keys 0 and 2 mapped to 5 and 7,
        // slot index gets setSlotValue(index, 0, 5) and then setSlotValue(index, 2, 7).
        if (fixtureFlags) {
            int count = list != null ? list.size() : 32;
            for (int index = 0; index < count; index++) {
                FixtureTypeInfo fixtureConfig = list != null ? (FixtureTypeInfo) CollectionsKt.getOrNull(list, index) : null;
                if (fixtureConfig != null) {
                    FixtureProfile profile = fixtureConfig.getFixtureType();
                    if (profile != null) {
                        SparseIntArray gobos = (SparseIntArray) liveParameters.getFixtureTypeGobos().get(profile);
                        if (gobos != null) {
                            int size = gobos.size();
                            for (int i = 0; i < size; i++) {
                                applyPresetChannels.setSlotValue(index, gobos.keyAt(i), gobos.valueAt(i));
                            }
                        }
                    }
                }
            }
        }
        // Colour wheels map a wheel number to a SparseIntArray of entries. Each entry's value is
        // passed to setListEntry for that wheel and slot, in the SparseIntArray's order.
        if (setValueForChannel) {
            int count = list != null ? list.size() : 32;
            for (int index = 0; index < count; index++) {
                FixtureTypeInfo fixtureConfig = list != null ? (FixtureTypeInfo) CollectionsKt.getOrNull(list, index) : null;
                if (fixtureConfig != null) {
                    FixtureProfile profile = fixtureConfig.getFixtureType();
                    if (profile != null) {
                        SparseArray wheels = (SparseArray) liveParameters.getFixtureTypeColourWheels().get(profile);
                        if (wheels != null) {
                            int size = wheels.size();
                            for (int i = 0; i < size; i++) {
                                int wheel = wheels.keyAt(i);
                                // Copied into a local so the lambda below captures a value fixed
                                // for this iteration.
                                int fixtureIndex = index;
                                // each entry of the wheel becomes a list entry of this fixture
                                SparseArrayKt.forEachIndexed((SparseIntArray) wheels.valueAt(i),
                                        (position, key, value) -> applyPresetChannels$setChannelValue$lambda(applyPresetChannels, fixtureIndex, wheel, (Integer) position, (Integer) key, (Integer) value));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only value is used; position and key are ignored, and the last argument is always true.
     */
    private static final Unit applyPresetChannels$setChannelValue$lambda(PipelineBuilder pipelineBuilder, int fixtureIndex, int wheel, int position, int key, int value) {
        pipelineBuilder.setListEntry(fixtureIndex, wheel, value, true);
        return Unit.INSTANCE;
    }

    /**
     * Mask bits 4, 8, 16 and 32 turn the four flags off in argument order; preset and list have no
     * defaults.
     */
    public static void applyPresetChannels$default(PipelineBuilder pipelineBuilder, Preset preset, List list, boolean setParameter, boolean setParameter3, boolean fixtureFlags, boolean setValueForChannel, int defaultsMask, Object $super_call_param$onControl) {
        boolean setParameter2 = (defaultsMask & 4) == 0 ? setParameter : false;
        boolean setParameter32 = (defaultsMask & 8) == 0 ? setParameter3 : false;
        boolean fixtureFlags2 = (defaultsMask & 16) == 0 ? fixtureFlags : false;
        boolean setValueForChannel2 = (defaultsMask & 32) == 0 ? setValueForChannel : false;
        applyPresetChannels(pipelineBuilder, preset, list, setParameter2, setParameter32, fixtureFlags2, setValueForChannel2);
    }
}

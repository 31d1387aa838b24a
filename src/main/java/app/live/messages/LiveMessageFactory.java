/*
 * Builds Android Message objects for live lighting parameter changes and applies received ones to
 * a Preset. Each create method sets the message code to a LiveParameterType ordinal plus 100, then
 * packs ints, flags, fixed-point values and Bundle extras into arg1, arg2 and the data bundle
 * through MessageFactory. applyMessage reverses this: it maps the code back to the type, decodes
 * the same fields and writes them into the preset, its current envelopes or its channel overrides.
 * The dispatch helpers decode the same fields for callers that act on a message themselves, so
 * each encoder and its decoding case must agree on which field carries which value.
 */
package app.live.messages;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import androidx.core.os.BundleKt;

import app.alratro.utils.ColourByteUtils;
import app.fixture.ControlSource;
import app.fixture.DmxChannelValue;
import app.fixture.Envelope;
import app.fixture.EffectKind;
import app.fixture.FixtureIndex;
import app.fixture.FixtureProfile;
import app.fixture.GroupingMode;
import app.fixture.HasFixtureType;
import app.fixture.Project;
import app.util.MessageFactory;

import dmx.pipeline.PipelineBuilder;
import dmx.pipeline.PipelineParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.NotImplementedError;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Stateless singleton: the create methods rely only on MessageFactory and the ordinal of
 * LiveParameterType, so INSTANCE can be shared freely across callers.
 */
public final class LiveMessageFactory {
    public static final LiveMessageFactory INSTANCE = new LiveMessageFactory();

    private LiveMessageFactory() {

    }

    /**
     * Builds the message for a dial-type control such as zoom, strobe or fog, coded from the
     * feature of the given EffectKind. The enabled flag travels with a fixed-point value, and the
     * value becomes -1 when it is null. The matching cases in applyMessage read arg1 as the flag
     * and decode arg2 with fromFixedOrNull.
     */
    public final Message createControlMessage(EffectKind liveControlType, boolean enabled, Float value) {
        Intrinsics.checkNotNullParameter(liveControlType, "liveControlType");
        return MessageFactory.createBoolIntMessage$default(MessageFactory.INSTANCE, toMessageCode(liveControlType.getFeature()), enabled,
                value != null ? MessageFactory.INSTANCE.toFixedPoint(value.floatValue()) : -1, null, 8, null);
    }

    /**
     * applyMessage decodes this code with fromFixed rather than fromFixedClamped, so a proportion
     * outside 0..1 is kept as it is. The same holds for the colour and move calc-speed messages.
     */
    public final Message createBeamCalcSpeedMessage(float proportion) {
        return MessageFactory.createFloatMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.BEAM_EFFECT_CALC_SPEED_PROPORTION), proportion, null, null, 12, null);
    }

    /**
     * The index goes into arg1, and applyMessage passes it to selectBeamEffect.
     */
    public final Message createBeamSelectedSegmentMessage(int segmentIndex) {
        return MessageFactory.createMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.BEAM_EFFECT_SELECTED_SEGMENT_INDEX), segmentIndex, null, null, 12, null);
    }

    /**
     * applyMessage turns arg1 back into a sync mode with ControlSource.COMPANION.fromIndex, so the
     * int sent here must be a value that fromIndex accepts.
     */
    public final Message createBeamSyncModeMessage(int syncMode) {
        return MessageFactory.createMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.BEAM_EFFECT_SYNC_MODE), syncMode, null, null, 12, null);
    }

    /**
     * Carries only the flag. The BLACKOUT case in applyMessage passes it to setDimmersEnabled and
     * leaves the preset's modification state unchanged.
     */
    public final Message createBlackoutMessage(boolean enabled) {
        return MessageFactory.createBoolFloatMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.BLACKOUT), enabled, null, null, 12, null);
    }

    /**
     * The BLINDER case in applyMessage hands this flag to setColourWheelsEnabled and does not mark
     * the preset modified.
     */
    public final Message createBlinderMessage(boolean enabled) {
        return MessageFactory.createBoolFloatMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.BLINDER), enabled, null, null, 12, null);
    }

    /**
     * Overrides one channel, named by its index in the bundle under fixtureChannelIndex. The float
     * is converted to a byte value and sent in arg1, which forEachChannelUid hands to the block as
     * the DMX value.
     */
    public final Message createChannelOverrideMessage(int channelIndex, float value) {
        return MessageFactory.createMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.CHANNEL_OVERRIDES),
                ColourByteUtils.toByteValue(value), null, BundleKt.bundleOf(new Pair<>("fixtureChannelIndex", Integer.valueOf(channelIndex))), 4, null);
    }

    // Fills in the omitted value when its bit is set in the mask.
    public static /* synthetic */ Message createControlMessage$default(LiveMessageFactory liveMessageFactory, EffectKind fixtureFeature, boolean z, Float f, int i, Object obj) {
        // Mask bit 4 stands for the value argument. A call with mask 4 passes null, so
        // createControlMessage sends -1 in place of a fixed-point value.
        if ((i & 4) != 0) {
            f = null;
        }
        return liveMessageFactory.createControlMessage(fixtureFeature, z, f);
    }

    /**
     * Targets several channels at once, named by UID in the bundle. The Integer is what lands in
     * arg1, and applyMessage treats arg1 as the DMX value for every listed UID. A null therefore
     * becomes -1, which makes applyMessage remove the overrides for those UIDs rather than set
     * them.
     */
    public final Message createChannelOverridesMessage(List<String> fixtureChannelUIDList, Integer channelIndex) {
        Intrinsics.checkNotNullParameter(fixtureChannelUIDList, "fixtureChannelUIDList");
        return MessageFactory.createMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.CHANNEL_OVERRIDES),
                channelIndex != null ? channelIndex.intValue() : -1, null, BundleKt.bundleOf(new Pair<>("fixtureChannelUIDList", fixtureChannelUIDList)), 4, null);
    }

    public static /* synthetic */ Message createChannelOverridesMessage$default(LiveMessageFactory liveMessageFactory, List list, Integer num, int i, Object obj) {
        // Mask bit 2 stands for the Integer argument, so a caller that leaves it out gets a null
        // and thus a message that clears the listed overrides.
        if ((i & 2) != 0) {
            num = null;
        }
        return liveMessageFactory.createChannelOverridesMessage(list, num);
    }

    public final Message createColourCalcSpeedMessage(float proportion) {
        return MessageFactory.createFloatMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.COLOUR_EFFECT_CALC_SPEED_PROPORTION), proportion, null, null, 12, null);
    }

    /**
     * The index goes into arg1, and the COLOUR_EFFECT_SELECTED_SEGMENT_INDEX case passes it to
     * selectColourEffect.
     */
    public final Message createColourSelectedSegmentMessage(int segmentIndex) {
        return MessageFactory.createMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.COLOUR_EFFECT_SELECTED_SEGMENT_INDEX), segmentIndex, null, null, 12, null);
    }

    public final Message createColourSyncModeMessage(int syncMode) {
        return MessageFactory.createMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.COLOUR_EFFECT_SYNC_MODE), syncMode, null, null, 12, null);
    }

    /**
     * arg1 carries the colour index and the flag goes into arg2. applyMessage adds the colour to
     * the dynamic preset colours when the flag is true and removes it when false.
     */
    public final Message createDynamicColourMessage(int colourIndex, boolean active) {
        return MessageFactory.createBoolMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.DYNAMIC_COLOUR), colourIndex, active, null, 8, null);
    }

    /**
     * The MAIN_DIMMER_FRACTION case decodes arg1 with fromFixedClamped and passes it to
     * setMasterFader.
     */
    public final Message createMainDimmerMessage(float fraction) {
        return MessageFactory.createFloatMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.MAIN_DIMMER_FRACTION), fraction, null, null, 12, null);
    }

    public final Message createMoveCalcSpeedMessage(float proportion) {
        return MessageFactory.createFloatMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.MOVE_EFFECT_CALC_SPEED_PROPORTION), proportion, null, null, 12, null);
    }

    /**
     * The flag is sent with the fan amount. The MOVE_EFFECT_FAN case reads arg1 as the flag and
     * arg2 as a clamped fixed-point amount, then sets both on the move envelope's curve.
     */
    public final Message createMoveFanMessage(boolean enabled, float fan) {
        return MessageFactory.createBoolFloatMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.MOVE_EFFECT_FAN), enabled, fan, null, 8, null);
    }

    public final Message createMoveSelectedSegmentMessage(int segmentIndex) {
        return MessageFactory.createMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.MOVE_EFFECT_SELECTED_SEGMENT_INDEX), segmentIndex, null, null, 12, null);
    }

    public final Message createMoveSyncModeMessage(int syncMode) {
        return MessageFactory.createMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.MOVE_EFFECT_SYNC_MODE), syncMode, null, null, 12, null);
    }

    /**
     * The two floats fill arg1 and arg2. The PAN_TILT_CENTER case in applyMessage decodes both
     * clamped and writes arg1 through setIntensity and arg2 through setFocus.
     */
    public final Message createPanTiltCenterMessage(float panCenter, float tiltCenter) {
        return MessageFactory.createFloatMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.PAN_TILT_CENTER), panCenter, tiltCenter, null, 8, null);
    }

    /**
     * The SELECTED_PRESET case reloads the whole preset from the project at index arg1 and skips
     * setting the modification state afterwards.
     */
    public final Message createSelectedPresetMessage(int presetIndex) {
        return MessageFactory.createMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.SELECTED_PRESET), presetIndex, null, null, 12, null);
    }

    /**
     * This has the same layout as the dynamic colour message: the colour index in arg1 and the add
     * or remove flag in arg2, applied to the static preset colours.
     */
    public final Message createStaticColourMessage(int colourIndex, boolean active) {
        return MessageFactory.createBoolMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.STATIC_COLOUR), colourIndex, active, null, 8, null);
    }

    /**
     * Sends the enum ordinal, so the value depends on the declaration order of the Direction
     * constants. The receiving case decodes it with Direction.companion.fromValue.
     */
    public final Message createStaticColourPatternMessage(PipelineParameters.Direction pattern) {
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        return MessageFactory.createMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.STATIC_COLOUR_PATTERN), pattern.ordinal(), null, null, 12, null);
    }

    /**
     * The SYNC_PULSE case in applyMessage changes nothing in the preset and leaves its
     * modification state untouched, so this message matters only to code that handles it outside
     * applyMessage.
     */
    public final Message createSyncPulseMessage(long pulse) {
        return MessageFactory.createLongMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.SYNC_PULSE), pulse, null, 4, null);
    }

    /**
     * The WOW case hands this flag to setGobosEnabled without marking the preset modified.
     */
    public final Message createWowMessage(boolean enabled) {
        return MessageFactory.createBoolFloatMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.WOW), enabled, null, null, 12, null);
    }

    /**
     * A generic encoder for any type whose value is a single fixed-point arg1, such as the manual
     * speed, fade, phase and size fractions. Those types are decoded clamped in applyMessage, so a
     * value outside 0..1 is cut back on arrival.
     */
    public final Message createParameterMessage(LiveParameterType changeType, float value) {
        Intrinsics.checkNotNullParameter(changeType, "changeType");
        return MessageFactory.createMessage$default(MessageFactory.INSTANCE, toMessageCode(changeType),
                MessageFactory.INSTANCE.toFixedPoint(value), null, null, 12, null);
    }

    /**
     * arg1 is a group index or a fixture type index depending on the preset's current aggregation
     * type when the message is applied. The fraction is decoded from arg2 with clamping.
     */
    public final Message createAggregationDimmerMessage(int index, float fraction) {
        return MessageFactory.createIntFloatMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.FIXTURE_AGGREGATION_DIMMER_FRACTION), index, fraction, null, 8, null);
    }

    /**
     * applyMessage does not change the preset for this type. dispatchIntBool can decode the index
     * and flag for callers that handle it themselves.
     */
    public final Message createAggregationFlashMessage(int index, boolean enabled) {
        return MessageFactory.createBoolMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.FIXTURE_AGGREGATION_FLASH_ENABLED), index, enabled, null, 8, null);
    }

    public final Message createAggregationSoloMessage(int index, boolean enabled) {
        return MessageFactory.createBoolMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.FIXTURE_AGGREGATION_SOLO_ENABLED), index, enabled, null, 8, null);
    }

    /**
     * Sends getIndex rather than the ordinal, and applyMessage maps it back with
     * GroupingMode.Companion.fromIndex.
     */
    public final Message createAggregationTypeMessage(GroupingMode fixtureAggregationType) {
        Intrinsics.checkNotNullParameter(fixtureAggregationType, "fixtureAggregationType");
        return MessageFactory.createMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.FIXTURE_AGGREGATION_TYPE_INDEX),
                fixtureAggregationType.getIndex(), null, null, 12, null);
    }

    /**
     * The index goes into arg1 and the command ordinal into arg2, with -1 for a null command.
     * applyMessage does not change the preset for this type.
     */
    public final Message createFixtureOverrideMessage(int index, PipelineBuilder.ControlCommand command) {
        return MessageFactory.createMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.FIXTURE_OVERRIDE), index, command != null ? command.ordinal() : -1, null, 8, null);
    }

    /**
     * arg1 is the fixture type index that dispatchFixtureType resolves, arg2 is the wheel index,
     * and the bundle carries colourId and isActive.
     */
    public final Message createFixtureTypeColourWheelMessage(int typeIndex, int wheelIndex, int colourId, boolean isActive) {
        return MessageFactory.INSTANCE.createMessage(toMessageCode(LiveParameterType.FIXTURE_TYPE_COLOUR_WHEEL_COLOUR), typeIndex, wheelIndex,
                BundleKt.bundleOf(new Pair<>("colourId", colourId), new Pair<>("isActive", isActive)));
    }

    /**
     * This has the same layout as the colour wheel message: fixture type index in arg1, gobo slot
     * in arg2 and shapeId in the bundle.
     */
    public final Message createFixtureTypeGoboMessage(int typeIndex, int slot, int shapeId) {
        return MessageFactory.INSTANCE.createMessage(toMessageCode(LiveParameterType.FIXTURE_TYPE_GOBO), typeIndex, slot, BundleKt.bundleOf(new Pair<>("shapeId", shapeId)));
    }

    /**
     * The FREEZE case hands this flag to setDialsEnabled and does not mark the preset modified.
     */
    public final Message createFreezeMessage(boolean enabled) {
        return MessageFactory.createBoolFloatMessage$default(MessageFactory.INSTANCE, toMessageCode(LiveParameterType.FREEZE), enabled, null, null, 12, null);
    }

    // Calls the block for each channel UID in the message (up to maxCount) that resolves to a channel index.
    public final void forEachChannelUid(Message liveParameterChangeMessage, FixtureIndex fixtureIndex, int maxCount, Function3 block) {
        // The block receives the channel UID, its channel index and arg1 of the message, which is
        // the DMX value for the messages built above.
        Intrinsics.checkNotNullParameter(liveParameterChangeMessage, "liveParameterChangeMessage");
        Intrinsics.checkNotNullParameter(block, "block");
        Bundle extras = liveParameterChangeMessage.getData();
        // A message with no data bundle carries no channel target, so nothing is called.
        if (extras == null) {
            return;
        }
        // A single channel override names its channel by index: the block gets the UID that
        // fixtureIndex holds for that index, if any.
        if (!extras.containsKey("fixtureChannelUIDList")) {
            // When the key is missing, -1 is passed to getChannelUid. A maxCount of zero or less
            // suppresses the single-channel call.
            int channelIndex = extras.getInt("fixtureChannelIndex", -1);
            String channelUid = fixtureIndex != null ? fixtureIndex.getChannelUid(channelIndex) : null;
            if (channelUid != null && maxCount > 0) {
                block.invoke(channelUid, Integer.valueOf(channelIndex), Integer.valueOf(liveParameterChangeMessage.arg1));
            }
            return;
        }
        ArrayList<String> stringArrayList = extras.getStringArrayList("fixtureChannelUIDList");
        if (stringArrayList != null) {
            int index = 0;
            // index counts every list entry, including the ones that get skipped. With maxCount 2
            // and three UIDs, only the first two are looked up, but the loop still walks the
            // third.
            for (Object obj : stringArrayList) {
                int i = index + 1;
                // Guards against the position counter wrapping past Integer.MAX_VALUE on an
                // extremely long list.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                String channelUid = (String) obj;
                // Without a fixtureIndex no UID can be resolved, so the loop runs without calling
                // the block.
                if (index < maxCount && fixtureIndex != null) {
                    Intrinsics.checkNotNull(channelUid);
                    Number num = fixtureIndex.getChannelIndex(channelUid);
                    // UIDs that fixtureIndex does not know are skipped silently, and later entries
                    // are still processed.
                    if (num != null) {
                        block.invoke(channelUid, Integer.valueOf(num.intValue()), Integer.valueOf(liveParameterChangeMessage.arg1));
                    }
                }
                index = i;
            }
        }
    }

    /**
     * Decodes one message into the given Preset and returns its LiveParameterType. The move,
     * colour and beam envelopes are fetched once up front, and only their own cases write to them.
     * change starts as MODIFIED and is set to null for types that must not mark the preset
     * modified. fixtureIndex and fixtureTypes may be null; the cases that use them then do
     * nothing.
     */
    public final LiveParameterType applyMessage(Context context, Project project, FixtureIndex fixtureIndex, Message message, final Preset liveParameters, List<? extends HasFixtureType> fixtureTypes) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(liveParameters, "liveParameters");
        final Envelope.MoveEnvelope moveEnvelope = liveParameters.getCurrentMoveEffect();
        final Envelope.ColourEnvelope colourEnvelope = liveParameters.getCurrentColourEffect();
        final Envelope.BeamEnvelope beamEnvelope = liveParameters.getCurrentBeamEffect();
        Preset.PresetModificationState change = Preset.PresetModificationState.MODIFIED;
        // A message code that does not map to a type throws NotImplementedError before any state
        // changes.
        LiveParameterType type = LiveMessageTypes.parameterTypeOf(message.what);
        if (type == null) {
            throw new NotImplementedError();
        }
        switch (type) {
            case SELECTED_PRESET:
                // Loading replaces the preset's contents from the project, so a freshly loaded
                // preset is not flagged as modified.
                liveParameters.loadFromProject(context, project, message.arg1);
                change = null;
                break;
            case MOVE_EFFECT_SELECTED_SEGMENT_INDEX:
                liveParameters.selectMoveEffect(message.arg1);
                break;
            case MOVE_EFFECT_SYNC_MODE:
                liveParameters.setMoveEffectSyncMode(ControlSource.COMPANION.fromIndex(message.arg1));
                break;
            case MOVE_EFFECT_MANUAL_SPEED_FRACTION:
                // Each effect family maps its five fields in the same way: manual speed to attack,
                // calc speed to sustain (decoded unclamped), fade to release, phase to decay and
                // size to level.
                moveEnvelope.setAttack(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                break;
            case MOVE_EFFECT_CALC_SPEED_PROPORTION:
                moveEnvelope.setSustain(MessageFactory.INSTANCE.fromFixed(message.arg1));
                break;
            case MOVE_EFFECT_FADE_FRACTION:
                moveEnvelope.setRelease(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                break;
            case MOVE_EFFECT_PHASE_FRACTION:
                moveEnvelope.setDecay(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                break;
            case MOVE_EFFECT_SIZE_FRACTION:
                moveEnvelope.setLevel(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                break;
            case MOVE_EFFECT_FAN:
                boolean enabled = MessageFactory.INSTANCE.intToBoolean(message.arg1);
                float amount = MessageFactory.INSTANCE.fromFixedClamped(message.arg2);
                moveEnvelope.getCurve().setFlag(enabled);
                moveEnvelope.getCurve().setValue(amount);
                break;
            case COLOUR_EFFECT_SELECTED_SEGMENT_INDEX:
                liveParameters.selectColourEffect(message.arg1);
                break;
            case COLOUR_EFFECT_SYNC_MODE:
                liveParameters.setColourEffectSyncMode(ControlSource.COMPANION.fromIndex(message.arg1));
                break;
            case COLOUR_EFFECT_MANUAL_SPEED_FRACTION:
                colourEnvelope.setAttack(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                break;
            case COLOUR_EFFECT_CALC_SPEED_PROPORTION:
                colourEnvelope.setSustain(MessageFactory.INSTANCE.fromFixed(message.arg1));
                break;
            case COLOUR_EFFECT_FADE_FRACTION:
                colourEnvelope.setRelease(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                break;
            case COLOUR_EFFECT_PHASE_FRACTION:
                colourEnvelope.setDecay(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                break;
            case COLOUR_EFFECT_SIZE_FRACTION:
                colourEnvelope.setLevel(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                break;
            case STATIC_COLOUR:
                // arg1 is the colour index and arg2 the flag. The project is passed so the preset
                // can look up the colour being added or removed.
                int index = message.arg1;
                boolean enable = MessageFactory.INSTANCE.intToBoolean(message.arg2);
                if (enable) {
                    liveParameters.addStaticPresetColour(project, index);
                } else {
                    liveParameters.removeStaticPresetColour(project, index);
                }
                break;
            case STATIC_COLOUR_PATTERN:
                liveParameters.setStaticColourPattern(PipelineParameters.Direction.companion.fromValue(message.arg1));
                break;
            case DYNAMIC_COLOUR:
                int index1 = message.arg1;
                boolean enable1 = MessageFactory.INSTANCE.intToBoolean(message.arg2);
                if (enable1) {
                    liveParameters.addDynamicPresetColour(project, index1);
                } else {
                    liveParameters.removeDynamicPresetColour(project, index1);
                }
                break;
            case BEAM_EFFECT_SELECTED_SEGMENT_INDEX:
                liveParameters.selectBeamEffect(message.arg1);
                break;
            case BEAM_EFFECT_SYNC_MODE:
                liveParameters.setBeamEffectSyncMode(ControlSource.COMPANION.fromIndex(message.arg1));
                break;
            case BEAM_EFFECT_MANUAL_SPEED_FRACTION:
                beamEnvelope.setAttack(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                break;
            case BEAM_EFFECT_CALC_SPEED_PROPORTION:
                beamEnvelope.setSustain(MessageFactory.INSTANCE.fromFixed(message.arg1));
                break;
            case BEAM_EFFECT_FADE_FRACTION:
                beamEnvelope.setRelease(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                break;
            case BEAM_EFFECT_PHASE_FRACTION:
                beamEnvelope.setDecay(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                break;
            case BEAM_EFFECT_SIZE_FRACTION:
                beamEnvelope.setLevel(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                break;
            case ENABLED_SNAPSHOTS_FLAGS:
                // The raw arg1 int is stored as the flags value without any decoding.
                liveParameters.setFlags(message.arg1);
                break;
            case FIXTURE_TYPE_GOBO:
                // arg1 selects the fixture type inside dispatchFixtureType, while arg2 is the
                // slot. If the bundle is missing, or the type index does not resolve, nothing
                // changes, but the preset is still marked modified.
                int index2 = message.arg2;
                Bundle extras = message.getData();
                if (extras != null) {
                    final int shapeId = extras.getInt("shapeId");
                    INSTANCE.dispatchFixtureType(message, fixtureTypes, (fixtureTypeIndex, fixtureType) -> {
                        Intrinsics.checkNotNullParameter(fixtureType, "fixtureType");
                        liveParameters.setFixtureTypeGobo((FixtureProfile) fixtureType, index2, shapeId);
                        return Unit.INSTANCE;
                    });
                }
                break;
            case FIXTURE_TYPE_COLOUR_WHEEL_COLOUR:
                int index3 = message.arg2;
                Bundle extras2 = message.getData();
                if (extras2 != null) {
                    final int colourId = extras2.getInt("colourId");
                    // isActive defaults to false when the bundle lacks the key. colourId is read
                    // without an explicit default.
                    final boolean isActive = extras2.getBoolean("isActive", false);
                    INSTANCE.dispatchFixtureType(message, fixtureTypes, (fixtureTypeIndex2, fixtureType2) -> {
                        Intrinsics.checkNotNullParameter(fixtureType2, "fixtureType");
                        liveParameters.updateFixtureTypeColourWheel((FixtureProfile) fixtureType2, index3, colourId, isActive);
                        return Unit.INSTANCE;
                    });
                }
                break;
            case BLACKOUT:
                liveParameters.setDimmersEnabled(MessageFactory.INSTANCE.intToBoolean(message.arg1));
                change = null;
                break;
            case WOW:
                liveParameters.setGobosEnabled(MessageFactory.INSTANCE.intToBoolean(message.arg1));
                change = null;
                break;
            case BLINDER:
                liveParameters.setColourWheelsEnabled(MessageFactory.INSTANCE.intToBoolean(message.arg1));
                change = null;
                break;
            case FREEZE:
                liveParameters.setDialsEnabled(MessageFactory.INSTANCE.intToBoolean(message.arg1));
                change = null;
                break;
            // These types fall through without touching the preset, yet they still end with the
            // modification state set to MODIFIED.
            case HUE:
            case SATURATION:
                break;
            case PAN_TILT_CENTER:
                liveParameters.setIntensity(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                liveParameters.setFocus(MessageFactory.INSTANCE.fromFixedClamped(message.arg2));
                break;
            case ZOOM:
                // Each dial case has the same shape: arg1 is the enabled flag and arg2 an optional
                // fixed-point value. createControlMessage builds these messages.
                liveParameters.setDialControl(EffectKind.ZOOM, MessageFactory.INSTANCE.intToBoolean(message.arg1), MessageFactory.INSTANCE.fromFixedOrNull(message.arg2));
                break;
            case IRIS:
                liveParameters.setDialControl(EffectKind.IRIS, MessageFactory.INSTANCE.intToBoolean(message.arg1), MessageFactory.INSTANCE.fromFixedOrNull(message.arg2));
                break;
            case GOBO_ROTATION:
                liveParameters.setDialControl(EffectKind.GOBO_ROTATION, MessageFactory.INSTANCE.intToBoolean(message.arg1), MessageFactory.INSTANCE.fromFixedOrNull(message.arg2));
                break;
            case GOBO_SHAKE:
                liveParameters.setDialControl(EffectKind.GOBO_SHAKE, MessageFactory.INSTANCE.intToBoolean(message.arg1), MessageFactory.INSTANCE.fromFixedOrNull(message.arg2));
                break;
            case GOBO_BOUNCE:
                liveParameters.setDialControl(EffectKind.GOBO_BOUNCE, MessageFactory.INSTANCE.intToBoolean(message.arg1), MessageFactory.INSTANCE.fromFixedOrNull(message.arg2));
                break;
            case PRISM_ROTATION:
                liveParameters.setDialControl(EffectKind.PRISM_ROTATION, MessageFactory.INSTANCE.intToBoolean(message.arg1), MessageFactory.INSTANCE.fromFixedOrNull(message.arg2));
                break;
            case BARREL_ROTATION:
                liveParameters.setDialControl(EffectKind.BARREL_ROTATION, MessageFactory.INSTANCE.intToBoolean(message.arg1), MessageFactory.INSTANCE.fromFixedOrNull(message.arg2));
                break;
            case STROBE:
                liveParameters.setDialControl(EffectKind.STROBE, MessageFactory.INSTANCE.intToBoolean(message.arg1), MessageFactory.INSTANCE.fromFixedOrNull(message.arg2));
                break;
            case FOG:
                liveParameters.setDialControl(EffectKind.FOG, MessageFactory.INSTANCE.intToBoolean(message.arg1), MessageFactory.INSTANCE.fromFixedOrNull(message.arg2));
                break;
            case FOG_FAN:
                liveParameters.setDialControl(EffectKind.FOG_FAN, MessageFactory.INSTANCE.intToBoolean(message.arg1), MessageFactory.INSTANCE.fromFixedOrNull(message.arg2));
                break;
            case COLOUR_WHEEL_ROTATION:
                liveParameters.setDialControl(EffectKind.COLOUR_WHEEL_ROTATION, MessageFactory.INSTANCE.intToBoolean(message.arg1), MessageFactory.INSTANCE.fromFixedOrNull(message.arg2));
                break;
            case MAIN_DIMMER_FRACTION:
                liveParameters.setMasterFader(MessageFactory.INSTANCE.fromFixedClamped(message.arg1));
                break;
            case FIXTURE_AGGREGATION_TYPE_INDEX:
                liveParameters.setFixtureAggregationType(GroupingMode.Companion.fromIndex(message.arg1));
                change = null;
                break;
            case FIXTURE_AGGREGATION_FLASH_ENABLED:
            case FIXTURE_AGGREGATION_SOLO_ENABLED:
            case FIXTURE_OVERRIDE:
            case SYNC_PULSE:
                change = null;
                break;
            case FIXTURE_AGGREGATION_DIMMER_FRACTION:
                // The amount is decoded before the switch, so both aggregation branches use the
                // same clamped value from arg2.
                final float amount1 = MessageFactory.INSTANCE.fromFixedClamped(message.arg2);
                switch (liveParameters.getFixtureAggregationType()) {
                    case GROUP:
                        // In GROUP mode arg1 names a fixture group whose settings are created if
                        // absent. In TYPE mode the same arg1 is resolved as a fixture type index
                        // instead.
                        liveParameters.getOrCreateFixtureSettings(message.arg1).setIntensity(amount1);
                        break;
                    case TYPE:
                        dispatchFixtureType(message, fixtureTypes, (fixtureTypeIndex3, fixtureType3) -> {
                            Intrinsics.checkNotNullParameter(fixtureType3, "fixtureType");
                            liveParameters.setFixtureTypeDimmer((FixtureProfile) fixtureType3, amount1);
                            return Unit.INSTANCE;
                        });
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                break;
            case FIXTURE_GROUP_MOVE_FX_ENABLED:
                // In all three FIXTURE_GROUP cases, arg1 selects the group settings, which are
                // created if missing, and arg2 is the boolean written to them.
                liveParameters.getOrCreateFixtureSettings(message.arg1).setInverted(MessageFactory.INSTANCE.intToBoolean(message.arg2));
                break;
            case FIXTURE_GROUP_COLOUR_FX_ENABLED:
                liveParameters.getOrCreateFixtureSettings(message.arg1).setEnabled(MessageFactory.INSTANCE.intToBoolean(message.arg2));
                break;
            case FIXTURE_GROUP_BEAM_FX_ENABLED:
                liveParameters.getOrCreateFixtureSettings(message.arg1).setLocked(MessageFactory.INSTANCE.intToBoolean(message.arg2));
                break;
            case CHANNEL_OVERRIDES:
                // A negative DMX value clears the override for that channel.
                forEachChannelUid$default(this, message, fixtureIndex, 0, (fixtureChannelUID, fixtureChannelIndex, dmxValue) -> {
                    Intrinsics.checkNotNullParameter(fixtureChannelUID, "fixtureChannelUID");
                    if (((Integer) dmxValue).intValue() >= 0) {
                        // An existing override is updated in place. Otherwise a new
                        // DmxChannelValue is stored under the UID. A dmxValue of 0 still counts as
                        // a value to set, not a removal.
                        DmxChannelValue dmxChannelValue = (DmxChannelValue) liveParameters.getChannelOverrides().get(fixtureChannelUID);
                        if (dmxChannelValue != null) {
                            dmxChannelValue.setDmxValue8(((Integer) dmxValue).intValue());
                        } else {
                            liveParameters.getChannelOverrides().put((String) fixtureChannelUID, new DmxChannelValue((String) fixtureChannelUID, ((Integer) dmxValue).intValue()));
                        }
                    } else {
                        liveParameters.getChannelOverrides().remove(fixtureChannelUID);
                    }
                    return Unit.INSTANCE;
                }, 4, null);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Skipped when a case cleared change, so those types leave the preset's previous
        // modification state as it was.
        if (change != null) {
            liveParameters.setModificationState(change);
        }
        return type;
    }

    /**
     * Decodes arg1 as a boolean for callers that handle the bool-only messages, such as blackout
     * or freeze, themselves.
     */
    public final void dispatchBool(Message liveParameterChangeMessage, Function1 block) {
        Intrinsics.checkNotNullParameter(liveParameterChangeMessage, "liveParameterChangeMessage");
        Intrinsics.checkNotNullParameter(block, "block");
        block.invoke(MessageFactory.INSTANCE.intToBoolean(liveParameterChangeMessage.arg1));
    }

    /**
     * Hands arg1 as an int and arg2 as a boolean to the block. This matches the layout of the
     * static colour, dynamic colour, flash and solo messages.
     */
    public final void dispatchIntBool(Message liveParameterChangeMessage, Function2 block) {
        Intrinsics.checkNotNullParameter(liveParameterChangeMessage, "liveParameterChangeMessage");
        Intrinsics.checkNotNullParameter(block, "block");
        block.invoke(Integer.valueOf(liveParameterChangeMessage.arg1), Boolean.valueOf(MessageFactory.INSTANCE.intToBoolean(liveParameterChangeMessage.arg2)));
    }

    /**
     * arg2 is decoded with clamping, which matches how applyMessage reads the aggregation dimmer
     * fraction.
     */
    public final void dispatchIntFloat(Message liveParameterChangeMessage, Function2 block) {
        Intrinsics.checkNotNullParameter(liveParameterChangeMessage, "liveParameterChangeMessage");
        Intrinsics.checkNotNullParameter(block, "block");
        block.invoke(Integer.valueOf(liveParameterChangeMessage.arg1), Float.valueOf(MessageFactory.INSTANCE.fromFixedClamped(liveParameterChangeMessage.arg2)));
    }

    // Resolves arg1 as an index into fixtureTypes and passes the matching fixture type to the block.
    public final void dispatchFixtureType(Message liveParameterChangeMessage, Collection<? extends HasFixtureType> fixtureTypes, Function2 block) {
        // The block is skipped when fixtureTypes is null, when arg1 is out of range (negative
        // indexes included, since elementAtOrNull returns null for them), or when the entry has no
        // fixture type.
        Intrinsics.checkNotNullParameter(liveParameterChangeMessage, "liveParameterChangeMessage");
        Intrinsics.checkNotNullParameter(block, "block");
        int fixtureTypeIndex = liveParameterChangeMessage.arg1;
        if (fixtureTypes != null) {
            HasFixtureType colour = (HasFixtureType) CollectionsKt.elementAtOrNull(fixtureTypes, fixtureTypeIndex);
            if (colour == null) {
                return;
            }
            FixtureProfile it = colour.getFixtureType();
            if (it != null) {
                block.invoke(Integer.valueOf(fixtureTypeIndex), it);
            }
        }
    }

    /**
     * Builds on dispatchFixtureType and also decodes arg2 as a boolean. The block therefore runs
     * only when arg1 resolves to a fixture type.
     */
    public final void dispatchFixtureTypeFlag(Message liveParameterChangeMessage, Collection<? extends HasFixtureType> fixtureTypes, Function3 block) {
        Intrinsics.checkNotNullParameter(liveParameterChangeMessage, "liveParameterChangeMessage");
        Intrinsics.checkNotNullParameter(block, "block");
        dispatchFixtureType(liveParameterChangeMessage, fixtureTypes, (fixtureTypeIndex, fixtureType) -> {
            Intrinsics.checkNotNullParameter(fixtureType, "fixtureType");
            boolean flag = MessageFactory.INSTANCE.intToBoolean(liveParameterChangeMessage.arg2);
            block.invoke(fixtureTypeIndex, fixtureType, flag);
            return Unit.INSTANCE;
        });
    }

    // Message codes are the change type's ordinal offset by 100.
    private final int toMessageCode(LiveParameterType changeType) {
        // Because the code comes from the ordinal, reordering or inserting LiveParameterType
        // constants changes the codes of the types after that point. For example, the first
        // constant gets code 100.
        return changeType.ordinal() + 100;
    }

    public static /* synthetic */ void forEachChannelUid$default(LiveMessageFactory liveMessageFactory, Message message, FixtureIndex fixtureIndex, int maxCount, Function3 fixtureTypeBlock, int i, Object obj) {
        // Mask bit 4 stands for maxCount, so callers that leave it out get no limit on how many
        // listed UIDs are handled.
        if ((i & 4) != 0) {
            maxCount = Integer.MAX_VALUE;
        }
        liveMessageFactory.forEachChannelUid(message, fixtureIndex, maxCount, fixtureTypeBlock);
    }
}

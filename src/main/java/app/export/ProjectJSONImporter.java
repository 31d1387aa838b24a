/*
 * Builds a Project from a JSON string in one pass, reading the top-level arrays into SparseArrays,
 * lists and maps that are handed to the Project constructor together. parseProject walks the root
 * in a fixed order and hands each array element to a static parse method, which in turn calls
 * nested parsers for beams, channels, presets, effect parameters, per-profile states and channel
 * overrides. The static helpers reach the inherited field-reading methods through the shared
 * INSTANCE singleton. Each helper catches JSONException and passes it to rethrow, so a missing
 * required key aborts the whole import even from inside the Kotlin lambdas. Helpers return
 * Unit.INSTANCE so their lambdas can stand as Kotlin functions.
 */
package app.export;

import app.fixture.ChannelConfig;
import app.fixture.ChannelName;
import app.fixture.ControlSource;
import app.fixture.DmxChannelValue;
import app.fixture.Envelope;
import app.fixture.EffectGroup;
import app.fixture.EffectKind;
import app.fixture.FixtureConfig;
import app.fixture.FixtureProfile;
import app.fixture.FixtureSettings;
import app.fixture.FixtureSorter;
import app.fixture.Profile;
import app.fixture.Project;
import app.fixture.StepFraction;
import app.midi2.MacroPreset;

import app.ext.FloatMathKt;
import app.ext.SparseArrayKt;

import app.alratro.utils.ChannelPresetTypeMapper;
import app.alratro.utils.ChannelTypeMapper;

import app.util.AppLog;
import app.util.FlaggedFloat;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.gartaro.alratro2.application.AlraTroApplication;

import dmx.pipeline.CompositeColour;
import dmx.pipeline.PipelineParameters;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Parses a project exported as JSON into a {@link Project}, using org.json.JSONObject / JSONArray.
 * Optional fields fall back to defaults when they are missing.
 */
public final class ProjectJSONImporter extends JsonFieldReader {

    /**
     * Single shared instance; the static helpers below call the inherited readers through it, so
     * it must exist before any parse runs, which class initialisation ensures.
     */
    public static final ProjectJSONImporter INSTANCE = new ProjectJSONImporter();

    /**
     * Private so the singleton stays the only instance.
     */
    private ProjectJSONImporter() {
    }

    /**
     * Reads the root object, then its arrays in a fixed order. Absent optional keys leave empty
     * collections, while a missing required key makes a get call throw JSONException, which
     * rethrow propagates unchanged. A non-null nameOverride or updatedInFlameOverride wins over
     * the stored value, and in that case the matching key is never read.
     */
    public Project parseProject(String projectJSONString, String nameOverride, Boolean updatedInFlameOverride) {
        try {
            Intrinsics.checkNotNullParameter(projectJSONString, "projectJSONString");
            // A malformed string throws JSONException here and no partial Project is built.
            JSONObject root = new JSONObject(projectJSONString);
            final String name = nameOverride != null ? nameOverride : root.getString("name");
            final long lastUpdatedUTCMillis = root.getLong("lastUpdatedUTCMillis");
            // optBoolean gives false when the key is absent, unless the caller supplied an
            // override.
            final boolean updatedInFlame = updatedInFlameOverride != null ? updatedInFlameOverride : root.optBoolean("updatedInFlame", false);
            final String currentMidiMap = readStringOrNull(root, "currentMIDIMap");
            final HashMap<String, MacroPreset> customMidiMaps = new HashMap<>();
            // customMIDIMaps is optional: optJSONArray returns null when absent, and the map then
            // stays empty.
            JSONArray customMidiMapsArr = root.optJSONArray("customMIDIMaps");
            if (customMidiMapsArr != null) {
                forEachObject(customMidiMapsArr, o -> {
                    // Each element is serialised back to a string and parsed again by
                    // MidiMapReader. Maps are keyed by their id, so a later map with the same id
                    // replaces an earlier one.
                    MacroPreset midiMap = MidiMapReader.INSTANCE.fromJson(o.toString());
                    customMidiMaps.put(midiMap.getId(), midiMap);
                    return Unit.INSTANCE;
                });
            }

            final SparseArray<CompositeColour> paletteColours = new SparseArray<>();
            // getJSONArray throws when paletteColours is missing, so every project must carry this
            // array, even if it is empty.
            JSONArray paletteArr = root.getJSONArray("paletteColours");
            forEachObject(paletteArr, o -> {parsePaletteColour(paletteColours, o); return Unit.INSTANCE;});

            // Fixtures are collected in a list that parseFixture keeps ordered through
            // FixtureSorter, not in a SparseArray keyed by index.
            final var fixtures = new ArrayList<Profile>();
            JSONArray fixturesArr = root.getJSONArray("fixtures");
            forEachObject(fixturesArr, o -> {parseFixture(fixtures, o); return Unit.INSTANCE;});

            // The three SparseArrays are filled together: parseEffectType routes each entry to one
            // of them by its category, keyed by segmentIndex.
            final SparseArray<PipelineParameters.MovementPattern> moveEffectTypes = new SparseArray<>();
            final SparseArray<PipelineParameters.ColourEffect> colourEffectTypes = new SparseArray<>();
            final SparseArray<PipelineParameters.ChaseMode> beamEffectTypes = new SparseArray<>();
            JSONArray effectTypesArr = root.optJSONArray("effectTypes");
            if (effectTypesArr != null) {
                forEachObject(effectTypesArr, o -> {
                    parseEffectType(moveEffectTypes, colourEffectTypes, beamEffectTypes, o);
                    return Unit.INSTANCE;
                });
            }

            // presetBanks, presets and snapshots are all required arrays, each keyed by its own
            // index field in its SparseArray.
            final SparseArray<ChannelName> presetBanks = new SparseArray<>();
            JSONArray presetBanksArr = root.getJSONArray("presetBanks");
            forEachObject(presetBanksArr, o -> {parsePresetBank(presetBanks, o); return Unit.INSTANCE;});

            final SparseArray<FixtureConfig> presets = new SparseArray<>();
            JSONArray presetsArr = root.getJSONArray("presets");
            forEachObject(presetsArr, o -> {parseCue(presets, o); return Unit.INSTANCE;});

            final SparseArray<ChannelConfig> snapshots = new SparseArray<>();
            JSONArray snapshotsArr = root.getJSONArray("snapshots");
            forEachObject(snapshotsArr, o -> {parseSnapshot(snapshots, o); return Unit.INSTANCE;});

            // The id is left null. The collections are passed as built here, with no copying in
            // this method.
            return new Project(
                    null,
                    name,
                    lastUpdatedUTCMillis,
                    updatedInFlame,
                    paletteColours,
                    fixtures,
                    moveEffectTypes,
                    colourEffectTypes,
                    beamEffectTypes,
                    presetBanks,
                    presets,
                    snapshots,
                    currentMidiMap,
                    customMidiMaps,
                    1,
                    null
            );
        } catch (JSONException e) {
            // rethrow always throws; the throw keyword only tells the compiler this path ends.
            throw rethrow(e);
        }
    }

    /**
     * Reads six colour fractions and stores them by paletteColourIndex. A repeated index replaces
     * the earlier colour, since SparseArray.put overwrites the key.
     */
    private static Unit parsePaletteColour(SparseArray<CompositeColour> paletteArr, JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "paletteColourJSONObject");
            final int index = o.getInt("paletteColourIndex");
            final float red = INSTANCE.readFloat(o, "redFraction");
            final float green = INSTANCE.readFloat(o, "greenFraction");
            final float blue = INSTANCE.readFloat(o, "blueFraction");
            final float white = INSTANCE.readFloat(o, "whiteFraction");
            final float amber = INSTANCE.readFloat(o, "amberFraction");
            final float uv = INSTANCE.readFloat(o, "uvFraction");
            final var colour = new CompositeColour(red, green, blue, white, amber, uv);
            // SparseArray keeps keys in ascending order whatever order the JSON array has.
            paletteArr.put(index, colour);
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Reads one fixture with its beams and channels and inserts it into the shared list through
     * FixtureSorter.insertSorted rather than appending.
     */
    private static Unit parseFixture(ArrayList<Profile> fixtures, JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "fixtureJSONObject");
            final var index = o.getInt("fixtureIndex");
            final var fixtureName = o.getString("name");
            final var brandName = o.getString("brandName");
            final var profileUID = o.getString("profileUID");
            final var profileUpdatedDate = o.getString("profileUpdatedDate");
            // A missing profileModeIndex becomes -1, the same fallback parseFixtureTypeState uses
            // when it builds a FixtureProfile key.
            final Integer modeIndex = INSTANCE.readIntOrNull(o, "profileModeIndex");
            final var profileModeIndex = modeIndex != null ? modeIndex.intValue() : -1;
            final var groupIndex = o.getInt("groupIndex");
            // optInt returns 0 when dmxMultiverseStartIndex is absent, so a missing start index
            // never throws.
            final var dmxMultiverseStartIndex = o.optInt("dmxMultiverseStartIndex");
            final var x = INSTANCE.readFloat(o, "positionX");
            final var y = INSTANCE.readFloat(o, "positionY");
            final var anticlockwiseRotationDegrees = o.getInt("anticlockwiseRotationDegrees");
            if (AlraTroApplication.Companion.isProfileLoggingEnabled()) {AppLog.debug("ProjectJSONImporter", "Fixture : " + fixtureName);}
            final var beams = new SparseArray<Profile.Position>();
            JSONArray beamsArr = o.getJSONArray("beams");
            // forEachIndexedObject also passes the element's position i, which parseBeam uses when
            // the beam has no beamIndex.
            INSTANCE.forEachIndexedObject(beamsArr, (i, j) -> {
                parseBeam(beams, i, j);
                return Unit.INSTANCE;
            });

            final var channels = new SparseArray<Profile.Channel>();
            JSONArray channelsArr = o.getJSONArray("channels");
            // Channels are keyed by their DMX offset in parseChannel, so two channels with the
            // same offset leave only the later one.
            INSTANCE.forEachObject(channelsArr, jo -> {
                parseChannel(channels, jo);
                return Unit.INSTANCE;
            });

            // The fixture's sort key is 100 times fixtureIndex, so fixtureIndex 3 gives 300f,
            // leaving gaps between whole indices. The beams SparseArray is turned into its values
            // before it is passed on, while channels stay keyed by offset.
            FixtureSorter.insertSorted(fixtures, new Profile(
                    null,
                    100f * index,
                    fixtureName,
                    brandName,
                    profileUID,
                    profileUpdatedDate,
                    profileModeIndex,
                    groupIndex,
                    /* dmxMultiverseStartIndex = */dmxMultiverseStartIndex,
                    x,
                    y,
                    anticlockwiseRotationDegrees,
                    SparseArrayKt.values(beams),
                    channels
            ));
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Stores a beam position under beamIndex when present, otherwise under i, its position in the
     * beams array.
     */
    private static Unit parseBeam(SparseArray<Profile.Position> beams, int i, JSONObject o) {
        try {
        Intrinsics.checkNotNullParameter(o, "beamJSONObject");
        final var index = INSTANCE.readIntOrNull(o, "beamIndex");
        final var x = INSTANCE.readFloat(o, "positionX");
        final var y = INSTANCE.readFloat(o, "positionY");
        final var position = new Profile.Position(x, y);
        // Example: the third element (i = 2) without beamIndex goes under key 2. If another beam
        // names beamIndex 2 explicitly, whichever comes later in the array overwrites the other.
        beams.put(index != null ? index : i, position);
        return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Reads one channel of a fixture profile with its beam assignments and value presets, and
     * stores it under dmxChannelOffset.
     */
    private static Unit parseChannel(SparseArray<Profile.Channel> channels, JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "channelJSONObject");
            final var dmxOffset = o.getInt("dmxChannelOffset");
            final var uid = o.getString("uid");
            final var name = o.getString("name");
            // The type string is converted by ChannelTypeMapper; whatever that mapper does with an
            // unknown name is not handled here.
            final var type = ChannelTypeMapper.INSTANCE.parseChannelType(o.getString("type"));
            final boolean isMain = o.getBoolean("isMain");
            final boolean isMicro = o.getBoolean("isMicro");
            // The related offset and the colour range are optional and stay null when their
            // readers give null.
            final var dmxRelatedChannelOffset = INSTANCE.readIntOrNull(o, "dmxRelatedChannelOffset");
            final var colourMin = INSTANCE.readIntOrNull(o, "colourMin");
            final var colourMax = INSTANCE.readIntOrNull(o, "colourMax");
            final var lowerLimitFraction = INSTANCE.readFloat(o, "lowerLimitFraction");
            final var upperLimitFraction = INSTANCE.readFloat(o, "upperLimitFraction");
            if (AlraTroApplication.Companion.isProfileLoggingEnabled()) {AppLog.debug("ProjectJSONImporter", "  Channel : " + name);}
            final var lightingBeamsAssigned = new ArrayList<Integer>();
            // beamIndices is required; its ints are copied into a list in array order, duplicates
            // included.
            JSONArray beamsAssignedArr = o.getJSONArray("beamIndices");
            INSTANCE.forEachInt(beamsAssignedArr, i -> {
                lightingBeamsAssigned.add(i);
                return Unit.INSTANCE;
            });
            final var presets = new SparseArray<Profile.Channel.Beam>();
            JSONArray presetsArr = o.getJSONArray("presets");
            INSTANCE.forEachObject(presetsArr, jo -> {
                parsePreset(presets, jo);
                return Unit.INSTANCE;
            });
            // Presets are keyed by dmxFirstValue in parsePreset, so the values passed here come in
            // ascending first-value order, and presets sharing a first value collapse to the later
            // one.
            channels.put(dmxOffset, new Profile.Channel(
                    null,
                    uid,
                    name,
                    type,
                    isMain,
                    isMicro,
                    dmxRelatedChannelOffset,
                    colourMin,
                    colourMax,
                    lowerLimitFraction,
                    upperLimitFraction,
                    lightingBeamsAssigned,
                    SparseArrayKt.values(presets)
            ));
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Reads one value range of a channel. The name, type, first and last values and isDefault are
     * required; the colour, default value, icon and parameter limits may be absent.
     */
    private static Unit parsePreset(SparseArray<Profile.Channel.Beam> presets, JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "presetJSONObject");
            final var presetName = o.getString("name");
            final var presetType = ChannelPresetTypeMapper.INSTANCE.parseChannelPresetType(o.getString("type"));
            final var dmxFirstValue = o.getInt("dmxFirstValue");
            final var dmxLastValue = o.getInt("dmxLastValue");
            final var dmxDefaultValue = INSTANCE.readIntOrNull(o, "dmxDefaultValue");
            final var bgrColour = INSTANCE.readIntOrNull(o, "bgrColour");
            final var bgrColour2 = INSTANCE.readIntOrNull(o, "bgrColour2");
            final var bgrColour3 = INSTANCE.readIntOrNull(o, "bgrColour3");
            final var bgrColour4 = INSTANCE.readIntOrNull(o, "bgrColour4");
            // optBoolean makes isRotary and isShake false when missing.
            final var isRotary = o.optBoolean("isRotary", false);
            final var isShake = o.optBoolean("isShake", false);
            final var icon = INSTANCE.readStringOrNull(o, "icon");
            final var paramMin = INSTANCE.readFloatOrNull(o, "paramMin");
            final var paramMax = INSTANCE.readFloatOrNull(o, "paramMax");
            final var isDefault = o.getBoolean("isDefault");
            if (AlraTroApplication.Companion.isProfileLoggingEnabled()) {AppLog.debug("ProjectJSONImporter", "    Preset : " + presetName);}
            // Keyed by dmxFirstValue, so a preset whose range starts at the same DMX value as an
            // earlier one replaces it.
            presets.put(dmxFirstValue, new Profile.Channel.Beam(
                            presetName,
                            presetType,
                            dmxFirstValue,
                            dmxLastValue,
                            dmxDefaultValue,
                            bgrColour,
                            bgrColour2,
                            bgrColour3,
                            bgrColour4,
                            isRotary,
                            isShake,
                            icon,
                            paramMin,
                            paramMax,
                            isDefault
                    )
            );
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Maps one effect-type entry to a movement pattern, colour effect or chase mode by category,
     * stored under segmentIndex.
     */
    private static Unit parseEffectType(SparseArray<PipelineParameters.MovementPattern> moveEffectTypes, SparseArray<PipelineParameters.ColourEffect> colourEffectTypes, SparseArray<PipelineParameters.ChaseMode> beamEffectTypes, JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "effectTypeJSONObject");
            // valueOf throws IllegalArgumentException for an unknown category or type name. That
            // is not a JSONException, so it passes straight through the catch below.
            final var category = EffectGroup.valueOf(o.getString("category"));
            final var segmentIndex = o.getInt("segmentIndex");
            final var type = o.getString("type");
            switch (category) {
                case MOVE:{
                    moveEffectTypes.put(segmentIndex, PipelineParameters.MovementPattern.valueOf(type));
                    break;
                }
                case COLOUR:{
                    colourEffectTypes.put(segmentIndex, PipelineParameters.ColourEffect.valueOf(type));
                    break;
                }
                case BEAM:{
                    beamEffectTypes.put(segmentIndex, PipelineParameters.ChaseMode.valueOf(type));
                    break;
                }
                // Any EffectGroup constant other than MOVE, COLOUR or BEAM ends the import with
                // NoWhenBranchMatchedException.
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Wraps a preset bank's name in a ChannelName under presetBankIndex; a repeated index keeps
     * the last name.
     */
    private static Unit parsePresetBank(SparseArray<ChannelName> outChannelsName, JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "presetBankJSONObject");
            final var index = o.getInt("presetBankIndex");
            var name = o.getString("name");
            outChannelsName.put(index, new ChannelName(name));
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Builds one playback preset from timing, effect sync settings, colour steps, effect
     * parameters, per-profile and per-group states and channel overrides. Only the index, name and
     * the two times are required; every other part tolerates absence.
     */
    private static Unit parseCue(SparseArray<FixtureConfig> outPlaybackPresets, JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "presetJSONObject");
            final var index = o.getInt("presetIndex");
            final var playbackPresetName = o.getString("name");
            final var holdTime = o.getInt("holdTimeSeconds");
            final var fadeTime = o.getInt("fadeTimeSeconds");
            // optString does not throw when the key is missing, so all three sync modes may be
            // absent from the JSON.
            final var colourEffectSyncMode = ControlSource.COMPANION.fromName(o.optString("colourEffectSyncMode"));
            final var colourEffectSegmentIndex = INSTANCE.readIntOrNull(o, "colourEffectSegmentIndex");
            final var staticColourPattern = PipelineParameters.Direction.companion.fromName(INSTANCE.readStringOrNull(o, "staticColourPattern"));
            final var moveEffectSyncMode = ControlSource.COMPANION.fromName(o.optString("moveEffectSyncMode"));
            final var moveEffectSegmentIndex = INSTANCE.readIntOrNull(o, "moveEffectSegmentIndex");
            final var beamEffectSyncMode = ControlSource.COMPANION.fromName(o.optString("beamEffectSyncMode"));
            final var beamEffectSegmentIndex = INSTANCE.readIntOrNull(o, "beamEffectSegmentIndex");
            final var enabledSnapshotFlags = INSTANCE.readIntOrNull(o, "enabledSnapshotFlags");
            final var mainDimmerFraction = INSTANCE.readFloatOrNull(o, "mainDimmerFraction");
            final var panCenterFraction = INSTANCE.readFloatOrNull(o, "panCenterFraction");
            final var tiltCenterFraction = INSTANCE.readFloatOrNull(o, "tiltCenterFraction");

            // Effect activations
            final var effectActivations = INSTANCE.parseEffectActivations(o);
            // staticColours and dynamicColours stay empty lists, not null, when their arrays are
            // absent.
            final var staticColours = new ArrayList<StepFraction>();
            JSONArray staticColoursArr = o.optJSONArray("staticColours");
            if (staticColoursArr != null) {
                // Each int is paired with its array position, giving steps 100 apart as in
                // addStaticColour.
                INSTANCE.forEachIndexedInt(staticColoursArr, (index1, value) -> {
                    addStaticColour(staticColours, index1, value);
                    return Unit.INSTANCE;
                });
            }
            final var dynamicColours = new ArrayList<StepFraction>();
            JSONArray dynamicColoursArr = o.optJSONArray("dynamicColours");
            if (dynamicColoursArr != null) {
                INSTANCE.forEachIndexedInt(dynamicColoursArr, (index1, value) -> {
                    addDynamicColour(dynamicColours, index1, value);
                    return Unit.INSTANCE;
                });
            }
            // parseEffectParameters fills these three arrays together, choosing one per entry by
            // category.
            final var moveEffectParameters = new SparseArray<Envelope.MoveEnvelope>();
            final var colourEffectParameters = new SparseArray<Envelope.ColourEnvelope>();
            final var beamEffectParameters = new SparseArray<Envelope.BeamEnvelope>();
            JSONArray effectParametersArr = o.optJSONArray("effectParameters");
            if (effectParametersArr != null) {
                INSTANCE.forEachObject(effectParametersArr, jo -> {
                    parseEffectParameters(moveEffectParameters, colourEffectParameters, beamEffectParameters, jo);
                    return Unit.INSTANCE;
                });
            }
            // Maps per fixture type, created lazily on the first entry
            final var dimmerFractions = new Ref.ObjectRef<HashMap<FixtureProfile, Float>>();
            final var goboShapes = new Ref.ObjectRef<HashMap<FixtureProfile, SparseIntArray>>();
            final var colourWheelColours = new Ref.ObjectRef<HashMap<FixtureProfile, SparseArray<SparseIntArray>>>();
            // The three holders stay at null until an entry needs them, so FixtureConfig receives
            // null rather than an empty map when the preset has no per-profile data. The ObjectRef
            // wrappers let the lambdas create and publish a map that this method then reads back.
            JSONArray fixtureTypeStatesArr = o.optJSONArray("fixtureTypeStates");
            if (fixtureTypeStatesArr != null) {
                INSTANCE.forEachObject(fixtureTypeStatesArr, (JSONObject jo) -> {
                    parseFixtureTypeState(dimmerFractions, goboShapes, colourWheelColours, jo);
                    return Unit.INSTANCE;
                });
            }
            // Group states are keyed by fixtureGroupIndex; an absent array leaves an empty
            // SparseArray.
            final var fixtureGroupStates = new SparseArray<FixtureSettings>();
            JSONArray fixtureGroupStatesArr = o.optJSONArray("fixtureGroupStates");
            if (fixtureGroupStatesArr != null) {
                INSTANCE.forEachObject(fixtureGroupStatesArr, jo -> {
                    parseFixtureGroupState(fixtureGroupStates, jo);
                    return Unit.INSTANCE;
                });
            }

            // Channel overrides
            final var channelActivations = INSTANCE.parseChannelOverrides(o);

            // The three centre and dimmer fractions are clamped only when present; a missing value
            // stays null and is not replaced with a default.
            FixtureConfig preset = new FixtureConfig(
                    /* id = */null,
                    /* name = */playbackPresetName,
                    /* holdTimeSeconds = */holdTime,
                    /* fadeTimeSeconds = */fadeTime,
                    /* colourEffectSyncMode = */colourEffectSyncMode,
                    /* colourEffectSegmentIndex = */colourEffectSegmentIndex,
                    /* staticColours = */staticColours,
                    /* staticColourPattern = */staticColourPattern,
                    /* dynamicColours = */dynamicColours,
                    /* colourEffectParameters = */colourEffectParameters,
                    /* moveEffectSyncMode = */moveEffectSyncMode,
                    /* moveEffectSegmentIndex = */moveEffectSegmentIndex,
                    /* moveEffectParameters = */moveEffectParameters,
                    /* beamEffectSyncMode = */beamEffectSyncMode,
                    /* beamEffectSegmentIndex = */beamEffectSegmentIndex,
                    /* beamEffectParameters = */beamEffectParameters,
                    /* enabledSnapshotFlags = */enabledSnapshotFlags,
                    /* dimmerFractions = */dimmerFractions.element,
                    /* goboShapes = */goboShapes.element,
                    /* colourWheelColours = */colourWheelColours.element,
                    /* mainDimmerFraction = */mainDimmerFraction != null ? FloatMathKt.clampFraction(mainDimmerFraction) : null,
                    /* panCenterFraction = */panCenterFraction != null ? FloatMathKt.clampFraction(panCenterFraction) : null,
                    /* tiltCenterFraction = */tiltCenterFraction != null ? FloatMathKt.clampFraction(tiltCenterFraction) : null,
                    /* effectActivations = */effectActivations,
                    /* fixtureGroupStates = */fixtureGroupStates,
                    /* channelActivations = */channelActivations
            );
            // A repeated presetIndex replaces the earlier preset.
            outPlaybackPresets.put(index, preset);
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Step position is 100 times the array index, so value 7 at index 2 becomes a step at 200f
     * with value 7.
     */
    private static Unit addStaticColour(ArrayList<StepFraction> staticColours, int index, int value) {
        staticColours.add(new StepFraction( 100f * index, value));
        return Unit.INSTANCE;
    }

    /**
     * Same spacing as addStaticColour: index 0, 1, 2 give positions 0f, 100f, 200f.
     */
    private static Unit addDynamicColour(ArrayList<StepFraction> dynamicColours, int index, int value) {
        dynamicColours.add(new StepFraction( 100f * index, value));
        return Unit.INSTANCE;
    }

    /**
     * The five shared fractions are read for every category, so they are required for all entries.
     * The fan fields are read only in the MOVE branch and are required just there.
     */
    private static Unit parseEffectParameters(SparseArray<Envelope.MoveEnvelope> moveEffectParameters, SparseArray<Envelope.ColourEnvelope> colourEffectParameters, SparseArray<Envelope.BeamEnvelope> beamEffectParameters, JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "effectParametersJSONObject");
            final var category = EffectGroup.valueOf(o.getString("category"));
            final var segmentIndex = o.getInt("segmentIndex");
            final var manualSpeedFraction = INSTANCE.readFloat(o, "manualSpeedFraction");
            final var calcSpeedProportion = INSTANCE.readFloat(o, "calcSpeedProportion");
            final var fadeFraction = INSTANCE.readFloat(o, "fadeFraction");
            final var phaseFraction = INSTANCE.readFloat(o, "phaseFraction");
            final var sizeFraction = INSTANCE.readFloat(o, "sizeFraction");
            // Switching on the constant's name means a category outside the three listed cases
            // reaches the default branch.
            final String enumConstant = category.name();
            switch (enumConstant) {
                // fanIsActive is read with getBoolean, so a MOVE entry without it throws, while
                // COLOUR and BEAM entries never look at it.
                case "MOVE":
                    moveEffectParameters.put(segmentIndex, Envelope.MoveEnvelope.Companion.create(
                            /* manualSpeedFraction = */manualSpeedFraction,
                            /* calcSpeedProportion = */calcSpeedProportion,
                            /* fadeFraction = */fadeFraction,
                            /* phaseFraction = */phaseFraction,
                            /* sizeFraction = */sizeFraction,
                            /* fanIsActive = */o.getBoolean("fanIsActive"),
                            /* fanFraction = */INSTANCE.readFloat(o, "fanFraction")
                    ));
                    break;
                case "COLOUR":
                    colourEffectParameters.put(segmentIndex, Envelope.ColourEnvelope.Companion.create(
                            /* manualSpeedFraction = */manualSpeedFraction,
                            /* calcSpeedProportion = */calcSpeedProportion,
                            /* fadeFraction = */fadeFraction,
                            /* phaseFraction = */phaseFraction,
                            /* sizeFraction = */sizeFraction
                    ));
                    break;
                case "BEAM":
                    beamEffectParameters.put(segmentIndex, Envelope.BeamEnvelope.Companion.create(
                            /* manualSpeedFraction = */manualSpeedFraction,
                            /* calcSpeedProportion = */calcSpeedProportion,
                            /* fadeFraction = */fadeFraction,
                            /* phaseFraction = */phaseFraction,
                            /* sizeFraction = */sizeFraction
                    ));
                    break;
                // Same failure as in parseEffectType for a category that has no envelope type
                // here.
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Reads one per-profile state and files its dimmer, gobo shapes and colour wheel colours under
     * a FixtureProfile key built from UID, updated date and mode index.
     */
    private static Unit parseFixtureTypeState(Ref.ObjectRef<HashMap<FixtureProfile, Float>> dimmerFractions, Ref.ObjectRef<HashMap<FixtureProfile, SparseIntArray>> goboShapes, Ref.ObjectRef<HashMap<FixtureProfile, SparseArray<SparseIntArray>>> colourWheelColours, JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "fixtureTypeStateJSONObject");
            final var profileUID = o.getString("profileUID");
            final var profileUpdatedDate = o.getString("profileUpdatedDate");
            final Integer modeIndex = INSTANCE.readIntOrNull(o, "profileModeIndex");
            final int profileModeIndex = modeIndex != null ? modeIndex.intValue() : -1;
            // The same key object is shared by the gobo and colour wheel lambdas below so all
            // three maps are indexed alike.
            var fixtureTypeId = new FixtureProfile(profileUID, profileUpdatedDate, profileModeIndex);

            // The dimmer map is created on the first profile that has a dimmerFraction; profiles
            // without one add nothing.
            var dimmerFraction = INSTANCE.readFloatOrNull(o, "dimmerFraction");
            if (dimmerFraction != null) {
                var dimmers = dimmerFractions.element;
                if (dimmers == null) {
                    dimmers = new HashMap<>();
                    dimmerFractions.element = dimmers;
                }
                dimmers.put(fixtureTypeId, dimmerFraction);
            }
            // goboShapes and colourWheelColours are optional; when absent, the corresponding outer
            // map is never created.
            JSONArray goboShapesArr = o.optJSONArray("goboShapes");
            if (goboShapesArr != null) {
                INSTANCE.forEachObject(goboShapesArr, jo -> {
                    parseGoboShape(goboShapes, fixtureTypeId, jo);
                    return Unit.INSTANCE;
                });
            }

            JSONArray colourWheelColoursArr = o.optJSONArray("colourWheelColours");
            if (colourWheelColoursArr != null) {
                INSTANCE.forEachObject(colourWheelColoursArr, jo -> {
                    parseColourWheelColour(colourWheelColours, fixtureTypeId, jo);
                    return Unit.INSTANCE;
                });
            }
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Records goboIndex → shapeId for one profile, creating the outer map and the per-profile
     * SparseIntArray on first use.
     */
    private static Unit parseGoboShape(Ref.ObjectRef<HashMap<FixtureProfile, SparseIntArray>> goboShapes, FixtureProfile fixtureTypeId,  JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "goboShapeJSONObject");
            final var goboIndex = o.getInt("goboIndex");
            final var shapeId = o.getInt("shapeId");
            var shapesByFixtureType = goboShapes.element;
            if (shapesByFixtureType == null) {
                shapesByFixtureType = new HashMap<>();
                goboShapes.element = shapesByFixtureType;
            }
            // Looking up an existing entry lets several gobo objects for the same profile
            // accumulate in one SparseIntArray; a repeated goboIndex overwrites its shape.
            var shapes = (SparseIntArray) shapesByFixtureType.get(fixtureTypeId);
            if (shapes == null) {
                shapes = new SparseIntArray();
                shapesByFixtureType.put(fixtureTypeId, shapes);
            }
            shapes.put(goboIndex, shapeId);
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }


    /**
     * Fills a three-level lookup: profile, then colourWheelIndex, then colourIndex to colourId.
     * Each level is created on its first use. Example: wheel 1, index 4, id 17 ends up as
     * map.get(profile).get(1).get(4) == 17.
     */
    private static Unit parseColourWheelColour(Ref.ObjectRef<HashMap<FixtureProfile, SparseArray<SparseIntArray>>> colourWheelColours, FixtureProfile fixtureTypeId, JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "colourWheelColourJSONObject");
            final var colourWheelIndex = o.getInt("colourWheelIndex");
            final var colourIndex = o.getInt("colourIndex");
            final var colourId = o.getInt("colourId");
            // Created lazily, as in parseGoboShape, so the map stays null when no colour wheel
            // entries exist at all.
            var wheelsByFixtureType = colourWheelColours.element;
            if (wheelsByFixtureType == null) {
                wheelsByFixtureType = new HashMap<>();
                colourWheelColours.element = wheelsByFixtureType;
            }
            var colourWheel = (SparseArray<SparseIntArray>) wheelsByFixtureType.get(fixtureTypeId);
            if (colourWheel == null) {
                colourWheel = new SparseArray<>();
                wheelsByFixtureType.put(fixtureTypeId, colourWheel);
            }
            // A repeated colourIndex on the same wheel overwrites the earlier colourId.
            var colours = (SparseIntArray) colourWheel.get(colourWheelIndex);
            if (colours == null) {
                colours = new SparseIntArray();
                colourWheel.put(colourWheelIndex, colours);
            }
            colours.put(colourIndex, colourId);
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Reads one group's dimmer and effect switches. The three enable flags are required.
     */
    private static Unit parseFixtureGroupState(SparseArray<FixtureSettings> outFixtureGroupStates, JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "fixtureGroupStateJSONObject");
            final var fixtureGroupIndex = o.getInt("fixtureGroupIndex");
            var dimmerFraction = INSTANCE.readFloatOrNull(o, "dimmerFraction");
            var moveFXEnabled = o.getBoolean("moveFXEnabled");
            var colourFXEnabled = o.getBoolean("colourFXEnabled");
            var beamFXEnabled = o.getBoolean("beamFXEnabled");
            // A missing dimmerFraction becomes 1f here, unlike the per-profile dimmer, which is
            // simply left out.
            var fixtureGroupState = new FixtureSettings(
                    fixtureGroupIndex,
                    dimmerFraction != null ? dimmerFraction : 1f,
                    moveFXEnabled,
                    colourFXEnabled,
                    beamFXEnabled
            );
            outFixtureGroupStates.put(fixtureGroupIndex, fixtureGroupState);
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }


    /**
     * Reads a named snapshot holding only channel overrides; the two flags default to false when
     * absent.
     */
    private static Unit parseSnapshot(SparseArray<ChannelConfig> snapshots, JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "snapshotJSONObject");
            final var index = o.getInt("snapshotIndex");
            final var name = o.getString("name");
            final var flashReleaseEnabled = o.optBoolean("flashReleaseEnabled", false);
            final var isLocked = o.optBoolean("isLocked", false);
            final var channelOverrides = INSTANCE.parseChannelOverrides(o);
            snapshots.put(index, new ChannelConfig(
                    null,
                    name,
                    flashReleaseEnabled,
                    isLocked,
                    channelOverrides
            ));
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Returns an empty map, never null, when channelOverrides is absent. Shared by parseCue and
     * parseSnapshot, which read the same key from their own objects.
     */
    @SuppressWarnings("NullableProblems")
    private HashMap<String, DmxChannelValue> parseChannelOverrides(JSONObject o) throws JSONException {
        final var out = new HashMap<String, DmxChannelValue>();
        // Errors from inside the lambda leave through rethrow, so the declared JSONException is
        // not what actually escapes from the loop.
        JSONArray channelOverridesArr = o.optJSONArray("channelOverrides");
        if (channelOverridesArr != null) {
            forEachObject(channelOverridesArr, jo -> {
                parseChannelOverride(out, jo);
                return Unit.INSTANCE;
            });
        }
        return out;
    }

    /**
     * Stores one override keyed by fixtureChannelUID, so two overrides for the same channel keep
     * only the later value.
     */
    private static Unit parseChannelOverride(HashMap<String, DmxChannelValue> out, JSONObject o) {
        try {
            Intrinsics.checkNotNullParameter(o, "channelOverrideJSONObject");
            final String fixtureChannelUID = o.getString("fixtureChannelUID");
            final int dmxValue = o.getInt("dmxValue");
            final var override = new DmxChannelValue(fixtureChannelUID, dmxValue);
            if (AlraTroApplication.Companion.isOverrideLoggingEnabled()) {AppLog.debug("ProjectJSONImporter", "Imported channel override : " + override);}
            // The UID appears both as the map key and inside the value.
            out.put(fixtureChannelUID, override);
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Adds an entry only for effects whose active flag is present. The fraction falls back to 1f
     * for iris and fog and to 0f for the others when its own key is missing. Example: irisIsActive
     * false with no irisFraction gives IRIS → (false, 1f), while absent zoomIsActive adds no ZOOM
     * entry at all.
     */
    @SuppressWarnings("NullableProblems")
    private HashMap<EffectKind, FlaggedFloat> parseEffectActivations(JSONObject o) {
        final var out = new HashMap<EffectKind, FlaggedFloat>();
        // One variable is reused for each flag; each pair of lines reads a flag key and its
        // matching fraction key as spelled.
        var b = INSTANCE.readBooleanOrNull(o, "zoomIsActive");
        if (b != null) out.put(EffectKind.ZOOM, new FlaggedFloat(b, INSTANCE.readFloatOr(o, "zoomFraction", 0f)));
        b = INSTANCE.readBooleanOrNull(o, "irisIsActive");
        if (b != null) out.put(EffectKind.IRIS, new FlaggedFloat(b, INSTANCE.readFloatOr(o, "irisFraction", 1f)));
        b = INSTANCE.readBooleanOrNull(o, "prismRotationIsActive");
        if (b != null) out.put(EffectKind.PRISM_ROTATION, new FlaggedFloat(b, INSTANCE.readFloatOr(o, "prismRotationSpeedFraction", 0f)));
        b = INSTANCE.readBooleanOrNull(o, "rollIsActive");
        if (b != null) out.put(EffectKind.BARREL_ROTATION, new FlaggedFloat(b, INSTANCE.readFloatOr(o, "rollSpeedFraction", 0f)));
        b = INSTANCE.readBooleanOrNull(o, "goboRotationIsActive");
        if (b != null) out.put(EffectKind.GOBO_ROTATION, new FlaggedFloat(b, INSTANCE.readFloatOr(o, "goboRotationSpeedFraction", 0f)));
        b = INSTANCE.readBooleanOrNull(o, "goboShakeIsActive");
        if (b != null) out.put(EffectKind.GOBO_SHAKE, new FlaggedFloat(b, INSTANCE.readFloatOr(o, "goboShakeSpeedFraction", 0f)));
        b = INSTANCE.readBooleanOrNull(o, "goboBounceIsActive");
        if (b != null) out.put(EffectKind.GOBO_BOUNCE, new FlaggedFloat(b, INSTANCE.readFloatOr(o, "goboBounceSpeedFraction", 0f)));
        b = INSTANCE.readBooleanOrNull(o, "srobeIsActive");
        if (b != null) out.put(EffectKind.STROBE, new FlaggedFloat(b, INSTANCE.readFloatOr(o, "strobeSpeedFraction", 0f)));
        b = INSTANCE.readBooleanOrNull(o, "fogIsActive");
        if (b != null) out.put(EffectKind.FOG, new FlaggedFloat(b, INSTANCE.readFloatOr(o, "fogFraction", 1f)));
        b = INSTANCE.readBooleanOrNull(o, "fogFanIsActive");
        if (b != null) out.put(EffectKind.FOG_FAN, new FlaggedFloat(b, INSTANCE.readFloatOr(o, "fogFanFraction", 0f)));
        b = INSTANCE.readBooleanOrNull(o, "colourWheelRotationIsActive");
        if (b != null) out.put(EffectKind.COLOUR_WHEEL_ROTATION, new FlaggedFloat(b, INSTANCE.readFloatOr(o, "colourWheelRotationSpeedFraction", 0f)));
        return out;
    }

    // Rethrows a checked exception without declaring it, so parsing can run inside Kotlin lambdas.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original JSONException is thrown as is. The
        // generic type is inferred as RuntimeException at call sites, which is why callers need no
        // throws clause.
        throw (T) thrown;
    }
}

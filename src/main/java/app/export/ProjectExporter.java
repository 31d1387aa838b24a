/*
 * Turns a Project into a pretty-printed JSON string through a singleton whose one public method is
 * exportProject. exportProject gives a root object scope to writeProject, which writes header
 * fields and then one nested array or object per section. Each section is filled by a static
 * helper that receives the current JsonWriter scope and writes fields or child objects through it,
 * so the key order in the JSON follows the order of the calls. Android SparseArray and
 * SparseIntArray collections are walked by position with keyAt and valueAt, so their elements come
 * out in ascending key order, and each key becomes an index field in its object. Presets and
 * snapshots share writeChannelOverrides, which closes each of their objects with a
 * channelOverrides array.
 */
package app.export;

import android.util.SparseArray;
import android.util.SparseIntArray;

import app.ext.SparseArrayKt;
import app.fixture.ChannelConfig;
import app.fixture.ChannelName;
import app.fixture.DmxChannelValue;
import app.fixture.EffectKind;
import app.fixture.Envelope;
import app.fixture.FixtureConfig;
import app.fixture.FixtureProfile;
import app.fixture.FixtureSettings;
import app.fixture.ControlSource;
import app.fixture.Profile;
import app.fixture.Project;
import app.fixture.StepFraction;
import app.alratro.utils.ChannelPresetTypeMapper;
import app.alratro.utils.ChannelTypeMapper;
import app.util.FlaggedFloat;
import app.util.JsonWriter;
import dmx.pipeline.CompositeColour;
import dmx.pipeline.PipelineParameters;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own. The static helpers reach the three instance methods, exportProject,
 * writeProject and writeChannelOverrides, only through INSTANCE.
 */
public final class ProjectExporter extends JsonFieldReader {
	/**
	 * The one exporter object. writeProjectObject, writePreset and writeSnapshot call back into
	 * instance methods through it.
	 */
	public static final ProjectExporter INSTANCE = new ProjectExporter();

	/**
	 * Private, so INSTANCE is the only instance this code creates.
	 */
	private ProjectExporter() {}

	/**
	 * Writes one preset object. Its SparseArray key becomes presetIndex, followed by header fields
	 * from FixtureConfig getters, then a flag and value pair for each effect kind held in
	 * modeParams, then five nested arrays, and last channelOverrides. It returns Unit.INSTANCE so
	 * it can serve directly as the body of a JsonWriter callback.
	 */
	private static final Unit writePreset(int $key, final FixtureConfig $this_writePresetState, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("presetIndex", $key);
		$this$jsonObject.writeField("name", $this_writePresetState.getName());
		$this$jsonObject.writeField("holdTimeSeconds", $this_writePresetState.getAddress());
		$this$jsonObject.writeField("fadeTimeSeconds", $this_writePresetState.getChannelOffset());
		// Enum settings are written by name(). A null enum becomes a null argument to
		// writeOptional instead of a NullPointerException from name().
		ControlSource primaryMode = $this_writePresetState.getPrimaryMode();
		$this$jsonObject.writeOptional("colourEffectSyncMode", primaryMode != null ? primaryMode.name() : null);
		$this$jsonObject.writeOptional("colourEffectSegmentIndex", $this_writePresetState.getPresetSize());
		PipelineParameters.Direction pattern = $this_writePresetState.getDirection();
		$this$jsonObject.writeOptional("staticColourPattern", pattern != null ? pattern.name() : null);
		ControlSource displayMode = $this_writePresetState.getDisplayMode();
		$this$jsonObject.writeOptional("moveEffectSyncMode", displayMode != null ? displayMode.name() : null);
		$this$jsonObject.writeOptional("moveEffectSegmentIndex", $this_writePresetState.getPresetId());
		ControlSource secondaryMode = $this_writePresetState.getSecondaryMode();
		$this$jsonObject.writeOptional("beamEffectSyncMode", secondaryMode != null ? secondaryMode.name() : null);
		$this$jsonObject.writeOptional("beamEffectSegmentIndex", $this_writePresetState.getSecondaryModeValue());
		$this$jsonObject.writeOptional("enabledSnapshotFlags", $this_writePresetState.getGroupSize());
		$this$jsonObject.writeOptional("mainDimmerFraction", $this_writePresetState.getFadeIn());
		$this$jsonObject.writeOptional("panCenterFraction", $this_writePresetState.getFadeOut());
		$this$jsonObject.writeOptional("tiltCenterFraction", $this_writePresetState.getSpeed());
		// Each effect kind below gets two fields, an IsActive flag and a fraction, both read from
		// the same FlaggedFloat entry keyed by EffectKind. The map is fetched again for every
		// field. When the map is null or lacks the kind, both fields receive null. For example, a
		// preset whose modeParams holds only ZOOM passes real values for the zoom pair and null
		// for the iris, prism, roll, gobo, strobe, fog and wheel pairs.
		HashMap modeParams = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat;
		$this$jsonObject.writeOptional("zoomIsActive", (modeParams == null || (flaggedFloat = (FlaggedFloat) modeParams.get(EffectKind.ZOOM)) == null) ? null : flaggedFloat.getFlag());
		HashMap modeParams2 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat2;
		$this$jsonObject.writeOptional("zoomFraction", (modeParams2 == null || (flaggedFloat2 = (FlaggedFloat) modeParams2.get(EffectKind.ZOOM)) == null) ? null : flaggedFloat2.getValue());
		HashMap modeParams3 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat3;
		$this$jsonObject.writeOptional("irisIsActive", (modeParams3 == null || (flaggedFloat3 = (FlaggedFloat) modeParams3.get(EffectKind.IRIS)) == null) ? null : flaggedFloat3.getFlag());
		HashMap modeParams4 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat4;
		$this$jsonObject.writeOptional("irisFraction", (modeParams4 == null || (flaggedFloat4 = (FlaggedFloat) modeParams4.get(EffectKind.IRIS)) == null) ? null : flaggedFloat4.getValue());
		HashMap modeParams5 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat5;
		$this$jsonObject.writeOptional("prismRotationIsActive", (modeParams5 == null || (flaggedFloat5 = (FlaggedFloat) modeParams5.get(EffectKind.PRISM_ROTATION)) == null) ? null : flaggedFloat5.getFlag());
		HashMap modeParams6 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat6;
		$this$jsonObject.writeOptional("prismRotationSpeedFraction", (modeParams6 == null || (flaggedFloat6 = (FlaggedFloat) modeParams6.get(EffectKind.PRISM_ROTATION)) == null) ? null : flaggedFloat6.getValue());
		HashMap modeParams7 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat7;
		$this$jsonObject.writeOptional("rollIsActive", (modeParams7 == null || (flaggedFloat7 = (FlaggedFloat) modeParams7.get(EffectKind.BARREL_ROTATION)) == null) ? null : flaggedFloat7.getFlag());
		HashMap modeParams8 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat8;
		$this$jsonObject.writeOptional("rollSpeedFraction", (modeParams8 == null || (flaggedFloat8 = (FlaggedFloat) modeParams8.get(EffectKind.BARREL_ROTATION)) == null) ? null : flaggedFloat8.getValue());
		HashMap modeParams9 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat9;
		$this$jsonObject.writeOptional("goboRotationIsActive", (modeParams9 == null || (flaggedFloat9 = (FlaggedFloat) modeParams9.get(EffectKind.GOBO_ROTATION)) == null) ? null : flaggedFloat9.getFlag());
		HashMap modeParams10 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat10;
		$this$jsonObject.writeOptional("goboRotationSpeedFraction", (modeParams10 == null || (flaggedFloat10 = (FlaggedFloat) modeParams10.get(EffectKind.GOBO_ROTATION)) == null) ? null : flaggedFloat10.getValue());
		HashMap modeParams11 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat11;
		$this$jsonObject.writeOptional("goboShakeIsActive", (modeParams11 == null || (flaggedFloat11 = (FlaggedFloat) modeParams11.get(EffectKind.GOBO_SHAKE)) == null) ? null : flaggedFloat11.getFlag());
		HashMap modeParams12 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat12;
		$this$jsonObject.writeOptional("goboShakeSpeedFraction", (modeParams12 == null || (flaggedFloat12 = (FlaggedFloat) modeParams12.get(EffectKind.GOBO_SHAKE)) == null) ? null : flaggedFloat12.getValue());
		HashMap modeParams13 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat13;
		$this$jsonObject.writeOptional("srobeIsActive", (modeParams13 == null || (flaggedFloat13 = (FlaggedFloat) modeParams13.get(EffectKind.STROBE)) == null) ? null : flaggedFloat13.getFlag());
		HashMap modeParams14 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat14;
		$this$jsonObject.writeOptional("strobeSpeedFraction", (modeParams14 == null || (flaggedFloat14 = (FlaggedFloat) modeParams14.get(EffectKind.STROBE)) == null) ? null : flaggedFloat14.getValue());
		HashMap modeParams15 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat15;
		$this$jsonObject.writeOptional("fogIsActive", (modeParams15 == null || (flaggedFloat15 = (FlaggedFloat) modeParams15.get(EffectKind.FOG)) == null) ? null : flaggedFloat15.getFlag());
		HashMap modeParams16 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat16;
		$this$jsonObject.writeOptional("fogFraction", (modeParams16 == null || (flaggedFloat16 = (FlaggedFloat) modeParams16.get(EffectKind.FOG)) == null) ? null : flaggedFloat16.getValue());
		HashMap modeParams17 = $this_writePresetState.getModeParams();
		FlaggedFloat flaggedFloat17;
		$this$jsonObject.writeOptional("colourWheelRotationIsActive", (modeParams17 == null || (flaggedFloat17 = (FlaggedFloat) modeParams17.get(EffectKind.COLOUR_WHEEL_ROTATION)) == null) ? null : flaggedFloat17.getFlag());
		HashMap modeParams18 = $this_writePresetState.getModeParams();
		// flaggedFloat was declared before the zoom lines and is assigned inside this condition
		// before it is read, so no earlier value reaches this field.
		$this$jsonObject.writeOptional("colourWheelRotationSpeedFraction", (modeParams18 == null || (flaggedFloat = (FlaggedFloat) modeParams18.get(EffectKind.COLOUR_WHEEL_ROTATION)) == null) ? null : flaggedFloat.getValue());
		// The nested arrays follow all scalar fields in a fixed order: static colours, dynamic
		// colours, effect parameters, fixture type states, fixture group states.
		$this$jsonObject.writeArray("staticColours", arrayScope -> writeStaticColours($this_writePresetState, (JsonWriter.ArrayScope) arrayScope));
		$this$jsonObject.writeArray("dynamicColours", arrayScope -> writeDynamicColours($this_writePresetState, (JsonWriter.ArrayScope) arrayScope));
		$this$jsonObject.writeArray("effectParameters", arrayScope -> writeEffectParameters($this_writePresetState, (JsonWriter.ArrayScope) arrayScope));
		$this$jsonObject.writeArray("fixtureTypeStates", arrayScope -> writeFixtureTypeStates($this_writePresetState, (JsonWriter.ArrayScope) arrayScope));
		$this$jsonObject.writeArray("fixtureGroupStates", arrayScope -> writeFixtureGroupStates($this_writePresetState, (JsonWriter.ArrayScope) arrayScope));
		// Always called, so every preset object ends with a channelOverrides array. The array has
		// no elements when the preset's override map is null.
		INSTANCE.writeChannelOverrides($this$jsonObject, $this_writePresetState.getChannelOverrides());
		return Unit.INSTANCE;
	}

	/**
	 * Writes only getStep() of each element of colourPresets, in list order. A null list leaves
	 * the array without elements. Any element that is not a StepFraction throws ClassCastException
	 * at the cast.
	 */
	private static final Unit writeStaticColours(FixtureConfig $this_writePresetState, JsonWriter.ArrayScope $this$jsonArray) {
		ArrayList colourPresets = $this_writePresetState.getColourPresets();
		if (colourPresets != null) {
			for (Object element : colourPresets) {
				$this$jsonArray.writeValue(((StepFraction) element).getStep());
			}
		}
		return Unit.INSTANCE;
	}

	/**
	 * Same shape as writeStaticColours, but the steps come from positionPresets. The result is one
	 * step number per entry, in list order.
	 */
	private static final Unit writeDynamicColours(FixtureConfig $this_writePresetState, JsonWriter.ArrayScope $this$jsonArray) {
		ArrayList positionPresets = $this_writePresetState.getPositionPresets();
		if (positionPresets != null) {
			for (Object element : positionPresets) {
				$this$jsonArray.writeValue(((StepFraction) element).getStep());
			}
		}
		return Unit.INSTANCE;
	}

	/**
	 * Flattens the three effect maps of a preset into one array: every move entry first, then
	 * colour, then beam, each group in ascending key order. The SparseArray key becomes
	 * segmentIndex, so move segment 0 and colour segment 0 can both appear. The category field,
	 * taken from each envelope's mode, is what tells them apart. A null map simply contributes
	 * nothing.
	 */
	private static final Unit writeEffectParameters(final FixtureConfig $this_writePresetState, JsonWriter.ArrayScope $this$jsonArray) {
		SparseArray moveEffects = $this_writePresetState.getMoveEffects();
		if (moveEffects != null) {
			int n = moveEffects.size();
			for (int i = 0; i < n; i++) {
				final int k = moveEffects.keyAt(i);
				final Envelope.MoveEnvelope v = (Envelope.MoveEnvelope) moveEffects.valueAt(i);
				$this$jsonArray.writeObject(objectScope -> writeMoveEffectParameters(v, k, (JsonWriter.ObjectScope) objectScope));
			}
		}
		SparseArray colourEffects = $this_writePresetState.getColourEffects();
		if (colourEffects != null) {
			int n2 = colourEffects.size();
			for (int j = 0; j < n2; j++) {
				final int k2 = colourEffects.keyAt(j);
				final Envelope.ColourEnvelope v2 = (Envelope.ColourEnvelope) colourEffects.valueAt(j);
				$this$jsonArray.writeObject(objectScope -> writeColourEffectParameters(v2, k2, (JsonWriter.ObjectScope) objectScope));
			}
		}
		SparseArray beamEffects = $this_writePresetState.getBeamEffects();
		if (beamEffects != null) {
			int n3 = beamEffects.size();
			for (int k3 = 0; k3 < n3; k3++) {
				final int key = beamEffects.keyAt(k3);
				final Envelope.BeamEnvelope v3 = (Envelope.BeamEnvelope) beamEffects.valueAt(k3);
				$this$jsonArray.writeObject(objectScope -> writeBeamEffectParameters(v3, key, (JsonWriter.ObjectScope) objectScope));
			}
		}
		return Unit.INSTANCE;
	}

	/**
	 * The parameter named $key holds the envelope and $this_writePresetState holds the integer
	 * segment key. writeEffectParameters passes them in that order.
	 */
	private static final Unit writeMoveEffectParameters(Envelope.MoveEnvelope $key, int $this_writePresetState, JsonWriter.ObjectScope $this$jsonObject) {
		// category is getMode().name(), so a null mode would throw NullPointerException here.
		$this$jsonObject.writeField("category", $key.getMode().name());
		$this$jsonObject.writeField("segmentIndex", $this_writePresetState);
		$this$jsonObject.writeField("manualSpeedFraction", $key.getAttack());
		$this$jsonObject.writeField("calcSpeedProportion", $key.getSustain());
		$this$jsonObject.writeField("fadeFraction", $key.getRelease());
		$this$jsonObject.writeField("phaseFraction", $key.getDecay());
		$this$jsonObject.writeField("sizeFraction", $key.getLevel());
		// Only move envelopes carry the fan pair. Both fields come from getCurve(), which must
		// return non-null for the same reason.
		$this$jsonObject.writeField("fanIsActive", $key.getCurve().getFlag());
		$this$jsonObject.writeField("fanFraction", $key.getCurve().getValue());
		return Unit.INSTANCE;
	}

	/**
	 * Colour envelopes export the same category, segment and five numeric fields as move
	 * envelopes, without the fan pair.
	 */
	private static final Unit writeColourEffectParameters(Envelope.ColourEnvelope $key, int $this_writePresetState, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("category", $key.getMode().name());
		$this$jsonObject.writeField("segmentIndex", $this_writePresetState);
		$this$jsonObject.writeField("manualSpeedFraction", $key.getAttack());
		$this$jsonObject.writeField("calcSpeedProportion", $key.getSustain());
		$this$jsonObject.writeField("fadeFraction", $key.getRelease());
		$this$jsonObject.writeField("phaseFraction", $key.getDecay());
		$this$jsonObject.writeField("sizeFraction", $key.getLevel());
		return Unit.INSTANCE;
	}

	/**
	 * Beam envelopes use exactly the field set of colour envelopes.
	 */
	private static final Unit writeBeamEffectParameters(Envelope.BeamEnvelope $key, int $this_writePresetState, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("category", $key.getMode().name());
		$this$jsonObject.writeField("segmentIndex", $this_writePresetState);
		$this$jsonObject.writeField("manualSpeedFraction", $key.getAttack());
		$this$jsonObject.writeField("calcSpeedProportion", $key.getSustain());
		$this$jsonObject.writeField("fadeFraction", $key.getRelease());
		$this$jsonObject.writeField("phaseFraction", $key.getDecay());
		$this$jsonObject.writeField("sizeFraction", $key.getLevel());
		return Unit.INSTANCE;
	}

	/**
	 * Writes one object per FixtureProfile from getFixtureKeys(), in list order; that list must be
	 * non-null. The same profile object then serves as the lookup key into the intensities,
	 * channelMaps and stepMaps HashMaps, so those lookups depend on FixtureProfile's equals and
	 * hashCode.
	 */
	private static final Unit writeFixtureTypeStates(final FixtureConfig $this_writePresetState, JsonWriter.ArrayScope $this$jsonArray) {
		for (final FixtureProfile element : (List<FixtureProfile>) $this_writePresetState.getFixtureKeys()) {
			$this$jsonArray.writeObject(objectScope -> writeFixtureTypeState(element, $this_writePresetState, (JsonWriter.ObjectScope) objectScope));
		}
		return Unit.INSTANCE;
	}

	private static final Unit writeFixtureTypeState(final FixtureProfile $fixture, final FixtureConfig $this_writePresetState, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("profileUID", $fixture.getProfileUid());
		$this$jsonObject.writeField("profileUpdatedDate", $fixture.getProfileUpdatedDate());
		$this$jsonObject.writeField("profileModeIndex", $fixture.getProfileModeIndex());
		HashMap intensities = $this_writePresetState.getIntensities();
		// dimmerFraction is null both when there is no intensities map and when this profile has
		// no entry in it.
		$this$jsonObject.writeOptional("dimmerFraction", intensities != null ? (Float) intensities.get($fixture) : null);
		HashMap channelMaps = $this_writePresetState.getChannelMaps();
		// goboShapes is requested only when channelMaps exists. If the map holds nothing for this
		// profile, writeGoboShapes finds null and the array gets no elements.
		if (channelMaps != null) {
			$this$jsonObject.writeArray("goboShapes", arrayScope -> writeGoboShapes(channelMaps, $fixture, (JsonWriter.ArrayScope) arrayScope));
		}
		// Same rule for colourWheelColours, driven by stepMaps.
		HashMap stepMaps = $this_writePresetState.getStepMaps();
		if (stepMaps != null) {
			$this$jsonObject.writeArray("colourWheelColours", arrayScope -> writeColourWheelColours(stepMaps, $fixture, (JsonWriter.ArrayScope) arrayScope));
		}
		return Unit.INSTANCE;
	}

	/**
	 * The value for a profile is cast to SparseIntArray, mapping a gobo index to a shape id. Each
	 * pair becomes one object, in ascending gobo index.
	 */
	private static final Unit writeGoboShapes(HashMap $channels, FixtureProfile $fixture, JsonWriter.ArrayScope $this$jsonArray) {
		final SparseIntArray goboMap = (SparseIntArray) $channels.get($fixture);
		if (goboMap != null) {
			int n = goboMap.size();
			for (int k = 0; k < n; k++) {
				final int key;
				final int value;
				key = goboMap.keyAt(k);
				value = goboMap.valueAt(k);
				$this$jsonArray.writeObject(objectScope -> writeGoboShape(key, value, (JsonWriter.ObjectScope) objectScope));
			}
		}
		return Unit.INSTANCE;
	}

	/**
	 * One gobo slot: the key from the SparseIntArray and the integer stored under it.
	 */
	private static final Unit writeGoboShape(int $key, int $value, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("goboIndex", $key);
		$this$jsonObject.writeField("shapeId", $value);
		return Unit.INSTANCE;
	}

	/**
	 * stepMaps values have two levels: a SparseArray keyed by colour-wheel index whose values are
	 * SparseIntArray maps. The output is one flat array, with one object per entry that
	 * forEachIndexed visits, grouped by wheel in ascending wheel key. For example, wheel 0 with
	 * two entries and wheel 1 with one entry yield three objects, the two wheel 0 ones first.
	 */
	private static final Unit writeColourWheelColours(HashMap $palettes, FixtureProfile $fixture, JsonWriter.ArrayScope $this$jsonArray) {
		// The outer value must be a SparseArray and each inner value a SparseIntArray, or the
		// casts throw ClassCastException.
		final SparseArray goboMaps = (SparseArray) $palettes.get($fixture);
		if (goboMaps != null) {
			int n = goboMaps.size();
			for (int i = 0; i < n; i++) {
				final int key;
				key = goboMaps.keyAt(i);
				// key is a final local, so each callback writes the wheel index its inner map
				// belongs to.
				SparseArrayKt.forEachIndexed((SparseIntArray) goboMaps.valueAt(i),
						(position, colourIndex, colourId) -> addColourWheelColour($this$jsonArray, key, (Integer) position,
								(Integer) colourIndex, (Integer) colourId));
			}
		}
		return Unit.INSTANCE;
	}

	// The position within the wheel's map is not written, only its key and value
	private static final Unit addColourWheelColour(JsonWriter.ArrayScope this$0, final int $wheelIndex, int i, final int $colourId, final int colourId) {
		this$0.writeObject(objectScope -> writeColourWheelColour($wheelIndex, $colourId, colourId, (JsonWriter.ObjectScope) objectScope));
		return Unit.INSTANCE;
	}

	/**
	 * Writes the wheel key, then the two integers taken from the inner map entry. Argument order
	 * matches colourWheelIndex, colourIndex, colourId.
	 */
	private static final Unit writeColourWheelColour(int $wheelIndex, int $colourId, int colourId, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("colourWheelIndex", $wheelIndex);
		$this$jsonObject.writeField("colourIndex", $colourId);
		$this$jsonObject.writeField("colourId", colourId);
		return Unit.INSTANCE;
	}

	/**
	 * One object per entry of getFixtureStates(), in ascending group key. A null map leaves the
	 * array without elements.
	 */
	private static final Unit writeFixtureGroupStates(FixtureConfig $this_writePresetState, JsonWriter.ArrayScope $this$jsonArray) {
		SparseArray fixtureStates = $this_writePresetState.getFixtureStates();
		if (fixtureStates != null) {
			int n = fixtureStates.size();
			for (int i = 0; i < n; i++) {
				final int k = fixtureStates.keyAt(i);
				final FixtureSettings v = (FixtureSettings) fixtureStates.valueAt(i);
				$this$jsonArray.writeObject(objectScope -> writeFixtureGroupState(k, v, (JsonWriter.ObjectScope) objectScope));
			}
		}
		return Unit.INSTANCE;
	}

	/**
	 * dimmerFraction goes through writeOptional, while the three FX flags use writeField and come
	 * from isEnabled, isInverted and isLocked, in that order.
	 */
	private static final Unit writeFixtureGroupState(int $key, FixtureSettings $this_writePresetState, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("fixtureGroupIndex", $key);
		$this$jsonObject.writeOptional("dimmerFraction", $this_writePresetState.getIntensity());
		$this$jsonObject.writeField("moveFXEnabled", $this_writePresetState.isEnabled());
		$this$jsonObject.writeField("colourFXEnabled", $this_writePresetState.isInverted());
		$this$jsonObject.writeField("beamFXEnabled", $this_writePresetState.isLocked());
		return Unit.INSTANCE;
	}

	/**
	 * Unlike the preset helpers, this has no null check: getSnapshots() must return a map, or
	 * size() throws NullPointerException. Snapshots appear in ascending index order.
	 */
	private static final Unit writeSnapshots(Project $this_exportWAFProject, JsonWriter.ArrayScope $this$jsonArray) {
		SparseArray snapshots = $this_exportWAFProject.getSnapshots();
		int n = snapshots.size();
		for (int i = 0; i < n; i++) {
			final int key = snapshots.keyAt(i);
			final ChannelConfig v = (ChannelConfig) snapshots.valueAt(i);
			$this$jsonArray.writeObject(objectScope -> writeSnapshot(key, v, (JsonWriter.ObjectScope) objectScope));
		}
		return Unit.INSTANCE;
	}

	/**
	 * Snapshot objects end with the same channelOverrides array that presets use, built from the
	 * ChannelConfig's own override map.
	 */
	private static final Unit writeSnapshot(int $key, ChannelConfig $this_exportWAFProject, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("snapshotIndex", $key);
		$this$jsonObject.writeField("name", $this_exportWAFProject.getName());
		$this$jsonObject.writeField("flashReleaseEnabled", $this_exportWAFProject.isEnabled());
		$this$jsonObject.writeField("isLocked", $this_exportWAFProject.isVisible());
		INSTANCE.writeChannelOverrides($this$jsonObject, $this_exportWAFProject.getChannelOverrides());
		return Unit.INSTANCE;
	}

	/**
	 * Hands the whole array to MidiMapWriter with only the values of getCustomMidiMaps(); the map
	 * keys are not written.
	 */
	private static final Unit writeCustomMidiMaps(Project $this_exportWAFProject, JsonWriter.ArrayScope $this$jsonArray) {
		MidiMapWriter.INSTANCE.writeMaps($this$jsonArray, $this_exportWAFProject.getCustomMidiMaps().values());
		return Unit.INSTANCE;
	}

	/**
	 * Each bank is written with just its SparseArray key and name. getPresetBanks() must be
	 * non-null.
	 */
	private static final Unit writePresetBanks(Project $this_exportWAFProject, JsonWriter.ArrayScope $this$jsonArray) {
		SparseArray presetBanks = $this_exportWAFProject.getPresetBanks();
		int n = presetBanks.size();
		for (int i = 0; i < n; i++) {
			final int key = presetBanks.keyAt(i);
			final ChannelName v = (ChannelName) presetBanks.valueAt(i);
			$this$jsonArray.writeObject(objectScope -> writePresetBank(key, v, (JsonWriter.ObjectScope) objectScope));
		}
		return Unit.INSTANCE;
	}

	private static final Unit writePresetBank(int $key, ChannelName $this_exportWAFProject, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("presetBankIndex", $key);
		$this$jsonObject.writeField("name", $this_exportWAFProject.getName());
		return Unit.INSTANCE;
	}

	/**
	 * The public entry point. It builds the JSON text for one project and returns it as a String.
	 * The project must be non-null, because writeProject calls its getters directly.
	 */
	public final String exportProject(final Project project) {
		// buildPretty receives the root callback, and the whole document is written from inside
		// it.
		return JsonWriter.Companion.buildPretty(objectScope -> writeProjectObject(project, (JsonWriter.ObjectScope) objectScope));
	}

	/**
	 * Adapts the builder's object-scope callback to the instance method writeProject.
	 */
	private static final Unit writeProjectObject(Project $project, JsonWriter.ObjectScope $this$buildNiceString) {
		INSTANCE.writeProject($this$buildNiceString, $project);
		return Unit.INSTANCE;
	}

	/**
	 * writeArray is called without any condition, so the channelOverrides array is requested even
	 * when the map is null; the null case only leaves it empty.
	 */
	private final void writeChannelOverrides(JsonWriter.ObjectScope $this$writeChannelOverrides, final Map channelOverrides) {
		$this$writeChannelOverrides.writeArray("channelOverrides", arrayScope -> writeChannelOverrideList(channelOverrides, (JsonWriter.ArrayScope) arrayScope));
	}

	/**
	 * Only the map values are exported, in the map's iteration order. The keys are not written,
	 * because each DmxChannelValue supplies its own fixtureChannelUID.
	 */
	private static final Unit writeChannelOverrideList(Map $channelOverrides, JsonWriter.ArrayScope $this$jsonArray) {
		if ($channelOverrides != null) {
			Iterable values = $channelOverrides.values();
			if (values != null) {
				for (final DmxChannelValue element : (Iterable<DmxChannelValue>) values) {
					$this$jsonArray.writeObject(objectScope -> writeChannelOverride(element, (JsonWriter.ObjectScope) objectScope));
				}
			}
		}
		return Unit.INSTANCE;
	}

	private static final Unit writeChannelOverride(DmxChannelValue $this$writeChannelOverrides, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("fixtureChannelUID", $this$writeChannelOverrides.getFixtureChannelUID());
		$this$jsonObject.writeField("dmxValue", $this$writeChannelOverrides.getDmxValue8());
		return Unit.INSTANCE;
	}

	/**
	 * Writes the root object in a fixed key order: header fields, paletteColours,
	 * presetBanksComments, presetBanks, fixtures, effectTypes, presetsComments, presets,
	 * snapshots, customMIDIMaps. Each comments object holds fixed text and comes just before the
	 * section it describes.
	 */
	private final void writeProject(final JsonWriter.ObjectScope $this$writeProject, final Project project) {
		// The format version is the constant 2 and is not read from the project.
		$this$writeProject.writeField("version", 2);
		$this$writeProject.writeField("name", project.getName());
		$this$writeProject.writeField("lastUpdatedUTCMillis", project.getTimestamp());
		$this$writeProject.writeField("updatedInFlame", project.isModified());
		$this$writeProject.writeOptional("currentMIDIMap", project.getNotes());
		$this$writeProject.writeArray("paletteColours", arrayScope -> writePaletteColours(project, (JsonWriter.ArrayScope) arrayScope));
		$this$writeProject.writeObject("presetBanksComments", objectScope -> writePresetBanksComments((JsonWriter.ObjectScope) objectScope));
		$this$writeProject.writeArray("presetBanks", arrayScope -> writePresetBanks(project, (JsonWriter.ArrayScope) arrayScope));
		$this$writeProject.writeArray("fixtures", arrayScope -> writeFixtures(project, (JsonWriter.ArrayScope) arrayScope));
		$this$writeProject.writeArray("effectTypes", arrayScope -> writeEffectTypes(project, (JsonWriter.ArrayScope) arrayScope));
		$this$writeProject.writeObject("presetsComments", objectScope -> writePresetsComments((JsonWriter.ObjectScope) objectScope));
		$this$writeProject.writeArray("presets", arrayScope -> writePresets(project, (JsonWriter.ArrayScope) arrayScope));
		$this$writeProject.writeArray("snapshots", arrayScope -> writeSnapshots(project, (JsonWriter.ArrayScope) arrayScope));
		$this$writeProject.writeArray("customMIDIMaps", arrayScope -> writeCustomMidiMaps(project, (JsonWriter.ArrayScope) arrayScope));
	}

	/**
	 * Fixtures are enumerated by forEachFixtureIndexed, and the index it supplies becomes
	 * fixtureIndex.
	 */
	private static final Unit writeFixtures(Project $this_exportWAFProject, JsonWriter.ArrayScope $this$jsonArray) {
		$this_exportWAFProject.forEachFixtureIndexed((index, fixture) -> addFixture($this$jsonArray, (Integer) index, (Profile) fixture));
		return Unit.INSTANCE;
	}

	/**
	 * The boxed callback index is unboxed to int here, before the object callback captures it.
	 */
	private static final Unit addFixture(JsonWriter.ArrayScope this$0, final int index, Profile profile) {
		this$0.writeObject(objectScope -> writeFixture(index, profile, (JsonWriter.ObjectScope) objectScope));
		return Unit.INSTANCE;
	}

	/**
	 * Writes one fixture: name fields, the three profile identity fields from getProfileData(),
	 * groupIndex, an optional multiverse start, position and rotation, then the beams and channels
	 * arrays.
	 */
	private static final Unit writeFixture(int index, Profile $this_exportWAFProject, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("fixtureIndex", index);
		$this$jsonObject.writeField("name", $this_exportWAFProject.getName());
		$this$jsonObject.writeField("brandName", $this_exportWAFProject.getBrandName());
		$this$jsonObject.writeField("profileUID", $this_exportWAFProject.getProfileData().getProfileUid());
		$this$jsonObject.writeField("profileUpdatedDate", $this_exportWAFProject.getProfileData().getProfileUpdatedDate());
		$this$jsonObject.writeField("profileModeIndex", $this_exportWAFProject.getProfileData().getProfileModeIndex());
		$this$jsonObject.writeField("groupIndex", $this_exportWAFProject.getIndex());
		Number groupId = $this_exportWAFProject.getGroupId();
		// dmxMultiverseStartIndex is left out entirely when getGroupId() is null rather than
		// written as null. For example, a group id of 3 writes 3.
		if (groupId != null) {
			$this$jsonObject.writeField("dmxMultiverseStartIndex", groupId.intValue());
		}
		$this$jsonObject.writeField("positionX", $this_exportWAFProject.getPosX());
		$this$jsonObject.writeField("positionY", $this_exportWAFProject.getPosY());
		$this$jsonObject.writeField("anticlockwiseRotationDegrees", $this_exportWAFProject.getRotation());
		$this$jsonObject.writeArray("beams", arrayScope -> writeBeams($this_exportWAFProject, (JsonWriter.ArrayScope) arrayScope));
		$this$jsonObject.writeArray("channels", arrayScope -> writeChannels($this_exportWAFProject, (JsonWriter.ArrayScope) arrayScope));
		return Unit.INSTANCE;
	}

	/**
	 * One object per beam from forEachBeam, with the index it supplies as beamIndex and the beam's
	 * x and y coordinates.
	 */
	private static final Unit writeBeams(Profile $this_exportWAFProject, JsonWriter.ArrayScope $this$jsonArray) {
		$this_exportWAFProject.forEachBeam((index, beam) -> addBeam($this$jsonArray, (Integer) index, (Profile.Position) beam));
		return Unit.INSTANCE;
	}

	private static final Unit addBeam(JsonWriter.ArrayScope this$0, int i, final Profile.Position beam) {
		this$0.writeObject(objectScope -> writeBeam(i, beam, (JsonWriter.ObjectScope) objectScope));
		return Unit.INSTANCE;
	}

	private static final Unit writeBeam(int index, Profile.Position $this_exportWAFProject, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("beamIndex", index);
		$this$jsonObject.writeField("positionX", $this_exportWAFProject.getX());
		$this$jsonObject.writeField("positionY", $this_exportWAFProject.getY());
		return Unit.INSTANCE;
	}

	/**
	 * Channels are keyed by DMX offset in the profile's SparseArray, so they are listed in
	 * ascending offset order. For example, keys 0, 1 and 5 give dmxChannelOffset 0, 1 and 5, with
	 * no entries for 2 to 4.
	 */
	private static final Unit writeChannels(Profile $this_exportWAFProject, JsonWriter.ArrayScope $this$jsonArray) {
		SparseArray channels = $this_exportWAFProject.getChannelSparseArray();
		int n = channels.size();
		for (int i = 0; i < n; i++) {
			final int key = channels.keyAt(i);
			final Profile.Channel v = (Profile.Channel) channels.valueAt(i);
			$this$jsonArray.writeObject(objectScope -> writeChannel(key, v, (JsonWriter.ObjectScope) objectScope));
		}
		return Unit.INSTANCE;
	}

	private static final Unit writeChannel(int $key, Profile.Channel $this_exportWAFProject, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("dmxChannelOffset", $key);
		$this$jsonObject.writeField("uid", $this_exportWAFProject.getUid());
		$this$jsonObject.writeField("name", $this_exportWAFProject.getName());
		// The channel type is written as a label from ChannelTypeMapper, not as a raw value.
		$this$jsonObject.writeField("type", ChannelTypeMapper.INSTANCE.channelTypeLabel($this_exportWAFProject.getType()));
		$this$jsonObject.writeField("isMain", $this_exportWAFProject.isInverted());
		$this$jsonObject.writeField("isMicro", $this_exportWAFProject.isLocked());
		// dmxRelatedChannelOffset is written only for a non-null value of at least 0.
		// getMinLevel() returning 2 writes 2, while null or -1 writes nothing.
		Number minLevel = $this_exportWAFProject.getMinLevel();
		if (minLevel != null) {
			int i = minLevel.intValue();
			if (i >= 0) {
				$this$jsonObject.writeField("dmxRelatedChannelOffset", i);
			}
		}
		// colourMin and colourMax go through writeOptional; the two limit fractions after them
		// always use writeField.
		$this$jsonObject.writeOptional("colourMin", $this_exportWAFProject.getMaxLevel());
		$this$jsonObject.writeOptional("colourMax", $this_exportWAFProject.getStepSize());
		$this$jsonObject.writeField("lowerLimitFraction", $this_exportWAFProject.getPan());
		$this$jsonObject.writeField("upperLimitFraction", $this_exportWAFProject.getTilt());
		$this$jsonObject.writeArray("beamIndices", arrayScope -> writeBeamIndices($this_exportWAFProject, (JsonWriter.ArrayScope) arrayScope));
		$this$jsonObject.writeArray("presets", arrayScope -> writeChannelPresets($this_exportWAFProject, (JsonWriter.ArrayScope) arrayScope));
		return Unit.INSTANCE;
	}

	/**
	 * Each element is converted with Number.intValue(), so any numeric type in the collection is
	 * written as an int.
	 */
	private static final Unit writeBeamIndices(Profile.Channel $this_exportWAFProject, JsonWriter.ArrayScope $this$jsonArray) {
		Iterator iterator = $this_exportWAFProject.getBeamIndices().iterator();
		while (iterator.hasNext()) {
			$this$jsonArray.writeValue(((Number) iterator.next()).intValue());
		}
		return Unit.INSTANCE;
	}

	/**
	 * presetIndex is the position in getPresets() iteration, counted from 0, not an id stored on
	 * the preset. Reordering that list renumbers the output.
	 */
	private static final Unit writeChannelPresets(Profile.Channel $this_exportWAFProject, JsonWriter.ArrayScope $this$jsonArray) {
		int index = 0;
		for (Iterator iterator = $this_exportWAFProject.getPresets().iterator(); iterator.hasNext(); ++index) {
			Object item = iterator.next();
			final int i = index;
			// Index overflow guard
			if (i < 0) {
				// Reached only if the counter wraps past Integer.MAX_VALUE to a negative value.
				// throwIndexOverflow then throws ArithmeticException, so no negative presetIndex
				// is ever written.
				CollectionsKt.throwIndexOverflow();
			}
			final Profile.Channel.Beam beam = (Profile.Channel.Beam) item;
			// i is a final copy of the changing counter, which lets each callback capture its own
			// index.
			$this$jsonArray.writeObject(objectScope -> writeChannelPreset(i, beam, (JsonWriter.ObjectScope) objectScope));
		}
		return Unit.INSTANCE;
	}

	private static final Unit writeChannelPreset(int index, Profile.Channel.Beam $this_exportWAFProject, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("presetIndex", index);
		$this$jsonObject.writeField("name", $this_exportWAFProject.getName());
		// The preset type is written as a label from ChannelPresetTypeMapper. The DMX range ends
		// and the flags use writeField, and the remaining values go through writeOptional.
		$this$jsonObject.writeField("type", ChannelPresetTypeMapper.INSTANCE.channelPresetTypeLabel($this_exportWAFProject.getType()));
		$this$jsonObject.writeField("dmxFirstValue", $this_exportWAFProject.getStart());
		$this$jsonObject.writeField("dmxLastValue", $this_exportWAFProject.getEnd());
		$this$jsonObject.writeOptional("dmxDefaultValue", $this_exportWAFProject.getLowLimit());
		$this$jsonObject.writeOptional("bgrColour", $this_exportWAFProject.getHighLimit());
		$this$jsonObject.writeOptional("bgrColour2", $this_exportWAFProject.getDefaultValue());
		$this$jsonObject.writeOptional("bgrColour3", $this_exportWAFProject.getResolution());
		$this$jsonObject.writeOptional("bgrColour4", $this_exportWAFProject.getOffset());
		$this$jsonObject.writeField("isRotary", $this_exportWAFProject.isFixed());
		$this$jsonObject.writeField("isShake", $this_exportWAFProject.isHidden());
		$this$jsonObject.writeOptional("icon", $this_exportWAFProject.getLabel());
		$this$jsonObject.writeOptional("paramMin", $this_exportWAFProject.getLowerBound());
		$this$jsonObject.writeOptional("paramMax", $this_exportWAFProject.getUpperBound());
		$this$jsonObject.writeField("isDefault", $this_exportWAFProject.isActive());
		return Unit.INSTANCE;
	}

	/**
	 * All three effect-type maps go into one array: move types first, then colour, then beam, each
	 * in ascending key order. All three getters must be non-null. Because keys can repeat across
	 * groups, category separates them; move key 2 and beam key 2 become objects with category MOVE
	 * and BEAM, both with segmentIndex 2.
	 */
	private static final Unit writeEffectTypes(Project $this_exportWAFProject, JsonWriter.ArrayScope $this$jsonArray) {
		SparseArray moveEffectTypes = $this_exportWAFProject.getMoveEffectTypes();
		int n = moveEffectTypes.size();
		for (int i = 0; i < n; i++) {
			final int key = moveEffectTypes.keyAt(i);
			final PipelineParameters.MovementPattern v = (PipelineParameters.MovementPattern) moveEffectTypes.valueAt(i);
			$this$jsonArray.writeObject(objectScope -> writeMoveEffectType(key, v, (JsonWriter.ObjectScope) objectScope));
		}
		SparseArray colourEffectTypes = $this_exportWAFProject.getColourEffectTypes();
		int n2 = colourEffectTypes.size();
		for (int i = 0; i < n2; i++) {
			final int key2 = colourEffectTypes.keyAt(i);
			final PipelineParameters.ColourEffect v2 = (PipelineParameters.ColourEffect) colourEffectTypes.valueAt(i);
			$this$jsonArray.writeObject(objectScope -> writeColourEffectType(key2, v2, (JsonWriter.ObjectScope) objectScope));
		}
		SparseArray beamEffectTypes = $this_exportWAFProject.getBeamEffectTypes();
		int n3 = beamEffectTypes.size();
		for (int i = 0; i < n3; i++) {
			final int key3 = beamEffectTypes.keyAt(i);
			final PipelineParameters.ChaseMode mode = (PipelineParameters.ChaseMode) beamEffectTypes.valueAt(i);
			$this$jsonArray.writeObject(objectScope -> writeBeamEffectType(key3, mode, (JsonWriter.ObjectScope) objectScope));
		}
		return Unit.INSTANCE;
	}

	/**
	 * category is a literal matching the group this helper is called for; type is the enum
	 * constant's name().
	 */
	private static final Unit writeMoveEffectType(int $key, PipelineParameters.MovementPattern $this_exportWAFProject, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("category", "MOVE");
		$this$jsonObject.writeField("segmentIndex", $key);
		$this$jsonObject.writeField("type", $this_exportWAFProject.name());
		return Unit.INSTANCE;
	}

	private static final Unit writeColourEffectType(int $key, PipelineParameters.ColourEffect $this_exportWAFProject, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("category", "COLOUR");
		$this$jsonObject.writeField("segmentIndex", $key);
		$this$jsonObject.writeField("type", $this_exportWAFProject.name());
		return Unit.INSTANCE;
	}

	private static final Unit writeBeamEffectType(int $key, PipelineParameters.ChaseMode $this_exportWAFProject, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("category", "BEAM");
		$this$jsonObject.writeField("segmentIndex", $key);
		$this$jsonObject.writeField("type", $this_exportWAFProject.name());
		return Unit.INSTANCE;
	}

	/**
	 * Fixed text that does not depend on the project.
	 */
	private static final Unit writePresetsComments(JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("comments", "The presets section will probably only contain presets that have been changed from their default values");
		return Unit.INSTANCE;
	}

	/**
	 * paletteColourIndex is the list position, starting at 0. getPaletteColourList() must be
	 * non-null.
	 */
	private static final Unit writePaletteColours(Project $this_exportWAFProject, JsonWriter.ArrayScope $this$jsonArray) {
		ArrayList paletteColours = $this_exportWAFProject.getPaletteColourList();
		int n = paletteColours.size();
		int position = 0;
		while (position < n) {
			Object item = paletteColours.get(position);
			final int index = position;
			// position advances before the guard, while index keeps the value for the current
			// element.
			position++;
			// Index overflow guard
			if (index < 0) {
				// Only a wrapped counter can be negative here, and throwIndexOverflow throws
				// rather than writing it.
				CollectionsKt.throwIndexOverflow();
			}
			final CompositeColour compositeColour = (CompositeColour) item;
			$this$jsonArray.writeObject(objectScope -> writePaletteColour(index, compositeColour, (JsonWriter.ObjectScope) objectScope));
		}
		return Unit.INSTANCE;
	}

	/**
	 * Each component getter is written under the key on its own line, so that key-to-getter
	 * pairing, not the getter names, decides which JSON field receives which component.
	 */
	private static final Unit writePaletteColour(int index, CompositeColour $colour, JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("paletteColourIndex", index);
		$this$jsonObject.writeField("redFraction", $colour.getRed());
		$this$jsonObject.writeField("greenFraction", $colour.getGreen());
		$this$jsonObject.writeField("blueFraction", $colour.getBlue());
		$this$jsonObject.writeField("whiteFraction", $colour.getAmber());
		$this$jsonObject.writeField("amberFraction", $colour.getUv());
		$this$jsonObject.writeField("uvFraction", $colour.getWhite());
		return Unit.INSTANCE;
	}

	/**
	 * Fixed text written into presetBanksComments, independent of the project.
	 */
	private static final Unit writePresetBanksComments(JsonWriter.ObjectScope $this$jsonObject) {
		$this$jsonObject.writeField("comments", "The presetBanks section will probably only contain banks where the name has been edited");
		return Unit.INSTANCE;
	}

	/**
	 * Presets appear in ascending key order, and writePreset turns each key into presetIndex.
	 * getPresets() must be non-null.
	 */
	private static final Unit writePresets(Project $this_exportWAFProject, JsonWriter.ArrayScope $this$jsonArray) {
		SparseArray presets = $this_exportWAFProject.getPresets();
		int n = presets.size();
		for (int i = 0; i < n; i++) {
			final int key = presets.keyAt(i);
			final FixtureConfig v = (FixtureConfig) presets.valueAt(i);
			$this$jsonArray.writeObject(objectScope -> writePreset(key, v, (JsonWriter.ObjectScope) objectScope));
		}
		return Unit.INSTANCE;
	}
}

/*
 * Builds one project with entries in many of its collections, exports it to JSON, parses that JSON
 * back and checks a sample value from each part. The collections are a palette, two fixture
 * profiles with channels and beam presets, effect-type maps, preset banks, a full preset, a
 * snapshot and a custom MIDI map. The last step exports the imported project again and compares
 * the two strings, so a field that the importer drops or changes fails the test even where no
 * single assertion reads it. It runs under Robolectric because the model holds Android SparseArray
 * and SparseIntArray values, which a plain JVM test cannot run.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.SparseArray;
import android.util.SparseIntArray;

import app.fixture.ChannelConfig;
import app.fixture.ChannelName;
import app.fixture.ControlSource;
import app.fixture.DmxChannelValue;
import app.fixture.EffectKind;
import app.fixture.Envelope;
import app.fixture.FixtureConfig;
import app.fixture.FixtureProfile;
import app.fixture.FixtureSettings;
import app.fixture.Profile;
import app.fixture.Project;
import app.fixture.StepFraction;
import app.midi2.ControlId;
import app.midi2.MacroPreset;
import app.util.FlaggedFloat;

import dmx.pipeline.ChannelType;
import dmx.pipeline.CompositeColour;
import dmx.pipeline.FixtureAttribute;
import dmx.pipeline.PipelineParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A project exported to JSON and imported again keeps what it holds, and exports to the same text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectJsonRoundTripTest {

    /**
     * WASH is a key in the preset's intensity, gobo and wheel maps, and it is also the expected
     * profile data of the first fixture. Those lookups only succeed if the imported FixtureProfile
     * keys are equal to this one by value, since they are new objects after parsing.
     */
    private static final FixtureProfile WASH = new FixtureProfile("uid-wash", "2024-05-01", 2);

    /**
     * Entries go in at scattered sparse keys such as 3, 4, 2, 1 and 0 rather than counting up from
     * zero. A round trip that renumbered keys would therefore make the later lookups by key return
     * null.
     */
    private static Project sampleProject() {
        SparseArray palette = new SparseArray();
        palette.put(3, new CompositeColour(0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f));

        SparseArray channels = new SparseArray();
        // The distinct numbers 5 to 9 let a field swapped with its neighbour on import read back a
        // different value. For example, the offset is read back as 9 and the end as 255.
        Profile.Channel.Beam full = new Profile.Channel.Beam("Full", ChannelType.RED, 0, 255, 5, 6, 7, 8, 9, true, false, "icon-a", 0.25f, 0.75f, true);
        // This channel sets every optional field: inverted, min 3, max 10, step 200, tilt 0.875
        // and two beam indices. Each one is asserted after import.
        channels.put(0, new Profile.Channel(null, "ch-red", "Red", FixtureAttribute.RED, true, false, 3, 10, 200, 0.125f, 0.875f, Arrays.asList(0, 1), Arrays.asList(full)));
        // This channel passes null for min, max and step, plus empty lists. The assertNull below
        // requires the null to come back as null rather than as 0.
        channels.put(4, new Profile.Channel(null, "ch-green", "Green", FixtureAttribute.GREEN, false, true, null, null, null, 0f, 1f, new ArrayList<>(), new ArrayList<>()));
        ArrayList fixtures = new ArrayList();
        // The uid, date and 2 given here match WASH, which is why wash.getProfileData() equals it
        // after import.
        fixtures.add(new Profile(null, 0f, "Wash 1", "Acme", "uid-wash", "2024-05-01", 2, 3, 17, 1.5f, 2.5f, 90,
                Arrays.asList(new Profile.Position(0.25f, 0.75f), new Profile.Position(0.5f, 0.5f)), channels));
        // The second fixture has no positions and an empty channel array, which checks that empty
        // collections survive the round trip. It also checks that list order is kept, since it is
        // read back at index 1.
        fixtures.add(new Profile(null, 100f, "Spot", "Beamco", "uid-spot", "2023-01-09", 0, 1, 40, 4f, 3f, 0,
                new ArrayList<>(), new SparseArray()));

        SparseArray move = new SparseArray();
        move.put(2, PipelineParameters.MovementPattern.CIRCLE);
        SparseArray colour = new SparseArray();
        colour.put(1, PipelineParameters.ColourEffect.DISCO);
        SparseArray beam = new SparseArray();
        beam.put(0, PipelineParameters.ChaseMode.SPARKLE);

        SparseArray banks = new SparseArray();
        banks.put(4, new ChannelName("Bank Five"));

        SparseArray colourEffects = new SparseArray();
        colourEffects.put(1, Envelope.ColourEnvelope.Companion.create(0.3f, 0.4f, 0.5f, 0.6f, 0.7f));
        SparseArray moveEffects = new SparseArray();
        // The boolean and 0.6 come back as the envelope's curve flag and value, and 0.4 comes back
        // as its decay.
        moveEffects.put(2, Envelope.MoveEnvelope.Companion.create(0.1f, 0.2f, 0.3f, 0.4f, 0.5f, true, 0.6f));
        SparseArray beamEffects = new SparseArray();
        beamEffects.put(0, Envelope.BeamEnvelope.Companion.create(0.9f, 0.8f, 0.7f, 0.6f, 0.5f));
        HashMap intensities = new HashMap();
        intensities.put(WASH, 0.5f);
        SparseIntArray gobos = new SparseIntArray();
        gobos.put(1, 4);
        HashMap goboShapes = new HashMap();
        goboShapes.put(WASH, gobos);
        SparseIntArray wheel = new SparseIntArray();
        wheel.put(2, 9);
        SparseArray wheels = new SparseArray();
        wheels.put(0, wheel);
        HashMap wheelColours = new HashMap();
        wheelColours.put(WASH, wheels);
        HashMap dials = new HashMap();
        // One dial is flagged true and the other false, so both flag states of FlaggedFloat go
        // through the exporter.
        dials.put(EffectKind.ZOOM, new FlaggedFloat(true, 0.4f));
        dials.put(EffectKind.FOG, new FlaggedFloat(false, 0.9f));
        SparseArray groups = new SparseArray();
        groups.put(1, new FixtureSettings(1, 0.6f, true, false, true));
        HashMap overrides = new HashMap();
        overrides.put("ch-red", new DmxChannelValue("ch-red", 128));
        // The three effect groups get three different control sources, BPM, AUDIO and MANUAL, so a
        // source written to the wrong group would fail the mode assertions.
        FixtureConfig preset = new FixtureConfig(null, "Verse", 30, 2, ControlSource.BPM, 1,
                new ArrayList(Arrays.asList(new StepFraction(0f, 3), new StepFraction(100f, 7))), PipelineParameters.Direction.FORWARDS,
                new ArrayList(Arrays.asList(new StepFraction(0f, 5))), colourEffects, ControlSource.AUDIO, 2, moveEffects,
                ControlSource.MANUAL, 0, beamEffects, 5, intensities, goboShapes, wheelColours, 0.8f, 0.25f, 0.75f, dials, groups, overrides);
        SparseArray presets = new SparseArray();
        presets.put(2, preset);

        HashMap snapshotOverrides = new HashMap();
        snapshotOverrides.put("ch-green", new DmxChannelValue("ch-green", 200));
        SparseArray snapshots = new SparseArray();
        snapshots.put(0, new ChannelConfig(null, "Look A", true, false, snapshotOverrides));

        MacroPreset pad = new MacroPreset("map-1", "Pad", "Akai", "APC", null, null, null, null, 240, null);
        // The extended mapping passes null for its middle pair, so the export must carry a null
        // inside a mapping. The asserted pairs around it must still read 4 and 21.
        pad.addCommandMapping(new MacroPreset.CommandMapping(ControlId.MAIN_DIMMER,
                new MacroPreset.RangeMapping(new MacroPreset.MappingKey(MacroPreset.MappingType.CC, 56), new MacroPreset.ValuePair(1, 27), new MacroPreset.ValuePair(2, 100)),
                new MacroPreset.ExtendedMapping(new MacroPreset.MappingKey(MacroPreset.MappingType.NOTE, 63), new MacroPreset.IntPair(3, 4), null, new MacroPreset.IntPair(6, 21)), true));
        HashMap midiMaps = new HashMap();
        midiMaps.put("map-1", pad);
        // The true flag is read back by isModified() and "Pad map" by getNotes().
        return new Project(null, "Club", 1718000000123L, true, palette, fixtures, move, colour, beam, banks, presets, snapshots, "Pad map", midiMaps);
    }

    @Test
    public void exportThenImportKeepsTheProject() {
        Project original = sampleProject();
        String json = ProjectExporter.INSTANCE.exportProject(original);
        // Both optional arguments are null here, so the import is driven by the JSON text alone.
        Project imported = ProjectJSONImporter.INSTANCE.parseProject(json, null, null);

        assertEquals("Club", imported.getName());
        assertEquals(1718000000123L, imported.getTimestamp());
        assertTrue(imported.isModified());
        assertEquals("Pad map", imported.getNotes());

        CompositeColour stored = imported.getPaletteColour(3);
        assertEquals(0.1f, stored.getRed(), 0f);
        assertEquals(0.4f, stored.getAmber(), 0f);
        assertEquals(0.6f, stored.getWhite(), 0f);
        assertEquals(PipelineParameters.MovementPattern.CIRCLE, imported.getMoveEffectType(2));
        assertEquals(PipelineParameters.ColourEffect.DISCO, imported.getColourEffectType(1));
        assertEquals(PipelineParameters.ChaseMode.SPARKLE, imported.getBeamEffectType(0));
        assertEquals("Bank Five", ((ChannelName) imported.getPresetBanks().get(4)).getName());

        // The fixtures are copied into a list so they can be read by position. The wash fixture
        // must come first and the spot fixture second.
        List fixtures = new ArrayList(imported.getFixtures());
        assertEquals(2, fixtures.size());
        Profile wash = (Profile) fixtures.get(0);
        assertEquals("Wash 1", wash.getName());
        assertEquals("Acme", wash.getBrandName());
        assertEquals(WASH, wash.getProfileData());
        assertEquals(3, wash.getIndex());
        assertEquals(Integer.valueOf(17), wash.getGroupId());
        assertEquals(1.5f, wash.getPosX(), 0f);
        assertEquals(2.5f, wash.getPosY(), 0f);
        assertEquals(90, wash.getRotation());
        assertEquals(2, wash.getBeams().size());
        assertEquals("Spot", ((Profile) fixtures.get(1)).getName());
        // Channels are looked up by the sparse keys 0 and 4 that they were stored under.
        Profile.Channel red = wash.getChannelSparseArray().get(0);
        assertEquals("ch-red", red.getUid());
        assertEquals(FixtureAttribute.RED, red.getType());
        assertTrue(red.isInverted());
        assertEquals(Integer.valueOf(3), red.getMinLevel());
        assertEquals(Integer.valueOf(10), red.getMaxLevel());
        assertEquals(Integer.valueOf(200), red.getStepSize());
        assertEquals(0.875f, red.getTilt(), 0f);
        assertEquals(Arrays.asList(0, 1), red.getBeamIndices());
        Profile.Channel.Beam full = red.getPresets().get(0);
        assertEquals("Full", full.getName());
        assertEquals(255, full.getEnd());
        assertEquals(Integer.valueOf(9), full.getOffset());
        assertEquals("icon-a", full.getLabel());
        Profile.Channel green = wash.getChannelSparseArray().get(4);
        assertTrue(green.isLocked());
        assertNull(green.getMinLevel());

        FixtureConfig preset = imported.findPreset(2);
        assertEquals("Verse", preset.getName());
        assertEquals(30, preset.getAddress());
        assertEquals(2, preset.getChannelOffset());
        assertEquals(ControlSource.BPM, preset.getPrimaryMode());
        assertEquals(ControlSource.AUDIO, preset.getDisplayMode());
        assertEquals(PipelineParameters.Direction.FORWARDS, preset.getDirection());
        assertEquals(7, ((StepFraction) preset.getColourPresets().get(1)).getStep());
        assertEquals(5, ((StepFraction) preset.getPositionPresets().get(0)).getStep());
        Envelope.MoveEnvelope moveEnvelope = (Envelope.MoveEnvelope) preset.getMoveEffects().get(2);
        assertEquals(0.4f, moveEnvelope.getDecay(), 0f);
        assertTrue(moveEnvelope.getCurve().getFlag());
        assertEquals(0.6f, moveEnvelope.getCurve().getValue(), 0f);
        assertEquals(0.7f, ((Envelope.ColourEnvelope) preset.getColourEffects().get(1)).getLevel(), 0f);
        assertEquals(0.9f, ((Envelope.BeamEnvelope) preset.getBeamEffects().get(0)).getAttack(), 0f);
        assertEquals(Integer.valueOf(5), preset.getGroupSize());
        // The lookup uses the original WASH object, so it relies on the imported key's equals and
        // hashCode matching it.
        assertEquals(0.5f, (Float) preset.getIntensities().get(WASH), 0f);
        assertEquals(4, ((SparseIntArray) preset.getChannelMaps().get(WASH)).get(1));
        // The value is reached through the nested maps WASH, then 0, then 2, giving 9, which is
        // exactly the path built in sampleProject.
        assertEquals(9, ((SparseIntArray) ((SparseArray) preset.getStepMaps().get(WASH)).get(0)).get(2));
        assertEquals(0.8f, preset.getFadeIn(), 0f);
        assertEquals(0.75f, preset.getSpeed(), 0f);
        assertEquals(0.4f, ((FlaggedFloat) preset.getModeParams().get(EffectKind.ZOOM)).getValue(), 0f);
        assertTrue(((FlaggedFloat) preset.getModeParams().get(EffectKind.ZOOM)).getFlag());
        FixtureSettings group = (FixtureSettings) preset.getFixtureStates().get(1);
        assertEquals(0.6f, group.getIntensity(), 0f);
        assertTrue(group.isLocked());
        assertEquals(128, ((DmxChannelValue) preset.getChannelOverrides().get("ch-red")).getDmxValue8());

        ChannelConfig snapshot = imported.getSnapshot(0);
        assertEquals("Look A", snapshot.getName());
        assertTrue(snapshot.isEnabled());
        assertEquals(200, ((DmxChannelValue) snapshot.getChannelOverrides().get("ch-green")).getDmxValue8());

        MacroPreset pad = imported.getCustomMidiMap("map-1");
        assertEquals("APC", pad.getNotes());
        List commands = new ArrayList();
        // Mappings are collected in the order the callback yields them, and the only one added is
        // expected at index 0.
        pad.forEachCommandMapping(command -> commands.add(command));
        MacroPreset.CommandMapping dimmer = (MacroPreset.CommandMapping) commands.get(0);
        assertEquals(ControlId.MAIN_DIMMER, dimmer.getCommandType());
        assertEquals(56, dimmer.getRange().getMappingKey().getNumber());
        assertEquals(27, dimmer.getRange().getMinOrOff().getSecond());
        assertEquals(2, dimmer.getRange().getMaxOrOn().getFirst());
        assertEquals(MacroPreset.MappingType.NOTE, dimmer.getExtended().getMappingKey().getType());
        assertEquals(4, dimmer.getExtended().getMinOrOff().getSecond());
        assertEquals(21, dimmer.getExtended().getMaxOrOn().getSecond());
        assertTrue(dimmer.getEnabled());

        // A second export must produce text identical to the first, so export order and number
        // formatting must be stable across a round trip.
        assertEquals(json, ProjectExporter.INSTANCE.exportProject(imported));
    }
}

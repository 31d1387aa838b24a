/*
 * Persists projects and the on-device profile cache in SQLite through DatabaseAgent; onCreate
 * makes all eleven tables at version 1. Whole projects are written by insertProjectContent and
 * read back one table at a time in loadProject. Fixtures, presets, snapshots and MIDI maps are
 * stored as Parcel bytes; palette colours, effect types and bank names are plain columns. The
 * per-row project methods each run their changes in one block handed to runInTransaction and end
 * with touchProject in that same block. A project must first be saved, which sets its id, before
 * any per-row method is called, because those need the id.
 */
package app.database;

import app.core.DatabaseAgent;
import app.ext.CursorKt;
import app.fixture.ChannelConfig;
import app.fixture.ChannelName;
import app.fixture.FixtureConfig;
import app.fixture.HostAddress;
import app.fixture.Profile;
import app.fixture.ProfileCatalog.FixtureProfile;
import app.fixture.Project;
import app.midi2.MacroPreset;
import app.util.CalendarUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import dmx.pipeline.CompositeColour;
import dmx.pipeline.PipelineParameters;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The app's SQLite store of projects (fixtures, palette colours, effect types, preset banks,
 * presets, snapshots, MIDI maps) and of the fixture profiles kept on the device. Row ids are
 * handed back into the objects: Project.id, Profile.presetId (fixture row), FixtureConfig.groupId
 * (preset row) and ChannelConfig.lastUpdateTime (snapshot row). Every change to a project's rows
 * also moves the project's last-updated time, which the project sync compares. Values always go
 * in as parameters.
 */
public final class ProjectDatabase extends DatabaseAgent {
    public static final Companion companion = new Companion(null);

    /**
     * The file name and schema version 1 are fixed here; onCreate builds every table for that
     * version.
     */
    public ProjectDatabase(Context context) {
        super(context, "alratro2.db", 1);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        // current_midi_map is filled from Project.getNotes in projectValues; updated_in_flame
        // holds 1 or 0 from isModified.
        database.execSQL("CREATE TABLE Project ( id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, last_updated_utc_millis INTEGER NOT NULL, updated_in_flame INTEGER NOT NULL, current_midi_map TEXT )");
        // data holds the whole Parcel of a Profile. name and fixture_index are kept as separate
        // columns so that renameFixtureSet and assignFixtureSet can change them without rewriting
        // the blob; loadProject lays these columns over the values read from the blob.
        database.execSQL("CREATE TABLE Fixture ( id INTEGER PRIMARY KEY AUTOINCREMENT, project_id INTEGER NOT NULL, name TEXT NOT NULL, fixture_index INTEGER NOT NULL, data BLOB NOT NULL )");
        // Keyed by (project_id, slot), so the CONFLICT_REPLACE insert in insertPaletteColour
        // overwrites a slot in place.
        database.execSQL("CREATE TABLE PaletteColour ( project_id INTEGER NOT NULL, slot INTEGER NOT NULL, red REAL NOT NULL, green REAL NOT NULL, blue REAL NOT NULL, amber REAL NOT NULL, uv REAL NOT NULL, white REAL NOT NULL, PRIMARY KEY ( project_id, slot ) )");
        // category is MOVE, COLOUR or BEAM and type is an enum constant name; loadProject reads
        // both back.
        database.execSQL("CREATE TABLE EffectType ( project_id INTEGER NOT NULL, category TEXT NOT NULL, segment_index INTEGER NOT NULL, type TEXT NOT NULL, PRIMARY KEY ( project_id, category, segment_index ) )");
        // The (project_id, bank_index) key lets insertPresetBank both add a bank and rename one.
        database.execSQL("CREATE TABLE PresetBank ( project_id INTEGER NOT NULL, bank_index INTEGER NOT NULL, name TEXT NOT NULL, PRIMARY KEY ( project_id, bank_index ) )");
        // The autoincrement id becomes FixtureConfig.groupId. Because of UNIQUE (project_id,
        // preset_index), insertPreset deletes the old row at that index before insertOrThrow.
        database.execSQL("CREATE TABLE Preset ( id INTEGER PRIMARY KEY AUTOINCREMENT, project_id INTEGER NOT NULL, preset_index INTEGER NOT NULL, data BLOB NOT NULL, UNIQUE ( project_id, preset_index ) )");
        // The primary key is a timestamp shared by the snapshots of all projects, which is why
        // insertSnapshot steps past any time that is already taken.
        database.execSQL("CREATE TABLE Snapshot ( last_update_time INTEGER PRIMARY KEY, project_id INTEGER NOT NULL, slot INTEGER NOT NULL, data BLOB NOT NULL, UNIQUE ( project_id, slot ) )");
        database.execSQL("CREATE TABLE MidiMap ( project_id INTEGER NOT NULL, name TEXT NOT NULL, data BLOB NOT NULL, PRIMARY KEY ( project_id, name ) )");
        // type holds a ProfileType name; ssl2_data is the only nullable column, and
        // loadPresetLookup checks it with isNull.
        database.execSQL("CREATE TABLE FixtureProfile ( uid TEXT PRIMARY KEY, type TEXT NOT NULL, brand_name TEXT NOT NULL, name TEXT NOT NULL, updated_date TEXT NOT NULL, ssl2_data BLOB )");
        // One row per uid; a repeat use replaces the row and only moves used_utc_millis forward.
        database.execSQL("CREATE TABLE RecentProfile ( uid TEXT PRIMARY KEY, used_utc_millis INTEGER NOT NULL )");
        // With UNIQUE (ip, port), the REPLACE in addManualConnectable deletes the old row and
        // inserts a new one. The entry therefore gets a new id and moves to the end of the ORDER
        // BY id list.
        database.execSQL("CREATE TABLE ManualConnectable ( id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, ip TEXT NOT NULL, port INTEGER NOT NULL, UNIQUE ( ip, port ) )");
    }

    /**
     * Runs no statements for any pair of versions.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(database, "database");
    }

    // Parcel bytes of a value, read back with the value's CREATOR
    private static byte[] marshall(Parcelable value) {
        // Parcel.obtain draws from a pool; the finally block hands the parcel back even when
        // writeToParcel throws.
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    private static <T> T unmarshall(byte[] data, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            // unmarshall leaves the read position at the end of the data. Without the reset to 0,
            // createFromParcel would start reading past the bytes.
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private final <T> T inTransaction(Function1<SQLiteDatabase, T> block) {
        // Always passes no database and the same fixed flags; whatever the block returns is the
        // caller's result.
        return runInTransaction(null, false, true, null, block);
    }

    private static String[] args(Object... values) {
        // Every value is bound as text. A null becomes "null", so a fixture whose presetId is null
        // matches no row in the id = ? updates and deletes.
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }

    private static long requireId(Project project) {
        // The id is only set by saveProjectAndGetId, saveProject or a loaded row. An unsaved
        // project fails here before any transaction starts.
        Long id = project.getId();
        if (id == null) {
            throw new IllegalStateException("Project " + project.getName() + " has no database id");
        }
        return id.longValue();
    }

    // Every change to a project's rows counts as a local update of the project.
    private static void touchProject(SQLiteDatabase database, long projectId) {
        ContentValues values = new ContentValues();
        // Only the time changes; updated_in_flame is left as stored.
        values.put("last_updated_utc_millis", CalendarUtils.INSTANCE.currentTimestamp());
        database.update("Project", values, "id = ?", args(projectId));
    }

    private static ContentValues fixtureValues(long projectId, Profile fixture) {
        ContentValues values = new ContentValues();
        values.put("project_id", projectId);
        values.put("name", fixture.getName());
        values.put("fixture_index", fixture.getIndex());
        // The blob carries the fixture's full state, including the name and index also written
        // above.
        values.put("data", marshall(fixture));
        return values;
    }

    private static void insertFixtureRows(SQLiteDatabase database, long projectId, Collection fixtures) {
        for (Object item : fixtures) {
            Profile fixture = (Profile) item;
            // insertOrThrow returns the new row id, and it is stored back as presetId; an insert
            // error throws out of the whole block.
            fixture.setPresetId(database.insertOrThrow("Fixture", null, fixtureValues(projectId, fixture)));
        }
    }

    private final Unit updateFixtureRows(Project project, Collection fixtures) {
        // Read outside the block, so an unsaved project throws before the database is touched.
        final long projectId = requireId(project);
        return inTransaction(database -> {
            for (Object item : fixtures) {
                Profile fixture = (Profile) item;
                // Rewrites the whole row, blob included, for each fixture. The project_id
                // condition keeps a fixture of another project from being changed, and a fixture
                // with no row changes nothing.
                database.update("Fixture", fixtureValues(projectId, fixture), "id = ? AND project_id = ?", args(fixture.getPresetId(), projectId));
            }
            touchProject(database, projectId);
            return Unit.INSTANCE;
        });
    }

    private static void insertPaletteColour(SQLiteDatabase database, long projectId, int slot, CompositeColour colour) {
        ContentValues values = new ContentValues();
        values.put("project_id", projectId);
        values.put("slot", slot);
        values.put("red", colour.getRed());
        values.put("green", colour.getGreen());
        values.put("blue", colour.getBlue());
        values.put("amber", colour.getAmber());
        values.put("uv", colour.getUv());
        values.put("white", colour.getWhite());
        // The six channel values go in as REAL columns; a second write to the same slot replaces
        // the first.
        database.insertWithOnConflict("PaletteColour", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static void insertPresetBank(SQLiteDatabase database, long projectId, int bankIndex, String name) {
        ContentValues values = new ContentValues();
        values.put("project_id", projectId);
        values.put("bank_index", bankIndex);
        values.put("name", name);
        database.insertWithOnConflict("PresetBank", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static void insertPreset(SQLiteDatabase database, long projectId, int presetIndex, FixtureConfig preset) {
        // Clears the index first, because the UNIQUE (project_id, preset_index) constraint would
        // make insertOrThrow fail.
        database.delete("Preset", "project_id = ? AND preset_index = ?", args(projectId, presetIndex));
        ContentValues values = new ContentValues();
        values.put("project_id", projectId);
        values.put("preset_index", presetIndex);
        values.put("data", marshall(preset));
        // Each store gives the preset a new autoincrement id, so a groupId held elsewhere refers
        // to a deleted row after a re-save.
        preset.setGroupId(database.insertOrThrow("Preset", null, values));
    }

    // The row key is the snapshot's update time, kept unique by moving past a taken value.
    private static void insertSnapshot(SQLiteDatabase database, long projectId, int slot, ChannelConfig snapshot) {
        // Frees the slot first, because (project_id, slot) is UNIQUE.
        database.delete("Snapshot", "project_id = ? AND slot = ?", args(projectId, slot));
        long updateTime = CalendarUtils.INSTANCE.currentTimestamp();
        while (DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM Snapshot WHERE last_update_time = ?", args(updateTime)) > 0) {
            // For example, if the clock reads 1000 and rows 1000 and 1001 exist, the loop ends at
            // 1002.
            updateTime++;
        }
        snapshot.setLastUpdateTime(updateTime);
        ContentValues values = new ContentValues();
        values.put("last_update_time", updateTime);
        values.put("project_id", projectId);
        values.put("slot", slot);
        values.put("data", marshall(snapshot));
        database.insertOrThrow("Snapshot", null, values);
    }

    private static void insertEffectTypes(SQLiteDatabase database, long projectId, String category, SparseArray types) {
        for (int i = 0; i < types.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("project_id", projectId);
            values.put("category", category);
            values.put("segment_index", types.keyAt(i));
            // Stored by enum name and read back with valueOf, so renaming a constant makes
            // loadProject throw IllegalArgumentException on the old rows.
            values.put("type", ((Enum) types.valueAt(i)).name());
            database.insertWithOnConflict("EffectType", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private static void insertProjectContent(SQLiteDatabase database, long projectId, Project project) {
        insertFixtureRows(database, projectId, project.getFixtures());
        // All 20 slots are written on each save, whatever the project has set, through
        // getPaletteColour.
        for (int slot = 0; slot < 20; slot++) {
            insertPaletteColour(database, projectId, slot, project.getPaletteColour(slot));
        }
        insertEffectTypes(database, projectId, "MOVE", project.getMoveEffectTypes());
        insertEffectTypes(database, projectId, "COLOUR", project.getColourEffectTypes());
        insertEffectTypes(database, projectId, "BEAM", project.getBeamEffectTypes());
        SparseArray banks = project.getPresetBanks();
        for (int i = 0; i < banks.size(); i++) {
            insertPresetBank(database, projectId, banks.keyAt(i), ((ChannelName) banks.valueAt(i)).getName());
        }
        SparseArray presets = project.getPresets();
        for (int i = 0; i < presets.size(); i++) {
            insertPreset(database, projectId, presets.keyAt(i), (FixtureConfig) presets.valueAt(i));
        }
        SparseArray snapshots = project.getSnapshots();
        for (int i = 0; i < snapshots.size(); i++) {
            insertSnapshot(database, projectId, snapshots.keyAt(i), (ChannelConfig) snapshots.valueAt(i));
        }
        for (Object item : project.getCustomMidiMaps().entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            ContentValues values = new ContentValues();
            values.put("project_id", projectId);
            values.put("name", (String) entry.getKey());
            values.put("data", marshall((MacroPreset) entry.getValue()));
            // Map keys are unique, and the project's MIDI rows are either new or cleared
            // beforehand, so this insertOrThrow meets no duplicate (project_id, name).
            database.insertOrThrow("MidiMap", null, values);
        }
    }

    private static void deleteProjectContent(SQLiteDatabase database, long projectId) {
        String[] projectArgs = args(projectId);
        // Removes the content rows of all seven per-project tables but leaves the Project row
        // itself and the profile and node tables.
        for (String table : new String[]{"Fixture", "PaletteColour", "EffectType", "PresetBank", "Preset", "Snapshot", "MidiMap"}) {
            database.delete(table, "project_id = ?", projectArgs);
        }
    }

    /**
     * The caller chooses the time: saveProjectAndGetId keeps the project's own timestamp, while
     * saveProject uses the current time.
     */
    private static ContentValues projectValues(Project project, long lastUpdatedUTCMillis) {
        ContentValues values = new ContentValues();
        values.put("name", project.getName());
        values.put("last_updated_utc_millis", lastUpdatedUTCMillis);
        values.put("updated_in_flame", project.isModified() ? 1 : 0);
        values.put("current_midi_map", project.getNotes());
        return values;
    }

    private static Project readProjectRow(Cursor cursor) {
        // A listed project carries only its row: name, times, flag and MIDI map name.
        return new Project(CursorKt.getLongByColumn(cursor, "id"), CursorKt.getStringByColumn(cursor, "name"), CursorKt.getLongByColumn(cursor, "last_updated_utc_millis"),
                CursorKt.getBooleanByColumn(cursor, "updated_in_flame"), null, null, null, null, null, null, null, null,
                CursorKt.getStringOrNull(cursor, "current_midi_map"), null, 12272, null);
    }

    /**
     * Saves a new project with all its content and returns its id, which is also set on the
     * project.
     */
    public final Long saveProjectAndGetId(Project project) {
        Intrinsics.checkNotNullParameter(project, "project");
        // The Project row and all content go in within one block, so a failing content insert
        // leaves no half-saved project behind.
        long id = inTransaction(database -> {
            long projectId = database.insertOrThrow("Project", null, projectValues(project, project.getTimestamp()));
            insertProjectContent(database, projectId, project);
            return projectId;
        });
        // Set only after the block returns, so a failed save leaves the project without an id.
        project.setId(id);
        return id;
    }

    /**
     * Replaces everything stored under projectId by the given project, which takes that id.
     */
    public final Long saveProject(long projectId, Project project) {
        Intrinsics.checkNotNullParameter(project, "project");
        inTransaction(database -> {
            // Old content is cleared before the new rows go in, so content that no longer exists
            // in the project does not survive the save.
            deleteProjectContent(database, projectId);
            // When no row has this id, the Project row is inserted with the id given explicitly,
            // so the project is stored under exactly projectId.
            if (database.update("Project", projectValues(project, CalendarUtils.INSTANCE.currentTimestamp()), "id = ?", args(projectId)) != 1) {
                database.insertOrThrow("Project", null, withId(projectValues(project, CalendarUtils.INSTANCE.currentTimestamp()), projectId));
            }
            insertProjectContent(database, projectId, project);
            return Unit.INSTANCE;
        });
        project.setId(projectId);
        return projectId;
    }

    private static ContentValues withId(ContentValues values, long id) {
        values.put("id", id);
        return values;
    }

    public final Project loadProject(long projectId) {
        return inTransaction(database -> {
            Project project;
            Cursor cursor = database.rawQuery("SELECT * FROM Project WHERE id = ?", args(projectId));
            try {
                // An unknown id throws here, inside the block, and nothing else is read.
                if (!cursor.moveToFirst()) {
                    throw new IllegalArgumentException("Unable to load project #" + projectId + ": no such project");
                }
                project = readProjectRow(cursor);
            } finally {
                cursor.close();
            }
            ArrayList fixtures = new ArrayList();
            // ORDER BY id returns the fixtures in the order they were first inserted.
            cursor = database.rawQuery("SELECT * FROM Fixture WHERE project_id = ? ORDER BY id", args(projectId));
            try {
                while (cursor.moveToNext()) {
                    Profile fixture = unmarshall(CursorKt.getBlobByColumn(cursor, "data"), Profile.CREATOR);
                    // The row id, name and index replace what the blob holds, so changes made
                    // through updateFixtureColumns show up here.
                    fixture.setPresetId(CursorKt.getLongByColumn(cursor, "id"));
                    fixture.setName(CursorKt.getStringByColumn(cursor, "name"));
                    fixture.setIndex(CursorKt.getIntByColumn(cursor, "fixture_index"));
                    fixtures.add(fixture);
                }
            } finally {
                cursor.close();
            }
            project.addFixtures(fixtures);
            cursor = database.rawQuery("SELECT * FROM PaletteColour WHERE project_id = ?", args(projectId));
            try {
                while (cursor.moveToNext()) {
                    project.putPaletteColour(CursorKt.getIntByColumn(cursor, "slot"), new CompositeColour(CursorKt.getFloatByColumn(cursor, "red"), CursorKt.getFloatByColumn(cursor, "green"),
                            CursorKt.getFloatByColumn(cursor, "blue"), CursorKt.getFloatByColumn(cursor, "amber"), CursorKt.getFloatByColumn(cursor, "uv"), CursorKt.getFloatByColumn(cursor, "white")));
                }
            } finally {
                cursor.close();
            }
            cursor = database.rawQuery("SELECT * FROM EffectType WHERE project_id = ?", args(projectId));
            try {
                while (cursor.moveToNext()) {
                    int segmentIndex = CursorKt.getIntByColumn(cursor, "segment_index");
                    String type = CursorKt.getStringByColumn(cursor, "type");
                    // Any category other than MOVE or COLOUR is read as a beam chase mode.
                    switch (CursorKt.getStringByColumn(cursor, "category")) {
                        case "MOVE" -> project.getMoveEffectTypes().put(segmentIndex, PipelineParameters.MovementPattern.valueOf(type));
                        case "COLOUR" -> project.getColourEffectTypes().put(segmentIndex, PipelineParameters.ColourEffect.valueOf(type));
                        default -> project.getBeamEffectTypes().put(segmentIndex, PipelineParameters.ChaseMode.valueOf(type));
                    }
                }
            } finally {
                cursor.close();
            }
            cursor = database.rawQuery("SELECT * FROM PresetBank WHERE project_id = ?", args(projectId));
            try {
                while (cursor.moveToNext()) {
                    project.putPresetBank(CursorKt.getIntByColumn(cursor, "bank_index"), new ChannelName(CursorKt.getStringByColumn(cursor, "name")));
                }
            } finally {
                cursor.close();
            }
            cursor = database.rawQuery("SELECT * FROM Preset WHERE project_id = ?", args(projectId));
            try {
                while (cursor.moveToNext()) {
                    FixtureConfig preset = unmarshall(CursorKt.getBlobByColumn(cursor, "data"), FixtureConfig.CREATOR);
                    // The preset's id comes from its current row, matching what insertPreset set
                    // when it was stored.
                    preset.setGroupId(CursorKt.getLongByColumn(cursor, "id"));
                    project.putPreset(CursorKt.getIntByColumn(cursor, "preset_index"), preset);
                }
            } finally {
                cursor.close();
            }
            cursor = database.rawQuery("SELECT * FROM Snapshot WHERE project_id = ?", args(projectId));
            try {
                while (cursor.moveToNext()) {
                    ChannelConfig snapshot = unmarshall(CursorKt.getBlobByColumn(cursor, "data"), ChannelConfig.CREATOR);
                    // The key column becomes the snapshot's update time, which the delete methods
                    // later use as its id.
                    snapshot.setLastUpdateTime(CursorKt.getLongByColumn(cursor, "last_update_time"));
                    project.getSnapshots().put(CursorKt.getIntByColumn(cursor, "slot"), snapshot);
                }
            } finally {
                cursor.close();
            }
            cursor = database.rawQuery("SELECT * FROM MidiMap WHERE project_id = ?", args(projectId));
            try {
                while (cursor.moveToNext()) {
                    project.getCustomMidiMaps().put(CursorKt.getStringByColumn(cursor, "name"), unmarshall(CursorKt.getBlobByColumn(cursor, "data"), MacroPreset.CREATOR));
                }
            } finally {
                cursor.close();
            }
            return project;
        });
    }

    /**
     * Every stored project as a listing entry (id, name, times, flags), oldest first.
     */
    public final List loadPresetList() {
        // Rows only: each entry has no fixtures, presets or other content; loadProject gives the
        // full project.
        return inTransaction(database -> {
            ArrayList projects = new ArrayList();
            Cursor cursor = database.rawQuery("SELECT * FROM Project ORDER BY id", null);
            try {
                while (cursor.moveToNext()) {
                    projects.add(readProjectRow(cursor));
                }
            } finally {
                cursor.close();
            }
            return projects;
        });
    }

    public final void renameProject(Project project, String newName) {
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(newName, "newName");
        long projectId = requireId(project);
        inTransaction(database -> {
            ContentValues values = new ContentValues();
            values.put("name", newName);
            // The new name and the touched time are committed together.
            database.update("Project", values, "id = ?", args(projectId));
            touchProject(database, projectId);
            return Unit.INSTANCE;
        });
    }

    public final void deleteProjectRow(long projectId) {
        // Content goes first and then the Project row. An unknown id deletes nothing and raises no
        // error, and no time is touched because the row is gone.
        inTransaction(database -> {
            deleteProjectContent(database, projectId);
            database.delete("Project", "id = ?", args(projectId));
            return Unit.INSTANCE;
        });
    }

    // Fixtures

    public final void insertFixtures(Project project, Collection fixtures) {
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(fixtures, "fixtures");
        long projectId = requireId(project);
        inTransaction(database -> {
            // Each fixture gets its new row id set as presetId.
            insertFixtureRows(database, projectId, fixtures);
            touchProject(database, projectId);
            return Unit.INSTANCE;
        });
    }

    public final void deleteFixtures(Project project, Collection fixtures) {
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(fixtures, "fixtures");
        long projectId = requireId(project);
        inTransaction(database -> {
            for (Object item : fixtures) {
                // Fixtures are matched by their presetId within this project only.
                database.delete("Fixture", "id = ? AND project_id = ?", args(((Profile) item).getPresetId(), projectId));
            }
            touchProject(database, projectId);
            return Unit.INSTANCE;
        });
    }

    /** Stores the fixtures' order (their pan). */
    public final void saveFixtureList(Project project, Collection fixtures) {
        // Like the three methods below, rewrites each given fixture's whole row; they differ only
        // in which fields the caller changed on the objects.
        updateFixtureRows(project, fixtures);
    }

    /** Stores the fixtures' positions. */
    public final void replaceFixtures(Project project, Collection fixtures) {
        updateFixtureRows(project, fixtures);
    }

    public final void updateFixtureRotations(Project project, Collection fixtures) {
        updateFixtureRows(project, fixtures);
    }

    /** Stores the fixtures' DMX start channels. */
    public final void updateFixturePatches(Project project, Collection fixtures) {
        updateFixtureRows(project, fixtures);
    }

    /** Stores the limits of the given channels, held by the project's fixtures. */
    public final void replaceLimits(Project project, Collection channels) {
        Intrinsics.checkNotNullParameter(channels, "channels");
        // Collects each fixture that holds at least one of the channels, matched with contains.
        // For example, if channel c sits in fixtures A and B, owners is [A, B].
        ArrayList owners = new ArrayList();
        for (Object item : project.getFixtures()) {
            SparseArray fixtureChannels = ((Profile) item).getChannelSparseArray();
            for (int i = 0; i < fixtureChannels.size(); i++) {
                if (channels.contains(fixtureChannels.valueAt(i))) {
                    owners.add(item);
                    // Stops at the first match, so a fixture with several of the channels is
                    // listed once.
                    break;
                }
            }
        }
        updateFixtureRows(project, owners);
    }

    public final void renameFixtureSet(Project project, Collection fixtures, String newName) {
        Intrinsics.checkNotNullParameter(newName, "newName");
        ContentValues values = new ContentValues();
        // Only the column changes and the blob keeps the old name; loadProject lays the column
        // over it.
        values.put("name", newName);
        updateFixtureColumns(project, fixtures, values);
    }

    public final void assignFixtureSet(Project project, Collection fixtures, int fixtureIndex) {
        ContentValues values = new ContentValues();
        // As with the name, only the column changes and loadProject applies it over the blob's
        // index.
        values.put("fixture_index", fixtureIndex);
        updateFixtureColumns(project, fixtures, values);
    }

    private final void updateFixtureColumns(Project project, Collection fixtures, ContentValues values) {
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(fixtures, "fixtures");
        long projectId = requireId(project);
        inTransaction(database -> {
            for (Object item : fixtures) {
                // One ContentValues serves every row, so all the given fixtures get the same
                // values.
                database.update("Fixture", values, "id = ? AND project_id = ?", args(((Profile) item).getPresetId(), projectId));
            }
            touchProject(database, projectId);
            return Unit.INSTANCE;
        });
    }

    // Palette, preset banks, presets, snapshots

    /** Stores the palette colour of a slot. */
    public final void addFixture(Project project, int slot, CompositeColour colour) {
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(colour, "colour");
        long projectId = requireId(project);
        inTransaction(database -> {
            // Any slot number is stored; loadProject puts back every stored slot.
            insertPaletteColour(database, projectId, slot, colour);
            touchProject(database, projectId);
            return Unit.INSTANCE;
        });
    }

    /** Stores the name of a preset bank. */
    public final void renameChannel(Project project, int bankIndex, String newName) {
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(newName, "newName");
        long projectId = requireId(project);
        inTransaction(database -> {
            // The REPLACE insert adds the bank if it is missing, or renames it.
            insertPresetBank(database, projectId, bankIndex, newName);
            touchProject(database, projectId);
            return Unit.INSTANCE;
        });
    }

    /**
     * Replaces the preset at presetIndex (previousId is the replaced row, if any); the preset gets
     * its new row id.
     */
    public final void replacePreset(Project project, Long previousId, int presetIndex, FixtureConfig preset) {
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(preset, "preset");
        long projectId = requireId(project);
        inTransaction(database -> {
            // Both deletes matter. For example, if a preset moves from index 3 (row 10) to index
            // 5, this removes row 10 and insertPreset clears whatever sat at 5.
            if (previousId != null) {
                database.delete("Preset", "id = ? AND project_id = ?", args(previousId, projectId));
            }
            insertPreset(database, projectId, presetIndex, preset);
            touchProject(database, projectId);
            return Unit.INSTANCE;
        });
    }

    /**
     * Replaces the snapshot of a slot (previousUpdateTime is the replaced row, if any); the
     * snapshot gets its new update time.
     */
    public final void replaceFixtureProfile(Project project, Long previousUpdateTime, int slot, ChannelConfig snapshot) {
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(snapshot, "snapshot");
        long projectId = requireId(project);
        inTransaction(database -> {
            // As in replacePreset, the old row can sit in a different slot from the one
            // insertSnapshot clears.
            if (previousUpdateTime != null) {
                database.delete("Snapshot", "last_update_time = ? AND project_id = ?", args(previousUpdateTime, projectId));
            }
            insertSnapshot(database, projectId, slot, snapshot);
            touchProject(database, projectId);
            return Unit.INSTANCE;
        });
    }

    public final void deleteSnapshotRow(Project project, long snapshotId) {
        Intrinsics.checkNotNullParameter(project, "project");
        long projectId = requireId(project);
        inTransaction(database -> {
            // snapshotId is the last_update_time key of the row.
            database.delete("Snapshot", "last_update_time = ? AND project_id = ?", args(snapshotId, projectId));
            touchProject(database, projectId);
            return Unit.INSTANCE;
        });
    }

    // Fixture profiles kept on the device

    /** The cached profiles (with their SSL2 data) by uid. */
    public final HashMap loadPresetLookup() {
        return inTransaction(database -> {
            HashMap profiles = new HashMap();
            Cursor cursor = database.rawQuery("SELECT * FROM FixtureProfile", null);
            try {
                while (cursor.moveToNext()) {
                    FixtureProfile.ProfileType type = FixtureProfile.ProfileType.companion.fromName(CursorKt.getStringByColumn(cursor, "type"));
                    // An unknown type name falls back to PUBLIC instead of failing the load.
                    FixtureProfile profile = new FixtureProfile(CursorKt.getStringByColumn(cursor, "uid"), type != null ? type : FixtureProfile.ProfileType.PUBLIC,
                            CursorKt.getStringByColumn(cursor, "brand_name"), CursorKt.getStringByColumn(cursor, "name"), CursorKt.getStringByColumn(cursor, "updated_date"),
                            cursor.isNull(cursor.getColumnIndexOrThrow("ssl2_data")) ? null : CursorKt.getBlobByColumn(cursor, "ssl2_data"));
                    profiles.put(profile.getUid(), profile);
                }
            } finally {
                cursor.close();
            }
            return profiles;
        });
    }

    /** The uids of the recently used profiles. */
    public final HashSet loadFixtureSet() {
        return inTransaction(database -> {
            HashSet uids = new HashSet();
            Cursor cursor = database.rawQuery("SELECT uid FROM RecentProfile", null);
            try {
                while (cursor.moveToNext()) {
                    uids.add(CursorKt.getStringByColumn(cursor, "uid"));
                }
            } finally {
                cursor.close();
            }
            return uids;
        });
    }

    /**
     * Drops the cached profiles of the signed-out user (type USER); returns how many rows went.
     */
    public final int countRows() {
        // Deletes every USER row in one statement; the result is the delete count.
        return inTransaction(database -> database.delete("FixtureProfile", "type = ?", args(FixtureProfile.ProfileType.USER.name())));
    }

    /**
     * Drops the cached copies of the given profile uids (stale against the cloud); returns how
     * many rows went.
     */
    public final int countFixturesByUid(HashSet profileUIDs) {
        Intrinsics.checkNotNullParameter(profileUIDs, "profileUIDs");
        return inTransaction(database -> {
            int deleted = 0;
            // A uid with no row adds 0, so the result is at most the number of uids.
            for (Object uid : profileUIDs) {
                deleted += database.delete("FixtureProfile", "uid = ?", args(uid));
            }
            return deleted;
        });
    }

    /** Records the profile as recently used. */
    public final void saveFixtureProfile(SQLiteDatabase database, FixtureProfile profile) {
        Intrinsics.checkNotNullParameter(profile, "profile");
        // Unlike inTransaction, hands runInTransaction the caller's database and sets the third
        // argument only when none is given.
        runInTransaction(database, false, database == null, null, db -> {
            ContentValues values = new ContentValues();
            values.put("uid", profile.getUid());
            values.put("used_utc_millis", CalendarUtils.INSTANCE.currentTimestamp());
            // The REPLACE keeps one row per uid and refreshes its used time.
            db.insertWithOnConflict("RecentProfile", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return Unit.INSTANCE;
        });
    }

    // Mask bit 1 leaves the database null (one is opened and closed here).
    public static void saveFixtureProfile$default(ProjectDatabase projectDatabase, SQLiteDatabase database, FixtureProfile profile, int mask, Object marker) {
        projectDatabase.saveFixtureProfile((mask & 1) != 0 ? null : database, profile);
    }

    /** Caches the profile with its SSL2 data. */
    public final void saveFixtureSsl2Data(SQLiteDatabase database, FixtureProfile profile, byte[] ssl2Data) {
        Intrinsics.checkNotNullParameter(profile, "profile");
        Intrinsics.checkNotNullParameter(ssl2Data, "ssl2Data");
        runInTransaction(database, false, database == null, null, db -> {
            ContentValues values = new ContentValues();
            values.put("uid", profile.getUid());
            values.put("type", profile.getType().name());
            values.put("brand_name", profile.getBrandName());
            values.put("name", profile.getName());
            values.put("updated_date", profile.getUpdatedDate());
            values.put("ssl2_data", ssl2Data);
            // Replaces the whole cached row for the uid, so the type, names and date come from
            // this profile and ssl2_data is never null afterwards.
            db.insertWithOnConflict("FixtureProfile", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return Unit.INSTANCE;
        });
    }

    public static void saveFixtureSsl2Data$default(ProjectDatabase projectDatabase, SQLiteDatabase database, FixtureProfile profile, byte[] ssl2Data, int mask, Object marker) {
        // Mask bit 1 leaves the database null.
        projectDatabase.saveFixtureSsl2Data((mask & 1) != 0 ? null : database, profile, ssl2Data);
    }

    // Art-Net nodes entered by hand (the devices panel)

    /** Adds (or renames) the node at ip:port. */
    public final void addManualConnectable(String name, String ip, int port) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(ip, "ip");
        inTransaction(database -> {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("ip", ip);
            values.put("port", port);
            // A second entry for the same ip and port replaces the first, with its new name.
            database.insertWithOnConflict("ManualConnectable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return Unit.INSTANCE;
        });
    }

    /** Removes the node whose connectable uid is "manual:" + ip + ":" + port. */
    public final void removeConnectable(String uid) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        // Example: "manual:nodeA:6454" gives the address "nodeA:6454", then ip "nodeA" and port
        // "6454".
        String address = uid.startsWith("manual:") ? uid.substring("manual:".length()) : uid;
        int colon = address.lastIndexOf(':');
        // Without a colon there is no port, so nothing is deleted and no transaction runs.
        if (colon < 0) {
            return;
        }
        // Splitting at the last colon keeps any earlier colons in the ip. A port that is not a
        // number matches no row.
        inTransaction(database -> database.delete("ManualConnectable", "ip = ? AND port = ?", args(address.substring(0, colon), address.substring(colon + 1))));
    }

    /** The nodes entered by hand, oldest first. */
    public final ArrayList<HostAddress> loadManualConnectables() {
        return inTransaction(database -> {
            ArrayList<HostAddress> hosts = new ArrayList<>();
            // ORDER BY id lists nodes by insertion, and a node replaced through
            // addManualConnectable counts as newly inserted.
            Cursor cursor = database.rawQuery("SELECT * FROM ManualConnectable ORDER BY id", null);
            try {
                while (cursor.moveToNext()) {
                    hosts.add(new HostAddress(cursor.getLong(cursor.getColumnIndexOrThrow("id")), CursorKt.getStringByColumn(cursor, "name"),
                            CursorKt.getStringByColumn(cursor, "ip"), cursor.getInt(cursor.getColumnIndexOrThrow("port"))));
                }
            } finally {
                cursor.close();
            }
            return hosts;
        });
    }

    /** Empties every table: the projects and the profiles kept on the device. */
    public final void reset(SQLiteDatabase database) {
        runInTransaction(database, false, database == null, null, db -> {
            // Deletes rows only; SQLite's AUTOINCREMENT counters are kept, so ids given after a
            // reset keep counting upward.
            for (String table : new String[]{"Project", "Fixture", "PaletteColour", "EffectType", "PresetBank", "Preset", "Snapshot", "MidiMap", "FixtureProfile", "RecentProfile", "ManualConnectable"}) {
                db.delete(table, null, null);
            }
            return Unit.INSTANCE;
        });
    }

    // Mask bit 1 leaves the database null.
    public static void resetDefault(ProjectDatabase projectDatabase, SQLiteDatabase database, int mask, Object marker) {
        // Mask bit 1 passes no database, as in the other default helpers.
        projectDatabase.reset((mask & 1) != 0 ? null : database);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}

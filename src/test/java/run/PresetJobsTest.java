/*
 * Drives presets and snapshots from a started home screen in a landscape 1280x800dp configuration.
 * Each UI action is checked against the stored project, and where shown, against the parameter hub
 * and the project held by the background service. The service's project is read by reflection on
 * private fields, and cloud activity by summing file versions in run.cloud's private map, so these
 * helpers depend on those field names. Checks on the service and the cloud wait with runUntil,
 * while checks on the project are read right after the tap.
 */
package run;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.live.messages.Preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Presets and snapshots, each job run from the app's start by touching the views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PresetJobsTest {
    /**
     * Created in setUp, which also brings the app to its home screen through
     * HomeJobsTest.startHome.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
        HomeJobsTest.startHome(run);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private Preset servicePreset() {
        return HomeJobsTest.servicePreset(run);
    }

    @Test
    public void recallPresetFromThePager() throws Exception {
        // Captured first so the wait looks for a change, not for a fixed id.
        int before = servicePreset().getPresetId();
        run.tap(run.viewWithText("Channel C"));
        assertTrue("the service plays the recalled preset", run.runUntil(2000, () -> servicePreset().getPresetId() != before));
        int recalled = servicePreset().getPresetId();
        // packKey(0, 2) packs page 0 and slot 2 into the preset id the service reports.
        assertEquals("the third slot of the first page", app.fixture.Project.COMPANION.packKey(0, 2), recalled);
        // The app's live parameters must agree with the service.
        assertEquals(recalled, ((com.gartaro.alratro2.application.AlraTroApplication) run.app).getComponent().getParameterHub().getLiveParameters().getPresetId());
    }

    @Test
    public void renamePresetBankByTappingTheCurrentPreset() throws Exception {
        int index = app.fixture.Project.COMPANION.packKey(0, 2);
        // The first tap recalls the preset; once it is current, the second tap opens the name
        // dialog for its bank.
        run.tap(run.viewWithText("Channel C"));
        assertTrue("recalled", run.runUntil(2000, () -> servicePreset().getPresetId() == index));
        run.tap(run.viewWithText("Channel C"));
        java.util.List<android.view.View> windows = run.windows();
        android.widget.EditText name = AppRun.find(windows.get(windows.size() - 1), android.widget.EditText.class);
        // Leading and trailing spaces: the stored name is "Intro", so the name is trimmed.
        name.setText("  Intro ");
        run.tap(run.view(android.R.id.button1));
        assertEquals("the bank's name is stored in the project", "Intro", project().getPresetBank(run.app, index).getName());
        assertTrue("the pager shows it", run.viewWithText("Intro").isShown());
    }

    private app.fixture.Project project() {
        return (app.fixture.Project) app.dialogs2.ObservableDataStore.getValue(
                ((com.gartaro.alratro2.application.AlraTroApplication) run.app).getComponent().getParameterHub(), app.database.DataKey.PROJECT, null, 2, null);
    }

    /** The versions of the files the cloud stand-in keeps, added up: each upload or update counts one. */
    private long cloudVersions() throws ReflectiveOperationException {
        // Reflection on the server's private files map, whose values are maps with a Number under
        // "version".
        java.lang.reflect.Field f = run.cloud.getClass().getDeclaredField("files");
        f.setAccessible(true);
        long sum = 0;
        // Locked on run.cloud so the map is not read while a request is changing it.
        synchronized (run.cloud) {
            // Adding version + 1 per file means a new file at version 0 counts 1, so both a new
            // upload and a version bump raise the sum; for example, files at versions 0 and 2 give
            // 1 + 3 = 4.
            for (Object file : ((java.util.Map<?, ?>) f.get(run.cloud)).values()) sum += ((Number) ((java.util.Map<?, ?>) file).get("version")).longValue() + 1;
        }
        return sum;
    }

    @Test
    public void savePresetFromTheSaveDialog() throws Exception {
        int index = app.fixture.Project.COMPANION.packKey(0, 2);
        // Sum taken before saving; the final check only needs it to grow.
        long synced = cloudVersions();
        // A long press on the slot opens the save dialog for that preset.
        run.longPress(run.viewWithText("Channel C"));
        android.widget.EditText name = run.view(com.gartaro.alratro2.R.id.edit_text_name);
        // A name of only spaces counts as empty.
        name.setText("  ");
        run.tap(run.view(com.gartaro.alratro2.R.id.button_save));
        assertTrue("an empty name keeps the dialog open", name.isShown());
        name.setText("Warm wash");
        // Picker item read before saving, to compare with what gets stored.
        Object hold = ((com.gartaro.alratro2.ui.widget.WheelPicker) run.view(com.gartaro.alratro2.R.id.wheel_picker_view_hold_time)).getCurrentItem();
        com.gartaro.alratro2.ui.widget.RectangularButton move = run.view(com.gartaro.alratro2.R.id.button_save_move_fx);
        // The starting state is recorded because the tap flips it, and the expected result depends
        // on where it ends.
        boolean moveWasOn = move.isOn();
        run.tap(move);
        run.tap(run.view(com.gartaro.alratro2.R.id.button_save));
        assertTrue("the dialog closes", !name.isShown());
        app.fixture.FixtureConfig saved = project().findPreset(index);
        assertEquals("Warm wash", saved.getName());
        assertEquals("hold time from the picker", hold, saved.getAddress());
        // Move effects are stored (non-null) exactly when the toggle is on after the tap.
        assertEquals("move effects saved as the tapped toggle says", !moveWasOn, saved.getMoveEffects() != null);
        assertTrue("the project is synced to the cloud", run.runUntil(5000, () -> {
            // The checked exception is rethrown as AssertionError because the lambda cannot throw
            // it.
            try { return cloudVersions() > synced; } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
        }));
    }

    /**
     * A stored snapshot opened from the fixtures screen's groups menu, its settings edited in
     * SnapshotSettingsDialog and saved, then deleted.
     */
    @Test
    public void editAndDeleteSnapshotThroughItsSettingsDialog() throws Exception {
        java.util.HashMap<String, app.fixture.DmxChannelValue> overrides = new java.util.HashMap<>();
        // Overrides are keyed by the same id that the DmxChannelValue holds.
        overrides.put("uid", new app.fixture.DmxChannelValue("uid", 77));
        ((com.gartaro.alratro2.application.AlraTroApplication) run.app).getComponent().getProjectController()
                .replaceSnapshot(0, new app.fixture.ChannelConfig(null, "Scene", false, true, overrides));
        // The drag starts and ends at the same point, three quarters across the mode bar; the wait
        // below checks that it reached the fixtures screen.
        run.drag(run.view(com.gartaro.alratro2.R.id.mode_bar), 0.75f, 0.5f, 0.75f, 0.5f);
        assertTrue(run.runUntil(5000, () -> run.current() instanceof com.gartaro.alratro2.ui.fixtures.FixturesActivity));
        run.tap(run.view(com.gartaro.alratro2.R.id.fixtures_groups));
        run.tap(run.viewWithText("Scene"));
        // 200 ms lets the selection settle before the settings view is looked up.
        run.run(200);
        run.tap(run.view(com.gartaro.alratro2.R.id.group_settings));
        run.run(200);
        android.widget.EditText name = run.view(com.gartaro.alratro2.R.id.snapshot_name_field);
        assertEquals("Scene", name.getText().toString());
        name.setText("Strobe hit");
        // The flash button turns on flash mode, which is read back as isEnabled below.
        run.tap(run.view(com.gartaro.alratro2.R.id.snapshot_flash_button));
        run.tap(run.view(com.gartaro.alratro2.R.id.snapshot_save_button));
        assertTrue("the dialog closes", run.runUntil(1000, () -> !name.isShown()));
        // The dialog's save only edits; group_save writes the snapshot into the project, which is
        // read right after.
        run.tap(run.view(com.gartaro.alratro2.R.id.group_save));
        app.fixture.ChannelConfig saved = project().getSnapshot(0);
        assertEquals("Strobe hit", saved.getName());
        assertTrue("flash mode stored", saved.isEnabled());
        assertEquals("the service has it", "Strobe hit", serviceProject().getSnapshot(0).getName());
        run.tap(run.view(com.gartaro.alratro2.R.id.fixtures_groups));
        run.tap(run.viewWithText("Strobe hit"));
        run.run(200);
        run.tap(run.view(com.gartaro.alratro2.R.id.group_delete));
        run.tap(run.view(android.R.id.button1));
        // The project is cleared at once, while the service follows later, so the service side is
        // waited for.
        assertEquals("deleted", null, project().getSnapshot(0));
        assertTrue("deleted in the service", run.runUntil(2000, () -> serviceProject().getSnapshot(0) == null));
    }

    private app.fixture.Project serviceProject() {
        try {
            // Wraps the checked exceptions so the result can be used inside runUntil lambdas.
            return serviceProjectField();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private app.fixture.Project serviceProjectField() throws ReflectiveOperationException {
        Object service = run.service.get();
        java.lang.reflect.Field f = service.getClass().getDeclaredField("controller");
        f.setAccessible(true);
        Object controller = f.get(service);
        // this$0 is the synthetic field through which an inner class instance holds its outer
        // instance, here the AppServiceController whose project field is read next.
        java.lang.reflect.Field outer = controller.getClass().getDeclaredField("this$0");
        outer.setAccessible(true);
        java.lang.reflect.Field p = com.gartaro.alratro2.service.AppServiceController.class.getDeclaredField("project");
        p.setAccessible(true);
        return (app.fixture.Project) p.get(outer.get(controller));
    }
}

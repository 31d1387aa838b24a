package run;

import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.database.AgentHub;
import app.database.ProjectDatabase;
import app.fixture.Profile;
import app.fixture.Project;

import com.gartaro.alratro2.application.AlraTroApplication;

import engine.ShadowEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.alratro2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Issue 11: the fixtures screen, opened from the home screen, used by touching its views. The screen
 * is a tablet's, wide enough for the whole toolbar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h600dp")
public class FixtureJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
        run.launch(null);
        assertTrue("home screen opens", run.runUntil(30000, () -> isOn("HomeActivity")));
        // The home screen's mode bar: its second button opens the fixtures screen.
        run.drag(run.view(R.id.mode_bar), 0.75f, 0.5f, 0.75f, 0.5f);
        assertTrue("fixtures screen opens", run.runUntil(5000, () -> isOn("FixturesActivity")));
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private boolean isOn(String screen) {
        return run.current() != null && run.current().getClass().getSimpleName().equals(screen);
    }

    private static AgentHub hub() {
        return AlraTroApplication.Companion.getInstance().getComponent();
    }

    private static Project project() {
        return hub().getParameterHub().getProject();
    }

    /**
     * The open project as the database keeps it, read through a connection of the test's own, so
     * that closing it after the read leaves the app's connection (shared by its threads) alone.
     */
    private static List<Profile> stored() {
        for (int i = 0; ; i++) {
            try {
                ProjectDatabase db = new ProjectDatabase(RuntimeEnvironment.getApplication());
                return new ArrayList<Profile>(db.loadProject(project().getId()).getFixtures());
            } catch (SQLiteException e) {
                // Busy while the app writes: try again.
                if (i == 50) throw e;
                SystemClock.sleep(20);
            }
        }
    }

    private static int engineFixtureCount() {
        byte[] data = ShadowEngine.lastFixtureData();
        return data == null ? -1 : ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
    }

    /** Scrolls an open wheel picker's list by a fraction of its height, as a finger would, and closes it. */
    private void turnWheel(int pickerId, float by) throws Exception {
        run.tap(run.view(pickerId));
        run.drag(run.view(R.id.wheel_list), 0.5f, 0.5f + by / 2, 0.5f, 0.5f - by / 2);
        run.run(500);
        run.tap(run.view(pickerId));
    }

    /** Opens the add panel, finds the moving head by text and by its category, picks its second mode. */
    private void pickSpotInMode2() throws Exception {
        run.tap(run.view(R.id.fixtures_add));
        EditText search = run.view(R.id.search_field);
        run.tap(search);
        search.setText("spot");
        run.run(300);
        run.tap(run.viewWithText("My profiles"));
        run.tap(run.viewWithText("Stub Spot 60"));
        assertTrue(run.runUntil(5000, () -> run.screenText().contains("Mode 1: 4 channels")));
        run.tap(run.view(R.id.mode_spinner));
        run.tap(run.viewWithText("Mode 2: 6 channels"));
    }

    @Test
    public void addFixtures() throws Exception {
        pickSpotInMode2();
        turnWheel(R.id.channel_picker, 0.2f);
        assertEquals("Add 2 of Stub Spot 60", ((TextView) run.view(R.id.summary_text)).getText().toString());
        run.tap(run.view(R.id.add_button));
        assertTrue("the fixtures reach the engine", run.runUntil(5000, () -> engineFixtureCount() == 2));
        List<Profile> fixtures = stored();
        assertEquals(2, fixtures.size());
        for (Profile fixture : fixtures) {
            assertEquals("Stub Spot 60", fixture.getName());
            assertEquals(1, fixture.getProfileData().getProfileModeIndex());
            assertEquals(6, fixture.getChannelSparseArray().size());
        }
        assertEquals(2, project().getFixtureCount());
    }

    @Test
    public void patchGivesEachFixtureItsAddress() throws Exception {
        pickSpotInMode2();
        turnWheel(R.id.start_picker, 0.8f);
        String start = ((TextView) run.view(R.id.start_picker)).getText().toString();
        run.tap(run.view(R.id.add_button));
        // The next fixture is proposed right after the first one.
        assertTrue(run.runUntil(5000, () -> project().getFixtureCount() == 1));
        run.run(300);
        run.tap(run.view(R.id.add_button));
        assertTrue(run.runUntil(5000, () -> engineFixtureCount() == 2));
        // The wheel shows universe.channel, both from 1.
        String[] parts = start.split("\\.");
        int first = (Integer.parseInt(parts[0]) - 1) * 512 + Integer.parseInt(parts[1]) - 1;
        assertTrue("a start other than the proposed one was chosen", first > 0);
        List<Integer> addresses = new ArrayList<>();
        for (Profile fixture : stored()) addresses.add(fixture.getGroupId());
        assertEquals(Arrays.asList(first, first + 6), addresses);
    }

    /** Adds one moving head from the add panel and closes the panel, leaving the plan showing it. */
    private void addOneSpot() throws Exception {
        pickSpotInMode2();
        run.tap(run.view(R.id.add_button));
        assertTrue(run.runUntil(5000, () -> engineFixtureCount() == 1));
        run.tap(run.view(R.id.fixtures_add));
        run.run(300);
    }

    @Test
    public void renameAndDeleteFixtures() throws Exception {
        addOneSpot();
        run.tap(run.view(R.id.fixtures_view));
        run.tap(run.view(R.id.fixtures_rename));
        EditText name = AppRun.find(run.windows().get(run.windows().size() - 1), EditText.class);
        name.setText("  Left spot ");
        run.tap(run.viewWithText("OK"));
        assertTrue(run.runUntil(3000, () -> "Left spot".equals(stored().get(0).getName())));
        // Delete asks first; confirming removes the fixture from the project, the database and the engine.
        run.tap(run.view(R.id.fixtures_delete));
        run.tap(run.viewWithText("Delete"));
        assertTrue(run.runUntil(5000, () -> engineFixtureCount() == 0));
        assertEquals(0, stored().size());
        assertEquals(0, project().getFixtureCount());
    }
}

package run;

import android.database.sqlite.SQLiteException;
import android.graphics.PointF;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.database.AgentHub;
import app.database.ProjectDatabase;
import app.fixture.Profile;
import app.fixture.Project;

import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.mobileappkit.widget.Fixtures2DView;
import com.gartaro.mobileappkit.widget.ViewMapping;

import engine.ShadowEngine;
import xhlstub.XhlStandIn;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.ui.widget.CircularButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixtures screen, opened from the home screen, used by touching its views. The screen
 * is a tablet's, wide enough for the whole toolbar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h600dp")
public class FixtureJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
        run.launchHome();
        // The home screen's mode bar: its second button opens the fixtures screen.
        run.drag(run.view(R.id.mode_bar), 0.75f, 0.5f, 0.75f, 0.5f);
        assertTrue("fixtures screen opens", run.runUntil(5000, () -> run.isOn("FixturesActivity")));
    }

    @After
    public void tearDown() {
        run.stop();
        XhlStandIn.reset();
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
    private static Project storedProject() {
        for (int i = 0; ; i++) {
            try {
                return new ProjectDatabase(RuntimeEnvironment.getApplication()).loadProject(project().getId());
            } catch (SQLiteException e) {
                // Busy while the app writes: try again.
                if (i == 50) throw e;
                SystemClock.sleep(20);
            }
        }
    }

    private static List<Profile> stored() {
        return new ArrayList<Profile>(storedProject().getFixtures());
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
        run.tapUntilShown("My profiles", "Stub Spot 60");
        run.tapUntilShown("Stub Spot 60", "Mode 1: 5 channels");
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

    /** Adds two moving heads from the add panel and closes the panel, leaving the plan showing them. */
    private void addTwoSpots() throws Exception {
        pickSpotInMode2();
        turnWheel(R.id.channel_picker, 0.2f);
        run.tap(run.view(R.id.add_button));
        assertTrue(run.runUntil(5000, () -> engineFixtureCount() == 2));
        run.tap(run.view(R.id.fixtures_add));
        run.run(500);
    }

    /** Drags a fixture on the plan from where it is drawn, by fractions of the plan's size. */
    private void dragFixture(Profile fixture, float byX, float byY) throws Exception {
        Fixtures2DView plan = run.view(R.id.fixtures_view);
        ViewMapping layout = Fixtures2DView.Fixture2D.getLayout();
        PointF at = fixture.getCenterPosition();
        float x = layout.toViewX(at.x) / plan.getWidth(), y = layout.toViewY(at.y) / plan.getHeight();
        run.drag(plan, x, y, x + byX, y + byY);
    }

    /** The open project's i-th fixture, in its order. */
    private static Profile fixture(int i) {
        return new ArrayList<Profile>(project().getFixtures()).get(i);
    }

    /** Opens the menu of a bar button (arrange, groups) and taps its item. */
    private void chooseFromMenu(int button, String item) throws Exception {
        run.tap(run.view(button));
        run.tap(run.viewWithText(item));
        run.run(500);
    }

    @Test
    public void arrangeFixturesOnThePlan() throws Exception {
        addTwoSpots();
        // A rubber band over the whole plan selects both; the arrange menu lines them up and turns them.
        run.drag(run.view(R.id.fixtures_view), 0.01f, 0.01f, 0.99f, 0.99f);
        chooseFromMenu(R.id.fixtures_arrange, "Horizontal line");
        chooseFromMenu(R.id.fixtures_arrange, "Rotate 90°");
        assertTrue(run.runUntil(3000, () -> stored().get(0).getPosY() == stored().get(1).getPosY()
                && stored().get(0).getRotation() == 90 && stored().get(1).getRotation() == 90));
        // Dragging one of the selected fixtures moves both.
        float x = stored().get(0).getPosX();
        dragFixture(fixture(0), 0.1f, 0f);
        assertTrue(run.runUntil(3000, () -> stored().get(0).getPosX() > x && stored().get(1).getPosX() > x));
        // The first fixture's record in the engine's fixture data: its x after count, id, channel count, beams, start.
        assertTrue("the moved x reaches the engine", run.runUntil(3000, () -> ByteBuffer.wrap(ShadowEngine.lastFixtureData()).order(ByteOrder.LITTLE_ENDIAN).getFloat(4 + 1 + 2 + 2 + 1) == fixture(0).getPosX()));
        // Bar 2 takes the selection.
        run.longPress(run.view(R.id.fixtures_bar_2));
        run.tap(run.viewWithText("Move"));
        assertTrue(run.runUntil(3000, () -> stored().get(0).getIndex() == 1 && stored().get(1).getIndex() == 1));
        // Order: the second fixture picked first becomes the first.
        Profile second = fixture(1);
        run.drag(run.view(R.id.fixtures_view), 0.01f, 0.01f, 0.01f, 0.01f);
        chooseFromMenu(R.id.fixtures_arrange, "Set order");
        dragFixture(second, 0f, 0f);
        dragFixture(fixture(0), 0f, 0f);
        run.tap(run.view(R.id.fixtures_apply_order));
        assertTrue(run.runUntil(3000, () -> second.getPresetId().equals(stored().get(0).getPresetId())));
        // A locked plan is kept locked and does not move.
        run.tap(run.view(R.id.fixtures_lock));
        assertTrue(hub().getProjectStore().getBoolean("fixturesLocked", false));
        float lockedX = stored().get(0).getPosX();
        dragFixture(fixture(0), 0.1f, 0f);
        run.run(500);
        assertEquals(lockedX, stored().get(0).getPosX(), 0f);
    }

    /** A horizontal line or distribution puts the row on one height; the grid button's first tap hides the grid. */
    @Test
    public void horizontalArrangeLinesUpTheRowAndGridButton() throws Exception {
        addTwoSpots();
        for (String option : new String[] {"Horizontal line", "Distribute horizontally"}) {
            run.drag(run.view(R.id.fixtures_view), 0.01f, 0.01f, 0.01f, 0.01f);
            dragFixture(fixture(1), 0f, 0.2f);
            assertTrue(run.runUntil(3000, () -> stored().get(0).getPosY() != stored().get(1).getPosY()));
            run.drag(run.view(R.id.fixtures_view), 0.01f, 0.01f, 0.99f, 0.99f);
            chooseFromMenu(R.id.fixtures_arrange, option);
            assertTrue(option, run.runUntil(3000, () -> stored().get(0).getPosY() == stored().get(1).getPosY()));
        }
        run.tap(run.view(R.id.fixtures_grid));
        assertFalse("the grid button's first tap hides the grid", ((Fixtures2DView) run.view(R.id.fixtures_view)).getDisplayGridLines());
    }

    /** The stored fixture's first channel of the given kind (pan or tilt). */
    private static Profile.Channel storedChannel(boolean pan) {
        android.util.SparseArray channels = stored().get(0).getChannelSparseArray();
        for (int i = 0; ; i++) {
            Profile.Channel channel = (Profile.Channel) channels.valueAt(i);
            if (pan ? channel.isPanChannel() : channel.isTiltChannel()) return channel;
        }
    }

    @Test
    public void panAndTiltLimits() throws Exception {
        addOneSpot();
        run.tap(run.view(R.id.fixtures_view));
        run.tap(run.view(R.id.fixtures_limits));
        // The pan range's left edge dragged a third of the way in becomes the lower pan limit.
        run.drag(run.view(R.id.boundaries_grid), 0.01f, 0.5f, 0.35f, 0.5f);
        assertTrue(run.runUntil(3000, () -> storedChannel(true).getPan() > 0.25f));
        run.tap(run.view(R.id.fixtures_invert_x));
        run.tap(run.view(R.id.fixtures_invert_y));
        assertTrue(run.runUntil(3000, () -> storedChannel(true).getPan() > storedChannel(true).getTilt()
                && storedChannel(false).getPan() > storedChannel(false).getTilt()));
        assertTrue("the invert buttons show it", ((CircularButton) run.view(R.id.fixtures_invert_x)).isOn() && ((CircularButton) run.view(R.id.fixtures_invert_y)).isOn());
        run.tap(run.view(R.id.fixtures_invert_x));
        assertTrue("and undo it", run.runUntil(3000, () -> storedChannel(true).getPan() < storedChannel(true).getTilt()));
    }

    private static int outputAt(int address) {
        return ShadowEngine.lastOutput()[address] & 0xff;
    }

    @Test
    public void channelSlidersAndReset() throws Exception {
        addOneSpot();
        run.tap(run.view(R.id.fixtures_view));
        int address = stored().get(0).getGroupId();
        run.run(200);
        int before = outputAt(address);
        // A tap near the top of the first channel's slider sets it almost full; a tap on its label resets it.
        setChannel(0, 0.02f);
        assertTrue(run.runUntil(3000, () -> outputAt(address) > 240));
        setChannel(0, 0.99f);
        assertTrue(run.runUntil(3000, () -> outputAt(address) == before));
    }

    /** Taps the selected fixture's slider of a channel at a height, as a fraction of the sliders' height. */
    private void setChannel(int channel, float y) throws Exception {
        View sliders = run.view(R.id.channel_sliders);
        float x = (channel + 0.5f) * sliders.getResources().getDimension(R.dimen.channel_slider_width) / sliders.getWidth();
        run.drag(sliders, x, y, x, y);
    }

    @Test
    public void channelOverrideGroups() throws Exception {
        addOneSpot();
        run.tap(run.view(R.id.fixtures_view));
        int address = stored().get(0).getGroupId();
        setChannel(0, 0.02f);
        setChannel(1, 0.02f);
        assertTrue(run.runUntil(3000, () -> outputAt(address) > 240 && outputAt(address + 1) > 240));
        // The new group lacks the two live overrides: opening it offers to fill them in.
        chooseFromMenu(R.id.fixtures_groups, "Snapshot 1");
        run.tap(run.viewWithText("Fill in"));
        // A slider now sets the group's value, which the engine shows over the live one until saved.
        setChannel(0, 0.5f);
        assertTrue(run.runUntil(3000, () -> outputAt(address) < 200));
        run.tap(run.view(R.id.group_save));
        assertTrue(run.runUntil(3000, () -> outputAt(address) > 240));
        assertEquals(2, project().getSnapshot(0).getChannelOverrides().size());
        assertTrue(run.runUntil(3000, () -> storedProject().getSnapshot(0) != null
                && storedProject().getSnapshot(0).getChannelOverrides().size() == 2));
        // Renamed in its settings, the group is listed by its name; deleting a group with overrides asks first.
        chooseFromMenu(R.id.fixtures_groups, "Snapshot 1");
        run.tap(run.view(R.id.group_settings));
        ((EditText) run.view(R.id.snapshot_name_field)).setText("Warm look");
        run.tap(run.view(R.id.snapshot_save_button));
        run.tap(run.view(R.id.group_save));
        chooseFromMenu(R.id.fixtures_groups, "Warm look");
        run.tap(run.view(R.id.group_delete));
        run.tap(run.viewWithText("Delete"));
        assertTrue(run.runUntil(3000, () -> project().getSnapshot(0) == null && storedProject().getSnapshot(0) == null));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void dmxOutputWithAConnectedOutput() throws Exception {
        // With no output connected the button says what is missing and the output stays closed.
        run.tap(run.view(R.id.fixtures_dmx_output));
        assertTrue(run.screenText().contains("Connect a device to see the DMX output."));
        run.tap(run.viewWithText("OK"));
        assertFalse(run.current().findViewById(R.id.fixtures_dmx_panel).isShown());
        // The USB interface plugged in and connected from the home screen's devices panel.
        shadowOf(run.app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(AppRun.xhlInterface("12345"), true);
        run.current().onBackPressed();
        run.run(300);
        run.tap(run.view(R.id.settings_button));
        // The panel's own refresh ends after 3 s; a refresh then finds the interface.
        run.run(3500);
        run.tap(run.view(R.id.devices_refresh));
        assertTrue(run.screenText(), run.runUntil(5000, () -> run.screenText().contains("SIUDI10A")));
        run.tap(run.viewWithText("USB"));
        assertTrue(run.runUntil(3000, XhlStandIn::isOpen));
        run.current().onBackPressed();
        run.run(200);
        run.drag(run.view(R.id.mode_bar), 0.75f, 0.5f, 0.75f, 0.5f);
        assertTrue(run.runUntil(5000, () -> run.isOn("FixturesActivity")));
        addOneSpot();
        run.tap(run.view(R.id.fixtures_view));
        setChannel(0, 0.02f);
        run.tap(run.view(R.id.fixtures_dmx_output));
        // The panel's grid shows the engine's output, a row of 16 channels headed by universe.channel.
        View panel = run.current().findViewById(R.id.fixtures_dmx_panel);
        assertTrue(panel.isShown());
        assertTrue("the output's values in the grid", run.runUntil(3000, () -> {
            TextView grid = AppRun.find(panel, TextView.class);
            return grid != null && grid.getText().toString().startsWith("1.001:") && java.util.Arrays.stream(grid.getText().toString()
                    .replaceAll("\\d+\\.\\d+:", "").trim().split("\\s+")).anyMatch(cell -> Integer.parseInt(cell) > 0);
        }));
    }
}

/*
 * Drives the devices and projects panel with AppRun, alongside NodeStandIn nodes, an XhlStandIn
 * interface added through Robolectric's USB shadow, and the app's cloud server reached through
 * run.cloud. Nodes that a test starts are kept in a list so tearDown can stop them after the app.
 * XhlStandIn and the USB shadow are cleared through static reset calls around each test. The
 * helpers find views the way a user would: by text, by the topmost window for dialogs, and by
 * climbing up to a list row. Where the panel refreshes on its own, tests wait with runUntil or
 * retry touches with touchUntil.
 */
package run;

import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.AgentHub;
import app.fixture.Project;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.alratro2.ui.widget.CircularButton;

import java.util.ArrayList;
import java.util.List;

import node.NodeStandIn;
import xhlstub.XhlStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsbManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The devices and projects panel, opened from the home screen's settings button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class PanelJobsTest {
    /**
     * Passed to run.view as the view id that openPanel taps, and that groupingModeIsKept taps
     * twice more.
     */
    private static final int SETTINGS_BUTTON = 2131231519;
    private AppRun run;
    /**
     * Every node that startNode creates, kept so tearDown can stop each one after run.stop().
     */
    private final List<NodeStandIn> nodes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        XhlStandIn.reset();
        run = new AppRun(false);
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
        for (NodeStandIn node : nodes) node.stop();
        XhlStandIn.reset();
        ShadowUsbManager.reset();
    }

    private AgentHub hub() {
        // Casts run.app to the application class to reach its AgentHub component, whose stores the
        // tests check after UI actions.
        return ((AlraTroApplication) run.app).getComponent();
    }

    private void openPanel() throws Exception {
        run.launchHome();
        run.tap(run.view(SETTINGS_BUTTON));
        // The panel's own refresh of the outputs ends after 3 s.
        run.run(3500);
    }

    private NodeStandIn startNode(String address) throws Exception {
        NodeStandIn node = new NodeStandIn(address, "Stand-in node", 0, 1);
        node.start();
        // Added to the list before returning, so tearDown stops the node even if the test fails
        // right after.
        nodes.add(node);
        return node;
    }

    private void plugInInterface() {
        // The true argument tells the shadow UsbManager that the app has permission for the
        // device.
        shadowOf(run.app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(AppRun.xhlInterface("00012345"), true);
    }

    private boolean shows(String text) {
        return run.screenText().contains(text);
    }

    /** Types into the value dialog's field and presses its OK button. */
    private void enterValue(String value) throws Exception {
        List<View> windows = run.windows();
        // The last entry of run.windows() is taken as the dialog opened most recently, and its
        // EditText is the field filled in.
        EditText field = AppRun.find(windows.get(windows.size() - 1), EditText.class);
        field.setText(value);
        // android.R.id.button1 is the positive button of an AlertDialog, the OK button here.
        run.tap(run.view(android.R.id.button1));
    }

    private List<String> projectNames() {
        List<String> names = new ArrayList<>();
        // Reads through ProjectJobsTest.localProjects, which loads the stored list under the app's
        // database lock, in the order stored.
        for (Object p : ProjectJobsTest.localProjects(run)) names.add(((Project) p).getName());
        return names;
    }

    private View row(View inRow) {
        View v = inRow;
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Adds a manual node through the panel's add dialog; an invalid port keeps its submit button off. */
    private void addNode(String name, String address, String port) throws Exception {
        // If the port is refused, the dialog stays open, so the caller can check or correct the
        // port field.
        run.tap(run.view(R.id.devices_add));
        ((EditText) run.view(R.id.name_field)).setText(name);
        ((EditText) run.view(R.id.ip_address_field)).setText(address);
        ((EditText) run.view(R.id.port_field)).setText(port);
        run.tap(run.view(R.id.dialog_submit_button));
    }

    @Test
    public void refreshListsNodesAndInterfaces() throws Exception {
        openPanel();
        // Before the interface is plugged in and the node started, neither is listed.
        assertFalse(shows("SIUDI10A") || shows("127.0.0.2"));
        plugInInterface();
        NodeStandIn node = startNode("127.0.0.2");
        // Refresh makes the panel look again for USB interfaces and poll for nodes, both of which
        // appeared after the panel opened.
        run.tap(run.view(R.id.devices_refresh));
        assertTrue(run.screenText(), run.runUntil(5000, () -> shows("SIUDI10A") && shows("127.0.0.2")));
        assertTrue(node.polls() > 0);
        assertTrue("the polled node's name", shows("Stand-in node"));
    }

    @Test
    public void addManualNode() throws Exception {
        openPanel();
        NodeStandIn node = startNode("127.0.0.3");
        addNode("Truss", "127.0.0.3", "40000");
        // 40000 is above 32767, so the submit tap inside addNode had no effect and the dialog is
        // still shown.
        assertFalse("a port outside 0..32767 is refused", run.view(R.id.dialog_submit_button).isEnabled());
        ((EditText) run.view(R.id.port_field)).setText("1");
        run.tap(run.view(R.id.dialog_submit_button));
        assertTrue(run.screenText(), run.runUntil(3000, () -> shows("127.0.0.3:1")));
        // get(0) is valid because this is the only manual node stored in this test.
        assertEquals("Truss", hub().getUserSettings().loadManualConnectables().get(0).getName());
        assertTrue("the row shows the node's name", shows("Truss"));
        assertTrue("the node is polled", run.runUntil(3000, () -> node.polls() > 0));
    }

    @Test
    public void swipeRemovesManualNode() throws Exception {
        openPanel();
        addNode("Truss", "127.0.0.3", "1");
        assertTrue(run.screenText(), run.runUntil(3000, () -> shows("127.0.0.3:1")));
        // Drags the whole row from x 0.9 to x 0.05 at y 0.5, a leftward swipe.
        run.drag(row(run.viewWithText("127.0.0.3:1")), 0.9f, 0.5f, 0.05f, 0.5f);
        assertTrue(run.screenText(), run.runUntil(3000, () -> !shows("127.0.0.3:1")));
        // The swipe removes the entry from the stored settings as well, not only from the list.
        assertTrue(hub().getUserSettings().loadManualConnectables().isEmpty());
    }

    @Test
    public void connectAndDisconnectWithPassword() throws Exception {
        // The interface now accepts only this password; the reset in setUp and tearDown clears it.
        XhlStandIn.setPassword("secret");
        plugInInterface();
        openPanel();
        run.tap(run.viewWithText("USB"));
        assertTrue(run.runUntil(3000, () -> shows("Device password")));
        enterValue("wrong");
        assertTrue("a wrong password asks again", run.runUntil(3000, () -> shows("Device password")));
        // The wrong password left the interface closed.
        assertFalse(XhlStandIn.isOpen());
        enterValue("secret");
        assertTrue("the retry connects", run.runUntil(3000, XhlStandIn::isOpen));
        // The row shows the connection once the service reports it.
        assertTrue(run.runUntil(3000, () -> ((CircularButton) row(run.viewWithText("USB")).findViewById(R.id.toggle)).isOn()));
        run.tap(run.viewWithText("USB"));
        assertTrue("a tap disconnects", run.runUntil(3000, () -> !XhlStandIn.isOpen()));
        assertTrue(run.runUntil(3000, () -> !((CircularButton) row(run.viewWithText("USB")).findViewById(R.id.toggle)).isOn()));
        // Third tap: the password accepted earlier is reused, so no dialog appears, as the last
        // assertion checks.
        run.tap(run.viewWithText("USB"));
        assertTrue("the stored password connects", run.runUntil(3000, XhlStandIn::isOpen));
        assertFalse(shows("Device password"));
    }

    @Test
    public void createOpenRenameDuplicateAndDeleteProjects() throws Exception {
        openPanel();
        run.tap(run.view(R.id.project_new));
        enterValue("Show two");
        assertTrue(run.runUntil(2000, () -> shows("Show two")));
        assertEquals("Show two", hub().getParameterHub().getProject().getName());
        // Each change starts a sync whose end refills the list; a touch that straddles it is lost, and a user touches again.
        assertTrue("a tap opens it", run.touchUntil(() -> run.tap(run.viewWithText("My project")),
                () -> hub().getParameterHub().getProject().getName().equals("My project")));
        // A long press opens the rename dialog for that project.
        assertTrue(run.touchUntil(() -> run.longPress(run.viewWithText("My project")), () -> shows("Rename project")));
        enterValue("Renamed");
        assertTrue(run.runUntil(2000, () -> shows("Renamed")));
        // Tapping the row's project icon opens the menu that holds Duplicate and Delete.
        assertTrue(run.touchUntil(() -> run.tap(row(run.viewWithText("Renamed")).findViewById(R.id.project_icon)), () -> shows("Duplicate")));
        run.tap(run.view(R.id.duplicate_button));
        enterValue("Copy");
        assertTrue(run.runUntil(2000, () -> shows("Copy")));
        assertTrue(run.touchUntil(() -> run.tap(row(run.viewWithText("Renamed")).findViewById(R.id.project_icon)), () -> shows("Duplicate")));
        run.tap(run.view(R.id.delete_button));
        // Confirms in the prompt, whose button reads Delete.
        run.tap(run.viewWithText("Delete"));
        assertTrue(run.runUntil(2000, () -> !shows("Renamed")));
        // My project was renamed to Renamed, copied as Copy, then deleted, which leaves the new
        // project and the copy in stored order.
        assertEquals(java.util.Arrays.asList("Show two", "Copy"), projectNames());
    }

    @Test
    public void groupingModeIsKept() throws Exception {
        openPanel();
        run.tap(run.viewWithText("By type"));
        // Two taps on the settings view, with 300 ms after each, show the panel again before the
        // radio button is read.
        run.tap(run.view(SETTINGS_BUTTON));
        run.run(300);
        run.tap(run.view(SETTINGS_BUTTON));
        run.run(300);
        assertTrue(((RadioButton) run.viewWithText("By type")).isChecked());
        // The choice is persisted as "TYPE" under fixtureAggregationTypeName; if the choice was
        // never saved, the "" default makes this check fail.
        assertEquals("TYPE", hub().getProjectStore().getString("fixtureAggregationTypeName", ""));
    }

    @Test
    public void aboutShowsVersionUserXhlAndSync() throws Exception {
        plugInInterface();
        openPanel();
        assertTrue(shows("Version 2.1.2 (203)"));
        assertTrue(shows("stub-user@example.invalid"));
        // The library version arrives after the panel opens, so the test waits for it.
        assertTrue("the XHL library's version", run.runUntil(2000, () -> shows("XHL stand-in")));
        View syncProgress = run.current().findViewById(R.id.sync_progress);
        // No sync is running once the panel has settled.
        assertFalse(syncProgress.isShown());
        // The cloud stand-in answers one request at a time: holding it keeps the sync running.
        synchronized (run.cloud) {
            // The tap happens while this thread holds run.cloud's monitor, so the runUntil below
            // must succeed without any answer from the cloud.
            run.tap(run.view(R.id.settings_sync));
            assertTrue("a running sync shows", run.runUntil(3000, syncProgress::isShown));
        }
        // Leaving the synchronized block lets the cloud answer and the sync finish.
        assertTrue("and its end", run.runUntil(5000, () -> !syncProgress.isShown()));
    }
}

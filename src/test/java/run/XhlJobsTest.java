package run;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.database.DataKey;
import app.database.DataExchange;
import app.fixture.ConnectionTarget;
import app.util.MessageFactory;

import bralavel.BralaVel;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.alratro2.service.ServiceMessageType;

import java.util.Arrays;

import engine.ShadowEngine;
import xhlstub.XhlStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsbManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The USB DMX interface (XHL), run from the app's start against stubs/xhl (vendor 0x6244)
 * and Robolectric's UsbManager. The interface shows in the home screen's devices panel.
 */
@RunWith(RobolectricTestRunner.class)
public class XhlJobsTest {
    /**
     * The serial number the test device is built with.
     */
    private static final String SERIAL = "12345";
    private AppRun run;
    private UsbManager usb;
    private UsbDevice device;

    @Before
    public void setUp() throws Exception {
        // Cleared before the app starts so that settings left by an earlier test do not reach this
        // app's service.
        XhlStandIn.reset();
        run = new AppRun(false);
        // Robolectric's shadow of this manager holds the devices the tests plug in and unplug.
        usb = run.app.getSystemService(UsbManager.class);
        device = AppRun.xhlInterface(SERIAL);
    }

    @After
    public void tearDown() {
        run.stop();
        XhlStandIn.reset();
        ShadowUsbManager.reset();
    }

    private void startToDevices() throws Exception {
        // Tapping the settings button from home opens the panel where devices are listed.
        run.launchHome();
        run.tap(run.view(R.id.settings_button));
    }

    private boolean shows(String text) {
        return run.screenText().contains(text);
    }

    /** Plugged in with the permission given, the interface is listed once the panel has polled. */
    private void plugInAndList() throws Exception {
        // The second argument gives the permission up front, so the device is usable without the
        // permission steps used in enumerateAndFollowHotPlug.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        startToDevices();
        // Waits for the interface's name to appear in the panel's list.
        assertTrue("the interface is listed", run.runUntil(10000, () -> shows("SIUDI10A")));
    }

    private boolean appConnected() {
        // CONNECTABLE_STATE is null until the app has a connection target, and the target counts
        // as connected only when isConnected says so.
        Object state = ((AlraTroApplication) run.app).getComponent().getParameterHub().getValue(DataKey.CONNECTABLE_STATE, null);
        return state != null && ((ConnectionTarget) state).isConnected();
    }

    private void tapInterface() throws Exception {
        // The interface's row is found by its "USB" label. The same tap opens a closed interface
        // and closes an open one.
        run.tap(run.viewWithText("USB"));
    }

    @Test
    public void enumerateAndFollowHotPlug() throws Exception {
        startToDevices();
        // A second with nothing plugged in must list no interface.
        run.run(1000);
        assertFalse(shows("SIUDI10A"));
        // Plugged in: Android asks for the permission, the user gives it, the bus takes the device.
        shadowOf(usb).addOrUpdateUsbDevice(device, false);
        // The attach broadcast comes while the permission is still missing, as Android sends it
        // before the user answers.
        run.app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        run.run(200);
        // The permission is then given for the same device.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        run.run(500);
        // The refresh button makes the panel look again instead of waiting for its next poll.
        run.tap(run.view(R.id.devices_refresh));
        assertTrue("the plugged interface is listed", run.runUntil(10000, () -> shows("SIUDI10A")));
        // Unplugged
        shadowOf(usb).removeUsbDevice(device);
        run.app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        run.run(500);
        run.tap(run.view(R.id.devices_refresh));
        assertTrue("the unplugged interface leaves the list", run.runUntil(10000, () -> !shows("SIUDI10A")));
    }

    @Test
    public void openWithPasswordAfterThePrompt() throws Exception {
        XhlStandIn.setPassword("1234");
        plugInAndList();
        tapInterface();
        // The wrong (no) password: the app asks for it.
        assertTrue("the password prompt", run.runUntil(10000, () -> AppRun.find(run.windows().get(run.windows().size() - 1), EditText.class) != null));
        // The interface stays closed while the prompt waits.
        assertFalse(XhlStandIn.isOpen());
        // The newest window is the prompt.
        View prompt = run.windows().get(run.windows().size() - 1);
        AppRun.find(prompt, EditText.class).setText("1234");
        // button1 is the prompt dialog's positive button, which sends the typed password.
        run.tap(prompt.findViewById(android.R.id.button1));
        assertTrue("opened with the password", run.runUntil(10000, XhlStandIn::isOpen));
        assertTrue("the app shows it connected", run.runUntil(10000, this::appConnected));
        // A second tap on the open interface closes it.
        tapInterface();
        assertTrue("closed again", run.runUntil(10000, () -> !XhlStandIn.isOpen()));
    }

    @Test
    public void tooOldFirmwareIsReported() throws Exception {
        XhlStandIn.setFirmwareVersion(0x0025);
        plugInAndList();
        tapInterface();
        DataExchange data = ((AlraTroApplication) run.app).getComponent().getParameterHub();
        assertTrue("the app gets the error", run.runUntil(10000, () -> data.getValue(DataKey.XHL_ERROR, null) == xhl.XhlErrorType.XHL_FirmwareTooOld));
        // After the error, the interface must be closed again and the app not connected.
        assertFalse("closed again", XhlStandIn.isOpen());
        assertFalse(appConnected());
    }

    @Test
    public void sendDmxOverTheInterface() throws Exception {
        plugInAndList();
        tapInterface();
        assertTrue(run.runUntil(10000, XhlStandIn::isOpen));
        // Waits for at least two frames per universe, so every universe has gone out more than
        // once; with 4 universes that is 8 frames.
        assertTrue("frames go out", run.runUntil(10000, () -> XhlStandIn.framesSent() >= 2 * XhlStandIn.universeCount()));
        byte[] out = ShadowEngine.lastOutput();
        for (int u = 0; u < XhlStandIn.universeCount(); u++) {
            assertArrayEquals(Arrays.copyOfRange(out, u * 512, u * 512 + 512), XhlStandIn.universe(u));
        }
    }

    @Test
    public void standAloneShowIsAnalysedAndWritten() throws Exception {
        plugInAndList();
        tapInterface();
        assertTrue(run.runUntil(10000, XhlStandIn::isOpen));
        // No screen sends WRITE_SHOW: it goes through the app's service link as the program would.
        DataExchange data = ((AlraTroApplication) run.app).getComponent().getParameterHub();
        Bundle presets = new Bundle();
        // Presets 0 and 1 are chosen under the Bundle key that the WRITE_SHOW message carries.
        presets.putIntArray("selectedPresentIndexArray", new int[] {0, 1});
        ((AlraTroApplication) run.app).getComponent().getServiceConnection()
                .sendMessage(MessageFactory.INSTANCE.createMessage(ServiceMessageType.WRITE_SHOW.getCode(), null, null, presets));
        // Waits for the finished event, then reads the analysis result stored under SHOW_ANALYSIS.
        assertTrue("the finished message reaches the app", run.runUntil(20000, () -> data.getValue(DataKey.EVENT_SHOW_ANALYSIS_FINISHED, null) != null));
        BralaVel.Fixture analysis = (BralaVel.Fixture) data.getValue(DataKey.SHOW_ANALYSIS, null);
        // A null name means the analysis gave no message; otherwise the assertion text shows the
        // message.
        assertNull("no message: " + analysis.getName(), analysis.getName());
        // The level must lie strictly between 0 and 1.
        assertTrue(analysis.getLevel() > 0 && analysis.getLevel() < 1);
        // The two recorded presets were written to the interface's stand-alone memory.
        XhlStandIn.ShowSummary written = XhlStandIn.writtenShow();
        // Two scenes, one for each chosen preset, and the second scene has steps.
        assertEquals(2, written.sceneNames.size());
        assertFalse(written.sceneSteps.get(1).isEmpty());
    }

    @Test
    public void reportTheXhlVersionToTheApp() throws Exception {
        // Reaching the settings panel is enough; nothing is plugged in.
        startToDevices();
        // The service's XHL library (the stand-in) names its version "stand-in"; the panel's About shows it.
        assertTrue("the XHL version reaches the About", run.runUntil(10000, () -> shows("stand-in")));
    }
}

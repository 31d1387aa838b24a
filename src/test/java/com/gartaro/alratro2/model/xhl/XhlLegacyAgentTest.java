package com.gartaro.alratro2.model.xhl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import bralavel.BralaVel;
import hardware.BusType;
import hardware.DeviceState;
import kotlin.Unit;
import xhl.XhlErrorType;
import xhlstub.XhlStandIn;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * The USB interface jobs through XhlLegacyAgent, with the hardware library played by
 * stubs/xhl/XhlStandIn and USB by Robolectric's UsbManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XhlLegacyAgentTest {
    private static final String SERIAL = "12345";
    private static final String UID = "SIUDI10A:" + SERIAL;

    private Application context;
    private UsbManager usbManager;
    private UsbDevice usbDevice;
    private XhlLegacyAgent agent;
    private final List<XhlEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        XhlStandIn.reset();
        context = RuntimeEnvironment.getApplication();
        usbManager = context.getSystemService(UsbManager.class);
        IUsbSerialReader serialReader = (IUsbSerialReader) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IUsbSerialReader.class}, (proxy, method, args) -> method.getName().equals("getSerial") ? SERIAL : null);
        usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x6244, 0x0100, 0, 0, 0, "GartaRo", "SIUDI10A", "1.00",
                new UsbConfiguration[0], SERIAL, false, false, false, false, false).build(serialReader);
        agent = new XhlLegacyAgent(context);
        agent.setSession(event -> {
            events.add((XhlEvent) event);
            return Unit.INSTANCE;
        });
        agent.prepare();
    }

    @After
    public void tearDown() {
        agent.shutdown();
        // A shutdown asked while the agent thread is busy reaches it at the end of its 60 s wait.
        idleUntil(e -> e.getActionType() == XhlCommand.SHUT_DOWN && e.getEventType() == XhlEventType.ACTION_FINISHED, 70000);
        XhlStandIn.reset();
        ShadowUsbManager.reset();
    }

    // Delivers the events the agent posted to the main looper until one matches.
    private XhlEvent idleUntil(Predicate<XhlEvent> match) {
        return idleUntil(match, 10000);
    }

    private XhlEvent idleUntil(Predicate<XhlEvent> match, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        int seen = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (; seen < events.size(); seen++) {
                if (match.test(events.get(seen))) {
                    return events.get(seen);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no such event in " + events);
    }

    private List<XhlDevice> enumerate() {
        events.clear();
        agent.start();
        List<XhlDevice> devices = idleUntil(e -> e.getActionType() == XhlCommand.GET_DEVICES && e.getEventType() == XhlEventType.DEVICES).getDevices();
        // The enumeration ends with the device state.
        idleUntil(e -> e.getActionType() == XhlCommand.GET_DEVICE_STATE && e.getEventType() == XhlEventType.DEVICE_STATE);
        return devices;
    }

    private XhlEvent connect(String password) {
        events.clear();
        agent.connect(UID, password);
        return idleUntil(e -> e.getActionType() == XhlCommand.GET_DEVICE_STATE && e.getEventType() == XhlEventType.DEVICE_STATE);
    }

    private void plugInWithPermission() {
        shadowOf(usbManager).addOrUpdateUsbDevice(usbDevice, true);
        assertEquals(1, enumerate().size());
    }

    @Test
    public void standAloneShowIsAnalysedAndWritten() {
        plugInWithPermission();
        assertNotNull(connect(null).getDevice());

        BralaVel show = BralaVel.FACTORY.create(3, s -> {
            BralaVel b = (BralaVel) s;
            for (int i = 0; i < 3; i++) {
                b.addChannel(true, false);
            }
            b.addZone("Global", z -> {
                ((BralaVel.Zone) z).addScene("Red", sc -> {
                    ((BralaVel.Zone.Scene) sc).addStep(0, 1000, new byte[]{(byte) 255, 0, 0});
                    ((BralaVel.Zone.Scene) sc).addStep(1000, 2000, new byte[]{(byte) 128, 0, 0});
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        BralaVel.Fixture analysis = agent.checkShow(show, true);
        assertNull(analysis.getName());
        assertTrue(analysis.getLevel() > 0 && analysis.getLevel() < 1);

        XhlStandIn.ShowSummary written = XhlStandIn.writtenShow();
        assertNotNull(written);
        assertEquals(3, written.channelCount);
        assertEquals("Red", written.sceneNames.get(0));
        assertArrayEquals(new byte[]{(byte) 128, 0, 0}, written.sceneSteps.get(0).get(1));
    }
}

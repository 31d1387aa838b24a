/*
 * Runs the app from its home screen with the devices panel open while a NodeStandIn answers polls
 * on a loopback address, then checks what the panel lists and what the node receives. setUp starts
 * the node before launching the app, and tearDown stops the app before the node. Each test waits
 * with run.runUntil, which keeps the app running until a condition holds or the given milliseconds
 * run out, so a condition that never becomes true fails its assertion instead of hanging.
 */
package run;

import android.os.Looper;
import android.widget.EditText;

import com.gartaro.alratro2.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import engine.ShadowEngine;
import node.NodeStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Network nodes over the Art-Net-like UDP protocol, run from the app's start against
 * stubs/node (the poll target is 127.0.0.2, surefire's dradanix.broadcastTargets). The nodes show
 * in the home screen's devices panel (settings button).
 */
@RunWith(RobolectricTestRunner.class)
public class NodeJobsTest {
    private AppRun run;
    private NodeStandIn node;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
        // Output ports at net 0, sub-net 1, universes 5 and 6: key 127.0.0.2:0:1
        node = new NodeStandIn("127.0.0.2", "Node A", 0x015, 0x016);
        // Started before launchHome so the node is already listening when the app sends its first
        // poll.
        node.start();
        run.launchHome();
        run.tap(run.view(R.id.settings_button));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
        node.stop();
    }

    private boolean shows(String text) {
        return run.screenText().contains(text);
    }

    @Test
    public void pollAndDiscoverNodes() throws Exception {
        assertTrue("the polled node is listed", run.runUntil(10000, () -> shows("127.0.0.2:0:1")));
        // Two or more polls show that the app keeps polling after discovery.
        assertTrue("polls repeat", run.runUntil(5000, () -> node.polls() >= 2));
        node.stop();
        // The app's clock moves on past the 10 s a node is kept without a reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // runUntil lets the app act on the moved clock and drop the row, since nothing answered
        // the polls after the stop.
        assertTrue("the silent node expires", run.runUntil(5000, () -> !shows("127.0.0.2:0:1")));
    }

    @Test
    public void manualNodeAddressesArePolled() throws Exception {
        NodeStandIn manual = new NodeStandIn("127.0.0.3", "Manual", 0x020);
        manual.start();
        // The finally block stops this extra node even when the assertion fails, because tearDown
        // stops only the field node.
        try {
            run.tap(run.view(R.id.devices_add));
            ((EditText) run.view(R.id.name_field)).setText("Stage left");
            ((EditText) run.view(R.id.ip_address_field)).setText("127.0.0.3");
            ((EditText) run.view(R.id.port_field)).setText("0");
            run.tap(run.view(R.id.dialog_submit_button));
            assertTrue("the manual address is polled and its node listed",
                    run.runUntil(10000, () -> manual.polls() > 0 && shows("127.0.0.3:0:2")));
        } finally {
            manual.stop();
        }
    }

    @Test
    public void sendDmxToTheSelectedNode() throws Exception {
        assertTrue(run.runUntil(10000, () -> shows("127.0.0.2:0:1")));
        run.tap(run.viewWithText("127.0.0.2"));
        // The engine's frame goes out a universe per packet, from the node's port address up.
        Map<Integer, int[]> frames = new HashMap<>();
        long end = System.currentTimeMillis() + 10000;
        while (frames.size() < 4 && System.currentTimeMillis() < end) {
            // run(40) advances the app by 40 ms, then nextFrame(0) drains every queued frame
            // without waiting, so each pass collects what was sent in that slice.
            run.run(40);
            NodeStandIn.Frame frame;
            while ((frame = node.nextFrame(0)) != null) {
                // Keyed by port address, so repeated frames for one universe overwrite each other
                // and size() counts distinct universes.
                frames.put(frame.portAddress, frame.levels);
            }
        }
        assertTrue("universes 0x15 to 0x18: " + frames.keySet(), frames.keySet().containsAll(Arrays.asList(0x15, 0x16, 0x17, 0x18)));
        assertFalse("no more than the 4 universes", frames.containsKey(0x19));
        byte[] out = ShadowEngine.lastOutput();
        int[] expected = new int[512];
        for (int i = 0; i < 512; i++) {
            // The & 0xFF turns each signed byte into 0..255, for example byte -1 into 255, to
            // match the node's int levels.
            expected[i] = out[i] & 0xFF;
        }
        assertArrayEquals(expected, frames.get(0x15));
    }

    @Test
    public void malformedAndForeignPacketsAreIgnored() throws Exception {
        assertTrue(run.runUntil(10000, () -> shows("127.0.0.2:0:1")));
        InetSocketAddress app = new InetSocketAddress("127.0.0.1", NodeStandIn.PORT);
        byte[] reply5 = NodeStandIn.pollReply(InetAddress.getByName("127.0.0.5"), "Cut", new int[] {0x050});
        byte[] reply6 = NodeStandIn.pollReply(InetAddress.getByName("127.0.0.6"), "Whole", new int[] {0x060});
        // Identical to reply5 except the byte at index 7, so that byte alone decides whether the
        // packet is rejected.
        byte[] foreign = reply5.clone();
        foreign[7] = 'X';
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            for (byte[] packet : new byte[][] {Arrays.copyOf(reply5, 20), foreign, reply6}) {
                socket.send(new DatagramPacket(packet, packet.length, app));
            }
        }
        assertTrue("a whole reply after them is decoded", run.runUntil(10000, () -> shows("127.0.0.6:0:6")));
        assertFalse("the cut and foreign replies are not", shows("127.0.0.5"));
    }
}

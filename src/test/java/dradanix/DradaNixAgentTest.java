package dradanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import dradanix.device.DradaNixDevice;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import kotlin.Unit;
import network.Broadcaster;
import node.NodeStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

// Polling, discovery, expiry and DMX against stand-in nodes on 127.0.0.x. The agent's clock is
// Robolectric's SystemClock, moved on by hand: the socket opens and polls go out once it passes
// the agent's delays (5 s and 2.9 s), and a device expires 10 s after its last reply.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DradaNixAgentTest {

    private final List<NodeStandIn> nodes = new ArrayList<>();
    private DradaNixAgent agent;
    private volatile List<DradaNixDevice> devices;

    @Before
    public void setUp() {
        System.setProperty(Broadcaster.BROADCAST_TARGETS_PROPERTY, "127.0.0.2");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    }

    @After
    public void tearDown() throws Exception {
        if (agent != null) {
            agent.shutDown();
        }
        for (NodeStandIn node : nodes) {
            node.stop();
        }
        System.clearProperty(Broadcaster.BROADCAST_TARGETS_PROPERTY);
    }

    @Test
    public void pollFindsTheNodeAndItExpiresWhenItStopsAnswering() throws Exception {
        NodeStandIn node = node("127.0.0.2", "Node A", 0x012);
        startAgent();
        DradaNixDevice device = awaitDevices(list -> list.size() == 1).get(0);
        assertEquals("127.0.0.2:0:1", device.getKey());
        assertEquals("Node A (stand-in node)", device.getName());
        assertEquals("127.0.0.2", device.getInetAddress().getHostAddress());
        assertTrue(node.polls() > 0);

        node.stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        awaitDevices(Collection::isEmpty);
    }

    @Test
    public void manualAddressesArePolled() throws Exception {
        System.setProperty(Broadcaster.BROADCAST_TARGETS_PROPERTY, "127.0.0.9");
        NodeStandIn manual = node("127.0.0.3", "Manual", 0);
        startAgent();
        agent.setIpAddresses(Arrays.asList("127.0.0.3"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        awaitDevices(list -> list.size() == 1 && list.get(0).getKey().startsWith("127.0.0.3:"));
        assertTrue(manual.polls() > 0);
    }

    @Test
    public void dmxReachesTheNodeClampedToTheUniverseCount() throws Exception {
        NodeStandIn node = node("127.0.0.2", "Node A", 0x012);
        startAgent();
        DradaNixDevice device = awaitDevices(list -> list.size() == 1).get(0);
        int portAddress = PortAddress.INSTANCE.portAddress(device.getNetSwitch(), device.getSubSwitch(), 2);
        byte[] levels = new byte[600];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = (byte) (i * 7);
        }

        assertFalse(agent.sendDmxToDevice(device, portAddress, levels));
        assertNull(node.nextFrame(300));

        agent.setUniverseCount(1);
        assertTrue(agent.sendDmxToDevice(device, portAddress, levels));
        NodeStandIn.Frame frame = node.nextFrame(3000);
        assertEquals(0x012, portAddress);
        assertEquals(portAddress, frame.portAddress);
        assertEquals(512, frame.levels.length);
        int[] expected = new int[512];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = levels[i] & 0xFF;
        }
        assertArrayEquals(expected, frame.levels);
    }

    private NodeStandIn node(String address, String name, int... universes) throws Exception {
        NodeStandIn node = new NodeStandIn(address, name, universes);
        node.start();
        nodes.add(node);
        return node;
    }

    private void startAgent() {
        agent = new DradaNixAgent(RuntimeEnvironment.getApplication(), 1);
        agent.setDevicesListener(list -> {
            devices = new ArrayList<>(list);
            return Unit.INSTANCE;
        });
        agent.startUp();
    }

    // Runs the listeners posted to the main looper until the device list matches
    private List<DradaNixDevice> awaitDevices(Predicate<List<DradaNixDevice>> condition) throws InterruptedException {
        long end = System.nanoTime() + 5_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<DradaNixDevice> current = devices;
            if (current != null && condition.test(current)) {
                return current;
            }
            Thread.sleep(20);
        }
        fail("devices seen: " + devices);
        return null;
    }
}

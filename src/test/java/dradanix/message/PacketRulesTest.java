package dradanix.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dradanix.device.DradaNixDevice;
import dradanix.device.PollReplyParser;
import java.net.InetAddress;
import java.util.Arrays;
import node.NodeStandIn;
import org.junit.Test;

// The packet rules of the messages: what a poll and a DMX packet hold on the wire, and what a
// poll reply (as the stand-in node writes it) decodes to.
public class PacketRulesTest {

    private static final byte[] HEADER = {'A', 'r', 't', '-', 'N', 'e', 't', 0};

    @Test
    public void pollIsBuiltWithDefaultsAndDecodesBack() throws Throwable {
        byte[] packet = new PollMessage(0, false, false, false, false, false, null, 127, null).buildPacket();
        // ID, op code 0x2000 little-endian, version 14 big-endian, flags (diagnostics unicast), priority
        assertArrayEquals(new byte[] {'A', 'r', 't', '-', 'N', 'e', 't', 0, 0x00, 0x20, 0, 14, 8, 0}, packet);
        DradaNixMessage decoded = MessageDecoder.INSTANCE.decode(packet, InetAddress.getByName("127.0.0.1"));
        assertTrue(decoded instanceof PollMessage);
        assertEquals(OpCode.OpPoll, decoded.getOpCode());
        assertArrayEquals(packet, ((PollMessage) decoded).buildPacket());
        assertNull(MessageDecoder.INSTANCE.decode(Arrays.copyOf(packet, 9), InetAddress.getByName("127.0.0.1")));
    }

    @Test
    public void pollReplyDecodesToItsNodeAndDevice() throws Throwable {
        InetAddress node = InetAddress.getByName("127.0.0.2");
        byte[] reply = NodeStandIn.pollReply(node, "Node A", new int[] {0x123, 0x124});
        PollReplyMessage message = (PollReplyMessage) MessageDecoder.INSTANCE.decode(reply, node);
        assertEquals(OpCode.OpPollReply, message.getOpCode());
        assertEquals(node, message.getIpAddress());
        assertEquals("Node A", message.getPortName());
        assertEquals("Node A (stand-in node)", message.getLongName());
        assertEquals(1, message.getNetSwitch());
        assertEquals(2, message.getSubSwitch());
        assertEquals(2, message.getNumberOfPorts());
        assertTrue(message.isEnabled());
        DradaNixDevice device = PollReplyParser.INSTANCE.parse(message);
        assertEquals("127.0.0.2:1:2", device.getKey());
        assertEquals(node, device.getInetAddress());
        // The fields after the MAC address are optional: a reply cut there still decodes
        assertEquals("Node A", ((PollReplyMessage) MessageDecoder.INSTANCE.decode(Arrays.copyOf(reply, 207), node)).getPortName());
        assertNull(PollReplyParser.INSTANCE.parse(new PollMessage(0, false, false, false, false, false, null, 127, null)));
    }

    @Test
    public void dmxPacketCarriesPortAddressLengthAndLevels() {
        byte[] levels = new byte[600];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = (byte) i;
        }
        int sequence = DmxMessage.getSequence();
        byte[] packet = new DmxMessage(0, 0, 0x123, levels, 512, 88, 3, null).buildPacket();
        assertArrayEquals(HEADER, Arrays.copyOf(packet, 8));
        // op code 0x5000, version 14, sequence, physical port, port address little-endian, length big-endian
        assertArrayEquals(new byte[] {0x00, 0x50, 0, 14, (byte) sequence, 0, 0x23, 0x01, 0, 88}, Arrays.copyOfRange(packet, 8, 18));
        assertArrayEquals(Arrays.copyOfRange(levels, 512, 600), Arrays.copyOfRange(packet, 18, packet.length));
        assertEquals((sequence + 1) % 255, DmxMessage.getSequence());
    }
}

/*
 * Turns a decoded poll reply into a DradaNixDevice, keyed by the reported address plus the net and
 * sub-net switches. It holds no state and is used through INSTANCE.
 */
package dradanix.device;

import dradanix.message.DradaNixMessage;
import dradanix.message.PollReplyMessage;

import java.net.InetAddress;

import kotlin.jvm.internal.Intrinsics;

public final class PollReplyParser {
    public static final PollReplyParser INSTANCE = new PollReplyParser();

    private PollReplyParser() {
    }

    /**
     * A poll reply gives the device it describes; any other message gives null.
     */
    public final DradaNixDevice parse(DradaNixMessage message) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (!(message instanceof PollReplyMessage)) {
            return null;
        }
        PollReplyMessage reply = (PollReplyMessage) message;
        InetAddress address = reply.getIpAddress();
        String key = address.getHostAddress() + ":" + reply.getNetSwitch() + ":" + reply.getSubSwitch();
        // Only the low four bits of the first output port's switch byte become the universe, so a
        // byte of 0x23 gives 3.
        return new DradaNixDevice(key, address, reply.getLongName(), reply.getPortName(), reply.getNetSwitch(), reply.getSubSwitch(), reply.getNumberOfPorts(), reply.getSwOut()[0] & 0x0F);
    }
}

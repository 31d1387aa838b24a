package dradanix.device;

import java.net.InetAddress;

import kotlin.jvm.internal.Intrinsics;

/**
 * A node that answered a poll, as its poll reply describes it. The address is the one the node
 * reports for itself, and DMX for the node goes there.
 */
public final class DradaNixDevice {
    private final String key;
    private final InetAddress address;
    private final String name;
    private final String shortName;
    private final int netSwitch;
    private final int subSwitch;
    private final int numberOfPorts;
    /** The universe of the node's first output port, within its net and sub-net. */
    private final int universe;

    public DradaNixDevice(String key, InetAddress address, String name, String shortName, int netSwitch, int subSwitch, int numberOfPorts, int universe) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(address, "address");
        this.key = key;
        this.address = address;
        this.name = name;
        this.shortName = shortName;
        this.netSwitch = netSwitch;
        this.subSwitch = subSwitch;
        this.numberOfPorts = numberOfPorts;
        this.universe = universe;
    }

    /**
     * Identifies the node across replies: its address with its net and sub-net switches, so the
     * replies of one node for different port groups stay apart.
     */
    public final String getKey() {
        return this.key;
    }

    public final InetAddress getAddress() {
        return this.address;
    }

    // The same address as getAddress
    public final InetAddress getInetAddress() {
        return this.address;
    }

    // The node's long name
    public final String getName() {
        return this.name;
    }

    public final String getShortName() {
        return this.shortName;
    }

    public final int getNetSwitch() {
        return this.netSwitch;
    }

    public final int getSubSwitch() {
        return this.subSwitch;
    }

    public final int getNumberOfPorts() {
        return this.numberOfPorts;
    }

    public final int getUniverse() {
        return this.universe;
    }

    public String toString() {
        return "DradaNixDevice(key=" + this.key + ", name=" + this.name + ", ports=" + this.numberOfPorts + ")";
    }
}

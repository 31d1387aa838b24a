package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;

import app.util.AppLog;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Sends one packet to every target at once: the broadcast addresses (those added, resolved by
 * bind, and the broadcast address of the current network once started) plus the addresses added
 * as targets. Used from one thread after bind.
 */
public final class Broadcaster {
    /**
     * Setting for runs and tests: a comma-separated address list (e.g. 127.0.0.2,127.0.0.3) that
     * replaces every broadcast target, so polls stay on this machine. Targets added with addTarget
     * and addUnicastTarget are still sent to.
     */
    public static final String BROADCAST_TARGETS_PROPERTY = "dradanix.broadcastTargets";
    private final String name;
    private final int port;
    private final boolean logging;
    private final LinkedHashSet<String> broadcastAddresses;
    private final ArrayList<InetAddress> boundBroadcastTargets;
    private final LinkedHashSet<String> targets;
    private final LinkedHashSet<InetAddress> unicastTargets;
    private Context context;

    public Broadcaster(String name, int port, boolean logging) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.port = port;
        this.logging = logging;
        this.broadcastAddresses = new LinkedHashSet<>();
        this.boundBroadcastTargets = new ArrayList<>();
        this.targets = new LinkedHashSet<>();
        this.unicastTargets = new LinkedHashSet<>();
    }

    // Bit 1 defaults the name (used as log tag) to "Broadcaster"
    public /* synthetic */ Broadcaster(String name, int port, boolean logging, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "Broadcaster" : name, port, logging);
    }

    public final void addBroadcastAddress(String address) {
        Intrinsics.checkNotNullParameter(address, "address");
        this.broadcastAddresses.add(address);
    }

    // An address (string) sent to on every sendPacket; adding it again changes nothing
    public final void addTarget(String address) {
        Intrinsics.checkNotNullParameter(address, "address");
        this.targets.add(address);
    }

    public final void addUnicastTarget(Inet4Address address) {
        Intrinsics.checkNotNullParameter(address, "address");
        this.unicastTargets.add(address);
    }

    // Resolves the broadcast addresses added so far; one that does not resolve is logged and left out
    public final void bind() {
        this.boundBroadcastTargets.clear();
        for (String address : this.broadcastAddresses) {
            InetAddress resolved = resolve(address);
            if (resolved != null) {
                this.boundBroadcastTargets.add(resolved);
            }
        }
    }

    // From now on sendPacket adds the broadcast address of the network the device is on
    public final void start(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final void stop() {
        this.context = null;
        this.targets.clear();
        this.unicastTargets.clear();
    }

    /**
     * Sends data to each target on the given port. A failed send is logged and the other targets
     * still get theirs.
     */
    public final void sendPacket(SocketManager socketManager, int port, byte[] data) {
        Intrinsics.checkNotNullParameter(socketManager, "socketManager");
        Intrinsics.checkNotNullParameter(data, "data");
        LinkedHashSet<InetAddress> all = new LinkedHashSet<>(chooseBroadcastTargets());
        for (String address : this.targets) {
            InetAddress resolved = resolve(address);
            if (resolved != null) {
                all.add(resolved);
            }
        }
        all.addAll(this.unicastTargets);
        for (InetAddress address : all) {
            try {
                socketManager.send(address, port, data);
                if (this.logging) {
                    AppLog.debug(this.name, "Sent " + data.length + " byte(s) --> " + address.getHostAddress() + " : " + port);
                }
            } catch (IOException e) {
                AppLog.warn(this.name, "Unable to send to " + address.getHostAddress() + " : " + e.getMessage());
            }
        }
    }

    // Bit 2 defaults the port to the one given to the constructor
    public static void sendPacket$default(Broadcaster broadcaster, SocketManager socketManager, int port, byte[] data, int mask, Object marker) {
        if ((mask & 2) != 0) {
            port = broadcaster.port;
        }
        broadcaster.sendPacket(socketManager, port, data);
    }

    // The one place broadcast targets are chosen; the setting, when present, replaces them all
    private final Collection<InetAddress> chooseBroadcastTargets() {
        String setting = System.getProperty(BROADCAST_TARGETS_PROPERTY);
        ArrayList<InetAddress> chosen = new ArrayList<>();
        if (setting != null) {
            for (String address : setting.split(",")) {
                InetAddress resolved = address.trim().isEmpty() ? null : resolve(address.trim());
                if (resolved != null) {
                    chosen.add(resolved);
                }
            }
            return chosen;
        }
        chosen.addAll(this.boundBroadcastTargets);
        Context context = this.context;
        ConnectivityManager connectivityManager = SubnetCalculator.INSTANCE.getConnectivityManager(context);
        Network network = connectivityManager != null ? connectivityManager.getActiveNetwork() : null;
        LinkProperties linkProperties = network != null ? connectivityManager.getLinkProperties(network) : null;
        if (linkProperties != null) {
            Iterator<LinkAddress> iterator = linkProperties.getLinkAddresses().iterator();
            while (iterator.hasNext()) {
                LinkAddress linkAddress = iterator.next();
                Inet4Address mask = SubnetCalculator.INSTANCE.getNetmaskForPrefix(linkAddress.getPrefixLength());
                if (linkAddress.getAddress() instanceof Inet4Address && mask != null) {
                    Inet4Address broadcast = SubnetCalculator.INSTANCE.getBroadcastAddress((Inet4Address) linkAddress.getAddress(), mask);
                    if (broadcast != null) {
                        chosen.add(broadcast);
                    }
                }
            }
        }
        return chosen;
    }

    private final InetAddress resolve(String address) {
        try {
            return InetAddress.getByName(address);
        } catch (IOException e) {
            AppLog.warn(this.name, "Unable to resolve " + address);
            return null;
        }
    }
}

package network;

import android.content.Context;

import app.util.AppLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * One UDP socket bound to a port on all interfaces, with a receive buffer of bufferSize bytes (a
 * longer datagram is cut to that size). It is meant for a single thread.
 */
public final class SocketManager {
    private static final String TAG = "SocketManager";
    private final byte[] buffer;
    // Used by receive when it is given no timeout of its own
    private final long defaultTimeout;
    private DatagramSocket socket;

    public SocketManager(int bufferSize, long defaultTimeout) {
        this.buffer = new byte[bufferSize];
        this.defaultTimeout = defaultTimeout;
    }

    // Bit 1 defaults the buffer to 2048 bytes, bit 2 the timeout to 1000 ms
    public /* synthetic */ SocketManager(int bufferSize, long defaultTimeout, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 2048 : bufferSize, (mask & 2) != 0 ? 1000L : defaultTimeout);
    }

    public final boolean isOpen() {
        DatagramSocket s = this.socket;
        return s != null && !s.isClosed();
    }

    /**
     * Closes any socket already open, then binds a new one to the port. SO_REUSEADDR is set before
     * the bind so another program on this machine may use the same port on its own address. The
     * context is not needed for a plain socket. Returns false when the bind fails.
     */
    public final boolean open(Context context, int port, boolean broadcast) {
        Intrinsics.checkNotNullParameter(context, "context");
        close();
        DatagramSocket s = null;
        try {
            s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.setBroadcast(broadcast);
            s.bind(new InetSocketAddress(port));
            this.socket = s;
            return true;
        } catch (IOException e) {
            AppLog.error(TAG, "Unable to bind UDP port " + port, e);
            if (s != null) {
                s.close();
            }
            return false;
        }
    }

    public final void close() {
        DatagramSocket s = this.socket;
        this.socket = null;
        if (s != null) {
            s.close();
        }
    }

    /**
     * Waits up to timeout ms (defaultTimeout when timeout is 0 or less) for one datagram. Returns
     * its bytes and sender, or null when nothing came or the socket is closed.
     */
    public final Pair receive(long timeout) throws IOException {
        DatagramSocket s = this.socket;
        if (s == null) {
            return null;
        }
        s.setSoTimeout((int) Math.max(1L, timeout > 0L ? timeout : this.defaultTimeout));
        DatagramPacket packet = new DatagramPacket(this.buffer, this.buffer.length);
        try {
            s.receive(packet);
        } catch (SocketTimeoutException e) {
            return null;
        }
        byte[] bytes = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());
        return new Pair(bytes, packet.getAddress());
    }

    public final void send(InetAddress address, int port, byte[] data) throws IOException {
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(data, "data");
        DatagramSocket s = this.socket;
        if (s == null) {
            throw new SocketException("UDP socket not open");
        }
        s.send(new DatagramPacket(data, data.length, address, port));
    }
}

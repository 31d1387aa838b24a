// A stand-in for a network node (an Art-Net-like DMX interface on the network), for runs and
// tests: on one address of this machine, port 6454, it answers each poll with a poll reply naming
// itself and its output ports, and prints each DMX packet it receives (port address and levels),
// keeping them for a test to read.
//
// Start: java stubs/node/NodeStandIn.java [address] [name] [universe ...]   (default 127.0.0.2)
// (or node.NodeStandIn from target/test-classes). Tests: new NodeStandIn(address, name, universes),
// start(), nextFrame(ms), polls(), stop().
package node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class NodeStandIn {
    public static final int PORT = 6454;
    private static final int OP_POLL = 0x2000, OP_POLL_REPLY = 0x2100, OP_DMX = 0x5000;

    // One DMX packet as received: its 15-bit port address (net, sub-net, universe) and levels
    public static final class Frame {
        public final int portAddress;
        public final int[] levels;

        Frame(int portAddress, int[] levels) {
            this.portAddress = portAddress;
            this.levels = levels;
        }
    }

    private final InetAddress address;
    private final String name;
    private final int[] universes;
    private final LinkedBlockingQueue<Frame> frames = new LinkedBlockingQueue<>();
    private final AtomicInteger polls = new AtomicInteger();
    private DatagramSocket socket;
    private Thread thread;

    // universes: the port address of each output port (up to 4), all in one net and sub-net
    public NodeStandIn(String address, String name, int... universes) throws IOException {
        this.address = InetAddress.getByName(address);
        this.name = name;
        this.universes = universes.length > 0 ? universes : new int[] {0};
    }

    public void start() throws IOException {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(address, PORT));
        socket = s;
        thread = new Thread(this::run, "node " + address.getHostAddress());
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws InterruptedException {
        if (socket != null) {
            socket.close();
            thread.join(2000);
        }
    }

    public int polls() {
        return polls.get();
    }

    // The next DMX packet received, or null when none came within the time
    public Frame nextFrame(long timeoutMillis) throws InterruptedException {
        return frames.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private void run() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                handle(Arrays.copyOf(buffer, packet.getLength()), packet.getAddress());
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                System.out.println("node " + address.getHostAddress() + ": " + e);
            }
        }
    }

    private void handle(byte[] data, InetAddress sender) throws IOException {
        if (data.length < 12 || !new String(data, 0, 8, StandardCharsets.US_ASCII).equals("Art-Net\0")) {
            return;
        }
        int opCode = (data[8] & 0xFF) | (data[9] & 0xFF) << 8;
        if (opCode == OP_POLL) {
            polls.incrementAndGet();
            byte[] reply = pollReply(address, name, universes);
            socket.send(new DatagramPacket(reply, reply.length, sender, PORT));
        } else if (opCode == OP_DMX && data.length >= 18) {
            int portAddress = (data[14] & 0xFF) | (data[15] & 0x7F) << 8;
            int length = Math.min((data[16] & 0xFF) << 8 | (data[17] & 0xFF), data.length - 18);
            int[] levels = new int[length];
            for (int i = 0; i < length; i++) {
                levels[i] = data[18 + i] & 0xFF;
            }
            System.out.println("node " + address.getHostAddress() + ": DMX port address " + portAddress + ", " + length
                    + " level(s): " + Arrays.toString(Arrays.copyOf(levels, Math.min(length, 16))) + (length > 16 ? " ..." : ""));
            frames.add(new Frame(portAddress, levels));
        }
    }

    // A poll reply in the Art-Net layout: the node at address with its output ports
    public static byte[] pollReply(InetAddress address, String name, int[] universes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("Art-Net\0".getBytes(StandardCharsets.US_ASCII));
        out.write(OP_POLL_REPLY & 0xFF);
        out.write(OP_POLL_REPLY >> 8);
        out.writeBytes(address.getAddress());
        out.write(PORT & 0xFF);                             // port, little-endian
        out.write(PORT >> 8);
        out.write(0); out.write(1);                         // firmware version
        out.write(universes[0] >> 8 & 0x7F);                // net switch
        out.write(universes[0] >> 4 & 0x0F);                // sub-net switch
        out.write(0); out.write(0xFF);                      // OEM code
        out.write(0);                                       // UBEA version
        out.write(0xD0);                                    // status 1
        out.write(0); out.write(0);                         // ESTA code
        out.writeBytes(text(name, 18));                     // short name
        out.writeBytes(text(name + " (stand-in node)", 64)); // long name
        out.writeBytes(text("#0001 [0000] stand-in ready", 64)); // node report
        int ports = Math.min(universes.length, 4);
        out.write(0); out.write(ports);                     // number of ports, big-endian
        for (int i = 0; i < 4; i++) out.write(i < ports ? 0x80 : 0);   // port types: DMX512 output
        for (int i = 0; i < 4; i++) out.write(0);                      // good input
        for (int i = 0; i < 4; i++) out.write(i < ports ? 0x80 : 0);   // good output A
        for (int i = 0; i < 4; i++) out.write(0);                      // switch in
        for (int i = 0; i < 4; i++) out.write(i < ports ? universes[i] & 0x0F : 0); // switch out
        out.write(100); out.write(0); out.write(0);         // ACN priority, macro, remote
        out.write(0); out.write(0); out.write(0);           // spare
        out.write(0);                                       // style: node
        out.writeBytes(new byte[] {0x02, 0x00, 0x5E, 0x00, 0x00, 0x01}); // MAC
        out.writeBytes(address.getAddress());               // bind IP
        out.write(1);                                       // bind index
        out.write(0x08);                                    // status 2
        for (int i = 0; i < 4; i++) out.write(0);           // good output B
        out.write(0);                                       // status 3
        out.writeBytes(new byte[6]);                        // default responder UID
        out.write(0); out.write(0);                         // user data
        out.write(0); out.write(44);                        // refresh rate
        out.writeBytes(new byte[11]);                       // filler
        return out.toByteArray();
    }

    private static byte[] text(String s, int size) {
        byte[] bytes = Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), size);
        bytes[size - 1] = 0;
        return bytes;
    }

    public static void main(String[] args) throws Exception {
        String address = args.length > 0 ? args[0] : "127.0.0.2";
        String name = args.length > 1 ? args[1] : "Stand-in node";
        int[] universes = Arrays.stream(args).skip(2).mapToInt(Integer::parseInt).toArray();
        NodeStandIn node = new NodeStandIn(address, name, universes);
        node.start();
        System.out.println("node " + address + ":" + PORT + " '" + name + "' answering polls (Ctrl-C to stop)");
        Thread.currentThread().join();
    }
}

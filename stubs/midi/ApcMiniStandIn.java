// A stand-in for a MIDI controller (an AKAI APC mini mk2: an 8 x 8 pad grid, notes 0 to 63, and
// nine faders, controllers 48 to 56), for runs and tests. It is the controller's input port, the
// android.media.midi.MidiReceiver that midi.ValviVel sends to: it keeps each message at its
// timestamp and shows a pad as the messages due so far have set it. press, release and moveFader
// play the controller: they send what it would send to the receiver connected as its output.
//
// Tests: new ApcMiniStandIn(); new ValviVel(standIn); connect(appReceiver); pad(note) / received().
//
// Robolectric has no MIDI service: plugIn() makes this stand-in the one device Android's MidiManager
// lists (product "APC mini mk2"); the shadows below open it, its input port sends to this receiver
// and its output port connects the app's receiver here.
package midi;

import android.content.Context;
import android.media.midi.IMidiDeviceServer;
import android.media.midi.IMidiManager;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiInputPort;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ApcMiniStandIn extends MidiReceiver {

    // One short message as received, with the time (System.nanoTime) it is due
    public static final class Message {
        public final long timestamp;
        public final int status, data1, data2;

        Message(long timestamp, int status, int data1, int data2) {
            this.timestamp = timestamp;
            this.status = status;
            this.data1 = data1;
            this.data2 = data2;
        }

        public String toString() {
            return String.format("%02X %d %d", status, data1, data2);
        }
    }

    private final List<Message> received = new ArrayList<>();
    private MidiReceiver output;

    public ApcMiniStandIn() {
        super(3);
    }

    @Override
    public synchronized void onSend(byte[] msg, int offset, int count, long timestamp) {
        for (int i = offset; i + 2 < offset + count; i += 3) {
            Message m = new Message(timestamp, msg[i] & 0xFF, msg[i + 1] & 0xFF, msg[i + 2] & 0xFF);
            received.add(m);
            System.out.println("APC mini stand-in: " + m + (timestamp > System.nanoTime() ? " (in " + (timestamp - System.nanoTime()) / 1000000L + " ms)" : ""));
        }
    }

    public synchronized List<Message> received() {
        return new ArrayList<>(received);
    }

    /**
     * The pad as the NOTE_ON messages due by now have set it: {status (brightness channel),
     * colour}, {0, 0} when never set. A colour of 0 is off.
     */
    public int[] pad(int note) {
        return padAt(note, System.nanoTime());
    }

    public synchronized int[] padAt(int note, long time) {
        int[] state = {0, 0};
        for (Message m : received) {
            if (m.timestamp <= time && (m.status & 0xF0) == 0x90 && m.data1 == note) {
                state = new int[] {m.status, m.data2};
            }
        }
        return state;
    }

    // The receiver that gets what the controller sends (on a device: MidiOutputPort.connect)
    public void connect(MidiReceiver output) {
        this.output = output;
    }

    public void press(int pad) throws IOException {
        send(0x90, pad, 127);
    }

    public void release(int pad) throws IOException {
        send(0x80, pad, 0);
    }

    // fader 0 to 8 (8 is the master), value 0 to 127
    public void moveFader(int fader, int value) throws IOException {
        send(0xB0, 48 + fader, value);
    }

    // Sends the bytes as one packet, as a device may put several messages in one
    public void send(int... bytes) throws IOException {
        if (output != null) {
            byte[] packet = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                packet[i] = (byte) bytes[i];
            }
            output.send(packet, 0, packet.length, System.nanoTime());
        }
    }

    public String toString() {
        return "ApcMiniStandIn" + Arrays.toString(received().toArray());
    }

    // ---- the stand-in as Android's MIDI device

    private static ApcMiniStandIn plugged;

    /** Plugs the stand-in in: Android's MidiManager lists it from now on. */
    public static void plugIn(ApcMiniStandIn standIn) {
        plugged = standIn;
        org.robolectric.shadows.ShadowServiceManager.addBinderService(Context.MIDI_SERVICE, IMidiManager.class,
                (IMidiManager) Proxy.newProxyInstance(ApcMiniStandIn.class.getClassLoader(), new Class<?>[] {IMidiManager.class}, (proxy, method, args) -> null));
    }

    public static void unplug() {
        plugged = null;
    }

    @org.robolectric.annotation.Implements(MidiManager.class)
    public static class ShadowMidiManager {
        @org.robolectric.annotation.Implementation
        protected MidiDeviceInfo[] getDevices() {
            if (plugged == null) {
                return new MidiDeviceInfo[0];
            }
            Bundle properties = new Bundle();
            properties.putString(MidiDeviceInfo.PROPERTY_MANUFACTURER, "Akai");
            properties.putString(MidiDeviceInfo.PROPERTY_PRODUCT, "APC mini mk2");
            return new MidiDeviceInfo[] {new MidiDeviceInfo(MidiDeviceInfo.TYPE_USB, 1, 1, 1, new String[] {"in"}, new String[] {"out"}, properties, false, MidiDeviceInfo.PROTOCOL_UNKNOWN)};
        }

        @org.robolectric.annotation.Implementation
        protected void openDevice(MidiDeviceInfo info, MidiManager.OnDeviceOpenedListener listener, Handler handler) {
            MidiDevice device = org.robolectric.util.ReflectionHelpers.callConstructor(MidiDevice.class,
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(MidiDeviceInfo.class, info),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(IMidiDeviceServer.class, null),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(IMidiManager.class, null),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(IBinder.class, null),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(IBinder.class, null));
            (handler != null ? handler : new Handler(Looper.getMainLooper())).post(() -> listener.onDeviceOpened(device));
        }
    }

    @org.robolectric.annotation.Implements(MidiDevice.class)
    public static class ShadowMidiDevice {
        @org.robolectric.annotation.Implementation
        protected void __constructor__(MidiDeviceInfo info, IMidiDeviceServer server, IMidiManager midiManager, IBinder clientToken, IBinder deviceToken) {
        }

        @org.robolectric.annotation.Implementation
        protected MidiInputPort openInputPort(int portNumber) {
            return org.robolectric.util.ReflectionHelpers.callConstructor(MidiInputPort.class,
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(FileDescriptor.class, null),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, portNumber));
        }

        @org.robolectric.annotation.Implementation
        protected MidiOutputPort openOutputPort(int portNumber) {
            return org.robolectric.util.ReflectionHelpers.callConstructor(MidiOutputPort.class,
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(FileDescriptor.class, null),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, portNumber));
        }

        @org.robolectric.annotation.Implementation
        protected void close() {
        }
    }

    // What the app sends to the device's input port reaches the stand-in.
    @org.robolectric.annotation.Implements(MidiInputPort.class)
    public static class ShadowMidiInputPort {
        @org.robolectric.annotation.Implementation
        protected void __constructor__(IMidiDeviceServer server, IBinder token, FileDescriptor fd, int portNumber) {
        }

        @org.robolectric.annotation.Implementation
        protected void onSend(byte[] msg, int offset, int count, long timestamp) {
            if (plugged != null) {
                plugged.onSend(msg, offset, count, timestamp);
            }
        }

        @org.robolectric.annotation.Implementation
        protected void close() {
        }
    }

    // A receiver connected to the device's output port gets what the stand-in plays.
    @org.robolectric.annotation.Implements(MidiOutputPort.class)
    public static class ShadowMidiOutputPort {
        @org.robolectric.annotation.Implementation
        protected void __constructor__(IMidiDeviceServer server, IBinder token, FileDescriptor fd, int portNumber) {
        }

        @org.robolectric.annotation.Implementation
        protected void onConnect(MidiReceiver receiver) {
            if (plugged != null) {
                plugged.connect(receiver);
            }
        }

        // A closed port hands on nothing more.
        @org.robolectric.annotation.Implementation
        protected void close() {
            if (plugged != null) {
                plugged.connect(null);
            }
        }
    }
}

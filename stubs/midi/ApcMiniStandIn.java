// A stand-in for a MIDI controller (an AKAI APC mini mk2: an 8 x 8 pad grid, notes 0 to 63, and
// nine faders, controllers 48 to 56), for runs and tests. It is the controller's input port, the
// android.media.midi.MidiReceiver that midi.ValviVel sends to: it keeps each message at its
// timestamp and shows a pad as the messages due so far have set it. press, release and moveFader
// play the controller: they send what it would send to the receiver connected as its output.
//
// Tests: new ApcMiniStandIn(); new ValviVel(standIn); connect(appReceiver); pad(note) / received().
package midi;

import android.media.midi.MidiReceiver;

import java.io.IOException;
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

    private void send(int status, int data1, int data2) throws IOException {
        if (output != null) {
            output.send(new byte[] {(byte) status, (byte) data1, (byte) data2}, 0, 3, System.nanoTime());
        }
    }

    public String toString() {
        return "ApcMiniStandIn" + Arrays.toString(received().toArray());
    }
}

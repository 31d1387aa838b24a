package midi;

import android.media.midi.MidiReceiver;

import app.util.AppLog;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Sends to a MIDI controller through the receiver that takes its input: on a device, the
 * android.media.midi.MidiInputPort that MidiDevice.openInputPort gives. A delay becomes the
 * message's timestamp (System.nanoTime() time base), at which the MIDI framework delivers it.
 */
public final class ValviVel {
    private final MidiReceiver receiver;

    public ValviVel(MidiReceiver receiver) {
        Intrinsics.checkNotNullParameter(receiver, "receiver");
        this.receiver = receiver;
    }

    /**
     * Sends the three bytes status, data1, data2, delayMillis ms from now. A failed send is only
     * logged.
     */
    public final void sendShortMessage(int status, int data1, int data2, long delayMillis) {
        byte[] message = new byte[] {(byte) status, (byte) data1, (byte) data2};
        try {
            this.receiver.send(message, 0, message.length, System.nanoTime() + delayMillis * 1000000L);
        } catch (IOException e) {
            AppLog.error("ValviVel", "Unable to send MIDI message", e);
        }
    }

    // Bit 8 defaults the delay to 0
    public static void sendShortMessage$default(ValviVel valviVel, int status, int data1, int data2, long delayMillis, int mask, Object marker) {
        if ((mask & 8) != 0) {
            delayMillis = 0L;
        }
        valviVel.sendShortMessage(status, data1, data2, delayMillis);
    }
}

/*
 * Models a MIDI polyphonic key pressure message for one key on one channel. Companion.decode reads
 * a key index and then a pressure byte, resolves the index to a Note, and throws if none matches.
 * writeData writes the status byte, the key's index and the pressure, the same order decode reads
 * them. The class has no Parcel support.
 */
package app.midi;

import java.io.ByteArrayOutputStream;

import midi.MidiStatus;
import midi.Note;
import app.util.ByteDataBuffer;

public final class PolyphonicKeyPressureMessage extends MidiMessage {

    public static final Companion Companion = new Companion();
    private final int channel;
    private final Note key;
    private final int pressure;

    public static final class Companion {
        private Companion() {
        }

        public final PolyphonicKeyPressureMessage decode(int channel, ByteDataBuffer byteDataBuffer) {
            int key = byteDataBuffer.read7BitInt();
            int pressure = byteDataBuffer.read7BitInt();
            // The pressure byte is read before the key is validated, so both bytes are consumed
            // even when decoding fails.
            Note k = Note.Companion.findByIndex(key);

            if (k != null) {
                return new PolyphonicKeyPressureMessage(channel, k, pressure);
            } else {
                // Rejecting an unknown index keeps key non-null for describe and writeData.
                throw new IllegalStateException("Invalid key: " + key);
            }
        }
    }

    public PolyphonicKeyPressureMessage(int channel, Note key, int pressure) {
        super(MidiStatus.POLYPHONIC_KEY_PRESSURE);
        this.channel = channel;
        this.key = key;
        this.pressure = pressure;
    }

    @Override
    public String describe() {
        return this.formatDescription("  Channel index : " + this.channel + "\n  Key index     : " + this.key.getIndex() + " (" + this.key.name() + ")\n  Pressure      : " + this.pressure + "\n");
    }

    @Override
    public void writeData(ByteArrayOutputStream byteArrayOutputStream) {
        writeStatusByte(byteArrayOutputStream, getMessageType(), this.channel);
        byteArrayOutputStream.write(this.key.getIndex());
        // Like the key index, pressure is written through write(int), so only its low 8 bits reach
        // the stream.
        byteArrayOutputStream.write(this.pressure);
    }
}

package app.midi;

import java.io.ByteArrayOutputStream;

import midi.MidiStatus;
import app.util.ByteDataBuffer;

public final class PitchBendMessage extends MidiMessage {

    public static final Companion Companion = new Companion();
    private final int channel;
    private final int pitch;

    public static final class Companion {
        private Companion() {
        }

        public final PitchBendMessage decode(int channel, ByteDataBuffer byteDataBuffer) {
            // Both data bytes are consumed: low 7 bits first, then the next 7 bits.
            int lsb = byteDataBuffer.read7BitInt();
            int msb = byteDataBuffer.read7BitInt();
            // Decoding and re-encoding therefore yields the same pitch the input bytes held.
            return new PitchBendMessage(channel, lsb | (msb << 7));
        }
    }

    public PitchBendMessage(int channel, int pitch) {
        super(MidiStatus.PITCH_BEND_CHANGE);
        this.channel = channel;
        this.pitch = pitch;
    }

    @Override
    public String describe() {
        return formatDescription("  Pitch         : " + pitch + "\n");
    }

    @Override
    public void writeData(ByteArrayOutputStream byteArrayOutputStream) {
        writeStatusByte(byteArrayOutputStream, getMessageType(), channel);
        // Example: pitch 8192 gives data bytes 0 and 64. Bits above the low 14 are dropped, so
        // 16384 gives 0 and 0.
        int value = pitch;
        // Low 7 bits first, then the next 7 bits.
        byteArrayOutputStream.write(value & 127);
        byteArrayOutputStream.write((value >> 7) & 127);
    }
}

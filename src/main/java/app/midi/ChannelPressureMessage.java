/*
 * Models a MIDI channel pressure message: Companion.decode reads one 7-bit pressure value for a
 * channel the caller supplies, and writeData writes the status byte followed by that single
 * pressure byte.
 */
package app.midi;

import java.io.ByteArrayOutputStream;

import midi.MidiStatus;
import app.util.ByteDataBuffer;

public final class ChannelPressureMessage extends MidiMessage {

    public static final Companion Companion = new Companion();
    private final int channel;
    private final int pressure;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Consumes exactly one data byte from the buffer, because the channel is already known
         * from the status byte.
         */
        public final ChannelPressureMessage decode(int channel, ByteDataBuffer byteDataBuffer) {
            int pressure = byteDataBuffer.read7BitInt();
            return new ChannelPressureMessage(channel, pressure);
        }
    }

    public ChannelPressureMessage(int channel, int pressure) {
        super(MidiStatus.CHANNEL_PRESSURE);
        this.channel = channel;
        this.pressure = pressure;
    }

    @Override
    public String describe() {
        return formatDescription("  Channel index : " + this.channel + "\n  Pressure      : " + this.pressure + "\n");
    }

    @Override
    public void writeData(ByteArrayOutputStream byteArrayOutputStream) {
        writeStatusByte(byteArrayOutputStream, getMessageType(), this.channel);
        // ByteArrayOutputStream.write keeps only the low 8 bits of pressure.
        byteArrayOutputStream.write(this.pressure);
    }
}

/*
 * Base type for the MIDI messages: each subclass fixes its MidiStatus through the constructor and
 * implements writeData. toByteArray runs writeData into a fresh in-memory stream to get the wire
 * bytes. formatDescription wraps a subclass's field lines in braces with the type name first.
 * writeStatusByte packs type and channel into the leading byte that every subclass writes first.
 */
package app.midi;

import java.io.ByteArrayOutputStream;

import midi.MidiStatus;

public abstract class MidiMessage {
    public static final Companion Companion = new Companion();
    private final MidiStatus messageType;

    public MidiMessage(MidiStatus messageType) {
        this.messageType = messageType;
    }

    public abstract String describe();

    /**
     * customString is expected to end with a newline so the closing brace lands on its own line.
     */
    protected String formatDescription(String customString) {
        return "{\n  Message type  : " + this.messageType.name() + "\n" + customString + "}";
    }

    protected final MidiStatus getMessageType() {
        return this.messageType;
    }

    /**
     * Each call builds a new array from an empty stream, so repeated calls return independent
     * arrays with equal content.
     */
    public final byte[] toByteArray() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        writeData(byteArrayOutputStream);
        byte[] bs = byteArrayOutputStream.toByteArray();
        return bs;
    }

    public abstract void writeData(ByteArrayOutputStream byteArrayOutputStream);

    // Status byte: message type in the status bits, channel in the channel bits.
    protected final void writeStatusByte(ByteArrayOutputStream byteArrayOutputStream, MidiStatus messageType, int channel) {
        int value = messageType.getValue();
        MidiStatus.Companion companion = MidiStatus.Companion;
        // Bits of channel outside the channel mask are dropped, so an out-of-range channel cannot
        // change the status bits.
        byteArrayOutputStream.write((value & companion.getStatusMask()) | (companion.getChannelMask() & channel));
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

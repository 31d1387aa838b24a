package midi;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The message types of a MIDI status byte. Each value is the type's high nibble; a channel
 * message carries its channel (0 to 15) in the low nibble.
 */
public enum MidiStatus {
    NOTE_OFF(0x80),
    NOTE_ON(0x90),
    POLYPHONIC_KEY_PRESSURE(0xA0),
    CONTROL_CHANGE(0xB0),
    PROGRAM_CHANGE(0xC0),
    CHANNEL_PRESSURE(0xD0),
    PITCH_BEND_CHANGE(0xE0),
    SYSTEM(0xF0);

    private final int value;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        // The bits of a status byte that hold the message type
        public final int getStatusMask() {
            return 0xF0;
        }

        // The bits of a status byte that hold the channel
        public final int getChannelMask() {
            return 0x0F;
        }
    }

    MidiStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}

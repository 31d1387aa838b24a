/*
 * Represents a MIDI system message by its type alone. Factory.parse maps a type code to a
 * SystemMessageType, advances the ByteDataBuffer past that message's data bytes so the next read
 * starts after them, and returns a SystemMessage holding only the type; the data values are read
 * and discarded. The constructor tags every instance with MidiStatus.SYSTEM.
 */
package app.midi;

import java.io.ByteArrayOutputStream;

import kotlin.NoWhenBranchMatchedException;

import app.util.ByteDataBuffer;

import kotlin.collections.ArraysKt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import midi.MidiStatus;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SystemMessage extends MidiMessage {
    /**
     * Non-null, checked in the constructor; the only per-message state.
     */
    private final SystemMessageType type;
    public static final Factory factory = new Factory(null);

    public enum SystemMessageType {
        /**
         * Each code equals the constant's position, which fromCode depends on, so declarations
         * must stay in code order.
         */
        COMMON_EXCLUSIVE(0),
        COMMON_MIDI_TIME_CODE_QUARTER_FRAME(1),
        COMMON_SONG_POSITION_POINTER(2),
        COMMON_SONG_SELECT(3),
        COMMON_UNDEFINED_1(4),
        COMMON_UNDEFINED_2(5),
        COMMON_TUNE_REQUEST(6),
        COMMON_END_OF_EXCLUSIVE(7),
        REALTIME_TIMING_CLOCK(8),
        REALTIME_UNDEFINED_1(9),
        REALTIME_START(10),
        REALTIME_CONTINUE(11),
        REALTIME_STOP(12),
        REALTIME_UNDEFINED_2(13),
        REALTIME_ACTIVE_SENSING(14),
        REALTIME_RESET(15);

        private static final EnumEntries<SystemMessageType> entries;
        public static final Lookup lookup = new Lookup(null);
        private final int code;

        static {
            SystemMessageType[] allValues = values();
            entries = EnumEntriesKt.enumEntries(allValues);
        }

        SystemMessageType(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }

        public static final class Lookup {
            private Lookup() {
            }

            public Lookup(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            // Returns null when the code is outside the known range
            public final SystemMessageType fromCode(int code) {
                // Indexes values() by code, so fromCode(2) gives COMMON_SONG_POSITION_POINTER, and
                // fromCode(16) or fromCode(-1) give null.
                SystemMessageType[] allValues = SystemMessageType.values();
                return ArraysKt.getOrNull(allValues, code);
            }
        }
    }

    @Override // app.midi.MidiMessage
    public String describe() {
        return formatDescription("");
    }

    @Override // app.midi.MidiMessage
    public void writeData(ByteArrayOutputStream byteArrayOutputStream) {
        Intrinsics.checkNotNullParameter(byteArrayOutputStream, "byteArrayOutputStream");
    }

    public SystemMessage(SystemMessageType systemMessageType) {
        super(MidiStatus.SYSTEM);
        Intrinsics.checkNotNullParameter(systemMessageType, "systemMessageType");
        this.type = systemMessageType;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SystemMessage parse(int code, ByteDataBuffer byteDataBuffer) {
            Intrinsics.checkNotNullParameter(byteDataBuffer, "byteDataBuffer");
            // Codes outside 0..15 fail here before any byte is read.
            SystemMessageType fromCode = SystemMessageType.lookup.fromCode(code);
            if (fromCode == null) {
                throw new IllegalArgumentException("Invalid system message type: " + code);
            }
            // Skip the data bytes that belong to the message
            switch (fromCode) {
                // For example, 0xF0 | 7 gives 0xF7 (247), so data bytes such as 0x43 0x10 are
                // skipped and reading stops right after 0xF7.
                case COMMON_EXCLUSIVE:
                    // Consumes bytes up to and including the end of exclusive status byte, 0xF0
                    // combined with the code of COMMON_END_OF_EXCLUSIVE.
                    while (byteDataBuffer.readUnsignedByte() != (0xF0 | SystemMessageType.COMMON_END_OF_EXCLUSIVE.getCode())) {
                    }
                    break;
                case COMMON_MIDI_TIME_CODE_QUARTER_FRAME:
                    byteDataBuffer.read7BitInt();
                    break;
                case COMMON_SONG_POSITION_POINTER:
                    byteDataBuffer.read7BitInt();
                    byteDataBuffer.read7BitInt();
                    break;
                case COMMON_SONG_SELECT:
                    byteDataBuffer.read7BitInt();
                    break;
                // These types carry no data bytes, so nothing is consumed.
                case COMMON_UNDEFINED_1:
                case COMMON_UNDEFINED_2:
                case COMMON_TUNE_REQUEST:
                case COMMON_END_OF_EXCLUSIVE:
                case REALTIME_TIMING_CLOCK:
                case REALTIME_UNDEFINED_1:
                case REALTIME_START:
                case REALTIME_CONTINUE:
                case REALTIME_STOP:
                case REALTIME_UNDEFINED_2:
                case REALTIME_ACTIVE_SENSING:
                case REALTIME_RESET:
                    break;
                // Reached only if SystemMessageType gains a constant without a case above; every
                // current constant is listed.
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return new SystemMessage(fromCode);
        }
    }
}

package midi;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The 128 MIDI note numbers, named by pitch and octave: S marks a sharp and M1 octave -1, so C_4
 * (index 60) is middle C. A constant's index is its ordinal.
 */
public enum Note {
    C_M1, CS_M1, D_M1, DS_M1, E_M1, F_M1, FS_M1, G_M1, GS_M1, A_M1, AS_M1, B_M1,
    C_0, CS_0, D_0, DS_0, E_0, F_0, FS_0, G_0, GS_0, A_0, AS_0, B_0,
    C_1, CS_1, D_1, DS_1, E_1, F_1, FS_1, G_1, GS_1, A_1, AS_1, B_1,
    C_2, CS_2, D_2, DS_2, E_2, F_2, FS_2, G_2, GS_2, A_2, AS_2, B_2,
    C_3, CS_3, D_3, DS_3, E_3, F_3, FS_3, G_3, GS_3, A_3, AS_3, B_3,
    C_4, CS_4, D_4, DS_4, E_4, F_4, FS_4, G_4, GS_4, A_4, AS_4, B_4,
    C_5, CS_5, D_5, DS_5, E_5, F_5, FS_5, G_5, GS_5, A_5, AS_5, B_5,
    C_6, CS_6, D_6, DS_6, E_6, F_6, FS_6, G_6, GS_6, A_6, AS_6, B_6,
    C_7, CS_7, D_7, DS_7, E_7, F_7, FS_7, G_7, GS_7, A_7, AS_7, B_7,
    C_8, CS_8, D_8, DS_8, E_8, F_8, FS_8, G_8, GS_8, A_8, AS_8, B_8,
    C_9, CS_9, D_9, DS_9, E_9, F_9, FS_9, G_9;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        // Returns null for an index outside 0..127
        public final Note findByIndex(int index) {
            Note[] notes = Note.values();
            return index >= 0 && index < notes.length ? notes[index] : null;
        }

        public final Note getByIndex(int index) {
            Note note = findByIndex(index);
            if (note == null) {
                throw new IllegalArgumentException("Invalid note index: " + index);
            }
            return note;
        }
    }

    public final int getIndex() {
        return ordinal();
    }
}

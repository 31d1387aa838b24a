package app.midi2;

import java.util.Iterator;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The commands a MIDI map can bind a controller's note or controller to: one live control each.
 * A numbered command (preset, fixture group) has its 0-based number as index; the others have
 * index -1. Maps name a command by its constant name, and MacroPreset keys mappings by ordinal,
 * so constants are only ever added at the end.
 */
public enum ControlId {
    MAIN_DIMMER, BLACKOUT, BLINDER, FREEZE, WOW, SYNC_PULSE, MOVE_SPEED, COLOUR_SPEED, BEAM_SPEED,
    PRESET_1(0), PRESET_2(1), PRESET_3(2), PRESET_4(3), PRESET_5(4), PRESET_6(5), PRESET_7(6), PRESET_8(7),
    GROUP_DIMMER_1(0), GROUP_DIMMER_2(1), GROUP_DIMMER_3(2), GROUP_DIMMER_4(3), GROUP_DIMMER_5(4), GROUP_DIMMER_6(5), GROUP_DIMMER_7(6), GROUP_DIMMER_8(7),
    GROUP_FLASH_1(0), GROUP_FLASH_2(1), GROUP_FLASH_3(2), GROUP_FLASH_4(3), GROUP_FLASH_5(4), GROUP_FLASH_6(5), GROUP_FLASH_7(6), GROUP_FLASH_8(7),
    GROUP_SOLO_1(0), GROUP_SOLO_2(1), GROUP_SOLO_3(2), GROUP_SOLO_4(3), GROUP_SOLO_5(4), GROUP_SOLO_6(5), GROUP_SOLO_7(6), GROUP_SOLO_8(7);

    public static final Companion companion = new Companion(null);
    private static final EnumEntries allValues = EnumEntriesKt.enumEntries(values());
    private final int index;

    ControlId() {
        this(-1);
    }

    ControlId(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Returns null when no constant has this name, including a null name
        public final ControlId findByName(String name) {
            Iterator iterator = allValues.iterator();
            while (iterator.hasNext()) {
                ControlId controlId = (ControlId) iterator.next();
                if (Intrinsics.areEqual(controlId.name(), name)) {
                    return controlId;
                }
            }
            return null;
        }
    }
}

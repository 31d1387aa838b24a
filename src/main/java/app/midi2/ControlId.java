package app.midi2;

import java.util.Iterator;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The commands a MIDI map can bind a controller's note or controller to: one live control each.
 * Maps name a command by its constant name, and MacroPreset keys mappings by ordinal, so
 * constants are only ever added at the end.
 */
public enum ControlId {
    MAIN_DIMMER;

    public static final Companion companion = new Companion(null);
    private static final EnumEntries allValues = EnumEntriesKt.enumEntries(values());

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

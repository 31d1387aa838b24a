/*
 * Holds a ready flag that is read through isReady and accepts DMX buffers through writeDmx.
 * writeDmx throws when the buffer is null.
 */
package app.database;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DmxOutput {
    public static final Companion Companion = new Companion(null);
    private boolean ready;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void writeDmx(byte[] dmxBuffer) {
        Intrinsics.checkNotNullParameter(dmxBuffer, "dmxBuffer");
    }
}

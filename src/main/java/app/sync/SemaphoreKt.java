package app.sync;

import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.SystemPropsKt;

public abstract class SemaphoreKt {
    /**
     * Slots per SemaphoreSegment; the system property kotlinx.coroutines.semaphore.segmentSize
     * overrides the default of 16.
     */
    private static final int segmentSize = SystemPropsKt.systemProp("kotlinx.coroutines.semaphore.segmentSize", 16, 1, Integer.MAX_VALUE);
    // Marks a slot whose waiter was cancelled, so no permit is handed to it
    private static final Symbol takenToken = new Symbol("TAKEN");

    public static final int getSegmentSize() {
        return segmentSize;
    }

    public static final Symbol getTakenToken() {
        return takenToken;
    }
}

/*
 * Creates MutexImpl instances and holds the shared marker symbols.
 */
package app.sync;

import kotlinx.coroutines.internal.Symbol;

public abstract class MutexKt {
    private static final Symbol noOwnerToken = new Symbol("NO_OWNER");
    private static final Symbol alreadyLockedToken = new Symbol("ALREADY_LOCKED_BY_OWNER");

    public static Mutex createMutex$default(boolean locked, int mask, Object marker) {
        // Bit 1 of mask resets locked to false, so createMutex$default(true, 1, null) gives an
        // unlocked mutex.
        if ((mask & 1) != 0) {
            locked = false;
        }
        return createMutex(locked);
    }

    public static final Mutex createMutex(boolean locked) {
        return new MutexImpl(locked);
    }

    public static final Symbol getNoOwnerToken() {
        return noOwnerToken;
    }
}

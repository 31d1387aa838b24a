/*
 * A lock contract with an optional owner object, where MutexDefaults supplies a null owner when
 * the caller leaves it out.
 */
package app.sync;

import kotlin.coroutines.Continuation;

public interface Mutex {
    boolean isLocked();

    void unlock(Object owner);

    boolean tryLock(Object owner);

    Object lock(Object owner, Continuation continuation);

    // Bit 1 of the mask means the owner argument was left at its default of null
    abstract class MutexDefaults {
        public static boolean tryLock(Mutex mutex, Object owner, int mask, Object marker) {
            // Any non-null marker is rejected before the mutex is touched.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
            } else {
                // For example, mask 1 gives tryLock(null) and mask 0 gives tryLock(owner); other
                // bits are ignored.
                return mutex.tryLock((mask & 1) != 0 ? null : owner);
            }
        }

        public static void unlock(Mutex mutex, Object owner, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            } else {
                // Same mask rule as tryLock: an odd mask unlocks with a null owner.
                mutex.unlock((mask & 1) != 0 ? null : owner);
            }
        }
    }
}

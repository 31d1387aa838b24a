package app.sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Mutex backed by the kotlinx.coroutines one. An owner, when given, must be the one that locked.
 */
public class MutexImpl implements Mutex {
    private final kotlinx.coroutines.sync.Mutex mutex;

    public MutexImpl(boolean locked) {
        this.mutex = kotlinx.coroutines.sync.MutexKt.Mutex(locked);
    }

    @Override
    public boolean isLocked() {
        return this.mutex.isLocked();
    }

    @Override
    public void unlock(Object owner) {
        this.mutex.unlock(owner);
    }

    @Override
    public boolean tryLock(Object owner) {
        return this.mutex.tryLock(owner);
    }

    @Override
    public Object lock(Object owner, Continuation continuation) {
        return this.mutex.lock(owner, continuation);
    }

    /**
     * The cancellation handler for a lock taken by a select clause: when the clause is cancelled,
     * the returned function unlocks the mutex for owner. The select instance and the result are
     * not used.
     */
    public static Object lockWithDefaults(MutexImpl mutex, Object select, Object owner, Object result) {
        return (Function1) cause -> {
            mutex.unlock(owner);
            return Unit.INSTANCE;
        };
    }
}

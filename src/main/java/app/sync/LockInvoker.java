/*
 * A three-argument function that locks the held MutexImpl through lockWithDefaults, passing param
 * and result with null as the second argument.
 */
package app.sync;

import java.util.Objects;

import kotlin.jvm.functions.Function3;

public final class LockInvoker implements Function3 {
    public final MutexImpl mutex;

    public LockInvoker(MutexImpl mutex) {
        this.mutex = mutex;
    }

    @Override
    public final Object invoke(Object instance, Object param, Object result) {
        MutexImpl mutex = this.mutex;
        // instance must be non-null, though it is otherwise unused.
        Objects.requireNonNull(instance);
        return MutexImpl.lockWithDefaults(mutex, null, param, result);
    }
}

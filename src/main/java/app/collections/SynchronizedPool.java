/*
 * Makes a fixed-size Pools.SimplePool usable from several threads by running acquire and release
 * under one private lock, so the pool's internal array is never changed by two threads at once.
 */
package app.collections;

import androidx.core.util.Pools;

import kotlin.jvm.internal.Intrinsics;

public class SynchronizedPool extends Pools.SimplePool {
    private final Object lock;

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
        this.lock = new Object();
    }

    @Override 
    public boolean release(Object instance) {
        Intrinsics.checkNotNullParameter(instance, "instance");
        synchronized (this.lock) {
            // The superclass returns false when the pool is already full. In that case the
            // instance is simply not kept.
            if (!super.release(instance)) {
                return false;
            }
            return true;
        }
    }

    @Override 
    public Object acquire() {
        Object acquire2;
        synchronized (this.lock) {
            acquire2 = super.acquire();
        }
        return acquire2;
    }
}

package app.thread;

import android.os.Looper;

public abstract class ThreadGuard {
    /**
     * Throws IllegalStateException when called on the main thread, where blocking work such as a
     * network request must not run.
     */
    public static void check() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Blocking call on the main thread");
        }
    }
}

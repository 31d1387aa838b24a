/*
 * Provides one shared TimeoutSettings instance with a 15-second connect timeout and a 10-second
 * read timeout, both held in milliseconds.
 */
package timing;

import java.util.concurrent.TimeUnit;

/**
 * Fixed timeout settings.
 */
public final class Timeouts implements TimeoutSettings {

    // Singleton instance
    public static final Timeouts INSTANCE;

    static {
        INSTANCE = new Timeouts();
    }

    // Base timeouts (milliseconds)
    private static final int CONNECT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(15);
    private static final int READ_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(10);

    /**
     * The private constructor leaves INSTANCE as the only instance.
     */
    private Timeouts() {
        super();
    }
}

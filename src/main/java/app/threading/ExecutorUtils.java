/*
 * Shuts an executor down and blocks until it has terminated. The first interrupt escalates to
 * shutdownNow, and the thread's interrupt flag is restored at the end.
 */
package app.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorUtils {
    public static void shutdownAndAwait(ExecutorService executor) {
        // The common pool is shared and shutdown has no effect on it, so it is left alone.
        if (executor == ForkJoinPool.commonPool())
            return;

        if (executor.isTerminated())
            return;

        var interrupted = false;
        executor.shutdown();
        var terminated = false;
        while (!terminated) {
            try {
                terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                // Later interrupts are ignored, and the loop keeps waiting until termination.
                if (!interrupted) {
                    executor.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted)
            Thread.currentThread().interrupt();
    }
}

/*
 * Asks the work scheduler to schedule an upload for every transport context that the event store
 * reports as active. The scan runs on the executor rather than the caller's thread. The four
 * collaborators arrive through the package-private constructor and are never replaced.
 */
package app.batch;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

public class BatchSender {
    private final Executor executor;
    private final EventStore store;
    private final WorkScheduler uploader;
    private final SynchronizationGuard queue;

    BatchSender(Executor executor, EventStore eventStore, WorkScheduler uploader, SynchronizationGuard taskQueue) {
        this.executor = executor;
        this.store = eventStore;
        this.uploader = uploader;
        this.queue = taskQueue;
    }

    /**
     * This returns at once. The upload loop runs on the executor, wrapped in queue.runCriticalSection.
     */
    public void sendAll() {
        this.executor.execute(() -> this.queue.runCriticalSection(() -> {
            // The loaded contexts are cast to an Iterable so they can be looped over directly;
            // when none are active, nothing is scheduled.
            for (TransportContext item : (Iterable<TransportContext>) this.store.loadActiveContexts()) {
                this.uploader.schedule(item, 1);
            }
            // runCriticalSection expects a unit of work that returns a value, so the body returns
            // null as a result no caller uses.
            return null;
        }));
    }
}

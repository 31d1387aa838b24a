package app.batch;

import app.items.QueuedItem;
import app.queue.TaskQueue;
import app.storage.EventStore;

import java.util.concurrent.Executor;

public class BatchSender {
    private final Executor executor;
    private final EventStore store;
    private final Uploader uploader;
    private final TaskQueue queue;

    BatchSender(Executor executor, EventStore eventStore, Uploader uploader, TaskQueue taskQueue) {
        this.executor = executor;
        this.store = eventStore;
        this.uploader = uploader;
        this.queue = taskQueue;
    }

    /**
     * This returns at once. The upload loop runs on the executor, wrapped in queue.runExclusive.
     */
    public void sendAll() {
        this.executor.execute(() -> this.queue.runExclusive(() -> {
            // An empty store uploads nothing. An exception from upload ends the loop, so later
            // items are not sent in that pass.
            for (QueuedItem item : (Iterable<QueuedItem>) this.store.loadAll()) {
                this.uploader.upload(item, 1);
            }
            return null;
        }));
    }
}

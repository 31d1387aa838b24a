package app.batch;

import app.di.Factory;
import app.inject.Provider;
import app.queue.TaskQueue;
import app.storage.EventStore;

import java.util.concurrent.Executor;

/**
 * Each get() builds a new BatchSender and reads the four providers at call time.
 */
public final class BatchSenderFactory implements Factory<BatchSender> {
    private final Provider<Executor> executorProvider;
    private final Provider<TaskQueue> queueProvider;
    private final Provider<EventStore> storeProvider;
    private final Provider<Uploader> uploaderProvider;

    /**
     * The parameter order (executor, store, uploader, queue) is shared by create and createSender
     * and matches BatchSender's constructor.
     */
    public BatchSenderFactory(Provider<Executor> executorProvider, Provider<EventStore> storeProvider, Provider<Uploader> uploaderProvider, Provider<TaskQueue> queueProvider) {
        this.executorProvider = executorProvider;
        this.storeProvider = storeProvider;
        this.uploaderProvider = uploaderProvider;
        this.queueProvider = queueProvider;
    }

    public static BatchSenderFactory create(Provider<Executor> executorProvider, Provider<EventStore> storeProvider, Provider<Uploader> uploaderProvider, Provider<TaskQueue> queueProvider) {
        return new BatchSenderFactory(executorProvider, storeProvider, uploaderProvider, queueProvider);
    }

    /**
     * BatchSender's constructor is package-private, so this public method is how code outside
     * app.batch constructs one.
     */
    public static BatchSender createSender(Executor executor, EventStore eventStore, Uploader uploader, TaskQueue taskQueue) {
        return new BatchSender(executor, eventStore, uploader, taskQueue);
    }

    @Override
    public BatchSender get() {
        return createSender(this.executorProvider.get(), this.storeProvider.get(), this.uploaderProvider.get(), this.queueProvider.get());
    }
}

/*
 * Dagger factory that builds a new BatchSender on each get() by reading its four providers at that
 * moment. create wraps providers in a factory, and createSender builds a sender straight from
 * plain values. Because createSender is public and in the sender's package, code in other packages
 * can obtain a BatchSender even though its constructor is package-private.
 */
package app.batch;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import dagger.internal.Factory;

import javax.inject.Provider;

import java.util.concurrent.Executor;

public final class BatchSenderFactory implements Factory<BatchSender> {
    private final Provider<Executor> executorProvider;
    private final Provider<SynchronizationGuard> queueProvider;
    private final Provider<EventStore> storeProvider;
    private final Provider<WorkScheduler> uploaderProvider;

    /**
     * The arguments come in executor, store, uploader, queue order, which matches BatchSender's
     * constructor but not the field order. All four have distinct types, so swapping two of them
     * would not compile.
     */
    public BatchSenderFactory(Provider<Executor> executorProvider, Provider<EventStore> storeProvider, Provider<WorkScheduler> uploaderProvider, Provider<SynchronizationGuard> queueProvider) {
        this.executorProvider = executorProvider;
        this.storeProvider = storeProvider;
        this.uploaderProvider = uploaderProvider;
        this.queueProvider = queueProvider;
    }

    public static BatchSenderFactory create(Provider<Executor> executorProvider, Provider<EventStore> storeProvider, Provider<WorkScheduler> uploaderProvider, Provider<SynchronizationGuard> queueProvider) {
        return new BatchSenderFactory(executorProvider, storeProvider, uploaderProvider, queueProvider);
    }

    /**
     * Arguments pass through unchanged in the same order BatchSender's constructor takes them.
     */
    public static BatchSender createSender(Executor executor, EventStore eventStore, WorkScheduler uploader, SynchronizationGuard taskQueue) {
        return new BatchSender(executor, eventStore, uploader, taskQueue);
    }

    @Override
    public BatchSender get() {
        // Nothing is cached, so each call reads every provider again and returns a new sender
        // built from whatever the providers give at that time.
        return createSender(this.executorProvider.get(), this.storeProvider.get(), this.uploaderProvider.get(), this.queueProvider.get());
    }
}

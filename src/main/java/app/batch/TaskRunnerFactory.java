package app.batch;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

import java.util.concurrent.Executor;

/**
 * Each get() builds a new Uploader and reads all nine providers at that moment. Nothing is
 * cached between calls.
 */
public final class TaskRunnerFactory implements Factory<Uploader> {
    private final Provider<Clock> cacheProvider;
    private final Provider<Context> contextProvider;
    private final Provider<Executor> executorProvider;
    private final Provider<ClientHealthMetricsStore> ongoingProvider;
    private final Provider<Clock> originProvider;
    private final Provider<SynchronizationGuard> queueProvider;
    private final Provider<BackendRegistry> settingsProvider;
    private final Provider<EventStore> storeProvider;
    private final Provider<WorkScheduler> uploaderProvider;

    /**
     * The argument order differs from the field order, and create and createRunner use the same
     * order. originProvider and cacheProvider are both Provider<Clock>, so swapping them still
     * compiles but wires the schedulers the wrong way round.
     */
    public TaskRunnerFactory(Provider<Context> contextProvider, Provider<BackendRegistry> settingsProvider, Provider<EventStore> storeProvider, Provider<WorkScheduler> uploaderProvider, Provider<Executor> executorProvider, Provider<SynchronizationGuard> queueProvider, Provider<Clock> originProvider, Provider<Clock> cacheProvider, Provider<ClientHealthMetricsStore> ongoingProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
        this.uploaderProvider = uploaderProvider;
        this.executorProvider = executorProvider;
        this.queueProvider = queueProvider;
        this.originProvider = originProvider;
        this.cacheProvider = cacheProvider;
        this.ongoingProvider = ongoingProvider;
    }

    public static TaskRunnerFactory create(Provider<Context> contextProvider, Provider<BackendRegistry> settingsProvider, Provider<EventStore> storeProvider, Provider<WorkScheduler> uploaderProvider, Provider<Executor> executorProvider, Provider<SynchronizationGuard> queueProvider, Provider<Clock> originProvider, Provider<Clock> cacheProvider, Provider<ClientHealthMetricsStore> ongoingProvider) {
        return new TaskRunnerFactory(contextProvider, settingsProvider, storeProvider, uploaderProvider, executorProvider, queueProvider, originProvider, cacheProvider, ongoingProvider);
    }

    /**
     * This lets a Uploader be built from plain values without providers. Its arguments go
     * straight through in Uploader's constructor order.
     */
    public static Uploader createRunner(Context context, BackendRegistry settings, EventStore eventStore, WorkScheduler uploader, Executor executor, SynchronizationGuard taskQueue, Clock originScheduler, Clock cacheScheduler, ClientHealthMetricsStore configStore) {
        return new Uploader(context, settings, eventStore, uploader, executor, taskQueue, originScheduler, cacheScheduler, configStore);
    }

    @Override
    public Uploader get() {
        // The providers are read in constructor order on every call.
        return createRunner(this.contextProvider.get(), this.settingsProvider.get(), this.storeProvider.get(), this.uploaderProvider.get(), this.executorProvider.get(), this.queueProvider.get(), this.originProvider.get(), this.cacheProvider.get(), this.ongoingProvider.get());
    }
}

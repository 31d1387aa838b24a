package app.batch;

import android.content.Context;

import app.di.Factory;
import app.inject.Provider;
import app.queue.TaskQueue;
import app.schedule.Scheduler;
import app.settings.Settings;
import app.storage.ConfigStore;
import app.storage.EventStore;

import java.util.concurrent.Executor;

/**
 * Each get() builds a new FixtureIndex and reads all nine providers at that moment. Nothing is
 * cached between calls.
 */
public final class TaskRunnerFactory implements Factory<FixtureIndex> {
    private final Provider<Scheduler> cacheProvider;
    private final Provider<Context> contextProvider;
    private final Provider<Executor> executorProvider;
    private final Provider<ConfigStore> ongoingProvider;
    private final Provider<Scheduler> originProvider;
    private final Provider<TaskQueue> queueProvider;
    private final Provider<Settings> settingsProvider;
    private final Provider<EventStore> storeProvider;
    private final Provider<Uploader> uploaderProvider;

    /**
     * The argument order differs from the field order, and create and createRunner use the same
     * order. originProvider and cacheProvider are both Provider<Scheduler>, so swapping them still
     * compiles but wires the schedulers the wrong way round.
     */
    public TaskRunnerFactory(Provider<Context> contextProvider, Provider<Settings> settingsProvider, Provider<EventStore> storeProvider, Provider<Uploader> uploaderProvider, Provider<Executor> executorProvider, Provider<TaskQueue> queueProvider, Provider<Scheduler> originProvider, Provider<Scheduler> cacheProvider, Provider<ConfigStore> ongoingProvider) {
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

    public static TaskRunnerFactory create(Provider<Context> contextProvider, Provider<Settings> settingsProvider, Provider<EventStore> storeProvider, Provider<Uploader> uploaderProvider, Provider<Executor> executorProvider, Provider<TaskQueue> queueProvider, Provider<Scheduler> originProvider, Provider<Scheduler> cacheProvider, Provider<ConfigStore> ongoingProvider) {
        return new TaskRunnerFactory(contextProvider, settingsProvider, storeProvider, uploaderProvider, executorProvider, queueProvider, originProvider, cacheProvider, ongoingProvider);
    }

    /**
     * This lets a FixtureIndex be built from plain values without providers. Its arguments go
     * straight through in FixtureIndex's constructor order.
     */
    public static FixtureIndex createRunner(Context context, Settings settings, EventStore eventStore, Uploader uploader, Executor executor, TaskQueue taskQueue, Scheduler originScheduler, Scheduler cacheScheduler, ConfigStore configStore) {
        return new FixtureIndex(context, settings, eventStore, uploader, executor, taskQueue, originScheduler, cacheScheduler, configStore);
    }

    @Override
    public FixtureIndex get() {
        // The providers are read in constructor order on every call.
        return createRunner(this.contextProvider.get(), this.settingsProvider.get(), this.storeProvider.get(), this.uploaderProvider.get(), this.executorProvider.get(), this.queueProvider.get(), this.originProvider.get(), this.cacheProvider.get(), this.ongoingProvider.get());
    }
}

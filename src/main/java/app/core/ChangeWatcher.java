package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.gartaro.alratro2.application.AlraTroApplication;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Watches whether the device has a usable network: every pollIntervalMs it asks Android's
 * ConnectivityManager whether the active network is connected, and tells the listener (on the
 * main thread) each time that answer changes. The first answer after start2 is always told.
 */
public final class ChangeWatcher {
    private final long pollIntervalMs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScheduledExecutorService executor;
    private Boolean lastConnected;
    private Function1 listener;

    public ChangeWatcher(long pollIntervalMs) {
        this.pollIntervalMs = pollIntervalMs;
    }

    /**
     * Bit 1 of mask takes the default interval of 5 s.
     */
    public ChangeWatcher(long pollIntervalMs, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 5000L : pollIntervalMs);
    }

    public final void setListener(Function1 listener) {
        this.listener = listener;
    }

    public final synchronized void start2() {
        if (this.executor == null) {
            this.lastConnected = null;
            this.executor = Executors.newSingleThreadScheduledExecutor();
            this.executor.scheduleWithFixedDelay(this::poll, 0L, this.pollIntervalMs, TimeUnit.MILLISECONDS);
        }
    }

    public final synchronized void stop() {
        if (this.executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
        }
    }

    private void poll() {
        boolean connected = isNetworkAvailable();
        if (this.lastConnected == null || this.lastConnected != connected) {
            this.lastConnected = connected;
            this.mainHandler.post(() -> {
                Function1 listener = this.listener;
                if (listener != null) {
                    listener.invoke(connected);
                }
            });
        }
    }

    private static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AlraTroApplication.Companion.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }
}

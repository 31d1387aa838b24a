/*
 * Base presenter that owns the view's AlertDelegate, an optional ALifecycleObserver and an active
 * flag, the last two driven by PresenterContract as lifecycle events arrive. Subscription helpers
 * register this presenter as owner on an ObservableDataStore, so unsubscribe can later remove by
 * presenter and key. runSafely turns any exception from a block into a log entry, an optional
 * callback and an alert.
 */
package app.dialogs2;

import android.os.Bundle;

import app.util.AppLog;

import com.gartaro.mobileappkit.task.ALifecycleObserver;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Presenter {
    public static final Companion companion = new Companion(null);

    private final AlertDelegate viewContract;

    /**
     * Nullable; PresenterContract skips observer calls while it is unset.
     */
    private ALifecycleObserver observer;

    /**
     * Set by PresenterContract: true after create, start, restart and resume, false after pause,
     * stop and destroy.
     */
    private boolean active;

    public Presenter(AlertDelegate viewContract) {
        Intrinsics.checkNotNullParameter(viewContract, "viewContract");
        this.viewContract = viewContract;
    }

    public static Object subscribe$default(Presenter presenter, ObservableDataStore liveParameters, Enum key, boolean notifyNow, Bundle bundle, boolean persistent, Function3 onObjectChangedListener, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscribe");
        }
        // Bit 4 defaults bundle to null and bit 8 defaults persistent to true; mask 12 applies
        // both, and mask 0 keeps every passed value.
        return presenter.subscribeWith(liveParameters, key, notifyNow, (mask & 4) != 0 ? null : bundle, (mask & 8) != 0 ? true : persistent, onObjectChangedListener);
    }

    public final ALifecycleObserver getObserver() {
        return this.observer;
    }

    protected final AlertDelegate getViewContract() {
        return this.viewContract;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setObserver(ALifecycleObserver aLifecycleObserver) {
        this.observer = aLifecycleObserver;
    }

    public final Object subscribeWith(ObservableDataStore liveParameters, Enum key, boolean notifyNow, Bundle bundle, boolean persistent, Function3 onObjectChangedListener) {
        Intrinsics.checkNotNullParameter(liveParameters, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(onObjectChangedListener, "onObjectChangedListener");
        // Passes this presenter as owner together with the key, the same pair that unsubscribe
        // hands back to remove the subscription.
        Object subscribe = liveParameters.subscribe(this, key, notifyNow, bundle, persistent, onObjectChangedListener);
        return subscribe == null ? null : subscribe;
    }

    public final void unsubscribe(ObservableDataStore liveParameters, Enum key) {
        Intrinsics.checkNotNullParameter(liveParameters, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        liveParameters.unsubscribe(this, key);
    }

    public final void listen(ObservableDataStore liveParameters, Enum key, Function1 onEventListener) {
        Intrinsics.checkNotNullParameter(liveParameters, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(onEventListener, "onEventListener");
        // Each event value is cast to Enum before it reaches the listener, so a non-Enum value
        // raises ClassCastException.
        liveParameters.subscribeEvent(this, key, given -> dispatchEvent(onEventListener, (Enum) given));
    }

    private static Unit dispatchEvent(Function1 callback, Enum key) {
        Intrinsics.checkNotNullParameter(key, "key");
        callback.invoke(key);
        return Unit.INSTANCE;
    }

    /**
     * Returns the block's result, or null after any Throwable, so to the caller a block that
     * itself returns null looks the same as a failure.
     */
    public final Object runSafely(String onErrorLogMessage, Function1 onError, Function0 alertAction, Function0 tryBlock) {
        Intrinsics.checkNotNullParameter(onErrorLogMessage, "onErrorLogMessage");
        Intrinsics.checkNotNullParameter(tryBlock, "tryBlock");
        try {
            return tryBlock.invoke();
        } catch (Throwable t) {
            // Logs first, then lets onError react, then shows the exception text as an alert
            // carrying alertAction.
            AppLog.error("APresenter", onErrorLogMessage, t);
            if (onError != null) {
                onError.invoke(t);
            }
            AlertDelegate.showMessage(this.viewContract, 0, t.toString(), alertAction, 1, null);
            return null;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

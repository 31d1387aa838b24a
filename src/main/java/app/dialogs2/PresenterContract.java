/*
 * Adapts view lifecycle callbacks to a Presenter: each method forwards the matching event to the
 * presenter's observer when one is set, then updates the presenter's active flag. Create, start,
 * restart and resume mark it active, while pause, stop and destroy mark it inactive, so a paused
 * presenter reads inactive even though it is still started.
 */
package app.dialogs2;

import com.gartaro.mobileappkit.task.ALifecycleObserver;

import kotlin.jvm.internal.Intrinsics;

public abstract class PresenterContract {
    /**
     * Fixed at construction and never null; every lifecycle method works on it.
     */
    private final Presenter presenter;

    public PresenterContract(Presenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.presenter = presenter;
    }

    protected final Presenter getPresenter() {
        return this.presenter;
    }

    public void onPause() {
        Presenter presenter = this.presenter;
        // Read on each call, so an observer that is set or replaced later takes effect at the next
        // event.
        ALifecycleObserver observer = presenter.getObserver();
        if (observer != null) {
            observer.setStartedOnPause();
        }
        presenter.setActive(false);
    }

    public void onResume() {
        Presenter presenter = this.presenter;
        ALifecycleObserver observer = presenter.getObserver();
        if (observer != null) {
            observer.beginResuming();
        }
        presenter.setActive(true);
    }

    public void onRestart() {
        Presenter presenter = this.presenter;
        ALifecycleObserver observer = presenter.getObserver();
        if (observer != null) {
            observer.beginRestarting();
        }
        presenter.setActive(true);
    }

    public void onDestroy() {
        Presenter presenter = this.presenter;
        ALifecycleObserver observer = presenter.getObserver();
        if (observer != null) {
            observer.setDestroyed();
        }
        presenter.setActive(false);
    }

    public void onStart() {
        Presenter presenter = this.presenter;
        ALifecycleObserver observer = presenter.getObserver();
        if (observer != null) {
            observer.beginStarting();
        }
        presenter.setActive(true);
    }

    /**
     * The base version treats first and repeated creation alike; subclasses that override it can
     * branch on isFirstCreate.
     */
    public void onCreate(boolean isFirstCreate) {
        Presenter presenter = this.presenter;
        ALifecycleObserver observer = presenter.getObserver();
        if (observer != null) {
            observer.beginCreating();
        }
        presenter.setActive(true);
    }

    public void onStop() {
        Presenter presenter = this.presenter;
        ALifecycleObserver observer = presenter.getObserver();
        if (observer != null) {
            observer.setCreatedOnStop();
        }
        presenter.setActive(false);
    }
}

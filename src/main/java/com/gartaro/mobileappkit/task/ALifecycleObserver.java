package com.gartaro.mobileappkit.task;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.util.AppLog;

/**
 * An abstract class that tracks the life-cycle state of its owner, so that subclasses can defer
 * or discard actions depending on that state. The state may be set directly, or follow the events
 * of a lifecycle owner that this object observes.
 */
public abstract class ALifecycleObserver <T extends ALifecycleObserver <T>>
        implements LifecycleObserver {

    /**
     * A set of fixed-order states that encompass the entire life cycle of An Android Activity and
     * a Fragment.
     */
    public enum LifecycleState {
        /**
         * The declaration order is the lifecycle order: isAtLeast compares ordinals, so moving a
         * constant changes every comparison. Each transitional state comes right after the stable
         * state it leaves and shares that state's framework value.
         */
        DESTROYED(Lifecycle.State.DESTROYED, false),
        INITIALISED(Lifecycle.State.INITIALIZED, false),
        BEING_CREATED(Lifecycle.State.INITIALIZED, true),
        CREATED(Lifecycle.State.CREATED, false),
        BEING_RESTARTED(Lifecycle.State.CREATED, true),
        BEING_STARTED(Lifecycle.State.CREATED, true),
        STARTED(Lifecycle.State.STARTED, false),
        BEING_RESUMED(Lifecycle.State.STARTED, true),
        RESUMED(Lifecycle.State.RESUMED, false);

        private Lifecycle.State frameworkState;
        /**
         * True only for the BEING_ states, which isStarted lets run tasks whatever their position
         * in the order.
         */
        protected boolean transitional;

        LifecycleState(Lifecycle.State frameworkState, boolean transitional) {
            this.frameworkState = frameworkState;
            this.transitional = transitional;
        }

        /**
         * Return true when this state is at least as cycle-advanced as another state (ie or of a
         * higher ordinal value).
         * @param state to compare
         * @return TRUE if this state is at least as advanced as the comparison state
         */
        protected boolean isAtLeast(LifecycleState state) {
            // A null state is never counted as reached.
            if (state == null) {
                return false;
            }

            return this.ordinal() >= state.ordinal();
        }
    }

    private boolean logEnabled;

    /**
     * The previous Lifecycle state that this object was in before the current state; initially
     * "INITIALISED"
     */
    protected LifecycleState previousState = LifecycleState.INITIALISED;

    /**
     * The current Lifecycle state that this object is in, as given to the constructor.
     */
    protected LifecycleState currentState;


    /**
     * Only reachable through the protected constructor, which also sets the initial state.
     */
    private ALifecycleObserver(boolean logEnabled) {
        this.logEnabled  = logEnabled;
    }

    /**
     * Return true when tasks are allowed to start: the current state is either transitional or at
     * least STARTED.
     * @return TRUE when tasks are allowed to start
     */
    protected boolean isStarted() {
        // Transitional states allow tasks even below STARTED: BEING_CREATED (ordinal 2) passes,
        // while CREATED (ordinal 3) does not. currentState must be non-null here.
        return currentState.transitional || currentState.isAtLeast(LifecycleState.STARTED);
    }

    /**
     * Mark this Lifecycle as performing a creation step
     */
    public T beginCreating() {
        setLifecycleState(LifecycleState.BEING_CREATED);
        // The unchecked cast holds only if the subclass passes itself as T, as ATaskRunner<T>
        // does; it lets calls be chained on the subclass type.
        return (T)this;
    }

    /**
     * Mark this Lifecycle as performing a restart step
     */
    public T beginRestarting() {
        setLifecycleState(LifecycleState.BEING_RESTARTED);
        return (T)this;
    }

    /**
     * Mark this Lifecycle as performing a resume step
     */
    public T beginResuming() {
        setLifecycleState(LifecycleState.BEING_RESUMED);
        return (T)this;
    }

    /**
     * Mark this Lifecycle as performing a start step
     */
    public T beginStarting() {
        setLifecycleState(LifecycleState.BEING_STARTED);

        // Allow chaining
        return (T)this;
    }

    /**
     * Mark this Lifecycle as having passed the creation state
     */
    public T setCreated() {
        setLifecycleState(LifecycleState.CREATED);

        // Allow chaining
        return (T)this;
    }

    /**
     * Called when the state is changed: allows subclasses to act on state changes
     * @param oldState the old state
     * @param currentState the new state
     */
    protected void onStateChanged(LifecycleState oldState, LifecycleState currentState) {
    }

    public T setDestroyed() {
        setLifecycleState(LifecycleState.DESTROYED);

        // Allow chaining
        return (T)this;
    }

    /**
     * A pause drops RESUMED back to the stable STARTED state, so tasks may still run while paused.
     */
    public T setStartedOnPause() {
        setLifecycleState(LifecycleState.STARTED);

        // Allow chaining
        return (T)this;
    }

    /**
     * These handlers run only once this object has been added as an observer of an owner's
     * Lifecycle; until then the state changes only through the setters.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onLifecycleOwnerCreated(LifecycleOwner owner) {
        // Mark the state if the host envisages it
        setCreated();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLifecycleOwnerDestroy(LifecycleOwner owner) {
        // Mark the state if the host envisages it
        setDestroyed();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onLifecycleOwnerPause(LifecycleOwner owner) {
        // Mark the state if the host envisages it
        setStartedOnPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onLifecycleOwnerStarted(LifecycleOwner owner) {
        // Mark the state if the host envisages it
        setStarted();
    }

    /**
     * A stop returns to CREATED, which is not started, so isStarted becomes false after a stop.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onLifecycleOwnerStop(LifecycleOwner owner) {
        // Mark the state if the host envisages it
        setCreatedOnStop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onLifecycleResumed(LifecycleOwner owner) {
        // Mark the state if the host envisages it
        setResumed();
    }

    /**
     * Mark this Lifecycle as having passed the resumed state
     */
    public T setResumed() {
        setLifecycleState(LifecycleState.RESUMED);

        // Allow chaining
        return (T)this;
    }

    /**
     * Mark this Lifecycle as having passed the started state
     */
    public T setStarted() {
        setLifecycleState(LifecycleState.STARTED);

        // Allow chaining
        return (T)this;
    }

    public T setCreatedOnStop() {
        setLifecycleState(LifecycleState.CREATED);

        // Allow chaining
        return (T)this;
    }

    // Helper method that sets the current state and notifies subclasses
    public void setLifecycleState(LifecycleState state) {

        if (this.logEnabled) {
            AppLog.debug ("ALifecycleObserver", "setLifecycleState: " +
                    this.currentState + " -> " + state);
        }

        // previousState must be taken before currentState is overwritten so that onStateChanged
        // sees both. Setting the same state again still notifies, leaving previousState equal to
        // currentState.
        previousState = this.currentState;
        this.currentState = state;

        // Called after both fields are updated, so overrides that read currentState see the new
        // value.
        onStateChanged(previousState, currentState);
    }

    /**
     * The constructor which allows the initial state to be set, and turn logging for state
     * transitions on/off
     *
     * @param initialState The state that the lifecycle should start in
     * @param logEnabled TRUE if state transitions should be logged
     */
    protected ALifecycleObserver(LifecycleState initialState, boolean logEnabled) {
        // No check is made on initialState; any value, including a transitional one, becomes the
        // starting state.
        this(logEnabled);
        currentState = initialState;
    }

}

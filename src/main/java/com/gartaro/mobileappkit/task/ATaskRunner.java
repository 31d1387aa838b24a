package com.gartaro.mobileappkit.task;

import android.util.Pair;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * An object that runs tasks, optionally serialised by a lock, and cancels them automatically when
 * the owner's lifecycle state no longer allows tasks to run.
 *
 * <p>Calling <code>runLocked(runnable, lock)</code> is the same as coding:</p>
 *
 *  <pre><code>synchronized (lock) {
 *     runnable.run();
 *  }</code></pre>
 *
 * <p>provided the runner currently allows tasks to run.</p>
 *
 * <p>Queued tasks that share a serialisation lock are run one after another, while tasks with
 * different locks (or none) may proceed concurrently. A serialised task may also carry an
 * exclusivity tag, with a {@link ReplacePolicy} deciding what happens when a task with the same
 * tag is already running or pending. A task cannot be exclusive if it is non-serialised.</p>
 */
public abstract class ATaskRunner <T extends ATaskRunner <T>>
        extends ALifecycleObserver <T> {

    /**
     * Non-serialised tasks, held so that cancelAll and cancelAutoCancelled can flag them.
     */
    private final HashSet pendingTasks = new HashSet();
    /**
     * Maps each lock to its queue: index 0 is the running task and later items wait. NamedTaskKey
     * does not override equals or hashCode, so keys match by identity.
     */
    private final HashMap serialQueues = new HashMap();
    /**
     * Default mode: leaving a started state flags tasks and refuses new ones without throwing.
     */
    private ATaskRunner.AutoCancelMode autoCancelMode = ATaskRunner.AutoCancelMode.ON_SILENT;

    protected ATaskRunner.TaskKey defaultLock;

    /**
     * A serialised task pops the head of its queue and starts the new head, which is what makes
     * same-lock tasks run one after another; a non-serialised task leaves pendingTasks.
     */
    private void onTaskCompleted(ATaskRunner.QueuedTask task) {

        if (ATaskRunner.QueuedTask.getLock(task) != null) {
            ArrayList queue = (ArrayList)this.serialQueues.get(ATaskRunner.QueuedTask.getLock(task));
            if (queue == null) {
                AppLog.error("ATaskRunner", "Completed task has no matching serialised task queue");
                pendingTasks.remove(task);
            }
            else if (queue.size() > 0) {
                // Only the head may be removed, since it is the task that was running.
                if (queue.get(0) == task) {
                    queue.remove(0);
                } else {
                    AppLog.error("ATaskRunner", "Completed task does not match head of serialised task queue");
                }
                if (queue.size() > 0) {
                    ((ATaskRunner.QueuedTask)queue.get(0)).start();
                }
            }
            else
                AppLog.error("ATaskRunner", "Completed task has empty serialised task queue");
        }
        else {
            this.pendingTasks.remove(task);
        }
    }


    /**
     * Check if a pending task queue for a serialisation lock contains a task with the same
     * exclusivity tag as the new task, and if so, replace that task.
     *
     * 1. Find the first matching pending task with the tag
     * 2. Replace it
     * 3. Remove any later pending tasks with the same tag
     *
     * @param pendingTasks the serialised queue, whose first item is the running task
     * @param task the new task
     * @return TRUE if a pending task was replaced
     */
    private boolean replacePending(ArrayList pendingTasks, QueuedTask task) {

        // Search for the a pending task with the same exclusivity key, starting at position 1
        // since position 0 represents the current executing task (if any) and should not be replaced
        boolean replaced = false;
        int i = 1;
        for (; i < pendingTasks.size(); i++) {
            // Tags match by identity, so two tags created with the same name never match. Example:
            // queue [A:x, B:y, C:x, D:x] plus new E:x gives [A:x, B:y, E:x].
            if (ATaskRunner.QueuedTask.getTag(((ATaskRunner.QueuedTask)pendingTasks.get(i))) == ATaskRunner.QueuedTask.getTag(task)) {
                replaced = true;
                pendingTasks.set(i, task);
                break;
            }
        }

        // Remove any later pending tasks with the same tag
        if (i < pendingTasks.size()) {
            // Reached only after a replacement; with no match i equals the size and nothing is
            // removed.
            int j = i + 1;
            while (j < pendingTasks.size()) {
                if (ATaskRunner.QueuedTask.getTag(((ATaskRunner.QueuedTask)pendingTasks.get(j))) == ATaskRunner.QueuedTask.getTag(task)) {
                    // j is not advanced because the next item shifts into slot j.
                    pendingTasks.remove(j);
                } else {
                    j++;
                }
            }
        }
        // False tells enqueueTask to append the task instead.
        return replaced;
    }

    protected abstract class TaskHandle implements CancellationToken {

        /**
         * Starts true and is only cleared by cancel(); a handle is never reactivated.
         */
        private boolean active = true;

        @Override
        public boolean isActive() {
            return this.checkActive();
        }

        void cancel() {
            this.active = false;
        }

        public boolean checkActive() {
            // Cancellation shows only while auto-cancel is on: with mode null or OFF a cancelled
            // handle still reports active. Under ON_THROW a cancelled handle throws instead of
            // returning false.
            if (this.active || ATaskRunner.getAutoCancelMode(ATaskRunner.this) == null || ATaskRunner.getAutoCancelMode(ATaskRunner.this) == ATaskRunner.AutoCancelMode.OFF) {
                return true;
            } else if (ATaskRunner.getAutoCancelMode(ATaskRunner.this) == ATaskRunner.AutoCancelMode.ON_THROW) {
                throw new ATaskRunner.TaskCancelledException("The task cannot proceed because the lifecycle state is " + ATaskRunner.this.currentState + " and the auto-cancel mode is " + ATaskRunner.getAutoCancelMode(ATaskRunner.this));
            } else {
                return false;
            }
        }

        /**
         * Can also throw under ON_THROW, through checkActive.
         */
        @Override
        public boolean isCancelled() {
            return !this.checkActive();
        }

    }

    static AutoCancelMode getAutoCancelMode(ATaskRunner taskHelper) {
        return taskHelper.autoCancelMode;
    }

    static void notifyTaskCompleted(ATaskRunner taskRunner, ATaskRunner.QueuedTask task) {
        taskRunner.onTaskCompleted(task);
    }

    /**
     * A piece of work that returns a value, run while holding a lock.
     */
    public static interface ReturningTask {

        public Object run();
    }

    /**
     * An object that guards access to a critical code
     */
    public static interface TaskKey {
    }

    /**
     * A simple implementation of a {@link ATaskRunner.TaskKey}
     */
    public static class NamedTaskKey implements ATaskRunner.TaskKey {

        private String name;

        /**
         * Keys come from createLock or createNamedKey; the name is only used by toString.
         */
        NamedTaskKey(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // A null name falls back to the Object string, which still tells keys apart.
            return this.name != null ? name : super.toString();
        }

    }

    /**
     * Types of action possible when a Task tagged with an exclusivity key runs while there is
     * already a running or pending task with the same exclusivity key
     */
    public static enum ReplacePolicy {
        /**
         * The new task is ignored if a task with the same tag is currently running
         */
        IGNORE_IF_RUNNING,

        /**
         * A task exclusively replaces a previously queued task without the queued task being executed
         */
        REPLACE_PENDING,

        /**
         * A task exclusively replaces any previously queued task, cancelling the currently executing task
         */
        CANCEL_RUNNING_REPLACE_PENDING
    }

    /**
     * When the runner auto-cancels pending tasks because it has encountered an inactive lifecycle
     * state, it has three choices for default behaviour when this occurs.
     */
    public static enum AutoCancelMode {

        /**
         * The runner does not auto-cancel any tasks.
         */
        OFF,
        /**
         * The runner auto-cancels tasks silently.
         */
        ON_SILENT,

        /**
         * The runner auto-cancels tasks and throws TaskCancelledException.
         */
        ON_THROW
    }

    /**
     * An exception that is raised when a task is started, or a task checks whether it may
     * proceed, while the lifecycle state does not allow it and the auto-cancel mode is ON_THROW.
     */
    public static class TaskCancelledException extends RuntimeException {
        private TaskCancelledException(String message) {
            super(message);
        }
    }

    /**
     * Creates an unnamed key that can be used as a lock to coordinate the running of tasks.
     *
     * @return a unique base key
     */
    public static TaskKey createLock() {
        // Each call returns a new object, so separate calls never share a lock.
        return createNamedKey(null);
    }

    public static TaskKey createNamedKey(String name) {
        return new ATaskRunner.NamedTaskKey(name);
    }

    /**
     * A unit of work that is given a token through which it can check whether it has been
     * cancelled.
     */
    public interface CancellableTask {

        /**
         * The main body of the CancellableTask
         *
         * @return the result of the task
         */
        public Object call(ATaskRunner.CancellationToken taskHandle);
    }

    /**
     * Marks a tag to use for tasks.  This can be used to identify a pending task that may need to
     * be cancelled or replaced.
     */
    public static interface TaskTag {

    }

    /**
     * A simple implementation of a task tag
     */
    public static class NamedTaskTag implements TaskTag {

        private String name;

        /**
         * Tags are compared by identity, so the same instance must be passed for every task meant
         * to match.
         */
        NamedTaskTag(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name != null ? this.name : super.toString();
        }

    }

    /**
     * Creates a named tag that allows pending tasks to be identified
     *
     */
    public static TaskTag createNamedTag(String name) {
        return new NamedTaskTag(name);
    }

    /**
     * A condition that may be supplied with a queued task.
     */
    public static interface TaskCondition {

        public boolean check(Object value);
    }

    /**
     * A payload that may be supplied with a queued task.
     */
    public static interface TaskPayload {
    }

    /**
     * An object that receives the result returned from a task
     */
    public interface ResultCallback {

        /**
         * Receives the result of the task, which may be null.
         */
        public void onResult(Object result);
    }

    /**
     * An object through which a running task can check whether it may continue.
     */
    public static interface CancellationToken {

        /**
         * Check whether the task is still active. If it returns false then the current thread
         * should stop the work of the task.
         */
        boolean isActive();

        boolean isCancelled();
    }

    /**
     * An object that is notified when an Exception occurs during the execution of a Task.
     */
    public static interface ErrorCallback {

        public void onError(Throwable thr);
    }

    /**
     * Runs a returning task while holding the given lock, if tasks may currently run.
     *
     * @param task the task to run
     * @param lock the lock to hold while running
     * @return the value returned by the task, or null if it was not run
     */
    public Object callLocked(ATaskRunner.ReturningTask task, ATaskRunner.TaskKey lock) {
        // Runs synchronously on the calling thread. null is returned both when the task is refused
        // and when it returns null; under ON_THROW a refusal throws instead. lock must be
        // non-null, as synchronized on null throws NullPointerException.
        if (canRunTasks()) {
            synchronized (lock) {
                return task.run();
            }
        }
        return null;
    }

    /**
     * Runs a runnable within a block synchronized on the given lock, if tasks may currently run.
     *
     * @param runnable the runnable to run
     * @param lock the lock to hold while running
     * @return TRUE if the runnable was run
     */
    public boolean runLocked(Runnable runnable, ATaskRunner.TaskKey lock) {
        // Using a queued task's lock here excludes that task's body, since runWithLock
        // synchronises on the same object.
        if (canRunTasks()) {
            synchronized (lock) {
                runnable.run();
            }
            return true;
        }
        return false;
    }

    /**
     * start() is left to subclasses, which decide where the work runs. The next same-lock task
     * starts only from onTaskCompleted, reached through finish, so every start must lead to
     * finish.
     */
    protected abstract class QueuedTask extends ATaskRunner.TaskHandle {

        private final String name;
        private final CancellableTask task;
        private final Runnable runnable;
        private final ATaskRunner.TaskKey lock;
        private final ATaskRunner.TaskTag tag;
        private final ATaskRunner.ReplacePolicy policy;
        private final ATaskRunner.TaskCondition condition;
        private final ATaskRunner.ResultCallback resultCallback;
        private final ATaskRunner.ErrorCallback errorCallback;
        private final Runnable completion;

        static ATaskRunner.ReplacePolicy getPolicy(ATaskRunner.QueuedTask task) {
            return task.policy;
        }

        static ATaskRunner.TaskKey getLock(ATaskRunner.QueuedTask task) {
            return task.lock;
        }

        static ATaskRunner.TaskTag getTag(ATaskRunner.QueuedTask task) {
            return task.tag;
        }

        protected QueuedTask(String name,
                             Runnable runnable,
                             ATaskRunner.TaskPayload payload,
                             CancellableTask task,
                             ATaskRunner.TaskKey lock,
                             ATaskRunner.TaskTag tag,
                             ATaskRunner.ReplacePolicy policy,
                             ATaskRunner.TaskCondition condition,
                             ATaskRunner.ResultCallback resultCallback,
                             ATaskRunner.ErrorCallback errorCallback,
                             Runnable completion) {
            // At least one of runnable, payload or task is required; otherwise construction fails.
            if ((runnable != null) || (payload != null) || (task != null)) {
                this.name = name;
                this.runnable = runnable;
                this.task = task;
                this.lock = lock;
                this.tag = tag;
                this.policy = policy;
                this.condition = condition;
                this.resultCallback = resultCallback;
                this.errorCallback = errorCallback;
                this.completion = completion;
            }
            else
                throw new IllegalArgumentException("No runnable or task was supplied");
        }

        /**
         * Returns null for an absent callback or a cancelled task, so callbacks are dropped once a
         * task is cancelled.
         */
        private Object ifActive(Object callback, String callbackName) {
            if (callback == null)
                return null;
            else if (this.isCancelled())
                return null;
            else
                return callback;
        }

        /**
         * A runnable wins when both runnable and task are set. The runnable path returns null
         * rather than a Pair, which finish treats as a null result. Any Throwable, including a
         * TaskCancelledException raised through the token, becomes the error half of the Pair.
         */
        private Pair runTask() {
            try {
                if (this.runnable != null) {
                    this.runnable.run();
                    return null;
                } else if (this.task != null) {
                    // The task gets this handle as its token, so it sees both cancel() and
                    // auto-cancel.
                    Object result = this.task.call(this);
                    return new Pair(result, null);
                } else
                    return new Pair(null, new RuntimeException("Unable to run task as no runnable was provided"));
            } catch (Throwable thr) {

                AppLog.error("ATaskRunner", "  caught exception: " + thr, thr);
                return new Pair(null, thr);
            }
        }

        /**
         * The completion is skipped for a cancelled task, but the runner is always notified so the
         * queue still advances.
         */
        private void completeTask() {
            try {
                Runnable completion = ((Runnable)ifActive(this.completion, "completion"));
                if (completion != null) {
                    completion.run();
                }
            } finally {
                notifyTaskCompleted(ATaskRunner.this, this);
            }
        }

        private void deliverError(Throwable err) {
            ErrorCallback errorCallback = ((ErrorCallback)ifActive(this.errorCallback, "result"));
            if (errorCallback != null) {
                errorCallback.onError(err);
            }

        }

        private void deliverResult(Object result) {
            ResultCallback resultCallback = ((ResultCallback)this.ifActive(this.resultCallback, "result"));
            if (resultCallback != null) {
                resultCallback.onResult(result);
            }

        }

        abstract void start();

        protected Pair runWithLock() {
            Pair result;
            if (this.lock != null) {
                // The lock is held only while the body runs; callbacks and completion run after it
                // is released.
                synchronized (this.lock) {
                    result = this.runTask();
                }
            }
            else
                result = this.runTask();

            return result;
        }

        protected void finish(Pair result) {
            // A runnable's result arrives as null, so its result callback receives null.
            try {
                if (result == null) {
                    this.deliverResult(null);

                } else {
                    Object err = result.second;
                    if (err != null) {
                        this.deliverError((Throwable)err);
                    } else {
                        this.deliverResult(result.first);

                    }
                }
            } finally {
                // Runs last so that the next same-lock task starts only after this task's callbacks
                // have returned.
                this.completeTask();
            }
        }

        /**
         * Return a human-readable name for the task, for debugging purposes
         *
         * @return Return the task name
         */
        @Override
        public String toString() {
            return this.name != null ? this.name : super.toString();
        }
    }



    protected ATaskRunner(LifecycleState state, boolean logEnabled) {
        super(state, logEnabled);
        // Each runner gets its own default lock.
        this.defaultLock = createLock();
    }

    /**
     * Takes a task and queues it by the supplied lock and tag according to queueing rules.
     *
     * @param task the task to queue
     * @return TRUE if the task was queued or started, or replaced a pending task
     */
    protected boolean enqueueTask(ATaskRunner.QueuedTask task) {

        // Refused tasks return false; under ON_THROW canRunTasks throws instead.
        if (canRunTasks()) {
            if (QueuedTask.getLock(task) != null) {

                ArrayList currentQueue = (ArrayList)this.serialQueues.get(QueuedTask.getLock(task));
                if (currentQueue == null) {
                    // Queues are created on first use of a lock.
                    this.serialQueues.put(QueuedTask.getLock(task), currentQueue = new ArrayList());
                }

                // If there are already tasks with the same exclusivity key, the running task
                // (item 0) and the pending tasks are handled according to the policy
                if ((ATaskRunner.QueuedTask.getTag(task) != null) && (currentQueue.size() > 0)) {

                    ATaskRunner.QueuedTask topTask = ((ATaskRunner.QueuedTask)currentQueue.get(0));
                    if (ATaskRunner.QueuedTask.getTag(topTask) == ATaskRunner.QueuedTask.getTag(task)) {
                        // We are trying to start a task with the same tag as the one at the top, so
                        // either ignore this task or cancel the top task according to policy
                        if (ATaskRunner.QueuedTask.getPolicy(task)
                                == ReplacePolicy.IGNORE_IF_RUNNING) {
                            // Only the head is compared: a same-tag task that is merely pending
                            // does not block the new one, which is then appended.
                            return false;
                        }
                        else if (ATaskRunner.QueuedTask.getPolicy(task)
                                == ReplacePolicy.CANCEL_RUNNING_REPLACE_PENDING) {
                            // For the CANCEL_RUNNING_REPLACE_PENDING policy, cancel the running task
                            topTask.cancel();
                        }
                    }

                    // When no pending task matches, the new task is appended. Under
                    // CANCEL_RUNNING_REPLACE_PENDING the cancelled head stays at index 0 until it
                    // completes, so the new task still waits behind it. A null policy is always
                    // appended.
                    if (((ATaskRunner.QueuedTask.getPolicy(task)
                            == ReplacePolicy.REPLACE_PENDING) ||
                            (ATaskRunner.QueuedTask.getPolicy(task)
                                    == ReplacePolicy.CANCEL_RUNNING_REPLACE_PENDING)) &&
                        this.replacePending(currentQueue, task)) {
                            // For both REPLACE_PENDING and CANCEL_RUNNING_REPLACE_PENDING, we
                            // replace the pending queue item and continue without adding to the queue
                            return true;
                    }

                }
                currentQueue.add(task);
                // If it is the only task in the queue, then run it immediately
                if (currentQueue.size() == 1){
                    // A queue of one means nothing was running for this lock; otherwise the task
                    // waits for onTaskCompleted.
                    task.start();
                }
            }
            else if (ATaskRunner.QueuedTask.getTag(task) != null)
                throw new IllegalArgumentException("A task cannot be exclusive if it is non-serialised. Either provide a serialisation key, or remove the exclusivity key.");
            else {
                // Non-serialised tasks start at once and may run alongside each other.
                this.pendingTasks.add(task);
                task.start();
            }
            return true;
        }
        else
            return false;

    }

    /**
     * Return TRUE when tasks are allowed to run, according to the state of the task runner and its
     * conditions.
     *
     * @return TRUE when the current auto-cancel mode and the current lifecycle state allow the
     * task runner to start a new task.
     */
    protected boolean canRunTasks() {

        // With mode null or OFF tasks always run, whatever the lifecycle state.
        if ((this.autoCancelMode == null)  ||
            (this.autoCancelMode == AutoCancelMode.OFF) ||
            (isStarted())) {
            return true;
        }
        else if (this.autoCancelMode == AutoCancelMode.ON_THROW) {
            throw new TaskCancelledException("No new tasks may be run because the lifecycle state is " + this.currentState +
                    " and the auto-cancel mode is " + this.autoCancelMode);
        }
        else {
            // ON_SILENT logs and refuses.
            AppLog.warn("ATaskRunner", "Not starting task: previous state = " + this.previousState +
                    ", current state = " + this.currentState + ", auto cancel mode = " + this.autoCancelMode);
        }
        return false;
    }

    @Override
    protected void onStateChanged(LifecycleState oldState, LifecycleState currentState) {
        // Runs on every state change, so each move into a non-started state flags all current
        // tasks again.
        if ((this.autoCancelMode != null) && (this.autoCancelMode != AutoCancelMode.OFF) && (!this.isStarted())) {
            cancelAutoCancelled();
        }
    }

    /**
     * Cancel all non-serialised tasks and the running task of each serialised queue, and remove
     * the other queued tasks unless their policy is REPLACE_PENDING.
     */
    public void cancelAutoCancelled() {

        // Cancel any non-serialised tasks
        for (QueuedTask pendingTask : (HashSet<QueuedTask>)this.pendingTasks) {
            // cancel() only clears a flag; a running body continues until it checks its token.
            pendingTask.cancel();
        }

        // Cancel the first task of each queue and remove the others
        for (Object o : this.serialQueues.values()) {
            // Iterates over a copy so that removing from the live queue does not throw
            // ConcurrentModificationException.
            ArrayList queuedTasks = new ArrayList((ArrayList)o);

            int i = 0;
            for (QueuedTask complexTask : (ArrayList<QueuedTask>)queuedTasks) {
                // The head is running, so it is flagged rather than removed; its completion still
                // advances the queue. Tasks with REPLACE_PENDING stay queued and start in turn.
                if (i == 0)
                    complexTask.cancel();
                else if (ATaskRunner.QueuedTask.getPolicy(complexTask) != ReplacePolicy.REPLACE_PENDING) {
                    ((ArrayList)o).remove(complexTask);
                }
             i++;
            }
        }
    }

    /**
     * Cancel all non-serialised tasks and the running task of each serialised queue, and remove
     * all other queued tasks.
     */
    public void cancelAll() {
        // Cancel any non-serialised tasks
        for (QueuedTask pendingTask : (HashSet<QueuedTask>)this.pendingTasks) {
            pendingTask.cancel();
        }

        // Cancel the first task of each queue and remove the others
        for (Object o : this.serialQueues.values()) {
            // Copied for the same reason as in cancelAutoCancelled; here every waiting task is
            // removed whatever its policy.
            ArrayList queuedTasks = new ArrayList((ArrayList)o);

            int i = 0;
            for (QueuedTask qt : (ArrayList<QueuedTask>)queuedTasks) {
                if (i == 0)
                    qt.cancel();
                else
                    ((ArrayList)o).remove(qt);
                i++;
            }
        }
    }

    /**
     * Runs a runnable using the runner's default lock. This is used if there is only one
     * atomic code block to protect within the runner.
     */
    public boolean runWithDefaultLock(Runnable runnable) {
        // The default lock is shared by every caller of this runner, so all such blocks exclude
        // each other.
        return this.runLocked(runnable, this.defaultLock);
    }

    public Object callWithDefaultLock(ATaskRunner.ReturningTask task) {
        return this.callLocked(task, this.defaultLock);
    }

}

/*
 * Queues work on a lifecycle-aware ATaskRunner and executes each queued task with coroutines. The
 * public run methods adapt Kotlin lambdas into the runner's callback interfaces, choose a lock,
 * and hand a CoroutineTask to enqueueTask, returning its Boolean. When a task starts, runWithLock
 * is called on the Default dispatcher, and its returned pair is then passed to finish on the Main
 * dispatcher.
 */
package com.gartaro.mobileappkit.task

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * コルーチン（Kotlin）バージョンの[ATaskRunner]実装。
 */
class KotlinTaskRunner(
    granularLifecycleState: ALifecycleObserver.LifecycleState, autoCancelMode: Boolean
) : ATaskRunner<KotlinTaskRunner>(granularLifecycleState, autoCancelMode) {

    /**
     * コルーチンを使用する[QueuedTask]実装。
     */
    private inner class CoroutineTask(
        name: String?,
        runnable: Runnable?,
        payload: TaskPayload?,
        task: CancellableTask?,
        lock: TaskKey?,
        tag: TaskTag?,
        policy: ReplacePolicy?,
        condition: TaskCondition?,
        resultCallback: ResultCallback?,
        errorCallback: ErrorCallback?,
        completion: Runnable?
    ) : QueuedTask(name, runnable, payload, task, lock, tag, policy, condition, resultCallback, errorCallback, completion) {

        /**
         * The two-stage launch keeps runWithLock off the main thread, while finish always runs on
         * the Main dispatcher.
         */
        override fun start() {
            // バックグラウンドで実行し、結果はメインスレッドで通知する
            GlobalScope.launch(Dispatchers.Default) {
                // This pair is the only data carried across to the main-thread stage.
                val resultPair = runWithLock()
                // This is launched as a child of the background coroutine, so that coroutine
                // completes only after finish has run.
                launch(Dispatchers.Main) {
                    finish(resultPair)
                }
            }
        }

    }


    /**
     * Both factories fix autoCancelMode to false; only the lifecycle state differs, and it
     * defaults to STARTED.
     */
    companion object Factory {

        /**
         * [ALifecycleObserver.LifecycleState.STARTED]で動作するランナーを生成します。
         */
        fun create(): KotlinTaskRunner {
            return KotlinTaskRunner(ALifecycleObserver.LifecycleState.STARTED, false)
        }

        /**
         * 指定したライフサイクル状態で動作するランナーを生成します。
         */
        fun create(granularLifecycleState: ALifecycleObserver.LifecycleState): KotlinTaskRunner {
            return KotlinTaskRunner(granularLifecycleState, false)
        }

    }

    /**
     * タスクを実行キューに追加します。
     */
    fun runTask(
        name: String? = null,
        task: ((CancellationToken) -> Any?)? = null,
        lock: TaskKey? = null,
        tag: TaskTag? = null,
        policy: ReplacePolicy? = null,
        condition: ((Any?) -> Boolean)? = null,
        resultFunction: ((Any?) -> Unit)? = null,
        errorFunction: ((Throwable) -> Unit)? = null,
        completion: (() -> Unit)? = null

    ): Boolean {
        // Each lambda is wrapped only when it is non-null, so an omitted argument reaches
        // CoroutineTask as null. Lock example: with lock=null and tag=T the task gets defaultLock;
        // with lock=null and tag=null it gets no lock; an explicit lock is kept whether or not a
        // tag is set.
        return enqueueTask(
            CoroutineTask(
                name,
                null,
                null,
                task?.let { function -> CancellableTask { taskContext: CancellationToken -> function(taskContext) } },
                // A tagged task must be serialised: without a lock it takes defaultLock.
                lock ?: tag?.let { defaultLock },
                tag,
                policy,
                condition?.let { TaskCondition(it) },
                resultFunction?.let { function -> ResultCallback { result: Any? -> function(result) } },
                errorFunction?.let { function -> ErrorCallback { throwable: Throwable -> function(throwable) } },
                completion?.let { Runnable(it) }
            )
        )
    }

    /**
     * タスクを実行キューに追加します（Runnable用）。
     */
    fun runRunnable(
        name: String? = null,
        runnableFunction: () -> Unit,
        tag: TaskTag? = null,
        policy: ReplacePolicy? = null,
        errorFunction: ((Throwable) -> Unit)? = null,
        completion: (() -> Unit)? = null

    ): Boolean {
        // Unlike runTask, this always takes defaultLock, even with no tag. The body is passed as a
        // Runnable rather than a CancellableTask, and there is no condition or result callback.
        return enqueueTask(
            CoroutineTask(
                name,
                Runnable(runnableFunction),
                null,
                null,
                defaultLock,
                tag,
                policy,
                null,
                null,
                errorFunction?.let { function -> ErrorCallback { throwable: Throwable -> function(throwable) } },
                completion?.let { Runnable(it) }
            )
        )
    }

    /**
     * 結果を返すタスクを実行キューに追加します。
     */
    fun runWithResult(
        name: String? = null,
        resultFunction: (CancellationToken) -> Any?,
        tag: TaskTag? = null,
        policy: ReplacePolicy? = null,
        completion: ((result: Any?) -> Unit)? = null,
        errorFunction: ((Throwable) -> Unit)? = null,
        finished: (() -> Unit)? = null

    ): Boolean {
        // Arguments are re-mapped by position: completion becomes runWithProgress's
        // resultFunction, finished becomes its completion, and the condition slot is null.
        return runWithProgress(name, resultFunction, tag, policy, null, completion, errorFunction, finished)
    }

    /**
     * 進捗を返すタスクを実行キューに追加します。
     */
    fun runWithProgress(
        name: String? = null,
        progressResultFunction: (CancellationToken) -> Any?,
        tag: TaskTag? = null,
        policy: ReplacePolicy? = null,
        condition: ((Any?) -> Boolean)? = null,
        resultFunction: ((Any?) -> Unit)? = null,
        errorFunction: ((Throwable) -> Unit)? = null,
        completion: (() -> Unit)? = null

    ): Boolean {
        // This always uses defaultLock, whatever the tag. The body is required, so a
        // CancellableTask is always built, whereas in runTask the task may be null.
        return enqueueTask(
            CoroutineTask(
                name,
                null,
                null,
                CancellableTask { taskContext: CancellationToken -> progressResultFunction(taskContext) },
                defaultLock,
                tag,
                policy,
                condition?.let { TaskCondition(it) },
                resultFunction?.let { function -> ResultCallback { result: Any? -> function(result) } },
                errorFunction?.let { function -> ErrorCallback { throwable: Throwable -> function(throwable) } },
                completion?.let { Runnable(it) }
            )
        )
    }

}

package com.gartaro.alratro2.engine

import android.content.Context
import android.os.SystemClock
import app.util.AppLog
import app.util.RateCounter
import dmx.pipeline.ChannelState
import dmx.pipeline.PipelineBuilder
import dmx.pipeline.PipelineParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.util.EnumMap
import java.util.Locale
import java.util.concurrent.Executors

/*
 * The engine : maintains the live fixture state and interfaces with the native part
 *
 *  All native calls run on the engine's single thread, where both the ticker and the recorder run
 *
 *  The engine is originally IDLE and can be set into LIVE or RECORDING states. While LIVE, the
 *  ticker coroutine calls the native tick about every 40ms and hands the output to the tick
 *  callback.
 * */

class Engine(context: Context) {

    /*
     * Hold the bindings to the native library
     * ---------------------------------------
     */

    companion object {

        private val DEBUG: Boolean = false

        /**
         * Monotonic and counts time in deep sleep, so timestamps never go backwards.
         */
        fun nowMicros(): Long = SystemClock.elapsedRealtimeNanos() / 1000

        fun isDebugEnabled(): Boolean = DEBUG

        /**
         * Returns null for null input. "dir/Show.Final.json" gives "show.final": the path and the
         * last extension are dropped, then it is lowercased.
         */
        fun baseNameOf(fileName: String?): String? {
            return fileName?.let { name ->
                val lastSlash = maxOf(name.lastIndexOf('/'), name.lastIndexOf('\\'))
                val start = if (lastSlash >= 0) lastSlash + 1 else 0
                val lastDot = name.lastIndexOf('.')
                val end = if (lastDot >= 0) lastDot else name.length
                name.substring(start, end).lowercase(Locale.ROOT)
            }
        }

        fun initEngine(arg: Long) {
            nativeInitialiseEngine(arg)
        }

        fun tick2(
            nowMicros: Long,
            sceneBuffer: ByteArray,
        ): Int {
            return nativeTick(nowMicros, sceneBuffer)
        }

        fun setFixtureDataNative(fixtureData: ByteArray): Int {
            return nativeSetFixtureData(fixtureData)
        }

        fun setPipelineParametersNative(packed: ByteArray, nowMicros: Long, pulseMicros: Long, pulseCount: Int): Int =
            nativeSetPipelineParameters(packed, nowMicros, pulseMicros, pulseCount)

        fun onAveragedSyncPulse(nowMicros: Long, resultArray: LongArray) {
            nativeOnAveragedSyncPulse(nowMicros, resultArray)
        }

        fun recordingCompressorSize(): Int {
            return nativeRecordingCompressorSize()
        }

        fun recordingStart(
            compressor: ByteArray,
            pipelineParameters: ByteArray,
            sceneLength: Int,
            selectedFlags: ByteArray,
            fadeTime: Float,
        ): Long {
            return nativeRecordingStart(compressor, pipelineParameters, sceneLength, selectedFlags, fadeTime)
        }

        fun recordingStep(compressor: ByteArray, dest: ByteArray): Long {
            return nativeRecordingStep(compressor, dest)
        }

        fun recordingStop() {
            nativeRecordingStop()
        }

        fun fetchParametersString(buffer: ByteArray) {
            nativeGetParametersString(buffer)
        }

        fun fetchFeaturesString(buffer: ByteArray) {
            nativeGetFeaturesString(buffer)
        }

        fun beatDetectorInit(nowMicros: Long, windowSize: Int) {
            nativeBeatDetectorInitialise(nowMicros, windowSize)
        }

        fun beatDetectorOnAudioData(
            nowMicros: Long,
            sourceFrames:  FloatArray,
            sampleRate: Int,
            outBeat: FloatArray,
            outFeatures: FloatArray?,
        ): Long {
            return nativeBeatDetectorOnAudioData(nowMicros, sourceFrames, sampleRate, outBeat, outFeatures)
        }

        // Native engine methods
        @JvmStatic external fun nativeInitialiseEngine(arg: Long)

        // Tick the engine (triggers an update of the fixture data)
        @JvmStatic external fun nativeTick(nowMicros: Long, sceneBuffer: ByteArray): Int

        // Update the fixture definition data
        @JvmStatic external fun nativeSetFixtureData(fixtureData: ByteArray): Int

        @JvmStatic external fun nativeSetPipelineParameters(
            packed: ByteArray,
            nowMicros: Long,
            pulseMicros: Long,
            pulseCount: Int
        ): Int

        @JvmStatic external fun nativeOnAveragedSyncPulse(
            nowMicros: Long,
            resultArray: LongArray,
        )

        @JvmStatic external fun nativeRecordingCompressorSize(): Int

        @JvmStatic external fun nativeRecordingStart(
            compressor: ByteArray,
            pipelineParameters: ByteArray,
            sceneLength: Int,
            selectedFlags: ByteArray,
            fadeTime: Float,
        ): Long

        @JvmStatic external fun nativeRecordingStep(compressor: ByteArray, dest: ByteArray): Long

        @JvmStatic external fun nativeRecordingStop()

        @JvmStatic external fun nativeGetParametersString(dest: ByteArray)

        @JvmStatic external fun nativeGetFeaturesString(dest: ByteArray)

        @JvmStatic external fun nativeBeatDetectorInitialise(nowMicros: Long, windowSizeInMs: Int)

        @JvmStatic external fun nativeBeatDetectorOnAudioData(
            nowMicros: Long,
            sourceFrames: FloatArray,
            sampleRate: Int,
            outBeat: FloatArray,
            outFeatures: FloatArray?,
        ): Long

    }

    // Concurrency
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val lock = Any()

    // Properties of the scene ticker

    private val tickTimeoutMs: Long /* 25 fps */ = 40L
    @Volatile private var tickerRunning: Boolean = false     // The ticker runs in a coroutine
    private var tickerGeneration: Int = 0                    // Only read and written on the engine thread

    // Current operating mode
    private var state: TickerState = TickerState.IDLE

    // Operation modes for the engine
    enum class TickerState (private val ticking: Boolean) {
        IDLE(false),
        LIVE(true),
        IDLE_RECORDING(false),
        LIVE_RECORDING(false),
        ;

        fun isTicking() = ticking
    }
    private var status: ResultCode = ResultCode.SUCCESS

    /**
     * Created on first use by startRecording and reused until releaseBuffers sets them back to
     * null.
     */
    private var sceneBuffer: ByteArray? = null
    private var compressorBuffer: ByteArray? = null

    // Storage for fixture data
    private var fixtureBuilder: FixtureDataBuilder = createFixtureDataBuilder()
    val fixtures: List<ChannelState> get() = fixtureBuilder.channels

    // Storage for output, tick callbacks and pipeline parameters
    private var tickCallback: ((Long, ByteArray) -> Unit)? = null
    /**
     * Replaced under the lock by setPipelineParametersAsync. New setters start from this value.
     */
    private var pipelineParameters: PipelineParameters = PipelineParameters()

    // Output buffer filled by each native tick
    private val packedPipelineParameters = ByteArray(2048)

    // Scratch buffer for a beat detector call (a single float)
    private val beatResult = FloatArray(1)

    /* Engine command management
     * -------------------------
     *
     * Commands allow service calls from any thread to be serialised on the engine's thread,
     * throttled and generally made non-blocking
     *
     * Implementation details
     * ----------------------
     *
     * All commands are read/write protected by a lock
     * On call we replace the queued command (if any) ensuring only the last command is run. If there
     * wasn't a command the command is launched as a job on the engine's dispatcher
     *
     * The job itself takes the lock, grabs the invoke and... runs it.
     *
     * See enqueueCommand and runCommand for the nuts and bolts of the implementation
     *
     */


    enum class EngineCommand {
        SET_FIXTURE_DATA,
        GET_FEATURES_STRING,
        SET_PIPELINE_PARAMETERS,
        GET_PARAMETERS_STRING,
        GET_DMX_OUTPUT,
        SYNC_PULSE,
        EXTERNAL_SYNC,
    }

    /**
     * One slot per command. A null slot means no job is pending for that command.
     */
    private val commandQueue = EnumMap<EngineCommand, (() -> Unit)?>(EngineCommand::class.java)

    init {
        // The library must be loaded before the first external call, or that call fails to link.
        System.loadLibrary("lrfengine")
        initEngine(nowMicros())
    }

    // Get a new pipeline parameters struct the embeds the latest version of the parameters
    fun newPipelineParametersSetter() : PipelineBuilder {
        // Setters made here apply their result through setPipelineParametersAsync, so it is both
        // stored and sent.
        return PipelineBuilder(pipelineParameters, ::setPipelineParametersAsync)
    }


    // Execute the sync pulse command : no need for data
    fun syncPulse(pulseTime: Long, syncTimingFunction: (Long, Long, Float) -> Unit) {
        enqueueCommand(EngineCommand.SYNC_PULSE) {
            runSyncPulse(pulseTime, syncTimingFunction)
        }
    }

    /**
     * Run the sync pulse command : update the engine with the timing data for a synchronisation pulse
     *
     * @param pulseTime : the time that the pulse arrived
     * @param syncTimingFunction : the callback that will receive the processed pulse data
     *
     */
    private fun runSyncPulse(pulseTime: Long, syncTimingFunction: (Long, Long, Float) -> Unit) {
        val result = LongArray(2)
        onAveragedSyncPulse(pulseTime, result)
        val longPulseInterval = result[0]
        val microsPerTick = result[1]
        // 60_000_000 us per minute. With microsPerTick 500_000 this gives 120 bpm. Float division
        // by zero gives Infinity and does not throw.
        val bpm = 60_000_000f / microsPerTick

        // Use the callback to tell the UI
        GlobalScope.launch(Dispatchers.Main) {
            syncTimingFunction.invoke(longPulseInterval, microsPerTick, bpm)
        }
    }

    // Begin recording - execute synchronously on the engine's thread
    fun startRecording(
        sceneName: String = "scene",
        setPipelineParametersFunction: (PipelineBuilder) -> Unit,
        sceneLength: Int = fixtureBuilder.channels.size,
        fadeTime: Float = 0.0f,
        onStepFunction: (Long, Long, ByteArray) -> Unit,
        onSceneCompleteFunction: (Int) -> Unit,
    ) : Long {

        // Leave the ticking state so the ticker coroutine ends
        state = when(state) {
            TickerState.IDLE -> TickerState.IDLE_RECORDING
            TickerState.LIVE -> TickerState.LIVE_RECORDING
            TickerState.IDLE_RECORDING -> state
            TickerState.LIVE_RECORDING -> state
        }

        // We're in RECORDING mode now : create a parameters setter with a dummy application lambda
        var pipelineBuilder = PipelineBuilder(pipelineParameters) { _, _, _ -> }
        setPipelineParametersFunction.invoke(pipelineBuilder)

        // We have a pipeline builder containing the parameters we want
        // We only need one compressor buffer
        val compressor = compressorBuffer ?: ByteArray(recordingCompressorSize()).also { compressorBuffer = it }

        // We have a separate scene buffer (one for each step)
        val scene = sceneBuffer ?: run {
            val size = 2048
            val buffer = ByteArray(size)
            for (i in 0 until size) buffer[i] = 0
            sceneBuffer = buffer
            buffer
        }

        // ... as well as the selected flag array
        val flags = run {
            val buffer = ByteArray(sceneLength)
            val channels = fixtureBuilder.channels

            // N channels :  populate with 0x00 (not selected) or 0x01 (selected)
            for (i in 0 until sceneLength) {
                // Indexes past the end of the channel list get 0x00.
                buffer[i] = if (channels.getOrNull(i)?.selected == true ) 0x01 else 0x00
            }
            buffer
        }

        // By now all objects are valid and we can record, blocking on the engine's thread
        // where all native calls run

        var stepDuration = 0L   // cumulative
        var stepCount = 0
        var totalDuration = 0L

        // runBlocking makes the caller wait until the whole recording has run on the engine
        // thread.
        runBlocking(dispatcher) {

            // Start the recording (and get recording duration in micros from the engine)

            totalDuration = recordingStart(
                compressor, pipelineBuilder.serialize(), sceneLength, flags, fadeTime
            )

            // Loop until we get zero from the step (i.e. there is no more data to record)
            while (true) {
                // Go for it...
                val result = recordingStep(compressor, scene)
                // A result of zero or less ends the recording. Only positive results count as
                // steps.
                if (result <= 0L) break // we have reached the end of the recording

                // Tally the number of steps
                stepCount += 1

                // Split the result into its two components
                result.toLongPair().let { (step, cumulative) ->

                    // ... and add both to the total step time
                    stepDuration += step + cumulative

                    onStepFunction.invoke(step, cumulative, scene)

                    // ... and done
                }
            }

            // Loop complete
            AppLog.info("Engine", "Finished recording ${sceneName} : ${totalDuration} us ( ${totalDuration / 40000L} tick(s) ) -> ${stepDuration} ms ( ${stepCount} step(s) )")

            // Call the caller-supplied completion on the main thread with the number of
            // steps...
            withContext(Dispatchers.Main) { onSceneCompleteFunction(stepCount) }
        }

        return totalDuration
    }

    // Cancel recording of a scene and restart the live event ticker if it was live - called synchronously
    fun stopRecording() {

        var clearRecorderState = false
        var recreateTickerCoroutine = false

        // Stop the recorder here
        // ----------------------
        when (state) {
            TickerState.IDLE -> { /* no change, no recording needed */  }
            TickerState.LIVE -> { /* no change, no recording needed */  }
            TickerState.IDLE_RECORDING -> {
                state = TickerState.IDLE
                clearRecorderState = true
            }
            // The ticker left its loop when recording began, so it has to be launched again to go
            // back to LIVE.
            TickerState.LIVE_RECORDING -> {
                state = TickerState.LIVE
                clearRecorderState = true
                recreateTickerCoroutine = true
            }
        }

        if (clearRecorderState) {
            // Clears the cached buffers, so the next recording allocates them again.
            releaseBuffers()
        }

        if (recreateTickerCoroutine) {
            launchTickerCoroutine()
        }
    }

    // Update the fixture (internal only) - schedules a call to the native part
    fun setFixtureDataBuilderAsync(fixtureDataBuilder: FixtureDataBuilder, callback: ((ResultCode) -> Unit)?) {
        // The builder is serialised now, while the native update is queued. So fixtures reflects
        // the new builder before the native side has it.
        setFixtureData(fixtureDataBuilder.toByteArray(), callback)
        this.fixtureBuilder = fixtureDataBuilder
    }

    // Update the pipeline callback (allowing interception of the DMX stream and more)
    fun setPipelineCallback(callback: ((Long, ByteArray) -> Unit)?) {
        this.tickCallback = callback
    }

    // Update the fixture data (internal only) - by dispatching a command (fire and forget / async)
    private fun setFixtureData(fixtureData: ByteArray, callback: ((ResultCode) -> Unit)?) {
        enqueueCommand(EngineCommand.SET_FIXTURE_DATA) {
            sendFixtureData(fixtureData, callback)
        }
    }

    // Send the fixture data to the native part and report the result on the main thread
    private fun sendFixtureData(fixtureData: ByteArray, callback: ((ResultCode) -> Unit)?)  {
        val code = setFixtureDataNative(fixtureData)
        val resultCode = ResultCode.Companion(null).fromCode(code)

        callback?.let { GlobalScope.launch(Dispatchers.Main) { callback.invoke(resultCode) } }
    }

    // Update the pipeline parameters (SEND and STORE) - fire-and-forget style
    fun setPipelineParametersAsync(
        nextPipelineParameters: PipelineParameters,
        pulseMicros: Long,
        pulseCount: Int,
    ) {
        // The stored parameters change at once under the lock. Only the native send is queued, and
        // the last queued send wins.
        runLocked {
            storePipelineParameters(nextPipelineParameters)
        }

        setPipelineParameters(nextPipelineParameters.serialize(), pulseMicros, pulseCount)
    }

    /**
     * Update the pipeline parameters for the engine using a serialized blob
     */

    fun setPipelineParameters(
        packedNextPipelineParameters: ByteArray,
        pulseMicros: Long,
        pulseCount: Int
    ) {
        enqueueCommand(EngineCommand.SET_PIPELINE_PARAMETERS) {
            sendPipelineParameters(packedNextPipelineParameters, pulseMicros, pulseCount)
        }
    }

    private fun sendPipelineParameters(
        packedNextPipelineParameters: ByteArray,
        pulseMicros: Long,
        pulseCount: Int
    ) {
        setPipelineParametersNative(
            packedNextPipelineParameters,
            nowMicros(),
            pulseMicros,
            pulseCount
        )
    }

    // Store the pipeline parameters (SYNCHRONOUS)
    private fun storePipelineParameters(parameters: PipelineParameters) {
        this.pipelineParameters = parameters
    }

    /**
     * Split a long value returned from a native call into its high and low 32-bit halves
     */

    private fun Long.toLongPair(): Pair<Long, Long> {
        // High 32 bits first, then the low 32 bits. 0xffffffff is a Long literal, so both halves
        // come out as unsigned values, e.g. 0x0000_0005_0000_0003 gives (5, 3).
        return Pair(
            (this ushr 32) and 0xffffffff,
            (this and 0xffffffff)
        )
    }

    /**
     * Launch the ticker coroutine
     *
     */

    private fun launchTickerCoroutine() {
        GlobalScope.launch(dispatcher) {
            tickerRunning = true
            AppLog.info("Engine", "Live ticker started")
            tickerGeneration += 1
            runTickLoop()
            tickerRunning = false
            AppLog.info("Engine", "Live ticker stopped")
        }
    }

    private suspend fun runTickLoop() {
        val tickCounter = RateCounter("Tick", "tick(s)", 10000L, null)
        val generation = tickerGeneration
        // Only LIVE ticks, so moving to any other state ends this loop at its next check.
        while (state.isTicking() && generation == tickerGeneration) {
            val nowMicros = nowMicros()
            val nowMillis = nowMicros / 1000
            if (DEBUG) AppLog.debug("Engine", "--> nativeTick")
            tick2(nowMicros, packedPipelineParameters)
            if (DEBUG) AppLog.debug("Engine", "<-- nativeTick")

            // Tell the App
            tickCallback?.invoke(nowMicros, packedPipelineParameters)

            // Record the tick
            tickCounter.tick()

            // If we can get the engine to output our DMX now : great...
            runPendingCommand(EngineCommand.GET_DMX_OUTPUT)

            // See if we need to wait...
            val elapsed = SystemClock.elapsedRealtime()
            // Both clocks are elapsedRealtime based, so they can be compared. A tick that started
            // at 1000 ms and finished at 1012 ms waits 28 ms. At or past 1040 ms the wait is zero
            // or negative, and the loop only yields.
            val waitMs = (nowMillis + tickTimeoutMs) - elapsed

            /* wait on ticker cadence */
            if (waitMs > 0L) {
                // Suspend for the rest of the tick; queued commands can run meanwhile
                delay(waitMs)
            } else {
                // Dropped a tick
                yield()
            }
        }
    }

    /**
     * Release all recorder related resources
     *
     */
    private fun releaseBuffers() {
        GlobalScope.launch(dispatcher) { recordingStop() }
        sceneBuffer = null
        compressorBuffer = null
    }

    /*
     * Run and queue commands - general command management
     * ----------------------------------------------------------------------------------------------
     *
     * The goal here is to allow calls from any thread to be serialised, throttled and
     * generally non-blocking
     *
     */

    private fun <T> runLocked(block: () -> T): T = synchronized(lock) { block() }

    // Enqueue a command - inside the lock
    private fun enqueueCommand(cmd: EngineCommand, action: () -> Unit) { runLocked { replaceCommand(cmd, action)  } }

    // Replace - kicks off a job if the command was empty
    private fun replaceCommand(cmd: EngineCommand, action: () -> Unit) {
        // Only the newest action per command is kept. A job is launched only when the slot was
        // empty, so calls that arrive before that job runs just swap the action, and the job runs
        // whichever one is there at that time.
        val old = commandQueue[cmd]
        commandQueue[cmd] = action

        if (old == null) {
            GlobalScope.launch(dispatcher) {
                runLocked { runCommand(cmd) }
            }
        }
    }

    private fun runCommand(cmd: EngineCommand) {
        // The slot is taken and cleared under the lock. If the tick loop already took it through
        // runPendingCommand, invoke is null and this job does nothing. The action runs while the
        // lock is held, so enqueueCommand on other threads waits until it finishes.
        val invoke = commandQueue[cmd]; commandQueue[cmd] = null
        if (isDebugEnabled()) AppLog.debug("Engine", "--> ${cmd.name}")
        invoke?.invoke()
        if (isDebugEnabled()) AppLog.debug("Engine", "<-- ${cmd.name}")
    }

    private fun runPendingCommand(cmd: EngineCommand) {
        // The action is taken under the lock but runs after the lock is released, so commands
        // enqueued meanwhile are not blocked.
        runLocked { takePendingCommand(cmd) }?.invoke()
    }

    private fun takePendingCommand(cmd: EngineCommand) : (() -> Unit)? {
        val result: (() -> Unit)? = commandQueue[cmd]?.let {
            // Clearing the slot means a later enqueue of this command launches a new job.
            commandQueue[cmd] = null
            it
        }

        return result
    }

    // Read a string from the native part and hand it to the callback on the main thread

    private fun readFeaturesString(featuresStringCallback: (String) -> Unit) {
        // 2 shl 19 is 1_048_576 bytes. The zero at index 0 makes the result an empty string if
        // nothing is written.
        val buffer = ByteArray(2 shl 19)
        buffer[0] = 0
        fetchFeaturesString(buffer)
        // The text ends at the first zero byte.
        val length = buffer.indexOf(0)
        val string = String(buffer, 0, length, Charsets.UTF_8)

        GlobalScope.launch(Dispatchers.Main) { featuresStringCallback.invoke(string) }

    }
    fun requestFeaturesString(featuresStringCallback: (String) -> Unit) = enqueueCommand(EngineCommand.GET_FEATURES_STRING) {
        readFeaturesString(featuresStringCallback)
    }

    private fun readParametersString(parametersStringCallback: (String) -> Unit) {
        val buffer = ByteArray(2 shl 19)
        buffer[0] = 0
        fetchParametersString(buffer)
        val length = buffer.indexOf(0)
        val string = String(buffer, 0, length, Charsets.UTF_8)
        GlobalScope.launch(Dispatchers.Main) { parametersStringCallback.invoke(string) }
    }

    fun requestParametersString(parametersStringCallback: (String) -> Unit) = enqueueCommand(EngineCommand.GET_PARAMETERS_STRING) {
        readParametersString(parametersStringCallback)
    }

    // Start the live ticker, ending any recording first
    fun startTicker() {
        var clearRecorderState = false
        var launchTicker = true

        when (state) {
            TickerState.IDLE -> state = TickerState.LIVE
            TickerState.LIVE -> {
                AppLog.warn("Engine", "Ticker is already started - ignoring")
                launchTicker = false
            }
            // Recording states are left for LIVE, and the recorder buffers are released before the
            // ticker starts.
            TickerState.IDLE_RECORDING -> {
                state = TickerState.LIVE
                clearRecorderState = true
            }
            TickerState.LIVE_RECORDING -> {
                state = TickerState.LIVE
                clearRecorderState = true
            }
        }

        if (clearRecorderState) {
            releaseBuffers()
        }

        if (launchTicker) {
            launchTickerCoroutine()
        }
    }

    fun stopTicker() {
        // The ticker loop exits by itself once the state is no longer ticking
        when (state) {
            TickerState.IDLE -> AppLog.warn("Engine", "Ticker is already stopped - ignoring")
            TickerState.LIVE -> state = TickerState.IDLE
            TickerState.IDLE_RECORDING -> AppLog.warn("Engine", "Ticker is already stopped - ignoring")
            // Stays in recording, so a later stopRecording returns to IDLE without relaunching the
            // ticker.
            TickerState.LIVE_RECORDING -> state = TickerState.IDLE_RECORDING
        }
    }

    fun createFixtureDataBuilder() : FixtureDataBuilder {
        return FixtureDataBuilder(::setFixtureDataBuilderAsync)
    }

    fun initBeatDetector(windowSize: Int) {
        beatDetectorInit(nowMicros(), windowSize)
    }

    fun detectBeats(
        nowMicros: Long,
        sampleDataArray: FloatArray,
        sampleRate: Int,
        features: FloatArray?,
        resultBlock: (Long, Float, FloatArray?) -> Unit,
    ) {
        // Beat detector is simple and synchronous
        val result = beatDetectorOnAudioData(nowMicros, sampleDataArray, sampleRate, beatResult, features)

        // Call immediately
        resultBlock.invoke(result, beatResult[0], features)
    }
}

/*
 * Holds the service-side state of a DMX lighting session and turns it into output. Messages from
 * the bound app arrive through the inner LiveParameterController, which stores the project, the
 * live preset and the held flash, solo and override state, and then rebuilds and activates the
 * engine's pipeline parameters through applyParameters. Engine frames reach onEngineTick, which
 * keeps the latest frame for GET_DMX_OUTPUT and sends it to the one connected output: a polled
 * DradaNix device, a manual host address or an XHL interface. MIDI controller input and the
 * auto-play timer change the same live parameters, and the microphone capture feeds the engine's
 * beat detector. Several calls need onServiceCreate to have run first, because they use the engine
 * and agents it creates; onServiceDestroy stops and closes them.
 */
package com.gartaro.alratro2.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiInputPort;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import app.database.FixturesPresenter;
import app.fixture.ChannelConfig;
import app.fixture.Connectable;
import app.fixture.ConnectionState;
import app.fixture.ConnectionTarget;
import app.fixture.FixtureTypeInfo;
import app.fixture.FixtureIndex;
import app.fixture.GroupingMode;
import app.fixture.HostAddress;
import app.fixture.Project;
import app.live.messages.LiveMessageFactory;
import app.live.messages.LiveParameterType;
import app.live.messages.Preset;
import app.live.setup.ShowCreator;
import app.live.setup.ShowParametersKt;
import app.midi.ControlChangeMessage;
import app.midi.MidiMessage;
import app.midi.NoteOffMessage;
import app.midi.NoteOnMessage;
import app.midi.SystemMessage;
import app.midi2.ControlId;
import app.midi2.MacroPreset;
import app.midi2.SkyBlueAction;
import app.util.AppLog;
import app.util.ByteDataBuffer;
import app.util.GzipCodec;
import app.util.RateLimiter;

import bralavel.BralaVel;

import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.alratro2.engine.Engine;
import com.gartaro.alratro2.engine.FixtureDataBuilder;
import com.gartaro.alratro2.model.xhl.XhlDevice;
import com.gartaro.alratro2.model.xhl.XhlEvent;
import com.gartaro.alratro2.model.xhl.XhlEventType;
import com.gartaro.alratro2.model.xhl.XhlLegacyAgent;
import com.gartaro.mobileappkit.task.ATaskRunner;

import dmx.pipeline.PipelineBuilder;
import dradanix.DradaNixAgent;
import dradanix.PortAddress;
import dradanix.device.DradaNixDevice;
import live.ParameterSource;
import hardware.DeviceState;
import midi.MidiStatus;
import midi.SupportedDevice;
import midi.ValviVel;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * The service side of the app: it owns the Engine, the Art-Net-like agent (DradaNixAgent), the
 * USB/XHL agent (XhlLegacyAgent) and the audio capture, keeps the project and live parameters the
 * app sends, turns them into pipeline parameters, and sends each engine frame to the connected
 * output. AppService reaches it through its LiveParameterController; replies go out through the
 * ServiceSender.
 */
public final class AppServiceController {
    private static final String TAG = "AppServiceController";
    /** 4 universes of 512 channels, as the engine ticks them. */
    private static final int UNIVERSE_COUNT = 4;
    /**
     * How long refreshConnectables waits before it ends the refreshing state and sends the list
     * gathered so far.
     */
    private static final long REFRESH_TIMEOUT_MS = 3000L;
    /**
     * Both the delay before the first auto-play step and the delay between steps.
     */
    private static final long AUTO_PLAY_INTERVAL_MS = 10000L;

    private final Service service;
    private final AppService.ServiceSender sender;
    private final LiveParameterController liveParameterController;
    /**
     * Runnables posted here run on the main thread; BPM replies, decoded MIDI messages, auto-play
     * steps, audio-level replies and show results are moved onto it this way.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until onServiceCreate; calls that use it without a null check must not come before
     * that.
     */
    private Engine engine;
    private DradaNixAgent dradaNixAgent;
    private XhlLegacyAgent xhlAgent;
    private AudioCapture audioCapture;

    private Project project;
    private Preset liveParameters;
    private FixtureIndex fixtureIndex;
    private List<FixtureTypeInfo> fixtureTypeInfoList = new ArrayList<>();
    /**
     * Channel values being edited in the app; while set, applyParameters writes them after the
     * flash and solo levels, and setEditingSnapshot(null) drops them again.
     */
    private ChannelConfig editingSnapshot;
    /** Fixture override masks (ControlCommand by channel index) sent as FIXTURE_OVERRIDE. */
    private final Map<Integer, PipelineBuilder.ControlCommand> fixtureOverrides = new HashMap<>();
    /** The sub-dimmers (groups or fixture types, by index) whose flash or solo is held. */
    private final HashSet<Integer> flashed = new HashSet<>(), soloed = new HashSet<>();

    /**
     * Sized for UNIVERSE_COUNT universes of 512 channels, 2048 bytes; onEngineTick writes it while
     * holding its lock, and a GET_DMX_OUTPUT reply carries a copy of it.
     */
    private final byte[] dmxOutput = new byte[UNIVERSE_COUNT * 512];
    /** A GET_DMX_OUTPUT waits for the next engine frame, so the client's request loop follows the ticks. */
    private volatile boolean dmxOutputRequested;
    /**
     * The single chosen connectable and its state; selectConnectable replaces it and disconnect
     * clears it.
     */
    private final ConnectionTarget connectionTarget = new ConnectionTarget(null, null);
    /**
     * The three lists buildConnectables reads: XHL devices are replaced on each DEVICES event,
     * polled DradaNix devices by the agent's devices listener, and manual hosts by
     * setManualDradaNixDevices.
     */
    private ArrayList<XhlDevice> xhlDevices = new ArrayList<>();
    private ArrayList<DradaNixDevice> dradaNixDevices = new ArrayList<>();
    private ArrayList<HostAddress> manualDradaNixDevices = new ArrayList<>();
    /**
     * Read on the engine's thread in onEngineTick while set from controller calls, hence volatile;
     * disconnect nulls both before selectConnectable sets one of them.
     */
    private volatile DradaNixDevice connectedDradaNixDevice;
    private volatile HostAddress connectedHostAddress;
    /**
     * True from an open DEVICE_STATE event for the target device until its close event, an XHL
     * error or disconnect.
     */
    private volatile boolean xhlConnected;

    private boolean autoPlaying;
    private boolean midiForwarding;
    /**
     * The map that turns MIDI input into parameter changes; midiMapId can stay set while this is
     * null, when selectMidiMapId runs with no project loaded.
     */
    private MacroPreset midiMap;
    private String midiMapId;
    /** The connected MIDI controller's input (its LEDs), and the booking of their timed messages. */
    private volatile ValviVel valviVel;
    /**
     * Created for each opened device before valviVel is set, so sendMidiFeedback, which checks
     * only valviVel, finds a timer to book with.
     */
    private RateLimiter ledTimer;
    /** The opened MIDI devices and their ports, closed when the service is destroyed. */
    private final List<Closeable> midiCloseables = new ArrayList<>();

    /**
     * Only stores the service and the sender; the engine, agents and audio capture are created
     * later in onServiceCreate.
     */
    public AppServiceController(Service service, AppService.ServiceSender sender) {
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(sender, "sender");
        this.service = service;
        this.sender = sender;
        this.liveParameterController = new LiveParameterController();
    }

    public final LiveParameterController getLiveParameterController() {
        return this.liveParameterController;
    }

    /**
     * Static forwarders that let code outside this class call the private tick and XHL handlers
     * with a given controller.
     */
    public static final void access$onEngineTick(AppServiceController controller, long nowMicros, byte[] frame) {
        controller.onEngineTick(nowMicros, frame);
    }

    public static final void access$xhlOnEvent(AppServiceController controller, XhlEvent event) {
        controller.xhlOnEvent(event);
    }

    private static boolean logging() {
        return AlraTroApplication.Companion.isControllerLifecycleLoggingEnabled();
    }

    // Engine output ---------------------------------------------------------------------------

    /**
     * Runs on the engine's thread after each tick: keeps the frame for GET_DMX_OUTPUT and sends it
     * to the connected output.
     */
    private void onEngineTick(long nowMicros, byte[] frame) {
        // Copies at most 2048 bytes: a 1024-byte frame updates only the first two universes and
        // leaves the rest of the previous frame in place, and a longer frame is cut at 2048.
        synchronized (this.dmxOutput) {
            System.arraycopy(frame, 0, this.dmxOutput, 0, Math.min(frame.length, this.dmxOutput.length));
        }
        // The flag is cleared before the reply, so each request is answered by one frame only; a
        // request made between ticks waits for the next one.
        if (this.dmxOutputRequested) {
            this.dmxOutputRequested = false;
            this.sender.sendDmxOutput(this.dmxOutput.clone());
        }
        // Each volatile field is read once into a local, so the checks and the send below all use
        // the same values even if a disconnect changes the fields meanwhile.
        DradaNixAgent agent = this.dradaNixAgent;
        DradaNixDevice device = this.connectedDradaNixDevice;
        HostAddress hostAddress = this.connectedHostAddress;
        // The frame goes to one output only, in this order of preference: a polled DradaNix
        // device, addressed by its net switch, sub switch and universe; a manual host with an
        // address; an XHL interface that reported open.
        if (agent != null && device != null) {
            agent.sendDmxToDevice(device, PortAddress.INSTANCE.portAddress(device.getNetSwitch(), device.getSubSwitch(), device.getUniverse()), frame);
        } else if (agent != null && hostAddress != null && hostAddress.getAddress() != null) {
            agent.sendDmxToAddress(hostAddress.getAddress(), hostAddress.getPort(), frame);
        } else if (this.xhlConnected && this.xhlAgent != null) {
            this.xhlAgent.sendDmx(frame, false);
        }
    }

    /**
     * Writes the project's live state into a pipeline builder and activates it on the engine.
     */
    private void applyParameters() {
        Engine engine = this.engine;
        // Nothing is built until the engine exists and a SETUP has supplied both a project and a
        // preset.
        if (engine == null || this.project == null || this.liveParameters == null) {
            return;
        }
        // A new builder each time: the whole live state is written again on every change and takes
        // effect together at activate.
        PipelineBuilder builder = engine.newPipelineParametersSetter();
        ShowParametersKt.applyAllParameters(builder, this.project, this.liveParameters, this.fixtureIndex, this.fixtureTypeInfoList);
        // The global toggles: blackout puts the master intensity at 0 (bit 256 is the dial's effect toggle); WOW,
        // blinder and freeze set flags 512, 1024 and 2048.
        if (this.liveParameters.isDimmersEnabled()) {
            builder.setRate(0f);
        }
        builder.setStrobeFlag(this.liveParameters.isGobosEnabled())
                .setDimmerFlag(this.liveParameters.isColourWheelsEnabled()).setPrismFlag(this.liveParameters.isDialsEnabled());
        // A held flash puts its sub-dimmer at full; a held solo leaves only its sub-dimmers lit.
        boolean group = this.liveParameters.getFixtureAggregationType() == GroupingMode.GROUP;
        // Example with soloed {2} and flashed {5}: index 5 gets 1, index 2 keeps what the project
        // wrote, and every other index from 0 to 31 gets 0; with no solo held only flashed indices
        // are written. Flash is tested first, so an index both flashed and soloed gets 1.
        for (int i = 0; i < 32; i++) {
            Float level = this.flashed.contains(i) ? Float.valueOf(1f) : !this.soloed.isEmpty() && !this.soloed.contains(i) ? Float.valueOf(0f) : null;
            // In GROUP mode the level is written with setValueAt, otherwise with setLevel, both by
            // the same index.
            if (level != null && group) {
                builder.setValueAt(i, level);
            } else if (level != null) {
                builder.setLevel(i, level);
            }
        }
        // The snapshot and then the overrides are written after the project's values and the
        // sub-dimmer levels, so they are the last values set for their channels.
        if (this.editingSnapshot != null) {
            ShowParametersKt.applyFixtureValues(builder, this.project, this.liveParameters, this.fixtureIndex, this.editingSnapshot);
        }
        for (Map.Entry<Integer, PipelineBuilder.ControlCommand> entry : this.fixtureOverrides.entrySet()) {
            builder.setMask(entry.getKey(), entry.getValue());
        }
        // None of the values above reach the engine before this call.
        builder.activate();
    }

    /**
     * Builds the engine's fixture data from the project and returns the fixture type list the
     * app shows (FIXTURE_TYPE_INFO_LIST).
     */
    private List<FixtureTypeInfo> loadFixtures(Project project) {
        // Uses the engine without a check; clearProjectState tests for it before calling,
        // applyProjectState does not.
        FixtureDataBuilder fixtureDataBuilder = this.engine.createFixtureDataBuilder();
        // A null project yields an empty type list, yet the builder is still activated with it.
        ArrayList fixtureTypes = project != null ? new FixturesPresenter(project, fixtureDataBuilder).getFixtures() : new ArrayList();
        // The result code arrives later through this callback and is only logged; the list is
        // returned without waiting for it.
        fixtureDataBuilder.activate(resultCode -> {
            if (logging()) {
                AppLog.debug(TAG, "Fixture data loaded : " + resultCode);
            }
            return Unit.INSTANCE;
        });
        return fixtureTypes;
    }

    // XHL --------------------------------------------------------------------------------------

    private void xhlOnEvent(XhlEvent event) {
        if (logging()) {
            AppLog.debug(TAG, "xhlOnEvent( event = " + event + " )");
        }
        XhlEventType type = event.getEventType();
        if (type == XhlEventType.DEVICES) {
            ArrayList<XhlDevice> devices = event.getDevices();
            // A null device list is stored as an empty one so buildConnectables can always iterate
            // it.
            this.xhlDevices = devices != null ? devices : new ArrayList<>();
            sendConnectables();
        } else if (type == XhlEventType.DEVICE_STATE) {
            XhlDevice device = event.getDevice();
            DeviceState state = event.getDeviceState();
            // A partially open interface counts as connected.
            boolean open = state == DeviceState.OPEN || state == DeviceState.OPEN_PARTIAL;
            Connectable connectable = this.connectionTarget.getConnectable();
            // Only an event for the device that is the current target changes the connection;
            // events for other devices are ignored.
            if (device != null && connectable != null && Intrinsics.areEqual(connectable.getUid(), device.getUid())) {
                this.xhlConnected = open;
                setConnectionState(connectable, open ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED);
            } else if (device == null && connectable != null && !connectable.isNetwork()) {
                // No interface is open (it did not open, or closed): the connection ends.
                this.xhlConnected = false;
                disconnect();
            }
        } else if (type == XhlEventType.VERSION) {
            // The version name is read from the event bundle's "versionName" entry.
            this.sender.sendXhlVersion(event.getBundle().getString("versionName"));
        } else if (type == XhlEventType.XHL_ERROR) {
            // The error type is passed on whenever present, but only an event with isError set
            // ends the XHL connection, and a network target keeps its state.
            if (event.getErrorType() != null) {
                this.sender.sendXhlError(event.getErrorType());
            }
            if (event.isError()) {
                this.xhlConnected = false;
                Connectable connectable = this.connectionTarget.getConnectable();
                if (connectable != null && !connectable.isNetwork()) {
                    setConnectionState(connectable, ConnectionState.DISCONNECTED);
                }
            }
        }
    }

    // Connectables -----------------------------------------------------------------------------

    private ArrayList<Connectable> buildConnectables() {
        // Built fresh on each call, in the order XHL, polled DradaNix, manual; the uids made here
        // are the ones selectConnectable matches against.
        ArrayList<Connectable> connectables = new ArrayList<>();
        for (XhlDevice device : this.xhlDevices) {
            // An XHL device with an IP address is listed as Wi-Fi; one without is listed as USB,
            // with "USB" in the address slot.
            Connectable.ConnectableType type = device.getIpAddress() != null ? Connectable.ConnectableType.XHL_POLLED_WIFI : Connectable.ConnectableType.XHL_POLLED_USB;
            String title = device.getDisplayProductName() != null ? device.getDisplayProductName() : device.getName();
            connectables.add(new Connectable(device.getUid(), type, title, device.getName(), device.getUid(), device.getIpAddress() != null ? device.getIpAddress() : "USB", false));
        }
        for (DradaNixDevice device : this.dradaNixDevices) {
            String ip = device.getAddress() != null ? device.getAddress().getHostAddress() : "";
            connectables.add(new Connectable("dradanix:" + device.getKey(), Connectable.ConnectableType.DRADANIX_POLLED, device.getKey(), device.getName(), device.getKey(), ip, false));
        }
        for (HostAddress hostAddress : this.manualDradaNixDevices) {
            // The uid becomes "manual:" followed by "address:port", the same string
            // selectConnectable rebuilds; the address is used both as key and as shown address.
            String address = hostAddress.getIpAddressString() + ":" + hostAddress.getPort();
            connectables.add(new Connectable("manual:" + address, Connectable.ConnectableType.DRADANIX_MANUAL, hostAddress.getName(), hostAddress.getName(), address, address, true));
        }
        return connectables;
    }

    private void sendConnectables() {
        this.sender.sendConnectables(buildConnectables());
    }

    private void setConnectionState(Connectable connectable, ConnectionState state) {
        // The target is updated before it is sent, so the app receives the new state; the shown
        // device name is the title only while CONNECTED, and null otherwise.
        this.connectionTarget.update(connectable, state);
        this.sender.sendConnectableState(this.connectionTarget);
        this.sender.displayConnectedDevice(state == ConnectionState.CONNECTED ? connectable.getTitle() : null);
    }

    private void disconnect() {
        Connectable connectable = this.connectionTarget.getConnectable();
        // Both network targets are cleared first, so the following engine ticks stop sending to
        // them.
        this.connectedDradaNixDevice = null;
        this.connectedHostAddress = null;
        if (this.xhlConnected && connectable != null && this.xhlAgent != null) {
            // Connecting to the open device again closes it (XHL toggles the connection).
            this.xhlAgent.connect(connectable.getUid(), null);
        }
        // Reset even when no XHL connection was open, so onEngineTick stops using XHL.
        this.xhlConnected = false;
        if (connectable != null) {
            // The DISCONNECTED state is sent with the old connectable before the target is
            // cleared.
            setConnectionState(connectable, ConnectionState.DISCONNECTED);
        }
        this.connectionTarget.clear();
    }

    // Auto play --------------------------------------------------------------------------------

    private final Runnable autoPlayStep = new Runnable() {
        @Override
        public void run() {
            Project project = AppServiceController.this.project;
            Preset preset = AppServiceController.this.liveParameters;
            // With auto play switched off the step returns without posting itself again, which
            // ends the loop.
            if (!AppServiceController.this.autoPlaying || project == null || preset == null) {
                return;
            }
            SparseArray presets = project.getPresets();
            if (presets != null && presets.size() > 0) {
                // Example with preset keys 10, 20, 30 and the current preset 30 at index 2: (2 +
                // 1) % 3 = 0, so key 10 comes next. A current id missing from the project gives
                // indexOfKey -1, so position 0 and the first preset.
                int position = (presets.indexOfKey(preset.getPresetId()) + 1) % presets.size();
                int presetId = presets.keyAt(Math.max(position, 0));
                // The live preset object is loaded in place and applied before the app is told.
                preset.loadFromProject(AppServiceController.this.service, project, presetId);
                applyParameters();
                // The app follows the preset the service selected.
                AppServiceController.this.sender.sendRawMessage(LiveMessageFactory.INSTANCE.createSelectedPresetMessage(presetId));
            }
            // Posted again even when the project has no presets, so steps go on as long as
            // autoPlaying stays true and a project and preset are set.
            AppServiceController.this.mainHandler.postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    // Audio --------------------------------------------------------------------------------------

    /**
     * Reads the microphone on its own thread: the RMS level of each block is kept for
     * GET_AUDIO_LEVEL, and each block goes to the engine's beat detector, whose BPM is sent when it
     * changes.
     */
    private final class AudioCapture implements Runnable {
        private static final int SAMPLE_RATE = 44100;
        /**
         * 1024 samples at 44100 Hz, about 23 ms of audio per block.
         */
        private static final int BLOCK_SIZE = 1024;
        /**
         * Volatile because stop clears it from another thread and the read loop must see that.
         */
        private volatile boolean running;
        private volatile float level;
        private float lastBpm;
        private Thread thread;

        final float getLevel() {
            return this.level;
        }

        /**
         * Synchronized with stop; while a thread is recorded, a further start does nothing.
         */
        final synchronized void start() {
            if (this.thread == null) {
                this.running = true;
                this.thread = new Thread(this, "AudioCapture");
                this.thread.start();
            }
        }

        /**
         * Only signals the loop and forgets the thread; the loop ends after its current read, and
         * the next start creates a new thread.
         */
        final synchronized void stop() {
            this.running = false;
            this.thread = null;
        }

        @Override
        public void run() {
            // Without the permission the thread ends at once and the level keeps its last value, 0
            // if nothing was ever read.
            if (ContextCompat.checkSelfPermission(AppServiceController.this.service, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                AppLog.warn(TAG, "Audio capture needs the RECORD_AUDIO permission");
                return;
            }
            // At least 2048 bytes, one block of 16-bit samples, even where the platform minimum is
            // smaller.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), BLOCK_SIZE * 2);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            short[] samples = new short[BLOCK_SIZE];
            float[] frames = new float[BLOCK_SIZE];
            try {
                record.startRecording();
                // The engine is read once, when recording starts, and used for the whole run.
                Engine engine = AppServiceController.this.engine;
                if (engine != null) {
                    engine.initBeatDetector(2000);
                }
                while (this.running) {
                    int count = record.read(samples, 0, BLOCK_SIZE);
                    // A read that returns 0 or a negative error code waits 20 ms and tries again
                    // instead of ending the capture.
                    if (count <= 0) {
                        Thread.sleep(20L);
                        continue;
                    }
                    // Samples are scaled to the range -1 to 1 and squares summed; example: a block
                    // of 512 samples all at 16384 gives 0.5 each, sum 128, sqrt(128 / 512) = 0.5.
                    double sum = 0;
                    for (int i = 0; i < BLOCK_SIZE; i++) {
                        frames[i] = i < count ? samples[i] / 32768f : 0f;
                        sum += frames[i] * frames[i];
                    }
                    // Divided by the samples read, not the block size, because the zero padding
                    // adds nothing to the sum; the result is capped at 1.
                    this.level = (float) Math.min(1.0, Math.sqrt(sum / count));
                    if (engine != null) {
                        // The beat detector always gets the full 1024-value block, with zeros
                        // after the samples actually read.
                        engine.detectBeats(Engine.Companion.nowMicros(), frames, SAMPLE_RATE, null, (beatMicros, bpm, features) -> {
                            onBpm(bpm);
                            return Unit.INSTANCE;
                        });
                    }
                }
            } catch (InterruptedException | RuntimeException e) {
                AppLog.error(TAG, "Audio capture stopped", e);
            } finally {
                // The recorder is released on every exit from the loop, including an interrupt or
                // runtime error.
                record.release();
            }
        }

        private void onBpm(float bpm) {
            // Non-positive BPM values are ignored, and a value is sent only when it moved by at
            // least 0.5: after 120, 120.3 is not sent but 120.6 is, and becomes the new reference.
            if (bpm > 0f && Math.abs(bpm - this.lastBpm) >= 0.5f) {
                this.lastBpm = bpm;
                AppServiceController.this.mainHandler.post(() -> AppServiceController.this.sender.sendBpm(bpm));
            }
        }
    }

    /**
     * Hook for the MIDI input (owned by the MIDI agent): a received message goes to the app while
     * it asked for them (MIDI_SEND_MESSAGES).
     */
    public final void onMidiMessage(MidiMessage message) {
        // Forwarding and mapping are independent: a message can go to the app, drive mappings, or
        // both.
        if (this.midiForwarding) {
            this.sender.sendMidiRxMessage(message);
        }
        // The selected map's mappings for this note or controller drive their live parameter.
        MacroPreset map = this.midiMap;
        // Only note on, note off and control change messages are looked up in the map.
        if (map != null && (message instanceof NoteOnMessage || message instanceof NoteOffMessage || message instanceof ControlChangeMessage)) {
            MacroPreset.MappingType type = message instanceof ControlChangeMessage ? MacroPreset.MappingType.CC : MacroPreset.MappingType.NOTE;
            // The number looked up is the controller number for a control change and the key index
            // for a note.
            int number = message instanceof ControlChangeMessage ? ((ControlChangeMessage) message).getController() : message instanceof NoteOnMessage ? ((NoteOnMessage) message).getKey().getIndex() : ((NoteOffMessage) message).getKey().getIndex();
            // Note off always counts as value 0, so with a range minimum of 0 it maps to fraction
            // 0.
            int value = message instanceof ControlChangeMessage ? ((ControlChangeMessage) message).getValue() : message instanceof NoteOnMessage ? ((NoteOnMessage) message).getVelocity() : 0;
            map.forEachMatchingMapping(type, number, (mapping, range) -> {
                MacroPreset.RangeMapping in = (MacroPreset.RangeMapping) range;
                int min = in.getMinOrOff().getSecond();
                // Example with range 0 to 127 and value 64: 64 / 127 gives about 0.504; values
                // below the minimum give 0 and above the maximum give 1.
                float fraction = Math.max(0f, Math.min(1f, (value - min) / (float) (in.getMaxOrOn().getSecond() - min)));
                Message change = midiLiveMessage(((MacroPreset.CommandMapping) mapping).getCommandType(), fraction);
                // Commands without a live message change nothing and send no feedback.
                if (change != null) {
                    // Sent as a MIDI change, so applyLiveParameterChange also passes it on to the
                    // app.
                    this.liveParameterController.applyLiveParameterChange(ParameterSource.MIDI, change);
                    sendMidiFeedback((MacroPreset.CommandMapping) mapping, fraction);
                }
                return Unit.INSTANCE;
            });
        }
    }

    // MIDI --------------------------------------------------------------------------------------

    /** The live parameter message a mapped command sends for a fraction of its range. */
    private static Message midiLiveMessage(ControlId command, float fraction) {
        // Only MAIN_DIMMER has a live message; every other command yields null.
        switch (command) {
            case MAIN_DIMMER:
                return LiveMessageFactory.INSTANCE.createMainDimmerMessage(fraction);
            default:
                return null;
        }
    }

    /** The fraction a mapped command's live parameter is at, for the controller's LEDs. */
    private float midiLiveFraction(ControlId command) {
        switch (command) {
            case MAIN_DIMMER:
                // The main dimmer's position is the preset's master fader, or 0 while no preset is
                // loaded.
                return this.liveParameters != null ? this.liveParameters.getMasterFader() : 0f;
            default:
                return 0f;
        }
    }

    /**
     * A mapping that sends feedback lights its out note or controller: off at 0, on at 1, partially
     * on between (on when the map has no partially-on value), after what the LEDs already play.
     */
    private void sendMidiFeedback(MacroPreset.CommandMapping mapping, float fraction) {
        MacroPreset.ExtendedMapping out = mapping.getExtended();
        ValviVel valviVel = this.valviVel;
        if (out == null || !mapping.getEnabled() || valviVel == null) {
            return;
        }
        // Example: fraction 0.5 with a partially-on value set picks that value, fraction 0 picks
        // off, fraction 1 or any fraction above 0 without a partially-on value picks on.
        MacroPreset.IntPair pair = fraction <= 0f ? out.getMinOrOff() : fraction >= 1f || out.getMid() == null ? out.getMaxOrOn() : out.getMid();
        MidiStatus status = out.getMappingKey().getType() == MacroPreset.MappingType.CC ? MidiStatus.CONTROL_CHANGE : MidiStatus.NOTE_ON;
        // The pair's first number is ORed into the status byte and its second becomes the data
        // byte; the time passed is the one the rate limiter books, so the message is spaced after
        // the messages already booked.
        valviVel.sendShortMessage(status.getValue() | pair.getFirst(), out.getMappingKey().getNumber(), pair.getSecond(), this.ledTimer.reserve(0L));
    }

    /** The LEDs show the state of each mapping of the selected map. */
    private void showMidiMapStates() {
        MacroPreset map = this.midiMap;
        if (map != null) {
            // Every command mapping of the map is lit from the current live state; this runs when
            // a map is selected and when a device opens.
            map.forEachCommandMapping(mapping -> {
                sendMidiFeedback((MacroPreset.CommandMapping) mapping, midiLiveFraction(((MacroPreset.CommandMapping) mapping).getCommandType()));
                return Unit.INSTANCE;
            });
        }
    }

    /** Opens the supported MIDI controllers Android lists. */
    private void openMidiDevices(Context context) {
        // Without a MIDI service nothing is opened and no LEDs or MIDI input are set up.
        MidiManager midiManager = (MidiManager) context.getSystemService(Context.MIDI_SERVICE);
        if (midiManager == null) {
            return;
        }
        for (MidiDeviceInfo info : midiManager.getDevices()) {
            String product = info.getProperties().getString(MidiDeviceInfo.PROPERTY_PRODUCT);
            for (SupportedDevice device : SupportedDevice.values()) {
                // Devices are matched on their product name against every supported device; the
                // open result is delivered on the main thread.
                if (device.getProductName().equals(product)) {
                    midiManager.openDevice(info, this::onMidiDeviceOpened, this.mainHandler);
                }
            }
        }
    }

    /** Its LEDs play the start-up display, then show the map; what it sends comes in to midiReceiver. */
    private void onMidiDeviceOpened(MidiDevice device) {
        // A null device means the open failed; nothing is set up for it.
        if (device == null) {
            return;
        }
        // The ports are inserted at the front of the list, so on destroy they are closed before
        // the device that owns them.
        this.midiCloseables.add(device);
        // The timer and valviVel are set before the start-up display and the map states, because
        // both send through them.
        this.ledTimer = new RateLimiter(100L);
        MidiInputPort inputPort = device.openInputPort(0);
        this.midiCloseables.add(0, inputPort);
        this.valviVel = new ValviVel(inputPort);
        new SkyBlueAction().start(this.ledTimer, this.valviVel);
        showMidiMapStates();
        MidiOutputPort outputPort = device.openOutputPort(0);
        this.midiCloseables.add(0, outputPort);
        // The output port is connected last, once the LEDs are set up, so incoming messages start
        // only after that.
        outputPort.connect(this.midiReceiver);
    }

    private final MidiReceiver midiReceiver = new MidiReceiver() {
        @Override
        public void onSend(byte[] msg, int offset, int count, long timestamp) {
            // The given range is copied into its own buffer and decoded message by message until
            // no bytes are left; each decode consumes the bytes it reads.
            ByteDataBuffer buffer = new ByteDataBuffer(Arrays.copyOfRange(msg, offset, offset + count));
            while (buffer.getAvailableByteCount() > 0) {
                MidiMessage message = decodeMidiMessage(buffer);
                if (message != null) {
                    // Each decoded message is posted to the main thread, so onMidiMessage and the
                    // state it changes run there.
                    AppServiceController.this.mainHandler.post(() -> onMidiMessage(message));
                }
            }
        }
    };

    private static MidiMessage decodeMidiMessage(ByteDataBuffer buffer) {
        // The channel comes from the low bits of the status byte through the channel mask; the
        // message kind from the status mask below.
        int status = buffer.readUnsignedByte();
        int channel = status & MidiStatus.Companion.getChannelMask();
        if (status >= MidiStatus.SYSTEM.getValue()) {
            // Read past its data bytes and dropped: only note and controller messages can go to the
            // app (they are Parcelable), and nothing maps the others.
            SystemMessage.factory.parse(channel, buffer);
            return null;
        }
        // 0x80, 0x90 and 0xB0 are the MIDI status values for note off, note on and control change.
        switch (status & MidiStatus.Companion.getStatusMask()) {
            case 0x80:
                return NoteOffMessage.Companion.decode(channel, buffer);
            case 0x90:
                return NoteOnMessage.Companion.decode(channel, buffer);
            case 0xB0:
                return ControlChangeMessage.Companion.decode(channel, buffer);
            default:
                // Pressure, program and pitch bend messages: nothing maps them, the rest is dropped.
                buffer.skip(buffer.getAvailableByteCount());
                return null;
        }
    }

    /**
     * What AppService calls for each lifecycle step and each message from the app.
     */
    public final class LiveParameterController {

        /** The service now has a Context: the engine and the agents are created. */
        public final void onServiceCreate() {
            if (logging()) {
                AppLog.debug(TAG, "onServiceCreate()");
            }
            Context context = AppServiceController.this.service;
            // The engine gets its tick callback before anything can start the ticker, then the
            // capture, agents and MIDI devices are created.
            AppServiceController.this.engine = new Engine(context);
            AppServiceController.this.engine.setPipelineCallback(new EngineTickFunction(AppServiceController.this));
            AppServiceController.this.audioCapture = new AudioCapture();
            DradaNixAgent dradaNixAgent = new DradaNixAgent(context, UNIVERSE_COUNT);
            dradaNixAgent.setUniverseCount(UNIVERSE_COUNT);
            // Each update replaces the list with a copy and resends the full connectable list to
            // the app.
            dradaNixAgent.setDevicesListener(devices -> {
                AppServiceController.this.dradaNixDevices = new ArrayList<>((Collection<DradaNixDevice>) devices);
                sendConnectables();
                return Unit.INSTANCE;
            });
            AppServiceController.this.dradaNixAgent = dradaNixAgent;
            XhlLegacyAgent xhlAgent = new XhlLegacyAgent(context);
            // The session is set before prepare and start are called.
            xhlAgent.setSession(new XhlEventFunction(AppServiceController.this));
            AppServiceController.this.xhlAgent = xhlAgent;
            xhlAgent.prepare();
            xhlAgent.start();
            openMidiDevices(context);
        }

        /** A client bound: the live ticker runs while the service is in use. */
        public final void enableLiveControl() {
            // Does nothing before onServiceCreate; the ticker is stopped only in onServiceDestroy.
            if (AppServiceController.this.engine != null) {
                AppServiceController.this.engine.startTicker();
            }
        }

        /** HELLO: send what the service holds, or ask the app for a SETUP. */
        public final void onServiceConnected() {
            Project project = AppServiceController.this.project;
            // Without a project the app is asked for a SETUP; otherwise it receives the stored
            // project, preset and fixture types.
            if (project == null) {
                AppServiceController.this.sender.requestSetup();
            } else {
                AppServiceController.this.sender.sendProject(project, AppServiceController.this.liveParameters);
                AppServiceController.this.sender.sendFixtureTypeInfoList(AppServiceController.this.fixtureTypeInfoList);
            }
            AppServiceController.this.sender.sendIsAutoPlaying(AppServiceController.this.autoPlaying);
            AppServiceController.this.sender.sendConnectableState(AppServiceController.this.connectionTarget);
            // Uses xhlAgent without a check, so onServiceCreate must have run first.
            AppServiceController.this.sender.sendXhlVersion(AppServiceController.this.xhlAgent.getThreadState());
            if (AppServiceController.this.midiMapId != null) {
                AppServiceController.this.sender.sendMidiMapId(AppServiceController.this.midiMapId);
            }
        }

        /** SETUP: the project and live parameters the app works on. */
        public final void applyProjectState(Parcelable setupProject, boolean isOnline, Preset liveParameters) {
            Intrinsics.checkNotNullParameter(setupProject, "project");
            // The parcel must be a Project; anything else fails this cast.
            Project project = (Project) setupProject;
            if (logging()) {
                AppLog.debug(TAG, "applyProjectState( project = " + project.getName() + ", isOnline = " + isOnline + " )");
            }
            AppServiceController.this.project = project;
            AppServiceController.this.liveParameters = liveParameters;
            // The index is built before loadFixtures and applyParameters, which both read it.
            AppServiceController.this.fixtureIndex = project.buildFixtureIndex();
            // Held overrides, flashes and solos belong to the old project and are cleared; the
            // editing snapshot is kept.
            AppServiceController.this.fixtureOverrides.clear();
            AppServiceController.this.flashed.clear();
            AppServiceController.this.soloed.clear();
            AppServiceController.this.fixtureTypeInfoList = loadFixtures(project);
            AppServiceController.this.sender.sendFixtureTypeInfoList(AppServiceController.this.fixtureTypeInfoList);
            applyParameters();
        }

        public final void setEditingSnapshot(ChannelConfig snapshot) {
            AppServiceController.this.editingSnapshot = snapshot;
            applyParameters();
        }

        /** A live parameter Message (code = LiveParameterType ordinal + 100). */
        public final void applyLiveParameterChange(ParameterSource source, Message message) {
            Project project = AppServiceController.this.project;
            Preset preset = AppServiceController.this.liveParameters;
            if (project == null || preset == null) {
                return;
            }
            LiveParameterType type = LiveMessageFactory.INSTANCE.applyMessage(AppServiceController.this.service, project, AppServiceController.this.fixtureIndex, message, preset, AppServiceController.this.fixtureTypeInfoList);
            if (type == LiveParameterType.SYNC_PULSE && AppServiceController.this.engine != null) {
                // The 64-bit time is split over the message's two ints, arg1 high and arg2 low,
                // with arg2 read unsigned; example arg1 = 1, arg2 = -1 gives 0x1FFFFFFFF,
                // 8589934591 microseconds.
                long pulseMicros = ((long) message.arg1 << 32) | (message.arg2 & 0xffffffffL);
                AppServiceController.this.engine.syncPulse(pulseMicros, (interval, microsPerTick, bpm) -> {
                    AppServiceController.this.sender.sendBpm(bpm);
                    return Unit.INSTANCE;
                });
            } else if (type == LiveParameterType.FIXTURE_OVERRIDE) {
                // arg1 is the channel index; an arg2 that names no command removes that channel's
                // override.
                PipelineBuilder.ControlCommand command = PipelineBuilder.ControlCommand.Companion.fromOrdinal(message.arg2);
                if (command != null) {
                    AppServiceController.this.fixtureOverrides.put(message.arg1, command);
                } else {
                    AppServiceController.this.fixtureOverrides.remove(message.arg1);
                }
            } else if (type == LiveParameterType.FIXTURE_AGGREGATION_FLASH_ENABLED || type == LiveParameterType.FIXTURE_AGGREGATION_SOLO_ENABLED) {
                HashSet<Integer> held = type == LiveParameterType.FIXTURE_AGGREGATION_FLASH_ENABLED ? AppServiceController.this.flashed : AppServiceController.this.soloed;
                // arg1 is the sub-dimmer index; a nonzero arg2 holds it and zero releases it.
                if (message.arg2 != 0) {
                    held.add(message.arg1);
                } else {
                    held.remove(message.arg1);
                }
            }
            // Applied after every change, whatever its type, since applyMessage has already
            // changed the preset.
            applyParameters();
            // A copy is sent, so the message handled here is not the instance passed to the
            // sender.
            if (source != ParameterSource.UI) {
                // Changes that did not come from the app are passed on so the app shows them.
                AppServiceController.this.sender.sendRawMessage(Message.obtain(message));
            }
        }

        public final void clearProjectState() {
            // The held flash and solo sets are left as they are; the next SETUP clears them.
            AppServiceController.this.project = null;
            AppServiceController.this.liveParameters = null;
            AppServiceController.this.fixtureIndex = null;
            AppServiceController.this.editingSnapshot = null;
            AppServiceController.this.fixtureOverrides.clear();
            if (AppServiceController.this.engine != null) {
                // The fixture list is reset through an empty project only when the engine exists;
                // it is not sent to the app here.
                AppServiceController.this.fixtureTypeInfoList = loadFixtures(null);
            }
        }

        public final void requestEngineFeatures() {
            AppServiceController.this.engine.requestFeaturesString(features -> {
                // The features string is gzipped with the codec's default options before sending;
                // parameters below go uncompressed.
                AppServiceController.this.sender.sendEngineFeatures(GzipCodec.gzip$default(GzipCodec.INSTANCE, features, false, 2, null));
                return Unit.INSTANCE;
            });
        }

        public final void requestEngineParameters() {
            AppServiceController.this.engine.requestParametersString(parameters -> {
                AppServiceController.this.sender.sendEngineParameters(parameters);
                return Unit.INSTANCE;
            });
        }

        /** GET_DMX_OUTPUT: answered with the next engine frame. */
        public final void requestDmxOutput() {
            // The reply is sent by onEngineTick with the next frame.
            AppServiceController.this.dmxOutputRequested = true;
        }

        /** GET_AUDIO_LEVEL: starts the capture on first use and sends the current level. */
        public final void requestAudioLevel() {
            AudioCapture capture = AppServiceController.this.audioCapture;
            if (capture != null) {
                // start does nothing once running; the reply follows after 1000 * 1024 / 44100 =
                // 23 ms, one block's time in whole milliseconds.
                capture.start();
                // Answered after one block's time: the app asks again as soon as a level arrives.
                AppServiceController.this.mainHandler.postDelayed(() -> AppServiceController.this.sender.sendAudioLevel(capture.getLevel()), 1000L * AudioCapture.BLOCK_SIZE / AudioCapture.SAMPLE_RATE);
            }
        }

        public final void setAutoPlay(boolean running) {
            AppServiceController.this.autoPlaying = running;
            // Any pending step is removed first, so repeated calls never leave two steps running.
            AppServiceController.this.mainHandler.removeCallbacks(AppServiceController.this.autoPlayStep);
            if (running) {
                AppServiceController.this.mainHandler.postDelayed(AppServiceController.this.autoPlayStep, AUTO_PLAY_INTERVAL_MS);
            }
            AppServiceController.this.sender.sendIsAutoPlaying(running);
        }

        /** MIDI_SEND_MESSAGES: whether received MIDI messages go to the app. */
        public final void setMidiForwarding(boolean enabled) {
            AppServiceController.this.midiForwarding = enabled;
        }

        public final void selectMidiMap(MacroPreset macroPreset, boolean selected) {
            AppServiceController.this.midiMap = selected ? macroPreset : null;
            // When selected is true the preset must be non-null, since its id is read.
            AppServiceController.this.midiMapId = selected ? macroPreset.getId() : null;
            AppServiceController.this.sender.sendMidiMapId(AppServiceController.this.midiMapId);
            showMidiMapStates();
        }

        public final void selectMidiMapId(String midiMapUid, boolean selected) {
            AppServiceController.this.midiMapId = selected ? midiMapUid : null;
            Project project = AppServiceController.this.project;
            // The map is looked up in the current project; with no project the id is still kept
            // and sent, but no mapping acts.
            AppServiceController.this.midiMap = selected && project != null ? project.getCustomMidiMap(midiMapUid) : null;
            AppServiceController.this.sender.sendMidiMapId(AppServiceController.this.midiMapId);
            showMidiMapStates();
        }

        /** REFRESH_CONNECTABLES: poll the network and the XHL buses, then send the list. */
        public final void refreshConnectables() {
            AppServiceController.this.sender.sendConnectablesRefreshing(true);
            // Both agents are started again to poll; devices found meanwhile come in through their
            // listeners and events.
            AppServiceController.this.dradaNixAgent.startUp();
            AppServiceController.this.xhlAgent.prepare();
            AppServiceController.this.xhlAgent.start();
            AppServiceController.this.mainHandler.postDelayed(() -> {
                AppServiceController.this.sender.sendConnectablesRefreshing(false);
                sendConnectables();
            }, REFRESH_TIMEOUT_MS);
        }

        public final void setManualDradaNixDevices(ArrayList<HostAddress> hostAddresses) {
            // A copy is kept, and only the IP strings are handed to the agent.
            AppServiceController.this.manualDradaNixDevices = new ArrayList<>(hostAddresses);
            ArrayList<String> ipAddresses = new ArrayList<>();
            for (HostAddress hostAddress : hostAddresses) {
                ipAddresses.add(hostAddress.getIpAddressString());
            }
            AppServiceController.this.dradaNixAgent.setIpAddresses(ipAddresses);
            sendConnectables();
        }

        /**
         * TOGGLE_CONNECTABLE: the selected connectable is disconnected; another one replaces the
         * current connection.
         */
        public final void selectConnectable(Connectable connectable, String password) {
            Intrinsics.checkNotNullParameter(connectable, "connectable");
            // Computed before disconnect clears the target: choosing the connectable that is
            // already connected only disconnects it.
            boolean wasSelected = connectable.equals(AppServiceController.this.connectionTarget.getConnectable()) && AppServiceController.this.connectionTarget.isConnected();
            disconnect();
            if (wasSelected) {
                return;
            }
            if (connectable.getType() == Connectable.ConnectableType.DRADANIX_POLLED) {
                // The last device with a matching uid wins; with no match the state sent is
                // DISCONNECTED and no frames go out.
                for (DradaNixDevice device : AppServiceController.this.dradaNixDevices) {
                    if (connectable.getUid().equals("dradanix:" + device.getKey())) {
                        AppServiceController.this.connectedDradaNixDevice = device;
                    }
                }
                setConnectionState(connectable, AppServiceController.this.connectedDradaNixDevice != null ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED);
            } else if (connectable.getType() == Connectable.ConnectableType.DRADANIX_MANUAL) {
                for (HostAddress hostAddress : AppServiceController.this.manualDradaNixDevices) {
                    if (connectable.getUid().equals("manual:" + hostAddress.getIpAddressString() + ":" + hostAddress.getPort())) {
                        AppServiceController.this.connectedHostAddress = hostAddress;
                    }
                }
                setConnectionState(connectable, AppServiceController.this.connectedHostAddress != null ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED);
            } else {
                // XHL devices report their state through DEVICE_STATE events.
                setConnectionState(connectable, ConnectionState.CHANGING);
                // The state stays CHANGING until a DEVICE_STATE or error event for this device
                // arrives.
                AppServiceController.this.xhlAgent.connect(connectable.getUid(), password);
            }
        }

        /** The notification's Disconnect action. */
        public final void onDisconnectAction() {
            disconnect();
        }

        /** ANALYSE_SHOW / WRITE_SHOW: build the stand-alone show off the main thread. */
        public final void startShow(int[] selectedPresetIndexArray, boolean write) {
            Project project = AppServiceController.this.project;
            if (project == null) {
                return;
            }
            // The project, index and type list are read at call time, so a later SETUP does not
            // change which objects this job uses.
            FixtureIndex fixtureIndex = AppServiceController.this.fixtureIndex;
            List<FixtureTypeInfo> fixtureTypes = AppServiceController.this.fixtureTypeInfoList;
            new Thread(() -> {
                // The token is never cancelled, so the show is built to the end.
                ATaskRunner.CancellationToken token = new ATaskRunner.CancellationToken() {
                    @Override
                    public boolean isActive() {
                        return true;
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                };
                BralaVel.Fixture analysis = ShowCreator.INSTANCE.createStandAloneShow(AppServiceController.this.service, token, project, fixtureIndex, fixtureTypes, selectedPresetIndexArray, write, AppServiceController.this.engine, AppServiceController.this.xhlAgent);
                // Analysis and finish are posted together to the main thread once the build
                // returns.
                AppServiceController.this.mainHandler.post(() -> {
                    AppServiceController.this.sender.sendShowAnalysis(analysis);
                    AppServiceController.this.sender.sendShowAnalysisFinished();
                });
            }, "ShowCreator").start();
        }

        /**
         * The app let go: the audio capture stops, and with no output connected the service stops
         * too.
         */
        public final void onServiceUnbound() {
            if (AppServiceController.this.audioCapture != null) {
                AppServiceController.this.audioCapture.stop();
            }
            // With an output connected the service stays in the foreground, so frames keep going
            // out without a client.
            if (!AppServiceController.this.connectionTarget.isConnected()) {
                AppServiceController.this.sender.stopForegroundService();
            }
        }

        public final void onServiceDestroy(boolean bound) {
            if (logging()) {
                AppLog.debug(TAG, "onServiceDestroy( bound = " + bound + " )");
            }
            // Auto play and audio stop first, then the ticker and its callback, so no frame is
            // sent to an agent after it shuts down.
            AppServiceController.this.mainHandler.removeCallbacks(AppServiceController.this.autoPlayStep);
            if (AppServiceController.this.audioCapture != null) {
                AppServiceController.this.audioCapture.stop();
            }
            if (AppServiceController.this.engine != null) {
                AppServiceController.this.engine.stopTicker();
                AppServiceController.this.engine.setPipelineCallback(null);
            }
            if (AppServiceController.this.dradaNixAgent != null) {
                AppServiceController.this.dradaNixAgent.shutDown();
            }
            if (AppServiceController.this.xhlAgent != null) {
                AppServiceController.this.xhlAgent.shutdown();
            }
            // valviVel is cleared before the ports close, so no more LED messages are sent to a
            // closed port.
            AppServiceController.this.valviVel = null;
            for (Closeable closeable : AppServiceController.this.midiCloseables) {
                // Null entries in the list are skipped; each close failure is logged and the
                // remaining entries are still closed.
                if (closeable == null) {
                    continue;
                }
                try {
                    closeable.close();
                } catch (IOException e) {
                    AppLog.error(TAG, "MIDI close failed", e);
                }
            }
            // The list is emptied so no closed device or port is kept.
            AppServiceController.this.midiCloseables.clear();
        }
    }
}

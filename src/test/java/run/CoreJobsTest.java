/*
 * Drives the running core from a launched home screen and checks each path between app, service
 * and engine. It reads ShadowEngine's recorded fixture data, frames, ticks and recordings, and the
 * values in the app's parameter store. setUp launches to home for every test, and tearDown stops
 * the app and any node that connectNode started. Fixtures are added with addPars, watch follows
 * streamed values as a presenter would, and connectNode brings a manual node on a loopback address
 * to the connected state. Tests wait with run.runUntil, which polls a condition for a bounded time
 * while the app runs.
 */
package run;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.alratro2.service.ServiceMessageType;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLDLMFile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import app.database.AgentHub;
import app.database.DataKey;
import app.database.FixtureMapper;
import app.dialogs2.AlertDelegate;
import app.dialogs2.AlertView;
import app.dialogs2.Presenter;
import app.dlm.DlmFileCodec;
import app.fixture.ChannelConfig;
import app.fixture.Connectable;
import app.fixture.ConnectionTarget;
import app.fixture.DmxChannelValue;
import app.fixture.FixtureIndex;
import app.fixture.HostAddress;
import app.fixture.Profile;
import app.fixture.ProfileCatalog;
import app.fixture.Project;
import app.live.messages.LiveMessageFactory;
import app.util.MessageFactory;
import engine.ShadowEngine;
import kotlin.Unit;
import node.NodeStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The running core, each job from the app's start: the open project and the editing
 * snapshot reach the service's engine, live parameters go both ways, the engine's frames reach the
 * selected output and the DMX monitor, audio level, beats and tap tempo come back as BPM, the
 * notification's Disconnect action and the engine diagnostics, and scene recording.
 * The start, the foreground and the handshake are run/StartToHomeTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private AppRun run;
    /**
     * Set only by connectNode; tearDown stops it when present.
     */
    private NodeStandIn node;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
        run.launchHome();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
        // Only tests that called connectNode have a node to stop.
        if (node != null) node.stop();
    }

    private static AgentHub hub() {
        // Goes through the application singleton rather than run.app, so static helpers can use it
        // too.
        return AlraTroApplication.getInstance().getComponent();
    }

    /** A presenter of the home screen's kind, subscribing to the app's store as presenters do. */
    private Presenter presenter() {
        // run.current() must implement AlertView, or the cast fails.
        return new Presenter(new AlertDelegate((AlertView) run.current()) {}) {};
    }

    /**
     * Subscribes to a value of the app's store as a presenter does, until a value passes the check.
     * The app answers each DMX/audio reply with the next request at once; this subscriber lets go
     * once it has what it waits for, which ends that loop.
     */
    private <T> AtomicReference<T> watch(DataKey key, java.util.function.Predicate<T> enough) {
        AtomicReference<T> seen = new AtomicReference<>();
        Presenter presenter = presenter();
        hub().getParameterHub().subscribe(presenter, key, false, null, true, (k, v, e) -> {
            // Every delivered value is kept, null included, so the caller sees the latest one.
            seen.set((T) v);
            if (v != null && enough.test((T) v)) {
                // The unsubscribe is posted to the main looper, so it runs after this callback has
                // returned instead of during the delivery.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> hub().getParameterHub().unsubscribe(presenter, key));
            }
            return Unit.INSTANCE;
        });
        return seen;
    }

    /** Adds RGB pars to the open project as the add-fixtures panel does; returns them. */
    private List<Profile> addPars(int count) throws Exception {
        String path = "public/stub-rgb-par.ssl2";
        // parseDlmFile returns a triple, and its third part is the parsed profile document used to
        // build each fixture.
        XMLDLMFile file = DlmFileCodec.parser.parseDlmFile(Files.readAllBytes(Paths.get("stubs/cloudstub/profiles", path))).getThird();
        ProfileCatalog.FixtureProfile profile = new ProfileCatalog.FixtureProfile("uid-par", ProfileCatalog.FixtureProfile.ProfileType.PUBLIC, "Stub", path, "2024-01-01", null);
        List<Profile> fixtures = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each par differs by its index: for i = 2 the 100f * i argument is 200f and 4 * i is
            // 8, so no two fixtures share these values.
            fixtures.add(FixtureMapper.INSTANCE.buildFixture(file, profile, 1, 100f * i, 0f, 0f, 4 * i, 0));
        }
        Project project = hub().getParameterHub().getProject();
        // The success and error callbacks do nothing, and tests wait for the engine to show the
        // fixtures instead.
        hub().getProjectController().addFixturesToProject(project, fixtures, () -> Unit.INSTANCE, e -> Unit.INSTANCE);
        return fixtures;
    }

    private static int engineFixtureCount() {
        byte[] data = ShadowEngine.lastFixtureData();
        // The first four bytes, read little-endian, hold the count the tests compare; -1 before
        // any data never matches an expected count, so polling continues.
        return data == null ? -1 : ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static int nonZero(byte[] frame) {
        int n = 0;
        // Counts the nonzero bytes, so any channel driven above zero makes the result positive.
        for (byte b : frame) if (b != 0) n++;
        return n;
    }

    @Test
    public void pushOpenProjectAndEditingSnapshotToService() throws Exception {
        List<Profile> pars = addPars(2);
        // Waits for the engine to hold both pars before the override is sent.
        assertTrue("the edited project reaches the engine", run.runUntil(5000, () -> engineFixtureCount() == 2));
        // An edit on the fixtures screen: a channel override in the editing snapshot.
        Profile par = pars.get(1);
        // The channel overridden is the first entry in the second par's sparse channel array.
        String uid = par.getChannelSparseArray().valueAt(0).getUid();
        HashMap<String, DmxChannelValue> overrides = new HashMap<>();
        overrides.put(uid, new DmxChannelValue(uid, 77));
        hub().getServiceConnection().sendEditingSnapshot(new ChannelConfig(null, "edit", true, true, overrides));
        // FIXTURE_LOOKUPS gives this channel uid's index into the engine's output frame.
        int channel = ((FixtureIndex) hub().getParameterHub().getValue(DataKey.FIXTURE_LOOKUPS, null)).getChannelIndex(uid);
        // & 0xff reads the byte unsigned, so values above 127 would compare correctly too; 77 is
        // the override's level.
        assertTrue("the snapshot's level reaches the engine's frame", run.runUntil(3000, () -> (ShadowEngine.lastOutput()[channel] & 0xff) == 77));
    }

    @Test
    public void liveParametersBothWays() throws Exception {
        hub().getProjectController().sendLiveMessage(LiveMessageFactory.INSTANCE.createMainDimmerMessage(0.25f));
        // The 0.25 master dimmer must show as engine intensity within 0.01.
        assertTrue("the main dimmer reaches the engine", run.runUntil(3000, () -> Math.abs(HomeJobsTest.engineIntensity() - 0.25f) < 0.01f));
        // The app connects again: the service hands back its live parameters.
        hub().getParameterHub().clearValue(DataKey.LIVE_PARAMETERS);
        hub().getServiceConnection().unbindFromService();
        hub().getServiceConnection().ensureConnectedToService(null);
        // A master fader near 0.25 shows that the service kept the dimmer set before the reconnect
        // and sent it back.
        assertTrue("the service's live parameters reach the app", run.runUntil(3000, () -> hub().getParameterHub().getLiveParameters() != null
                && Math.abs(hub().getParameterHub().getLiveParameters().getMasterFader() - 0.25f) < 0.01f));
    }

    /** Adds a manual network node on a loopback address and connects to it as the devices panel does. */
    private Connectable connectNode() throws Exception {
        // Kept in the field so tearDown stops it even if a later step fails.
        node = new NodeStandIn("127.0.0.53", "Core node", 0);
        node.start();
        hub().getServiceConnection().refreshConnectables();
        ArrayList<HostAddress> manual = new ArrayList<>(Arrays.asList(new HostAddress(1L, "Core node", "127.0.0.53", 0)));
        // After the refresh, the manual address is sent so the node can appear as a connectable of
        // the manual type.
        hub().getServiceConnection().sendManualDradaNixDevices(manual);
        AtomicReference<Connectable> found = new AtomicReference<>();
        assertTrue("the manual node is listed", run.runUntil(5000, () -> {
            Object list = hub().getParameterHub().getValue(DataKey.CONNECTABLE_LIST, null);
            if (list != null) for (Object c : (List<?>) list) {
                // If several entries match, the last one in the list is kept.
                if (((Connectable) c).getType() == Connectable.ConnectableType.DRADANIX_MANUAL) found.set((Connectable) c);
            }
            return found.get() != null;
        }));
        // Toggles the found node, then waits up to 3 s for CONNECTABLE_STATE to report it
        // connected.
        hub().getServiceConnection().toggleConnectable(found.get(), null);
        assertTrue("connected", run.runUntil(3000, () -> {
            ConnectionTarget t = (ConnectionTarget) hub().getParameterHub().getValue(DataKey.CONNECTABLE_STATE, null);
            return t != null && t.isConnected();
        }));
        return found.get();
    }

    @Test
    public void engineTicksToDmxMonitor() throws Exception {
        addPars(2);
        // The engine must be producing nonzero frames before the monitor subscribes.
        assertTrue("the engine's frames carry the pars", run.runUntil(5000, () -> nonZero(ShadowEngine.lastOutput()) > 0));
        // The DMX monitor: a subscriber on ENGINE_DMX_OUTPUT gets the engine's bytes.
        AtomicReference<byte[]> monitored = watch(DataKey.ENGINE_DMX_OUTPUT, bytes -> nonZero(bytes) > 0);
        assertTrue("the monitor shows the engine's output", run.runUntil(3000, () -> monitored.get() != null && nonZero(monitored.get()) > 0));
        // The monitored frame must match the engine's latest frame byte for byte.
        assertArrayEquals(ShadowEngine.lastOutput(), monitored.get());
    }

    @Test
    public void audioLevelBeatsAndTapTempo() throws Exception {
        // Tap tempo: four taps; the BPM is that of their mean spacing.
        long first = 0, last = 0;
        for (int i = 0; i < 4; i++) {
            // elapsedRealtime is read before each tap, so first and last span the three intervals
            // between four taps.
            last = android.os.SystemClock.elapsedRealtime();
            if (i == 0) first = last;
            run.tap(run.view(R.id.tap_tempo_button));
            run.run(400);
        }
        // Three intervals over the span: with taps 400 ms apart the span is 1200 ms, and 60000 * 3
        // / 1200 = 150 BPM.
        float tapped = 60000f * 3 / (last - first);
        assertTrue("tap tempo gives the taps' BPM", run.runUntil(2000, () -> {
            Object bpm = hub().getParameterHub().getValue(DataKey.ENGINE_BPM, null);
            // The engine's BPM must be within 1 of the tapped value.
            return bpm != null && Math.abs((Float) bpm - tapped) < 1f;
        }));
        // The microphone: a click every 0.6 s (100 BPM); the meter subscribes to the audio level.
        shadowOf(run.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A one-element array, so the source's callback can advance the running sample index.
        long[] sample = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    long s = sample[0]++;
                    // In each 26460-sample period, the first 2000 samples alternate ±20000 and the
                    // rest ±300. At 44100 samples a second, a period lasts 26460 / 44100 = 0.6 s,
                    // and 60 / 0.6 = 100 BPM.
                    audioData[offsetInShorts + i] = (short) (s % 26460 < 2000 ? (s % 2 == 0 ? 20000 : -20000) : (s % 2 == 0 ? 300 : -300));
                }
                // Sleeps for the block's playing time, for example 4410 * 1000 / 44100 = 100 ms
                // for 4410 shorts, so samples arrive at real-time pace.
                try { Thread.sleep(sizeInShorts * 1000L / 44100); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                return sizeInShorts;
            }
        });
        // watch also ends the level subscription once a positive level arrives.
        AtomicReference<Float> level = watch(DataKey.ENGINE_AUDIO_LEVEL, v -> v > 0f);
        assertTrue("the audio level reaches the meter", run.runUntil(5000, () -> level.get() != null && level.get() > 0f));
        assertTrue("the beats heard give 100 BPM", run.runUntil(10000, () -> {
            Object bpm = hub().getParameterHub().getValue(DataKey.ENGINE_BPM, null);
            // The heard beats must give a BPM within 5 of 100.
            return bpm != null && Math.abs((Float) bpm - 100f) < 5f;
        }));
    }

    @Test
    public void notificationDisconnectAndEngineDiagnostics() throws Exception {
        addPars(1);
        assertTrue(run.runUntil(5000, () -> engineFixtureCount() == 1));
        AtomicReference<String> features = new AtomicReference<>();
        AtomicReference<String> parameters = new AtomicReference<>();
        hub().getServiceConnection().requestEngineFeatures(s -> { features.set((String) s); return Unit.INSTANCE; });
        // Both requests go out before the wait, and each callback stores its own string.
        hub().getServiceConnection().requestEngineParameters(s -> { parameters.set((String) s); return Unit.INSTANCE; });
        assertTrue("engine diagnostics reach the app", run.runUntil(3000, () -> features.get() != null && parameters.get() != null));
        // Each JSON text doubles as the failure message, so a mismatch prints what came back.
        assertTrue(features.get(), features.get().contains("\"fixtures\":4"));
        assertTrue(parameters.get(), parameters.get().contains("pipelineParametersSize"));

        connectNode();
        NotificationManager nm = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 17 is read before and after the disconnect; while connected it must
        // offer exactly one action.
        Notification connected = shadowOf(nm).getNotification(17);
        assertEquals("the notification offers Disconnect", 1, connected.actions.length);
        // Sending the action's PendingIntent does what tapping Disconnect in the notification
        // would.
        connected.actions[0].actionIntent.send();
        assertTrue("the Disconnect action disconnects", run.runUntil(3000, () -> {
            ConnectionTarget t = (ConnectionTarget) hub().getParameterHub().getValue(DataKey.CONNECTABLE_STATE, null);
            return t != null && !t.isConnected();
        }));
        // After disconnecting, the notification under the same id has no actions array at all.
        assertNull("the idle notification has no action", shadowOf(nm).getNotification(17).actions);
    }

    @Test
    public void sceneRecordingForStandAloneShow() throws Exception {
        addPars(2);
        assertTrue(run.runUntil(5000, () -> engineFixtureCount() == 2));
        AtomicReference<Boolean> finished = new AtomicReference<>(false);
        // Subscribed before the request is sent, so the finish event cannot be missed.
        hub().getParameterHub().subscribeEvent(presenter(), DataKey.EVENT_SHOW_ANALYSIS_FINISHED, k -> {
            finished.set(true);
            return Unit.INSTANCE;
        });
        Bundle data = new Bundle();
        // selectedPresentIndexArray lists indices 0 and 1 for the analysis.
        data.putIntArray("selectedPresentIndexArray", new int[] {0, 1});
        // The ANALYSE_SHOW message goes straight through the service connection with the bundle as
        // its data.
        hub().getServiceConnection().sendMessage(MessageFactory.INSTANCE.createMessage(ServiceMessageType.ANALYSE_SHOW.getCode(), null, null, data));
        assertTrue("the show analysis finishes", run.runUntil(10000, finished::get));
        // Exactly one recorded frame is expected, and it must carry output.
        assertTrue("the scenes were recorded", ShadowEngine.recordedFrames().size() == 1 && nonZero(ShadowEngine.recordedFrames().get(0)) > 0);
        long ticks = ShadowEngine.tickCount();
        run.run(400);
        // The tick count before and after a 400 ms run shows that the live ticker resumed once
        // recording ended.
        assertTrue("the live ticker runs again after recording", ShadowEngine.tickCount() > ticks);
    }
}

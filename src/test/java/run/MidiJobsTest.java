package run;

import android.os.Bundle;

import app.database.DataExchange;
import app.database.DataKey;
import app.dialogs2.AlertDelegate;
import app.dialogs2.AlertView;
import app.dialogs2.Presenter;
import app.export.MidiMapReader;
import app.live.messages.Preset;
import app.midi.NoteOnMessage;
import app.util.MessageFactory;

import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.alratro2.service.ServiceMessageType;

import java.lang.reflect.Proxy;

import midi.ApcMiniStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A MIDI controller (stubs/midi/ApcMiniStandIn, an APC mini mk2 that Android's MidiManager
 * lists), run from the app's start. No screen chooses a MIDI map or sends MIDI_MAP: the tests send it
 * through the app's service link (AppServiceAgent) as the program would.
 */
@RunWith(RobolectricTestRunner.class)
public class MidiJobsTest {
    /** The master fader (controller 56) drives the main dimmer over values 27 to 127; pad 63 shows it. */
    private static final String MAP = "{\"uid\":\"map-1\",\"name\":\"Master\",\"commands\":[{\"type\":\"MAIN_DIMMER\","
            + "\"in\":{\"type\":\"CC\",\"keyOrControllerIndex\":56,\"minOrOff\":{\"channelIndex\":0,\"velocityOrValue\":27},\"maxOrOn\":{\"channelIndex\":0,\"velocityOrValue\":127}},"
            + "\"out\":{\"type\":\"NOTE\",\"keyOrControllerIndex\":63,\"minOrOff\":{\"channelIndex\":0,\"velocityOrValue\":0},"
            + "\"partiallyOn\":{\"channelIndex\":6,\"velocityOrValue\":9},\"maxOrOn\":{\"channelIndex\":6,\"velocityOrValue\":21}},\"sendFeedback\":true}]}";
    private AppRun run;
    private ApcMiniStandIn apc;

    @Before
    public void setUp() throws Exception {
        apc = new ApcMiniStandIn();
        ApcMiniStandIn.plugIn(apc);
        run = new AppRun(false);
        run.launchHome();
    }

    @After
    public void tearDown() {
        run.stop();
        ApcMiniStandIn.unplug();
    }

    private DataExchange data() {
        return ((AlraTroApplication) run.app).getComponent().getParameterHub();
    }

    private void chooseMap() throws Exception {
        assertTrue("the controller was opened", run.runUntil(5000, () -> !apc.received().isEmpty()));
        Bundle bundle = new Bundle();
        bundle.putParcelable("midiMap", MidiMapReader.INSTANCE.fromJson(MAP));
        ((AlraTroApplication) run.app).getComponent().getServiceConnection()
                .sendMessage(MessageFactory.INSTANCE.createMessage(ServiceMessageType.MIDI_MAP.getCode(), 1, null, bundle));
        assertTrue("the service chose the map", run.runUntil(5000, () -> "map-1".equals(data().getValue(DataKey.MIDI_MAP_ID, null))));
    }

    private float mainDimmer() {
        return ((Preset) data().getValue(DataKey.LIVE_PARAMETERS, null)).getMasterFader();
    }

    @Test
    public void chooseMidiMap() throws Exception {
        chooseMap();
        apc.moveFader(8, 77);
        assertTrue("half way through the in range: " + mainDimmer(), run.runUntil(5000, () -> Math.abs(mainDimmer() - 0.5f) < 0.01f));
        assertArrayEquals("the out range's partially-on value lights the pad", new int[] {0x96, 9}, apc.padAt(63, Long.MAX_VALUE));
    }

    @Test
    public void forwardReceivedMidi() throws Exception {
        AlertView view = (AlertView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AlertView.class}, (p, m, a) -> null);
        Presenter monitor = new Presenter(new AlertDelegate(view) {
        }) {
        };
        data().subscribe(monitor, DataKey.MIDI_RX_MESSAGE, false, null, true, (key, value, bundle) -> kotlin.Unit.INSTANCE);
        run.run(200);
        // The controller's identity reply (a system exclusive message) and the pad's note in one packet
        apc.send(0xF0, 0x7E, 0x00, 0x06, 0x02, 0x47, 0x4F, 0x00, 0x19, 0x00, 0x00, 0x00, 0xF7, 0x90, 10, 127);
        assertTrue("the pad's note reaches the app", run.runUntil(5000, () -> data().getValue(DataKey.MIDI_RX_MESSAGE, null) instanceof NoteOnMessage));
        NoteOnMessage note = (NoteOnMessage) data().getValue(DataKey.MIDI_RX_MESSAGE, null);
        assertEquals(10, note.getKey().getIndex());
        assertEquals(127, note.getVelocity());
        data().unsubscribe(monitor, DataKey.MIDI_RX_MESSAGE);
        run.run(200);
        apc.press(11);
        run.run(500);
        assertEquals("nothing is forwarded once no one subscribes", 10, ((NoteOnMessage) data().getValue(DataKey.MIDI_RX_MESSAGE, null)).getKey().getIndex());
    }

    @Test
    public void startUpAnimationThenMappedStates() throws Exception {
        assertTrue("the controller was opened", run.runUntil(5000, () -> !apc.received().isEmpty()));
        long opened = apc.received().get(0).timestamp;
        // Sky blue pads at half brightness at once, all pads off two seconds on
        assertArrayEquals(new int[] {0x92, 37}, apc.padAt(8, opened + 1000000000L));
        assertArrayEquals(new int[] {0x90, 0}, apc.padAt(8, Long.MAX_VALUE));
        chooseMap();
        // The main dimmer is full at the start: the mapped pad shows on, after the animation.
        assertArrayEquals(new int[] {0x96, 21}, apc.padAt(63, Long.MAX_VALUE));
    }
}

/*
 * Covers two SETUP paths of LiveSetupCodec. In the first, a send callback rejects any message
 * whose bundle holds "project", so the codec must send a message without that key that
 * handleMessage still turns back into the project. In the second, a setup sent with a null preset
 * must reach the receiver with its project and null live parameters.
 */
package app.live.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import app.fixture.GroupingMode;
import app.fixture.Project;
import app.live.messages.Preset;

import com.gartaro.alratro2.service.ServiceMessageType;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * When the Parcelable SETUP send throws, the project goes as gzip JSON and the receiving codec reads it back; a setup sent
 * without a preset still reaches the receiver with its project.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveSetupCodecTest {

    @Test
    public void failedParcelableSendFallsBackToCompressedJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app); // as AppService.onCreate does before any setup is sent
        Project project = new Project(null, "Fallback stage", 1718000000123L, false, null, null, null, null, null, null, null, null, null, null, 16368, null);
        List<Message> sent = new ArrayList<>();
        // Only messages carrying the "project" key throw, and every other message is recorded. The
        // single recorded message is therefore the one sent after the failure.
        new LiveSetupCodec().sendSetup(project, true, new Preset(app, project, GroupingMode.GROUP), message -> {
            if (message.getData().containsKey("project")) {
                throw new IllegalStateException("transaction too large");
            }
            sent.add(message);
            return Unit.INSTANCE;
        });
        // The fallback message does not arrive during sendSetup. The loop sleeps and drains the
        // main looper up to 500 times, about five seconds in all, until a message is recorded.
        for (int i = 0; i < 500 && sent.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, sent.size());
        Message message = sent.get(0);
        assertFalse(message.getData().containsKey("project"));

        List<Object> received = new ArrayList<>();
        // The message type is recovered from message.what the way a receiver would. The project
        // and the flag are captured in order for the checks below.
        new LiveSetupCodec().handleMessage(ServiceMessageType.companion.fromCode(message.what), message.arg1, message.arg2, message.getData(), (p, flagged, liveParameters) -> {
            received.add(p);
            received.add(flagged);
            return Unit.INSTANCE;
        });
        assertEquals(2, received.size());
        assertEquals("Fallback stage", ((Project) received.get(0)).getName());
        assertEquals(1718000000123L, ((Project) received.get(0)).getTimestamp());
        // The flag is true because sendSetup was called with true.
        assertTrue((Boolean) received.get(1));
    }

    @Test
    public void setupWithoutPresetStillHandsOnTheProject() {
        Project project = new Project(null, "No preset yet", 1718000000456L, false, null, null, null, null, null, null, null, null, null, null, 16368, null);
        List<Message> sent = new ArrayList<>();
        new LiveSetupCodec().sendSetup(project, false, null, message -> {
            sent.add(message);
            return Unit.INSTANCE;
        });
        List<Object> received = new ArrayList<>();
        // This path records its message during sendSetup itself, so no looper draining is needed
        // before reading it.
        Message message = sent.get(0);
        new LiveSetupCodec().handleMessage(ServiceMessageType.SETUP, message.arg1, message.arg2, message.getData(), (p, flagged, liveParameters) -> {
            received.add(p);
            received.add(liveParameters);
            return Unit.INSTANCE;
        });
        assertEquals(2, received.size());
        assertEquals("No preset yet", ((Project) received.get(0)).getName());
        // With no preset sent, the receiver gets null as its live parameters.
        assertEquals(null, received.get(1));
    }
}

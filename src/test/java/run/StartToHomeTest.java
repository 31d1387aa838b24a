package run;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Launch when not logged in: cloud login, sync, service connection, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartToHomeTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void launchLogsInConnectsAndOpensHome() throws Exception {
        Activity start = run.launch(null);
        assertEquals("StartActivity", start.getClass().getSimpleName());
        assertTrue("home screen opens", run.runUntil(30000, () -> run.isOn("HomeActivity")));
        assertTrue("start screen finishes", start.isFinishing() || start.isDestroyed());
        assertEquals("the service runs in the foreground with its notification", 17,
                org.robolectric.Shadows.shadowOf(run.service.get()).getLastForegroundNotificationId());
        // The handshake handed the open project to the service, whose engine got it and ticks.
        assertTrue("the engine got the project's pipeline", run.runUntil(5000, () -> engine.ShadowEngine.lastPipelineParameters() != null));
        long ticks = engine.ShadowEngine.tickCount();
        run.run(500);
        assertTrue("the engine ticks", engine.ShadowEngine.tickCount() > ticks);
    }
}

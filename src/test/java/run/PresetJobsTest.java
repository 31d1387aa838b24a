package run;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.live.messages.Preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 10, presets and snapshots, each job run from the app's start by touching the views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PresetJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
        HomeJobsTest.startHome(run);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private Preset servicePreset() {
        return HomeJobsTest.servicePreset(run);
    }

    @Test
    public void recallPresetFromThePager() throws Exception {
        int before = servicePreset().getPresetId();
        run.tap(run.viewWithText("Channel C"));
        assertTrue("the service plays the recalled preset", run.runUntil(2000, () -> servicePreset().getPresetId() != before));
        int recalled = servicePreset().getPresetId();
        assertEquals("the third slot of the first page", app.fixture.Project.COMPANION.packKey(0, 2), recalled);
        assertEquals(recalled, ((com.gartaro.alratro2.application.AlraTroApplication) run.app).getComponent().getParameterHub().getLiveParameters().getPresetId());
    }
}

package run;

import android.app.Activity;
import android.view.View;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.alratro2.service.AppServiceController;
import com.gartaro.alratro2.ui.widget.LabelledDial;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.AgentHub;
import app.fixture.EffectKind;
import app.live.messages.Preset;
import engine.ShadowEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 9, the home screen's live controls, each job run from the app's start by touching the views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HomeJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
        startHome(run);
    }

    /** Starts the app and waits for the home screen and for the service to play the project. */
    static void startHome(AppRun run) throws Exception {
        run.launch(null);
        assertTrue("home screen opens", run.runUntil(30000, () -> run.current() != null
                && run.current().getClass().getSimpleName().equals("HomeActivity")));
        assertTrue("the service has the project", run.runUntil(5000, () -> servicePreset(run) != null
                && ShadowEngine.lastPipelineParameters() != null));
        run.run(300);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private Preset servicePreset() {
        return servicePreset(run);
    }

    /** The live parameters the service's controller plays (read only). */
    static Preset servicePreset(AppRun run) {
        try {
            Object service = run.service.get();
            Field f = service.getClass().getDeclaredField("controller");
            f.setAccessible(true);
            Object liveController = f.get(service);
            Field outer = liveController.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            Field p = AppServiceController.class.getDeclaredField("liveParameters");
            p.setAccessible(true);
            return (Preset) p.get(outer.get(liveController));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private AgentHub hub() {
        return ((AlraTroApplication) run.app).getComponent();
    }

    /** The master intensity of the engine's last pipeline parameters (PipelineParameters.serialize: third field). */
    private static float engineIntensity() {
        byte[] p = ShadowEngine.lastPipelineParameters();
        return ((p[8] & 0xff) | (p[9] & 0xff) << 8) / 1024f;
    }

    @Test
    public void masterDimmerBlackoutBlinderFreezeFogStrobe() throws Exception {
        View slider = run.view(R.id.level_slider);
        run.drag(slider, 0.5f, 0.05f, 0.5f, 1.0f);
        assertTrue("the master dimmer reaches the engine", run.runUntil(2000, () -> engineIntensity() < 0.1f));
        assertTrue(servicePreset().getMasterFader() < 0.1f);

        run.tap(run.view(R.id.blackout_button));
        run.tap(run.view(R.id.blinder_button));
        run.tap(run.view(R.id.freeze_button));
        run.tap(run.view(R.id.fog_button));
        run.tap(run.view(R.id.strobe_button));
        run.run(300);
        Preset service = servicePreset();
        assertTrue("blackout", service.isDimmersEnabled());
        assertTrue("blinder", service.isColourWheelsEnabled());
        assertTrue("freeze", service.isDialsEnabled());
        assertTrue("fog", service.getDialControl(EffectKind.FOG, false).getFlag());
        assertTrue("strobe", service.getDialControl(EffectKind.STROBE, false).getFlag());
        assertTrue(hub().getParameterHub().getLiveParameters().isDimmersEnabled());

        run.tap(run.view(R.id.beam_fx_tab));
        float strobe = service.getDialControl(EffectKind.STROBE, false).getValue();
        LabelledDial dial = run.view(R.id.strobe_dial);
        run.drag(dial.getDial(), 0.5f, 0.95f, 0.5f, 0.05f);
        assertTrue("strobe amount", servicePreset().getDialControl(EffectKind.STROBE, false).getValue() > strobe + 0.1f);
    }

    @Test
    public void movementEffectPanTiltCentreAndReset() throws Exception {
        run.drag(run.view(R.id.centering_grid), 0.5f, 0.5f, 0.8f, 0.3f);
        Preset service = servicePreset();
        assertTrue("pan/tilt centre moved in the service", Math.abs(service.getIntensity() - 0.5f) > 0.1f
                || Math.abs(service.getFocus() - 0.5f) > 0.1f);
        run.tap(run.view(R.id.centre_reset_button));
        assertEquals(0.5f, servicePreset().getIntensity(), 0.01f);
        assertEquals(0.5f, servicePreset().getFocus(), 0.01f);
    }

    @Test
    public void autoPlayAndTapTempo() throws Exception {
        run.tap(run.view(R.id.auto_button));
        assertTrue("the service plays the presets by itself", run.runUntil(2000, () -> Boolean.TRUE.equals(
                app.dialogs2.ObservableDataStore.getValue(hub().getParameterHub(), app.database.DataKey.IS_AUTO_PLAYING, null, 2, null))));
        View tap = run.view(R.id.tap_tempo_button);
        for (int i = 0; i < 4; i++) {
            run.tap(tap);
            run.run(400);
        }
        android.widget.TextView bpm = run.view(R.id.level_text);
        assertTrue("the tapped tempo comes back as BPM: " + bpm.getText(), bpm.getText().length() > 0);
    }

    @Test
    public void navigationTabsPanelsAndFixturesScreen() throws Exception {
        android.widget.ViewFlipper flipper = run.view(R.id.center_flipper);
        run.tap(run.view(R.id.beam_fx_tab));
        assertEquals(2, flipper.getDisplayedChild());
        assertEquals(app.dialogs.ControlTab.BEAM_FX, app.dialogs2.ObservableDataStore.getValue(hub().getParameterHub(), app.database.DataKey.CENTER_PANEL_STATE, null, 2, null));
        run.tap(run.view(R.id.presets_button));
        run.run(200);
        assertTrue("presets panel", ((androidx.fragment.app.FragmentActivity) run.current()).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof presets.PresetsFragment);
        run.current().onBackPressed();
        run.run(200);
        run.tap(run.view(R.id.settings_button));
        run.run(200);
        assertTrue("settings panel", ((androidx.fragment.app.FragmentActivity) run.current()).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof settings.SettingsFragment);
        run.current().onBackPressed();
        run.run(200);
        Activity home = run.current();
        run.drag(run.view(R.id.mode_bar), 0.75f, 0.5f, 0.75f, 0.5f);
        assertTrue("fixtures screen opens", run.runUntil(3000, () -> run.current().getClass().getSimpleName().equals("FixturesActivity")));
        run.current().onBackPressed();
        assertTrue("back on the home screen", run.runUntil(3000, () -> run.current() == home));
    }
}

/*
 * Drives the home screen's live controls under Robolectric by touching real views through AppRun,
 * then checks that the changes reach the service's live Preset (read by reflection),
 * ShadowEngine's last parameters, output frame or serialized pipeline parameters, and the
 * parameter hub or project store. setUp launches home and waits until the service's Preset and the
 * engine's pipeline parameters both exist, so the tests can read them directly. Shared helpers add
 * a fixture, hook the service's message handler, touch FX wheels and answer permission requests,
 * and tearDown stops the app after each test.
 */
package run;

import android.app.Activity;
import android.os.Message;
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
import app.fixture.ControlSource;
import app.fixture.EffectKind;
import app.live.messages.Preset;
import engine.ShadowEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen's live controls, each job run from the app's start by touching the views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HomeJobsTest {
    /**
     * The driver for one test: made new in setUp and stopped in tearDown, so each test gets its
     * own.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
        startHome(run);
    }

    /** Starts the app and waits for the home screen and for the service to play the project. */
    static void startHome(AppRun run) throws Exception {
        run.launchHome();
        // The tests dereference servicePreset() and the engine's recorded values directly, so
        // starting is held back until neither is null.
        assertTrue("the service has the project", run.runUntil(5000, () -> servicePreset(run) != null
                && ShadowEngine.lastPipelineParameters() != null));
        // A short extra run lets the screen settle after the condition first holds.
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
        // The cast holds only while the controller's liveParameters field is a Preset; any other
        // value throws ClassCastException here.
        return (Preset) serviceField(run, "liveParameters");
    }

    /** A field of the service's controller (read only): liveParameters, project. */
    static Object serviceField(AppRun run, String name) {
        // The path is service, its controller field, that controller's enclosing
        // AppServiceController, then the named field; getDeclaredField sees only fields declared
        // on the exact class it is called on, not inherited ones.
        try {
            Object service = run.service.get();
            Field f = service.getClass().getDeclaredField("controller");
            f.setAccessible(true);
            Object liveController = f.get(service);
            // "this$0" is the field through which an instance of a non-static inner class holds
            // its enclosing instance, here the AppServiceController whose fields are wanted.
            Field outer = liveController.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            Field p = AppServiceController.class.getDeclaredField(name);
            p.setAccessible(true);
            return p.get(outer.get(liveController));
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access fails the test at this read instead of making
            // callers declare checked exceptions.
            throw new AssertionError(e);
        }
    }

    private AgentHub hub() {
        return ((AlraTroApplication) run.app).getComponent();
    }

    /** The master intensity of the engine's last pipeline parameters. */
    static float engineIntensity() {
        // Returns whatever ShadowEngine recorded last, so callers poll it with runUntil rather
        // than reading it once.
        return ShadowEngine.lastParams().intensity;
    }

    @Test
    public void masterDimmerBlackoutBlinderFreezeFogStrobe() throws Exception {
        View slider = run.view(R.id.level_slider);
        // A drag from near the top (0.05 of the height) to the bottom edge takes the master dimmer
        // to about zero.
        run.drag(slider, 0.5f, 0.05f, 0.5f, 1.0f);
        assertTrue("the master dimmer reaches the engine", run.runUntil(2000, () -> engineIntensity() < 0.1f));
        assertTrue(servicePreset().getMasterFader() < 0.1f);

        // Each toggle is tapped once from its starting state; the reads below expect every flag
        // on, blackout, blinder and freeze through the Preset getters paired with them here.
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
        // Blackout must also be on in the parameter hub's live parameters, not only in the
        // service.
        assertTrue(hub().getParameterHub().getLiveParameters().isDimmersEnabled());

        run.tap(run.view(R.id.beam_fx_tab));
        // Read from the Preset fetched above, before the drag; a drag from the dial's bottom to
        // its top must raise the strobe amount by more than 0.1.
        float strobe = service.getDialControl(EffectKind.STROBE, false).getValue();
        LabelledDial dial = run.view(R.id.strobe_dial);
        run.drag(dial.getDial(), 0.5f, 0.95f, 0.5f, 0.05f);
        assertTrue("strobe amount", servicePreset().getDialControl(EffectKind.STROBE, false).getValue() > strobe + 0.1f);
    }

    @Test
    public void globalTogglesReachTheEngine() throws Exception {
        // The fixture gives the engine's output frame channels that blackout and blinder can
        // change; the frame after a short run is the lit reference.
        addSpot();
        run.run(200);
        byte[] lit = ShadowEngine.lastOutput();
        run.tap(run.view(R.id.blackout_button));
        // A Java byte of -1 is 0xff, a channel at full; the wait ends when a channel that was full
        // in lit reads 0, and that channel is then followed as the dimmer.
        assertTrue("blackout: a dimmer at 0", run.runUntil(2000, () -> droppedFromFull(lit) >= 0));
        int dimmer = droppedFromFull(lit);
        // Bit 256 is the flag the dial test sets with barrel rotation; blackout must leave it
        // clear.
        assertEquals("blackout leaves the dial's bit 256 off", 0, ShadowEngine.lastParams().flags & 256);
        run.tap(run.view(R.id.blackout_button));
        // With the master still at full, blackout off must bring the same channel back to 0xff.
        assertTrue("blackout off: the master level back", run.runUntil(2000, () -> ShadowEngine.lastOutput()[dimmer] == -1));
        run.drag(run.view(R.id.level_slider), 0.5f, 0.05f, 0.5f, 1.0f);
        assertTrue(run.runUntil(2000, () -> engineIntensity() < 0.1f && ShadowEngine.lastOutput()[dimmer] != -1));
        run.tap(run.view(R.id.blinder_button));
        // Blinder must force the channel back to 0xff even though the master is now low.
        assertTrue("blinder: the dimmer at full", run.runUntil(2000, () -> ShadowEngine.lastOutput()[dimmer] == -1));
        run.tap(run.view(R.id.freeze_button));
        run.tap(run.view(R.id.auto_button));
        // The mask 512 | 2048 (2560) compared to itself needs both bits set; either alone fails
        // the wait.
        assertTrue("WOW and freeze flags", run.runUntil(2000, () -> (ShadowEngine.lastParams().flags & (512 | 2048)) == (512 | 2048)));
    }

    /** A channel of the engine's frame at 0 that was at full in this earlier frame, or -1. */
    private static int droppedFromFull(byte[] before) {
        // Returns the first index that was 0xff in before and is 0 in the newest frame, or -1 when
        // none is, which the caller's wait reads as not yet.
        byte[] now = ShadowEngine.lastOutput();
        for (int i = 0; i < now.length; i++) if (now[i] == 0 && before[i] == -1) return i;
        return -1;
    }

    @Test
    public void movementEffectPanTiltCentreAndReset() throws Exception {
        // A drag from the grid's centre to (0.8, 0.3) moves the pan/tilt centre, read as the
        // Preset's getIntensity and getFocus; a move of more than 0.1 from 0.5 on either passes.
        run.drag(run.view(R.id.centering_grid), 0.5f, 0.5f, 0.8f, 0.3f);
        Preset service = servicePreset();
        assertTrue("pan/tilt centre moved in the service", Math.abs(service.getIntensity() - 0.5f) > 0.1f
                || Math.abs(service.getFocus() - 0.5f) > 0.1f);
        run.tap(run.view(R.id.centre_reset_button));
        // Reset must put both back at 0.5, within 0.01.
        assertEquals(0.5f, servicePreset().getIntensity(), 0.01f);
        assertEquals(0.5f, servicePreset().getFocus(), 0.01f);
    }

    @Test
    public void autoPlayAndTapTempo() throws Exception {
        run.tap(run.view(R.id.auto_button));
        // Auto must set the Preset's gobos-enabled flag and light the button; both are polled
        // together.
        assertTrue("auto sends WOW and shows it on", run.runUntil(2000, () -> servicePreset().isGobosEnabled()
                && ((com.gartaro.alratro2.ui.widget.CircularButton) run.view(R.id.auto_button)).isOn()));
        run.tap(run.view(R.id.audio_button));
        // Boolean.TRUE.equals counts a null stored value as not playing.
        assertTrue("audio: the service plays the presets by itself", run.runUntil(2000, () -> Boolean.TRUE.equals(
                app.dialogs2.ObservableDataStore.getValue(hub().getParameterHub(), app.database.DataKey.IS_AUTO_PLAYING, null, 2, null))));
        View tap = run.view(R.id.tap_tempo_button);
        // Four taps 400 ms apart are a steady beat of 150 per minute (60000 / 400); only a
        // non-empty level text is checked, not that number.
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
        // The beam FX tab must show the flipper's third child (index 2) and record BEAM_FX as the
        // centre panel state.
        run.tap(run.view(R.id.beam_fx_tab));
        assertEquals(2, flipper.getDisplayedChild());
        assertEquals(app.dialogs.ControlTab.BEAM_FX, app.dialogs2.ObservableDataStore.getValue(hub().getParameterHub(), app.database.DataKey.CENTER_PANEL_STATE, null, 2, null));
        run.tap(run.view(R.id.presets_button));
        run.run(200);
        // Each panel is checked by the fragment placed in fragment_container, then closed with
        // back.
        assertTrue("presets panel", ((androidx.fragment.app.FragmentActivity) run.current()).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof presets.PresetsFragment);
        run.current().onBackPressed();
        run.run(200);
        run.tap(run.view(R.id.settings_button));
        run.run(200);
        assertTrue("settings panel", ((androidx.fragment.app.FragmentActivity) run.current()).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof settings.SettingsFragment);
        run.current().onBackPressed();
        run.run(200);
        // Kept so the test can check by identity that the same home instance comes back after the
        // fixtures screen.
        Activity home = run.current();
        // A drag that starts and ends at one point is a tap; at 0.75 of the mode bar's width it
        // opens the fixtures screen.
        run.drag(run.view(R.id.mode_bar), 0.75f, 0.5f, 0.75f, 0.5f);
        assertTrue("fixtures screen opens", run.runUntil(3000, () -> run.isOn("FixturesActivity")));
        run.current().onBackPressed();
        assertTrue("back on the home screen", run.runUntil(3000, () -> run.current() == home));
    }

    @Test
    public void palettesStaticDynamicToggleAndColourPicker() throws Exception {
        run.tap(run.view(R.id.dynamic_palette_button));
        // Colour button 3 must toggle step 2 in the dynamic palette and button 2 step 1 in the
        // static one; each check compares with the state read just before, so it passes from
        // either start.
        boolean dynamic = hasStep(servicePreset().getDynamicPresetColours(), 2);
        run.tap(run.view(R.id.colour_3_button));
        assertTrue("dynamic palette colour toggled", hasStep(servicePreset().getDynamicPresetColours(), 2) != dynamic);
        run.tap(run.view(R.id.static_palette_button));
        boolean on = hasStep(servicePreset().getStaticPresetColours(), 1);
        run.tap(run.view(R.id.colour_2_button));
        assertTrue("static palette colour toggled", hasStep(servicePreset().getStaticPresetColours(), 1) != on);

        // The project is read once and checked again after the pick, so the check depends on the
        // colour being changed in this same object.
        app.fixture.Project project = (app.fixture.Project) app.dialogs2.ObservableDataStore.getValue(hub().getParameterHub(), app.database.DataKey.PROJECT, null, 2, null);
        String before = rgb(project.getPaletteColour(1));
        run.longPress(run.view(R.id.colour_2_button));
        run.run(200);
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) run.current())
                .getSupportFragmentManager().findFragmentByTag("ColourPickerDialogFragment");
        // The picker is found by its fragment tag; tapping its root's first child chooses a colour
        // for palette index 1, the one colour button 2 opened.
        run.tap(((android.view.ViewGroup) picker.getView()).getChildAt(0));
        run.run(300);
        // Only red, green and blue are compared, so a pick that changed only amber, UV or white
        // would not count.
        assertTrue("the colour is stored in the project", !rgb(project.getPaletteColour(1)).equals(before));
        dmx.pipeline.CompositeColour picked = project.getPaletteColour(1);
        assertTrue("the colour reaches the engine", run.runUntil(2000, () -> engineHasColour(picked)));
    }

    private static boolean hasStep(java.util.List<?> colours, int step) {
        // Every element must be a StepFraction or the cast throws; an empty list gives false.
        for (Object c : colours) if (((app.fixture.StepFraction) c).getStep() == step) return true;
        return false;
    }

    /** Whether the engine's last pipeline parameters hold this colour's record (six fractions, PipelineParameters.serialize). */
    private static boolean engineHasColour(dmx.pipeline.CompositeColour c) {
        // Each fraction is scaled by 1024, truncated and stored as a little-endian 16-bit value:
        // 0.5 gives 512, bytes 0x00 0x02; 1.0 gives 1024, bytes 0x00 0x04.
        float[] f = {c.getRed(), c.getGreen(), c.getBlue(), c.getAmber(), c.getUv(), c.getWhite()};
        byte[] record = new byte[12];
        for (int i = 0; i < 6; i++) {
            int v = (int) (f[i] * 1024);
            record[2 * i] = (byte) v;
            record[2 * i + 1] = (byte) (v >> 8);
        }
        byte[] p = ShadowEngine.lastPipelineParameters();
        // The record is sought at every byte offset, not only at record boundaries; parameters
        // shorter than 12 bytes give false.
        for (int i = 0; i + 12 <= p.length; i++) if (java.util.Arrays.equals(java.util.Arrays.copyOfRange(p, i, i + 12), record)) return true;
        return false;
    }

    private static String rgb(dmx.pipeline.CompositeColour c) {
        return c.getRed() + " " + c.getGreen() + " " + c.getBlue();
    }

    @Test
    public void subDimmersLevelFlashSolo() throws Exception {
        addSpot();
        // The hook goes in after the fixture is added, so only messages from the live tab on are
        // kept.
        java.util.List<Message> sent = recordServiceMessages();
        run.tap(run.view(R.id.live_tab));
        View row = ((android.view.ViewGroup) run.view(R.id.live_sub_dimmers_list)).getChildAt(0);
        run.drag(row.findViewById(R.id.dimmer_level_slider), 0.5f, 0.05f, 0.5f, 1.0f);
        assertTrue("the type's level in the service", (Float) servicePreset().getFixtureTypeDimmers().values().iterator().next() < 0.1f);
        // Clearing drops the slider's messages, leaving only what the two taps send.
        sent.clear();
        run.tap(row.findViewById(R.id.flash_button));
        run.tap(row.findViewById(R.id.solo_button));
        // Each tap is a press and a release, so each button sends twice, arg2 1 then 0.
        assertEquals("flash then solo, each held while pressed, as the app sends them", "[FIXTURE_AGGREGATION_FLASH_ENABLED 0 1, FIXTURE_AGGREGATION_FLASH_ENABLED 0 0, FIXTURE_AGGREGATION_SOLO_ENABLED 0 1, FIXTURE_AGGREGATION_SOLO_ENABLED 0 0]", describe(sent));

        // In the engine, the type's level (its head, 0) and another head's, while held and after.
        for (int button : new int[] {R.id.flash_button, R.id.solo_button}) {
            // touch sends only the down half, so the button stays held while the engine is polled;
            // the up half then releases it.
            touch(row.findViewById(button), android.view.MotionEvent.ACTION_DOWN);
            // Held flash must put head 0 at full despite its low level; held solo keeps head 0 low
            // and puts head 1 at 0; released, head 1 is back at full.
            assertTrue("held: flash at full, solo only it lit", run.runUntil(2000, () -> button == R.id.flash_button ? headLevel(0) == 1f : headLevel(0) < 0.1f && headLevel(1) == 0f));
            touch(row.findViewById(button), android.view.MotionEvent.ACTION_UP);
            assertTrue("released: as before", run.runUntil(2000, () -> headLevel(0) < 0.1f && headLevel(1) == 1f));
        }
    }

    private static float headLevel(int head) {
        return ShadowEngine.lastParams().headLevels[head];
    }

    /** Puts a finger down on the view's centre, or lifts it, as one half of a tap. */
    private static void touch(View v, int action) {
        int[] at = new int[2];
        // Window coordinates of the top-left plus half the size give the centre; dispatching from
        // the root view sends the event through normal hit testing.
        v.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
        v.getRootView().dispatchTouchEvent(e);
        // The event goes back to the pool after dispatch returns and is not used again.
        e.recycle();
    }

    private static String describe(java.util.List<Message> messages) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Message m : messages) {
            Object type = app.live.messages.LiveMessageTypes.parameterTypeOf(m.what);
            // Messages whose what maps to no parameter type are left out, so other handler traffic
            // does not appear; the result reads "[TYPE arg1 arg2, ...]".
            if (type != null) out.add(type + " " + m.arg1 + " " + m.arg2);
        }
        return out.toString();
    }

    /** Adds one moving head (Stub Spot 60, first mode) on the fixtures screen and comes back home. */
    private void addSpot() throws Exception {
        Activity home = run.current();
        run.drag(run.view(R.id.mode_bar), 0.75f, 0.5f, 0.75f, 0.5f);
        assertTrue(run.runUntil(3000, () -> run.isOn("FixturesActivity")));
        run.tap(run.view(R.id.fixtures_add));
        ((android.widget.EditText) run.view(R.id.search_field)).setText("spot");
        // tapUntilShown opens entries until the next label appears; no mode is picked, so the add
        // uses whichever mode the panel shows first.
        run.tapUntilShown("My profiles", "Stub Spot 60");
        run.tapUntilShown("Stub Spot 60", "Mode 1");
        run.tap(run.view(R.id.add_button));
        run.run(500);
        run.current().onBackPressed();
        // Back must return to the same home instance, awaited by identity.
        assertTrue(run.runUntil(3000, () -> run.current() == home));
        run.run(300);
    }

    /** Records the messages the service's handler receives (a copy of each, before it handles them). */
    private java.util.List<Message> recordServiceMessages() throws ReflectiveOperationException {
        java.util.List<Message> sent = new java.util.ArrayList<>();
        // The chain runs from the service's localMessenger to the Messenger's private mTarget,
        // then through that object's this$0 to the Handler that owns it.
        Object service = run.service.get();
        Field messenger = service.getClass().getDeclaredField("localMessenger");
        messenger.setAccessible(true);
        Field target = android.os.Messenger.class.getDeclaredField("mTarget");
        target.setAccessible(true);
        Object impl = target.get(messenger.get(service));
        Field outer = impl.getClass().getDeclaredField("this$0");
        outer.setAccessible(true);
        Field callback = android.os.Handler.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // Handler.dispatchMessage calls mCallback first and handleMessage only when it returns
        // false, so every message is still handled as before; any earlier callback is replaced.
        callback.set(outer.get(impl), (android.os.Handler.Callback) m -> {
            // Message.obtain(m) copies the message, since the original goes back to the pool after
            // dispatch and its fields would change.
            sent.add(Message.obtain(m));
            return false;
        });
        return sent;
    }

    @Test
    public void liveControlDialsAndDialTypeByLongPress() throws Exception {
        run.tap(run.view(R.id.groups_tab));
        LabelledDial dial = run.view(R.id.dial_1);
        run.longPress(dial);
        java.util.List<View> roots = run.windows();
        // The long press opens a popup as the topmost window; the ScrollView's first child lists
        // the types, and its last entry must differ from the type stored before.
        android.widget.LinearLayout list = (android.widget.LinearLayout) ((android.widget.ScrollView) AppRun.find(roots.get(roots.size() - 1), android.widget.ScrollView.class)).getChildAt(0);
        String before = hub().getProjectStore().getString("liveControlType1", "");
        run.tap(list.getChildAt(list.getChildCount() - 1));
        String chosen = hub().getProjectStore().getString("liveControlType1", "");
        assertTrue("the chosen type is kept in the preferences: " + before + " -> " + chosen, !chosen.isEmpty() && !chosen.equals(before));
        // valueOf needs the stored string to be an exact EffectKind constant name or throws
        // IllegalArgumentException.
        EffectKind kind = EffectKind.valueOf(chosen);
        float value = servicePreset().getDialControl(kind, false).getValue();
        // Drags up when the value is below 0.5 and down otherwise, so it has room to move; e.g.
        // 0.3 drags from 0.95 to 0.05.
        run.drag(((LabelledDial) run.view(R.id.dial_1)).getDial(), 0.5f, value < 0.5f ? 0.95f : 0.05f, 0.5f, value < 0.5f ? 0.05f : 0.95f);
        assertTrue("the dial turns the chosen control in the service", servicePreset().getDialControl(kind, false).getValue() != value);
        run.longPress(run.view(R.id.dial_1));
        run.tap(run.viewWithText("Barrel rotation"));
        run.tap(((LabelledDial) run.view(R.id.dial_1)).getDial());
        assertTrue("barrel rotation on: the dial's bit 256 in the engine's flags",
                run.runUntil(2000, () -> (ShadowEngine.lastParams().flags & 256) != 0));
        // Dial 1's type picked for dial 2: the two swap, and both are kept.
        String barrel = hub().getProjectStore().getString("liveControlType1", "");
        // Picking dial 1's type for dial 2 swaps them: dial 2 stores barrel rotation and dial 1
        // takes dial 2's old type.
        run.longPress(run.view(R.id.dial_2));
        run.tap(run.viewWithText("Barrel rotation"));
        assertEquals(barrel, hub().getProjectStore().getString("liveControlType2", ""));
        String first = hub().getProjectStore().getString("liveControlType1", "");
        assertTrue("dial 1 keeps dial 2's old type: " + first, !first.isEmpty() && !first.equals(barrel));
    }

    /** Touches a wheel as a finger would: down at (angle in degrees clockwise from 3 o'clock, distance as a fraction of the
     * wheel's outer radius), moved to a second such point and lifted. */
    private void wheelTouch(View wheel, float a0, float r0, float a1, float r1) throws Exception {
        // Screen y grows downward, so angles run clockwise; e.g. on a 400 by 400 wheel, outer is
        // 200 and angle 90 at 0.75 lies 150 px below centre: fractions (0.5, 0.875), six o'clock.
        float outer = Math.min(wheel.getWidth(), wheel.getHeight()) * 0.5f;
        double t0 = Math.toRadians(a0), t1 = Math.toRadians(a1);
        run.drag(wheel, 0.5f + (float) (r0 * outer * Math.cos(t0)) / wheel.getWidth(), 0.5f + (float) (r0 * outer * Math.sin(t0)) / wheel.getHeight(),
                0.5f + (float) (r1 * outer * Math.cos(t1)) / wheel.getWidth(), 0.5f + (float) (r1 * outer * Math.sin(t1)) / wheel.getHeight());
    }

    /** Chooses the wheel's parameter in the quarter of the inner disc at this angle, turns it on the ring and goes back to the wheel. */
    private void turnWheelParameter(View wheel, float angle, boolean clockwise) throws Exception {
        // The tap at 0.3 of the radius picks the inner quarter; the drag spans 60 degrees of the
        // ring at 0.75, e.g. angle 180 clockwise from 150 to 210; the centre tap returns.
        wheelTouch(wheel, angle, 0.3f, angle, 0.3f);
        wheelTouch(wheel, clockwise ? angle - 30 : angle + 30, 0.75f, clockwise ? angle + 30 : angle - 30, 0.75f);
        wheelTouch(wheel, 0, 0f, 0, 0f);
    }

    /** Taps a view whose action asks for a permission: the system's permission screen it starts is taken off the queue of
     * started activities here (the user answers it with answerPermissionRequest), as AppRun would try to start it itself. */
    private void tapAskingPermission(View v) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // Both events share one down time, so they form one gesture.
        long down = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling runs the work the click posted before the started activities are checked; a tap
        // that requested nothing fails the next assertion.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue("the permission screen", org.robolectric.Shadows.shadowOf(run.current()).getNextStartedActivityForResult() != null);
        org.robolectric.Shadows.shadowOf(run.app).getNextStartedActivity();
    }

    /** Answers the app's last permission request as Android does after the user's choice. */
    private void answerPermissionRequest(boolean grant) {
        Activity home = run.current();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = org.robolectric.Shadows.shadowOf(home).getLastRequestedPermission();
        // Granting or denying in the shadow application first makes later permission checks agree
        // with the answer delivered below.
        if (grant) org.robolectric.Shadows.shadowOf(run.app).grantPermissions(request.requestedPermissions);
        else org.robolectric.Shadows.shadowOf(run.app).denyPermissions(request.requestedPermissions);
        android.content.Intent result = new android.content.Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED});
        // The activity's own dispatchRequestPermissionsResult is called by reflection with the
        // request code and an intent naming the permissions with one result code, so the answer
        // enters through its permission result path.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Activity.class, home, "dispatchRequestPermissionsResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class, result));
    }

    /** On an FX wheel: a segment tapped on the ring, the parameters of the given inner quarters turned (180 phase, 270 size,
     * 0 fade, 90 speed), then BPM sync and a fraction, each reaching the service. */
    private void playEffectWheel(View wheel, View mode, int segment, java.util.function.Function<Preset, Integer> id,
            java.util.function.Function<Preset, app.fixture.Envelope> fx, java.util.function.Function<Preset, ControlSource> sync,
            float... quarters) throws Exception {
        // A tap on the ring at 112 degrees, 0.75 of the radius, selects the segment whose id the
        // service must then report.
        wheelTouch(wheel, 112, 0.75f, 112, 0.75f);
        assertEquals("the segment tapped on the ring", segment, (int) id.apply(servicePreset()));
        for (float quarter : quarters) {
            app.fixture.Envelope before = fx.apply(servicePreset());
            // Indexed by quarter / 90 after the int cast: 0 reads release, 90 attack, 180 decay,
            // 270 level; e.g. 270 gives index 3, getLevel.
            float[] values = {before.getRelease(), before.getAttack(), before.getDecay(), before.getLevel()};
            // Turned clockwise when the value is below 0.5, otherwise anticlockwise; only a change
            // is checked.
            turnWheelParameter(wheel, quarter, values[(int) quarter / 90] < 0.5f);
            app.fixture.Envelope after = fx.apply(servicePreset());
            float[] turned = {after.getRelease(), after.getAttack(), after.getDecay(), after.getLevel()};
            assertTrue("the parameter at " + quarter, turned[(int) quarter / 90] != values[(int) quarter / 90]);
        }

        run.tap(mode);
        assertEquals(ControlSource.BPM, sync.apply(servicePreset()));
        // After BPM, the inner quarter at 90 and a ring tap at 200 degrees must change the
        // envelope's sustain.
        float fraction = fx.apply(servicePreset()).getSustain();
        wheelTouch(wheel, 90, 0.3f, 90, 0.3f);
        wheelTouch(wheel, 200, 0.75f, 200, 0.75f);
        assertTrue("fraction", fx.apply(servicePreset()).getSustain() != fraction);
        wheelTouch(wheel, 0, 0f, 0, 0f);
    }

    @Test
    public void colourEffectTypeParametersFractionSyncModeAndPattern() throws Exception {
        View mode = run.view(R.id.colour_mode_button);
        playEffectWheel(run.view(R.id.colour_wheel), mode, 4, Preset::getColourEffectId, Preset::getCurrentColourEffect, Preset::getColourEffectSyncMode,
                180, 270, 0, 90);
        // With the wheel on BPM, another mode tap asks for a permission; sync stays BPM until
        // answered, stays there on denial and becomes AUDIO only once granted.
        tapAskingPermission(mode);
        assertEquals("audio sync waits for the permission", ControlSource.BPM, servicePreset().getColourEffectSyncMode());
        answerPermissionRequest(false);
        run.run(200);
        assertEquals(ControlSource.BPM, servicePreset().getColourEffectSyncMode());
        tapAskingPermission(mode);
        answerPermissionRequest(true);
        run.run(200);
        assertEquals(ControlSource.AUDIO, servicePreset().getColourEffectSyncMode());

        run.tap(run.view(R.id.pattern_forwards_fade));
        assertEquals(dmx.pipeline.PipelineParameters.Direction.FORWARDS_FADE, servicePreset().getStaticColourPattern());
        // The pattern must reach the engine as the enum's getValue code in its direction field.
        assertTrue("and in the engine", run.runUntil(2000, () -> ShadowEngine.lastParams().direction == dmx.pipeline.PipelineParameters.Direction.FORWARDS_FADE.getValue()));
    }

    @Test
    public void movementEffectTypeParametersSyncModeAndFan() throws Exception {
        // A tap at 0.75 of the move bar's width, given as a drag that starts and ends there, comes
        // before the movement wheel is used.
        run.drag(run.view(R.id.move_bar), 0.75f, 0.5f, 0.75f, 0.5f);
        playEffectWheel(run.view(R.id.move_wheel), run.view(R.id.move_mode_button), 4, Preset::getMoveEffectId, Preset::getCurrentMoveEffect, Preset::getMoveEffectSyncMode,
                180, 270, 0, 90);
        LabelledDial fan = run.view(R.id.move_dial);
        float before = servicePreset().getCurrentMoveEffect().getCurve().getValue();
        run.drag(fan.getDial(), 0.5f, 0.95f, 0.5f, 0.05f);
        assertTrue("fan", servicePreset().getCurrentMoveEffect().getCurve().getValue() != before);
    }

    @Test
    public void beamEffectTypeParametersAndSyncMode() throws Exception {
        run.tap(run.view(R.id.beam_fx_tab));
        // The beam wheel uses segment 2 and only the quarters at 270, 0 and 90.
        playEffectWheel(run.view(R.id.beam_wheel), run.view(R.id.beam_mode_button), 2, Preset::getBeamEffectId, Preset::getCurrentBeamEffect, Preset::getBeamEffectSyncMode,
                270, 0, 90);
        int chase = app.fixture.Project.COMPANION.beamEffectFromIndex(2).getValue();
        // A non-zero expected chase mode keeps the engine check from passing on a field still at
        // zero.
        assertTrue("the beam effect's type in the engine", chase != 0 && run.runUntil(2000, () -> ShadowEngine.lastParams().chaseMode == chase));
    }

    @Test
    public void audioSyncWithTheAudioLevelMeter() throws Exception {
        // Every requested sample alternates +16000 and -16000, a square wave at about 0.49 of the
        // 16-bit full scale 32767; each read takes at least 10 ms.
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 16000 : -16000);
                android.os.SystemClock.sleep(10);
                return sizeInShorts;
            }
        });
        View mode = run.view(R.id.colour_mode_button);
        // The first tap sets BPM; the second, asking for the permission, moves to audio once
        // granted.
        run.tap(mode);
        tapAskingPermission(mode);
        answerPermissionRequest(true);
        com.gartaro.alratro2.ui.widget.AudioLevel meter = run.view(R.id.audio_level);
        assertTrue("the meter shows the microphone's level", run.runUntil(3000, () -> meter.getLevelProportion() > 0.2f));
        // Leaving audio sync must drop the meter to exactly 0.
        run.tap(mode);
        assertEquals("no audio sync, no level", 0f, meter.getLevelProportion(), 0f);
    }

    @Test
    public void goboAndColourWheelPopupsPerFixtureType() throws Exception {
        addSpot();
        run.tap(run.view(R.id.gobo_button));
        run.tap(popupViews(R.id.gobo_image).get(1));
        // get(0, -1) gives -1 for a missing gobo key. In the engine check, wrap with offset 20 and
        // length 4 sets the position so getInt reads bytes 20 to 23 little-endian; parameters
        // shorter than 24 bytes throw.
        assertEquals("the type's first gobo on its second shape in the service", 1, ((android.util.SparseIntArray) servicePreset().getFixtureTypeGobos().values().iterator().next()).get(0, -1));
        // The engine's head 0 (PipelineParameters.serialize): after four ints and its level, three gobo slots.
        assertTrue("and in the engine", run.runUntil(2000, () -> java.nio.ByteBuffer.wrap(ShadowEngine.lastPipelineParameters(), 18 + 2, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt() == 1));
        run.tap(run.view(R.id.gobo_button));
        run.tap(run.view(R.id.colour_wheels_button));
        run.tap(popupViews(R.id.colour_cell_button).get(1));
        // indexOfValue gives -1 when wheel 0 lacks the value 1. The engine check's long (1L << 32
        // | 1) is 4294967297, bytes 01 00 00 00 01 00 00 00 at 32 to 39: a count of 1, then the
        // entry 1.
        assertTrue("the second colour of the first wheel in the service", ((android.util.SparseIntArray) ((android.util.SparseArray<?>) servicePreset().getFixtureTypeColourWheels().values().iterator().next()).get(0)).indexOfValue(1) >= 0);
        // Then its three colour-wheel lists: the first holds one entry, 1.
        assertTrue("and in the engine", run.runUntil(2000, () -> java.nio.ByteBuffer.wrap(ShadowEngine.lastPipelineParameters(), 18 + 14, 8).order(java.nio.ByteOrder.LITTLE_ENDIAN).getLong() == (1L << 32 | 1)));
    }

    /** The views with this id in the topmost window (an open popup), in layout order. */
    private java.util.List<View> popupViews(int id) {
        java.util.List<View> windows = run.windows();
        java.util.List<View> found = new java.util.ArrayList<>();
        // The last window is taken as the topmost; with no match the list is empty and get(1) by a
        // caller throws.
        collect(windows.get(windows.size() - 1), id, found);
        return found;
    }

    private static void collect(View v, int id, java.util.List<View> found) {
        // Depth-first: the view itself, then each child in order, so matches come in layout order.
        if (v.getId() == id) found.add(v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, found);
    }
}

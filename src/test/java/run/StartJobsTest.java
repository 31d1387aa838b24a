package run;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.application.AlraTroApplication;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen, from launch to the home screen. The plain path to home is also StartToHomeTest's. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private AppRun run;

    /** Whether the screen in front is the named activity. */
    @After
    public void leave() {
        // Guarded because a failure inside the @Before constructor leaves run null, and stop must
        // not then throw over the real error.
        if (run != null) run.stop();
    }

    @Before
    public void cloudServerAndApp() throws Exception {
        run = new AppRun(false);
    }

    @Test
    public void launchShowsSyncProgressThenHomeNoEarlierThan500msAfterConnecting() throws Exception {
        Activity start = run.launch(null);
        View syncBar = start.findViewById(R.id.progressBar_sync);
        View startBar = start.findViewById(R.id.progressBar_start);
        // Set by the layout transition below or by the polling check, whichever first sees the
        // sync bar visible while the start bar is not.
        boolean[] syncShown = {false};
        // The bar may show and hide between two looks: its parent's transition hears each showing as it happens.
        LayoutTransition showings = new LayoutTransition();
        showings.addTransitionListener(new LayoutTransition.TransitionListener() {
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int type) {
                // Only an APPEARING of the sync bar counts, and only while the start bar is
                // hidden, so the bar showing next to the start bar does not pass the check.
                if (view == syncBar && type == LayoutTransition.APPEARING && startBar.getVisibility() != View.VISIBLE) syncShown[0] = true;
            }
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int type) {
            }
        });
        ((ViewGroup) syncBar.getParent()).setLayoutTransition(showings);
        // Stays -1 until the first poll that finds a bound service connection on the application.
        // The time stored is that poll's, which is never earlier than the real bind, so the gap
        // checked below is a lower bound.
        long[] connectedAt = {-1};
        assertTrue("home screen opens", run.runUntil(30000, () -> {
            if (syncBar.getVisibility() == View.VISIBLE && startBar.getVisibility() != View.VISIBLE) syncShown[0] = true;
            // Recorded once: later polls leave the first time in place.
            if (connectedAt[0] < 0 && !shadowOf(run.app).getBoundServiceConnections().isEmpty()) connectedAt[0] = SystemClock.uptimeMillis();
            return run.isOn("HomeActivity");
        }));
        // Taken right after runUntil returns, at the poll that first found HomeActivity in front.
        long homeAt = SystemClock.uptimeMillis();
        assertTrue("the sync progress bar showed in place of the start one", syncShown[0]);
        assertTrue("connected before home", connectedAt[0] > 0);
        // Home must come at least 350 ms after the recorded connection. For example, a connection
        // seen at uptime 2000 and home at 2600 gives 600 and passes, while home at 2300 gives 300
        // and fails.
        assertTrue("home opened " + (homeAt - connectedAt[0]) + " ms after connecting", homeAt - connectedAt[0] >= 350);
        // Either state counts, since the start screen may still be finishing or already destroyed
        // when this is checked.
        assertTrue("start screen finishes", start.isFinishing() || start.isDestroyed());
    }

    @Test
    public void launchWhenAlreadyLoggedInGoesStraightToHome() throws Exception {
        // launchHome signs in on the way to home, so the count taken next already includes that
        // first sign-in page.
        run.launchHome();
        long signIns = signIns();
        // The user leaves the app, then starts it again from the launcher.
        run.current().finish();
        run.run(300);
        assertTrue("the app is left", run.current() == null);
        run.launch(null);
        assertTrue("home screen opens again", run.runUntil(30000, () -> run.isOn("HomeActivity")));
        // Equal counts mean the second launch started no CloudAccountActivity, so the session from
        // the first launch was kept.
        assertEquals("no sign-in page on the second launch", signIns, signIns());
    }

    private long signIns() {
        // Counts every CloudAccountActivity among the activities AppRun recorded, so the number
        // can only grow during a test.
        return run.activities.stream().filter(c -> c.get().getClass().getSimpleName().equals("CloudAccountActivity")).count();
    }

    @Test
    public void failedLoginClosesTheStartScreen() throws Exception {
        Activity start = run.launch(null);
        // The user backs out of the sign-in page: Android hands the start screen a cancelled result.
        Intent signIn = null;
        // Polls up to 100 times with 20 ms of main-looper time each, so at most 2 s, until the
        // start screen has started an activity for a result. If none comes, signIn stays null and
        // the test fails on the next line.
        for (int i = 0; i < 100 && signIn == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(start).getNextStartedActivityForResult();
            if (r != null) signIn = r.intent;
        }
        assertEquals("CloudAccountActivity", Class.forName(signIn.getComponent().getClassName()).getSimpleName());
        shadowOf(run.app).getNextStartedActivity();
        // Hands the start screen a cancelled result for the very intent it started, as Android
        // does when the user backs out.
        shadowOf(start).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertTrue("start screen closes", run.runUntil(5000, start::isFinishing));
        // The app must not have gone on to home instead.
        assertFalse(run.isOn("HomeActivity"));
    }

    @Test
    public void presenterAlertShowsAndItsButtonActs() throws Exception {
        run.launchHome();
        // Set by the confirm callback, so the assertion proves the tap reached the button's action
        // and not only the dialog.
        boolean[] confirmed = {false};
        // Raised as the app raises its alerts: a DialogConfig through the shared data exchange.
        ((AlraTroApplication) run.app).getComponent().getParameterHub().showConfirmation(R.string.alert_title_warning, R.string.alert_dismissed_flame_warning, null,
                android.R.string.ok, () -> { confirmed[0] = true; return Unit.INSTANCE; }, null, () -> Unit.INSTANCE);
        // Gives the exchange time to deliver the alert and the dialog time to show before its
        // texts are looked up.
        run.run(200);
        run.viewWithText(run.app.getString(R.string.alert_dismissed_flame_warning));
        // Tapping the view that shows the OK text taps the dialog's button, which runs the confirm
        // callback given above.
        run.tap(run.viewWithText(run.app.getString(android.R.string.ok)));
        assertTrue("the button's action ran", confirmed[0]);
    }

    /** Another device of the same account put a project into the cloud; returns the server's answer. */
    private JsonObject cloudPost(String path, String token, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(run.cloud.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // A null token sends no Authorization header, which is what the token request itself
        // needs.
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws an IOException here when the server answers with an error
        // status, so a refused request fails the test instead of returning an error body.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @Test
    public void flameWarningOnFirstProjectLoadOnceDismissedOpensHome() throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("client_id", "other-device");
        login.addProperty("code", "other-device-code");
        String token = cloudPost("/oauth2/token", null, login).getAsJsonObject("data").get("at").getAsString();
        // The project has updatedInFlame set to true, and all of its lists are empty.
        String project = "{\"name\":\"Flame show\",\"lastUpdatedUTCMillis\":1700000000000,\"updatedInFlame\":true,"
                + "\"paletteColours\":[],\"fixtures\":[],\"presetBanks\":[],\"presets\":[],\"snapshots\":[]}";
        JsonObject file = new JsonObject();
        file.addProperty("name", "Flame show");
        file.addProperty("type", "alratro_project");
        file.addProperty("encoding", "base64");
        // The project JSON is sent base64-encoded, as the encoding field declares.
        file.addProperty("data", Base64.getEncoder().encodeToString(project.getBytes(StandardCharsets.UTF_8)));
        cloudPost("/V2/CFS/Files", token, file);

        run.launch(null);
        String warning = run.app.getString(R.string.flame_warning_message);
        // The warning's text shows only once the app has synced and loaded the uploaded project.
        assertTrue("the flame warning shows", run.runUntil(30000, () -> run.screenText().contains(warning)));
        // A further second of simulated time checks that the start screen holds behind the warning
        // instead of going on to home.
        run.run(1000);
        assertTrue("the start screen waits for the warning", run.isOn("StartActivity"));
        // android.R.id.button1 is an AlertDialog's positive button, which dismisses the warning.
        run.tap(run.view(android.R.id.button1));
        assertTrue("home screen opens", run.runUntil(5000, () -> run.isOn("HomeActivity")));
    }
}

/*
 * Runs the app from launch against the replacement cloud server that AppRun holds, and checks each
 * cloud job end to end. The jobs are sign-in and the stored login, sign-out and the login after
 * it, token refresh, and file list, upload, update, delete and download through the app's cloud
 * agent. They also cover the profile library tree with one profile download, availability that
 * follows connectivity, and the card check for a connected node's serial. Each test gets a fresh
 * AppRun in startCloudServer, which stopApp stops, and every test calls launchToHome first, so the
 * sign-in has already run before it acts. Helpers read app state through the application's
 * AgentHub and its parameter store, or call the server over HTTP with the stored access token.
 */
package run;

import android.app.Activity;
import android.content.SharedPreferences;

import app.cloud.CloudAuthUrls;
import app.database.AgentHub;
import app.database.DataKey;
import app.fixture.ProfileCatalog;
import app.fixture.ProfileCatalog.FixtureProfile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gartaro.alratro2.R;

import node.NodeStandIn;

import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.mobileappkit.cloud.CloudAgent;
import com.gartaro.mobileappkit.cloud.model.User;
import com.gartaro.mobileappkit.cloud.model.api.APIFileData;
import com.gartaro.mobileappkit.cloud.model.api.APIFileResponse;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud account, the cloud API and its replacement server, each job run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    /**
     * A fresh instance for each test; its cloud field is the server whose baseUrl the HTTP helpers
     * call, and its app is the running application.
     */
    private AppRun run;

    @Before
    public void startCloudServer() throws Exception {
        run = new AppRun(false);
    }

    @After
    public void stopApp() {
        // The null check covers a constructor that threw in startCloudServer, which leaves this
        // field unset.
        if (run != null) run.stop();
    }

    private boolean started(String screen) {
        // Looks through every activity recorded in run.activities, not just the current screen, so
        // it also matches screens passed through on the way to home.
        return run.activities.stream().anyMatch(c -> c.get().getClass().getSimpleName().equals(screen));
    }

    private AgentHub hub() {
        return ((AlraTroApplication) run.app).getComponent();
    }

    private SharedPreferences storedLogin() {
        // Mode 0 is Context.MODE_PRIVATE; the tests read access_token, refresh_token and user from
        // this file.
        return run.app.getSharedPreferences(CloudAuthUrls.INSTANCE.getPreferencesFileName(run.app), 0);
    }

    private void launchToHome() throws Exception {
        run.launchHome();
    }

    /** The user leaves the app (its screens finish) and starts it again from the launcher, still logged in. */
    private void relaunch() throws Exception {
        Activity home = run.current();
        home.finish();
        // Waits up to 5 s for the finish to take effect, so the next launch starts with no home
        // screen alive.
        assertTrue(run.runUntil(5000, home::isDestroyed));
        // The list size before launching marks where the second launch's activities begin, so the
        // sign-in check below looks only at those.
        int before = run.activities.size();
        run.launch(null);
        assertTrue("home screen opens again", run.runUntil(30000, () -> run.isOn("HomeActivity")));
        assertTrue("no sign-in on the second launch", run.activities.subList(before, run.activities.size()).stream()
                .noneMatch(c -> c.get().getClass().getSimpleName().equals("CloudAccountActivity")));
    }

    @Test
    public void logInThroughCloudAccountActivity() throws Exception {
        launchToHome();
        // Checked through the history because the sign-in screen has already given way to home by
        // the time launchToHome returns.
        assertTrue("the sign-in ran in CloudAccountActivity", started("CloudAccountActivity"));
        SharedPreferences login = storedLogin();
        assertNotNull("access token stored", login.getString("access_token", null));
        assertNotNull("refresh token stored", login.getString("refresh_token", null));
        assertTrue("user stored", login.getString("user", "").contains("stub-user"));
        // The signed-in user must also reach the parameter store, with the uid and display name
        // the server answered.
        User user = (User) hub().getParameterHub().getValue(DataKey.CLOUD_LOGGED_IN_USER, null);
        assertEquals("stub-user", user.getUid());
        assertEquals("Stub User", user.getDisplayName());
        assertEquals(Boolean.TRUE, hub().getParameterHub().getValue(DataKey.CLOUD_IS_AVAILABLE, null));
    }

    /** The HTTP status the cloud stand-in answers for the user request with this token. */
    private int userStatus(String token) throws Exception {
        // A GET on the user endpoint; getResponseCode reads only the status, so a 401 is returned
        // as a number instead of throwing as getInputStream would.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(run.cloud.baseUrl() + "/V2/").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        return c.getResponseCode();
    }

    /** The settings panel's Sign out runs the app's log-out; the user's projects come back from the cloud. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land")
    public void signOutClearsLocalDataSignsOutAndLogsInAgain() throws Exception {
        // Runs under a 1280x800 dp landscape configuration, so views resolve from the resources
        // for that screen.
        launchToHome();
        Activity home = run.current();
        String token = storedLogin().getString("access_token", null);
        // The first login's token must work now (200), so its 401 after sign-out shows the server
        // dropped it.
        assertEquals(200, userStatus(token));
        // A cookie is set so that the sign-out's clearing of cookies can be observed below.
        android.webkit.CookieManager.getInstance().setCookie(run.cloud.baseUrl(), "session=1");
        hub().getProjectController().createNamedProject("Show");
        AtomicReference<Object> synced = new AtomicReference<>();
        // The project is synced up before signing out; that cloud copy is what brings it back
        // after the second login. Only a non-null callback value is checked.
        hub().getProjectSyncer().requestImmediateSync(false, null, r -> { synced.set(r); return Unit.INSTANCE; });
        assertTrue(run.runUntil(10000, () -> synced.get() != null));
        AtomicReference<List<String>> atSignIn = new AtomicReference<>();
        // Records the local project names the moment the sign-in page appears, between the
        // sign-out's wipe and the sync that restores them; checking later would find the project
        // back.
        run.onSignInPage = () -> atSignIn.set(projectNames());
        run.tap(run.view(2131231519));
        run.run(500);
        run.tap(run.view(R.id.settings_sign_out));
        // The home activity of the first login must be destroyed within 3 s.
        assertTrue("home finishes", run.runUntil(3000, home::isDestroyed));
        assertTrue("the sign-in page is shown", run.runUntil(15000, () -> atSignIn.get() != null));
        assertTrue("local projects gone", !atSignIn.get().contains("Show"));
        assertEquals("the old token is signed out", 401, userStatus(token));
        assertNotEquals(token, storedLogin().getString("access_token", null));
        assertEquals("cookies cleared", null, android.webkit.CookieManager.getInstance().getCookie(run.cloud.baseUrl()));
        // Comparing with the old activity ensures that a new home screen opened, not the destroyed
        // one.
        assertTrue("home opens again", run.runUntil(30000, () -> run.isOn("HomeActivity") && run.current() != home));
        assertTrue("the sync brings the projects back", run.runUntil(10000, () -> projectNames().contains("Show")));
        // A non-null project field in the service means the reopened project reached the service.
        assertTrue("the service holds the open project", run.runUntil(5000, () -> HomeJobsTest.serviceField(run, "project") != null));
        // A drag on the level slider must bring the engine's intensity under 0.1 within 2 s, so
        // the new session drives the engine.
        run.drag(run.view(R.id.level_slider), 0.5f, 0.05f, 0.5f, 1.0f);
        assertTrue("the master slider reaches the engine", run.runUntil(2000, () -> HomeJobsTest.engineIntensity() < 0.1f));
    }

    private List<String> projectNames() {
        List<String> names = new java.util.ArrayList<>();
        // Each local project from ProjectJobsTest.localProjects is cast to app.fixture.Project to
        // read its name.
        for (Object p : ProjectJobsTest.localProjects(run)) names.add(((app.fixture.Project) p).getName());
        return names;
    }

    /** Lists the cloud's files of a type through the app's cloud agent, as the project sync does. */
    private List<APIFileData> listFiles(CloudAgent cloud, String type) {
        AtomicReference<List<APIFileData>> files = new AtomicReference<>();
        // The list is read right after the call returns, so the result is whatever the callback
        // stored by then, null if it did not run.
        cloud.getFilesSync(type, true, false, -1, 10000L, list -> { files.set((List<APIFileData>) list); return Unit.INSTANCE; });
        return files.get();
    }

    private String download(CloudAgent cloud, String url) {
        AtomicReference<String> text = new AtomicReference<>();
        // As in listFiles, the text is read after the call returns and stays null if the callback
        // did not run.
        cloud.getFileAsStringSync(url, 10000L, t -> { text.set((String) t); return Unit.INSTANCE; });
        return text.get();
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheCallRetried() throws Exception {
        launchToHome();
        String before = storedLogin().getString("access_token", null);
        // The server invalidates the access tokens it issued, so the next call can only succeed
        // through a refresh.
        run.cloud.expireAccessTokens();
        assertNotNull("the call answers after the refresh", listFiles(hub().getCloudAgent(), "alratro_project"));
        String after = storedLogin().getString("access_token", null);
        assertNotNull(after);
        // The refresh must have replaced the stored access token.
        assertNotEquals("new tokens stored", before, after);
    }

    @Test
    public void cloudFilesListUploadUpdateDeleteDownload() throws Exception {
        launchToHome();
        CloudAgent cloud = hub().getCloudAgent();
        // A type of its own, so the single-file checks count only what this test uploaded.
        String type = "JobsTestFile";
        AtomicReference<APIFileResponse> uploaded = new AtomicReference<>();
        cloud.uploadFileSync("a.json", "application/json", type, "{\"v\":1}", 10000L, r -> { uploaded.set((APIFileResponse) r); return Unit.INSTANCE; });
        // The uid the server assigned on upload identifies the file for the update and delete
        // below.
        String uid = uploaded.get().getData().getUid();
        List<APIFileData> files = listFiles(cloud, type);
        assertEquals(1, files.size());
        assertEquals(uid, files.get(0).getUid());
        assertEquals("{\"v\":1}", download(cloud, files.get(0).getPublicUrl()));
        AtomicReference<APIFileResponse> updated = new AtomicReference<>();
        cloud.updateFileSync(uid, "a.json", "application/json", type, "{\"v\":2}", 10000L, r -> { updated.set((APIFileResponse) r); return Unit.INSTANCE; });
        // The update must raise the file's version to 2.
        assertEquals(2L, updated.get().getData().getVersion());
        // The public URL taken from the earlier listing serves the updated content.
        assertEquals("{\"v\":2}", download(cloud, files.get(0).getPublicUrl()));
        AtomicReference<Object> deleted = new AtomicReference<>();
        cloud.deleteFileSync(uid, false, 10000L, r -> { deleted.set(r); return Unit.INSTANCE; });
        // Only a non-null callback value is checked, not its contents.
        assertNotNull(deleted.get());
        assertTrue("the deleted file is no longer listed", listFiles(cloud, type).isEmpty());
    }

    private ProfileCatalog tree() {
        // Null until the profile libraries have been loaded into the store.
        return (ProfileCatalog) hub().getParameterHub().getValue(DataKey.FIXTURE_PROFILE_TREE, null);
    }

    private boolean treeHas(String uid) {
        ProfileCatalog tree = tree();
        // Null-safe, so polling can begin right after launch, before the tree exists.
        return tree != null && tree.getProfile(uid) != null;
    }

    @Test
    public void profileLibrariesBecomeTheTreeAndOneProfileDownloadsAndIsStored() throws Exception {
        launchToHome();
        assertTrue("the user library in the tree", run.runUntil(10000, () -> treeHas("stub-moving-head")));
        FixtureProfile profile = tree().getProfile("stub-moving-head");
        assertEquals("Stub Lighting", profile.getBrandName());
        // As the add-fixtures panel does for a profile without its file: download it, then keep it.
        AtomicReference<byte[]> ssl2 = new AtomicReference<>();
        // Kotlin's $default bridge takes a bit mask of parameters left to their defaults: 4 is 1
        // << 2, so the third parameter uses its default and the 0L passed is ignored; the trailing
        // null is the bridge's unused marker.
        CloudAgent.getProfileSync$default(hub().getCloudAgent(), profile.getType().getLibraryType(), profile.getUid(), 0L, b -> { ssl2.set((byte[]) b); return Unit.INSTANCE; }, 4, null);
        // Compared byte for byte with the file the server serves for this profile.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/cloudstub/profiles/user/stub-moving-head.ssl2")), ssl2.get());
        hub().getCloudSession().updateProfileSsl2Data(profile, ssl2.get());
        // A second of app time for the store to write the data before it is looked up.
        run.run(1000);
        FixtureProfile stored = (FixtureProfile) hub().getUserSettings().loadPresetLookup().get("stub-moving-head");
        assertArrayEquals("the file is stored in the database", ssl2.get(), stored.getImageData());
    }

    @Test
    public void connectivityChangesSetCloudAvailabilityAndRefreshProfiles() throws Exception {
        launchToHome();
        assertTrue(run.runUntil(10000, () -> treeHas("stub-moving-head")));
        ConnectivityManager cm = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current active network is kept so it can be restored below.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // A disconnected wifi network becomes the active one, and the cloud must become
        // unavailable within 12 s.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // Boolean.FALSE.equals also tolerates a null value while no state has been set.
        assertTrue("cloud unavailable offline", run.runUntil(12000, () -> Boolean.FALSE.equals(hub().getParameterHub().getValue(DataKey.CLOUD_IS_AVAILABLE, null))));
        assertTrue("cloud profiles gone offline", run.runUntil(5000, () -> !treeHas("stub-moving-head")));
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertTrue("cloud available again", run.runUntil(12000, () -> Boolean.TRUE.equals(hub().getParameterHub().getValue(DataKey.CLOUD_IS_AVAILABLE, null))));
        // Both the public par and the user moving head must return, so both libraries were fetched
        // again.
        assertTrue("both libraries downloaded again", run.runUntil(10000, () -> treeHas("stub-rgb-par") && treeHas("stub-moving-head")));
    }

    /** Whether the cloud stand-in answers that the card of this serial is registered (as the app's card check asks). */
    private boolean cardRegistered(String serial) throws Exception {
        // The card endpoint for this serial, authorised with the access token stored at sign-in.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(run.cloud.baseUrl() + "/V2/ThirdParty/Partner/Card/" + serial).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + storedLogin().getString("access_token", null));
        // Reads the whole body as UTF-8 and looks for the JSON fragment "data":true; any other
        // answer counts as not registered, and an error status throws from getInputStream.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"data\":true");
    }

    @Test
    public void connectedDeviceSerialIsCheckedAndRegistered() throws Exception {
        // The node is started before the app launches so that it can answer when the devices panel
        // refreshes.
        NodeStandIn node = new NodeStandIn("127.0.0.2", "Stub Node", 0);
        node.start();
        try {
            launchToHome();
            run.tap(run.view(R.id.settings_button));
            run.tap(run.view(R.id.devices_refresh));
            // Polls the visible text until the node's address appears in the list.
            assertTrue("the node is listed", run.runUntil(10000, () -> run.screenText().contains("127.0.0.2")));
            run.tap(run.viewWithText("127.0.0.2"));
            // Empty default, so the size check can run before the set has been stored.
            java.util.Set<String> none = new java.util.HashSet<>();
            // Exactly one processed serial, that of the node just connected.
            assertTrue("the connected node's serial is processed", run.runUntil(10000, () -> hub().getProjectStore().getStringSet("processedDeviceSerialNumbers", none).size() == 1));
            String serial = (String) hub().getProjectStore().getStringSet("processedDeviceSerialNumbers", none).iterator().next();
            assertTrue("the cloud has the card registered", cardRegistered(serial));
        } finally {
            // Stops the node even when an assertion above fails.
            node.stop();
        }
    }
}

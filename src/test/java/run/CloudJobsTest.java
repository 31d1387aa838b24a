package run;

import android.app.Activity;
import android.content.SharedPreferences;

import app.cloud.CloudAuthUrls;
import app.database.AgentHub;
import app.database.DataKey;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 4: the cloud account, the cloud API and its replacement server, each job run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private boolean on(String screen) {
        return run.current() != null && run.current().getClass().getSimpleName().equals(screen);
    }

    private boolean started(String screen) {
        return run.activities.stream().anyMatch(c -> c.get().getClass().getSimpleName().equals(screen));
    }

    private AgentHub hub() {
        return ((AlraTroApplication) run.app).getComponent();
    }

    private SharedPreferences storedLogin() {
        return run.app.getSharedPreferences(CloudAuthUrls.INSTANCE.getPreferencesFileName(run.app), 0);
    }

    private void launchToHome() throws Exception {
        run.launch(null);
        assertTrue("home screen opens", run.runUntil(30000, () -> on("HomeActivity")));
    }

    @Test
    public void logInThroughCloudAccountActivity() throws Exception {
        launchToHome();
        assertTrue("the sign-in ran in CloudAccountActivity", started("CloudAccountActivity"));
        SharedPreferences login = storedLogin();
        assertNotNull("access token stored", login.getString("access_token", null));
        assertNotNull("refresh token stored", login.getString("refresh_token", null));
        assertTrue("user stored", login.getString("user", "").contains("stub-user"));
        User user = (User) hub().getParameterHub().getValue(DataKey.CLOUD_LOGGED_IN_USER, null);
        assertEquals("stub-user", user.getUid());
        assertEquals("Stub User", user.getDisplayName());
        assertEquals(Boolean.TRUE, hub().getParameterHub().getValue(DataKey.CLOUD_IS_AVAILABLE, null));
    }

    /** Lists the cloud's files of a type through the app's cloud agent, as the project sync does. */
    private List<APIFileData> listFiles(CloudAgent cloud, String type) {
        AtomicReference<List<APIFileData>> files = new AtomicReference<>();
        cloud.getFilesSync(type, true, false, -1, 10000L, list -> { files.set((List<APIFileData>) list); return Unit.INSTANCE; });
        return files.get();
    }

    private String download(CloudAgent cloud, String url) {
        AtomicReference<String> text = new AtomicReference<>();
        cloud.getFileAsStringSync(url, 10000L, t -> { text.set((String) t); return Unit.INSTANCE; });
        return text.get();
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheCallRetried() throws Exception {
        launchToHome();
        String before = storedLogin().getString("access_token", null);
        run.cloud.expireAccessTokens();
        assertNotNull("the call answers after the refresh", listFiles(hub().getCloudAgent(), "alratro_project"));
        String after = storedLogin().getString("access_token", null);
        assertNotNull(after);
        assertNotEquals("new tokens stored", before, after);
    }

    @Test
    public void cloudFilesListUploadUpdateDeleteDownload() throws Exception {
        launchToHome();
        CloudAgent cloud = hub().getCloudAgent();
        String type = "JobsTestFile";
        AtomicReference<APIFileResponse> uploaded = new AtomicReference<>();
        cloud.uploadFileSync("a.json", "application/json", type, "{\"v\":1}", 10000L, r -> { uploaded.set((APIFileResponse) r); return Unit.INSTANCE; });
        String uid = uploaded.get().getData().getUid();
        List<APIFileData> files = listFiles(cloud, type);
        assertEquals(1, files.size());
        assertEquals(uid, files.get(0).getUid());
        assertEquals("{\"v\":1}", download(cloud, files.get(0).getPublicUrl()));
        AtomicReference<APIFileResponse> updated = new AtomicReference<>();
        cloud.updateFileSync(uid, "a.json", "application/json", type, "{\"v\":2}", 10000L, r -> { updated.set((APIFileResponse) r); return Unit.INSTANCE; });
        assertEquals(2L, updated.get().getData().getVersion());
        assertEquals("{\"v\":2}", download(cloud, files.get(0).getPublicUrl()));
        AtomicReference<Object> deleted = new AtomicReference<>();
        cloud.deleteFileSync(uid, false, 10000L, r -> { deleted.set(r); return Unit.INSTANCE; });
        assertNotNull(deleted.get());
        assertTrue("the deleted file is no longer listed", listFiles(cloud, type).isEmpty());
    }
}

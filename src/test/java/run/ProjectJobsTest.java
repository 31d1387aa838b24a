/*
 * Tests the project store, import and export, and the cloud sync against the HTTP server that
 * run.cloud serves. The tests call the app's ProjectManager and ProjectSyncer directly and read
 * results both from the local database and from the server's file list. setUp waits for the start
 * screen's sync to end, so a test's own sync does not overlap it. Cloud requests go through
 * cloud(), which fetches a bearer token once and caches it; cloudText reuses that token, so it
 * must run after a cloud() call. sync() mirrors the panel's sync button and returns the
 * SyncResult, and tests run the app 200 ms after local changes before syncing.
 */
package run;

import android.os.Looper;

import app.database.AgentHub;
import app.database.ProjectManager;
import app.fixture.Project;
import app.sync2.SyncResult;

import com.gartaro.alratro2.application.AlraTroApplication;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Projects: the project store, import and export, and the cloud sync, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {
    private AppRun run;
    /**
     * Null until cloud() first targets a non-oauth2 path, then reused for every request in the
     * test.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(false);
        run.launchHome();
        // The start screen's sync has ended.
        assertTrue(run.runUntil(10000, () -> !Boolean.TRUE.equals(hub().getParameterHub().getValue(app.database.DataKey.PROJECT_SYNCING_IS_RUNNING, null))));
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private AgentHub hub() {
        return ((AlraTroApplication) run.app).getComponent();
    }

    private ProjectManager projects() {
        return hub().getProjectController();
    }

    /** The projects stored here, read under the lock the app's own database work takes, as a sync may be writing them. */
    static List<?> localProjects(AppRun run) {
        AgentHub hub = ((AlraTroApplication) run.app).getComponent();
        // Typed List<?> because it is the cast result of callWithDefaultLock; callers cast each
        // element to Project.
        return (List<?>) hub.getTaskRunner().callWithDefaultLock(() -> hub.getUserSettings().loadPresetList());
    }

    private Project local(String name) {
        for (Object p : localProjects(run)) {
            // The first project with exactly that name wins; null when there is none.
            if (((Project) p).getName().equals(name)) return (Project) p;
        }
        return null;
    }

    /** Syncs as the panel's sync button does and waits for the result. */
    private SyncResult sync() throws Exception {
        // A one-element array holds what the callback sets, because a lambda cannot assign a local
        // variable.
        SyncResult[] result = new SyncResult[1];
        hub().getProjectSyncer().requestImmediateSync(false, null, type -> {
            result[0] = (SyncResult) type;
            // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        assertTrue("the sync ends", run.runUntil(10000, () -> result[0] != null));
        // 200 ms more lets the app handle whatever follows the sync's end before the test reads
        // its stores.
        run.run(200);
        return result[0];
    }

    // The cloud stand-in's store, reached over HTTP as the stand-in user.
    private JsonObject cloud(String method, String path, JsonObject body) throws Exception {
        // On the first call to a non-oauth2 path, a recursive call fetches a token with a fresh
        // random code and keeps data.at from the reply. The token request itself is sent without
        // Authorization, because token is still null.
        if (token == null && !path.startsWith("/oauth2")) {
            JsonObject request = new JsonObject();
            request.addProperty("client_id", "test");
            request.addProperty("code", UUID.randomUUID().toString());
            token = cloud("POST", "/oauth2/token", request).getAsJsonObject("data").get("at").getAsString();
        }
        HttpURLConnection c = (HttpURLConnection) new URL(run.cloud.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        // A body is sent as UTF-8 JSON; callers pass null for GET and DELETE, which then send no
        // body.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection.getInputStream throws on an error status, so an error reply fails the
        // test instead of being parsed.
        String text = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Gson().fromJson(text, JsonObject.class);
    }

    /** The cloud files that are not removed, by name. */
    private JsonObject cloudFile(String name) {
        try {
            return cloudFileOrThrow(name);
        } catch (Exception e) {
            // Checked exceptions become AssertionError so cloudFile works both inside lambdas and
            // in plain assertions.
            throw new AssertionError(e);
        }
    }

    private JsonObject cloudFileOrThrow(String name) throws Exception {
        for (JsonElement e : cloud("GET", "/V2/CFS/Files", null).getAsJsonArray("data")) {
            // The first file with a matching name wins; null when no listed file has it.
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject();
        }
        return null;
    }

    private List<String> cloudNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (JsonElement e : cloud("GET", "/V2/CFS/Files", null).getAsJsonArray("data")) names.add(e.getAsJsonObject().get("name").getAsString());
        return names;
    }

    @Test
    public void syncUploadsDownloadsUpdatesAndDeletes() throws Exception {
        projects().createNamedProject("Local show");
        run.run(200);
        assertEquals(SyncResult.SUCCESS, sync());
        JsonObject uploaded = cloudFile("Local show");
        assertNotNull("a new local project is uploaded", uploaded);

        JsonObject file = new JsonObject();
        file.addProperty("name", "Cloud show");
        // Type and encoding are copied from the app's own upload, so the server-side file has the
        // same kind.
        file.addProperty("type", uploaded.getAsJsonObject("type").get("typeName").getAsString());
        file.addProperty("encoding", uploaded.getAsJsonObject("type").get("mimeType").getAsString());
        // The downloaded content is sent back unchanged as the data of the second file.
        file.addProperty("data", cloudText(uploaded));
        cloud("POST", "/V2/CFS/Files", file);
        assertEquals(SyncResult.SUCCESS, sync());
        assertNotNull("a new cloud project is imported", local("Cloud show"));

        projects().renameProject(local("Local show"), "Local show 2");
        run.run(200);
        assertEquals(SyncResult.SUCCESS, sync());
        assertNotNull("a local edit updates the cloud file", cloudFile("Local show 2"));

        JsonObject rename = new JsonObject();
        rename.addProperty("name", "Cloud show 2");
        // Renames on the server by uid, with a PUT that carries only the new name.
        cloud("PUT", "/V2/CFS/Files/" + cloudFile("Cloud show").get("uid").getAsString(), rename);
        assertEquals(SyncResult.SUCCESS, sync());
        assertNotNull("a cloud edit updates the local project", local("Cloud show 2"));

        projects().deleteProject(local("Local show 2").getId());
        run.run(200);
        assertEquals(SyncResult.SUCCESS, sync());
        assertNull("a local deletion deletes the cloud file", cloudFile("Local show 2"));

        // The file is deleted on the server and renamed here before the next sync, so both sides
        // have changed; the expected outcome is a fresh upload, not a local deletion.
        cloud("DELETE", "/V2/CFS/Files/" + cloudFile("Cloud show 2").get("uid").getAsString(), null);
        projects().renameProject(local("Cloud show 2"), "Cloud show 3");
        run.run(200);
        assertEquals(SyncResult.SUCCESS, sync());
        assertNotNull("a project edited here and deleted in the cloud is uploaded again", cloudFile("Cloud show 3"));
        // A further rename must update the re-uploaded file, not create another one.
        projects().renameProject(local("Cloud show 3"), "Cloud show 4");
        run.run(200);
        assertEquals(SyncResult.SUCCESS, sync());
        assertNotNull("the next edit updates that file", cloudFile("Cloud show 4"));
    }

    /** The project the service's controller holds. */
    private Project serviceProject() throws Exception {
        Object service = run.service.get();
        java.lang.reflect.Field field = service.getClass().getDeclaredField("controller");
        field.setAccessible(true);
        Object liveParameters = field.get(service);
        // The object held in controller is an inner class instance; this$0 leads to its outer
        // object, whose project field is read next.
        field = liveParameters.getClass().getDeclaredField("this$0");
        field.setAccessible(true);
        Object controller = field.get(liveParameters);
        field = controller.getClass().getDeclaredField("project");
        field.setAccessible(true);
        return (Project) field.get(controller);
    }

    private boolean serviceHas(String name) {
        try {
            Project project = serviceProject();
            // A null project counts as not having the name.
            return project != null && name.equals(project.getName());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void projectChangesReachDatabaseProjectAndService() throws Exception {
        Project created = projects().createNamedProject("Stage");
        // The service picks up the new project, and creating it also opens it, as the parameter
        // hub check shows.
        assertTrue(run.runUntil(3000, () -> serviceHas("Stage")));
        // A new project's timestamp is 0; the rename below must make it positive.
        assertEquals(0L, local("Stage").getTimestamp());
        assertEquals("Stage", hub().getParameterHub().getProject().getName());
        projects().loadProject(false, true, local("My project").getId());
        assertTrue("opened", run.runUntil(3000, () -> serviceHas("My project")));
        projects().renameProject(local("Stage"), "Main stage");
        assertTrue(local("Main stage").getTimestamp() > 0L);
        // copyAs makes a copy under a new name, and adding the copy opens it in the service.
        projects().addProject(projects().loadProjectById(created.getId()).copyAs("Copy"));
        assertTrue("the copy opens", run.runUntil(3000, () -> serviceHas("Copy")));
        assertEquals("Main stage", local("Main stage").getName());
        projects().deleteProject(local("Copy").getId());
        // Deleting the open project makes the service switch to another one.
        assertTrue("deleting the open project opens another", run.runUntil(3000, () -> !serviceHas("Copy")));
        assertNull(local("Copy"));
        // Two remain: My project and Main stage.
        assertEquals(2, localProjects(run).size());
    }

    /** Moves the main looper's clock on, then gives a sync that started the wall time it needs. */
    private void after(int seconds) throws Exception {
        // idleFor only moves the main looper's clock; a sync it starts then runs in real time,
        // hence run(3000).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        run.run(3000);
    }

    @Test
    public void autoSyncEvery30sPostponedByEdits() throws Exception {
        projects().createNamedProject("Auto");
        // An edit freezes the sync for 30 s.
        projects().saveFixtureOrder(local("Auto"), new ArrayList<>());
        // Counted from the edit: after 28 s nothing is uploaded, and after 28 + 3 = 31 s it is.
        after(28);
        assertNull("not before 30 s", cloudFile("Auto"));
        after(3);
        assertNotNull("synced 30 s after the edit", cloudFile("Auto"));
        // Created with no further edit; 31 s later the periodic sync has uploaded it.
        projects().createNamedProject("Next");
        after(31);
        assertNotNull("and again every 30 s", cloudFile("Next"));
        projects().createNamedProject("Last");
        // Last is edited 20 s after it is created. It is still absent 20 s after the edit, and
        // present 11 s later, 31 s after the edit.
        after(20);
        projects().saveFixtureOrder(local("Last"), new ArrayList<>());
        after(20);
        assertNull("postponed by the edit", cloudFile("Last"));
        after(11);
        assertNotNull(cloudFile("Last"));
    }

    @Test
    public void conflictOffersLocalAndCloud() throws Exception {
        projects().createNamedProject("Mine");
        projects().createNamedProject("Theirs");
        run.run(200);
        assertEquals(SyncResult.SUCCESS, sync());
        for (String name : new String[]{"Mine", "Theirs"}) {
            // Both sides change the same file between syncs: the local copy gets " here", the
            // cloud file " there".
            projects().renameProject(local(name), name + " here");
            JsonObject rename = new JsonObject();
            rename.addProperty("name", name + " there");
            cloud("PUT", "/V2/CFS/Files/" + cloudFile(name).get("uid").getAsString(), rename);
            run.run(200);
            assertEquals(SyncResult.UPDATE_CONFLICT, sync());
            assertTrue(run.runUntil(2000, () -> run.screenText().contains("Project changed in two places")));
            // Mine keeps this device's version, while Theirs takes the cloud's.
            run.tap(run.viewWithText(name.equals("Mine") ? "Keep this device's" : "Keep the cloud's"));
            // 2 s lets the chosen side be written before the next loop pass or the checks.
            run.run(2000);
        }
        assertNotNull("use local keeps the local version in the cloud", cloudFile("Mine here"));
        assertNotNull("use cloud takes the cloud version here", local("Theirs there"));
        // A choice settles its own conflict only: the next one asks again.
        projects().renameProject(local("Theirs there"), "Theirs here again");
        JsonObject rename = new JsonObject();
        rename.addProperty("name", "Theirs there again");
        cloud("PUT", "/V2/CFS/Files/" + cloudFile("Theirs there").get("uid").getAsString(), rename);
        run.run(200);
        // A new pair of changes must give a new conflict.
        assertEquals(SyncResult.UPDATE_CONFLICT, sync());
    }

    @Test
    public void deleteRefusedByTheCloudRestores() throws Exception {
        projects().createNamedProject("Kept");
        run.run(200);
        assertEquals(SyncResult.SUCCESS, sync());
        JsonObject locked = new JsonObject();
        // With removable false, the server refuses a later delete of this file.
        locked.addProperty("removable", false);
        cloud("PUT", "/V2/CFS/Files/" + cloudFile("Kept").get("uid").getAsString(), locked);
        // This sync brings the local copy in line with the changed cloud file before the deletion.
        assertEquals(SyncResult.SUCCESS, sync());
        projects().deleteProject(local("Kept").getId());
        run.run(200);
        assertEquals(SyncResult.CLOUD_DELETE_FAILURE, sync());
        assertTrue(run.runUntil(2000, () -> run.screenText().contains("Cloud project not deleted")));
        run.tap(run.viewWithText("OK"));
        // OK on the dialog starts a restore that brings the project back from the cloud file.
        assertTrue("restore brings the cloud file back here", run.runUntil(5000, () -> local("Kept") != null));
        assertNotNull(cloudFile("Kept"));
        // Deleted here again: the refusal is told again, not restored unasked.
        projects().deleteProject(local("Kept").getId());
        run.run(200);
        // The restored project behaves as before: another local delete is refused again.
        assertEquals(SyncResult.CLOUD_DELETE_FAILURE, sync());
    }

    @Test
    public void exportImportAndMalformedFile() throws Exception {
        assertEquals(SyncResult.SUCCESS, sync());
        JsonObject uploaded = cloudFile("My project");
        // The downloaded content is Base64 text, as the decode below relies on.
        String text = cloudText(uploaded);
        JsonObject file = new JsonObject();
        file.addProperty("name", "Imported");
        file.addProperty("type", uploaded.getAsJsonObject("type").get("typeName").getAsString());
        file.addProperty("encoding", uploaded.getAsJsonObject("type").get("mimeType").getAsString());
        file.addProperty("data", text);
        cloud("POST", "/V2/CFS/Files", file);
        assertEquals(SyncResult.SUCCESS, sync());
        String exported = app.export.ProjectExporter.INSTANCE.exportProject(projects().loadProjectById(local("Imported").getId()));
        // Decoded with DEFAULT, which accepts line breaks in the Base64 text.
        String original = new String(android.util.Base64.decode(text, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
        // Only the name differs between the upload and the export, so it is swapped back before
        // comparing.
        assertEquals("the imported project exports as it was uploaded", original, exported.replace("\"name\":\"Imported\"", "\"name\":\"My project\""));
        file.addProperty("name", "Broken");
        // An unterminated JSON array, encoded with NO_WRAP so the text has no line breaks.
        file.addProperty("data", android.util.Base64.encodeToString("{\"fixtures\": [".getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP));
        cloud("POST", "/V2/CFS/Files", file);
        // A file that cannot be parsed ends the sync with THROWABLE and creates no local project.
        assertEquals("a malformed file is refused", SyncResult.THROWABLE, sync());
        assertNull(local("Broken"));
        assertTrue("and the refusal shows", run.runUntil(3000, () -> run.screenText().contains("Project sync failed")));
    }

    private String cloudText(JsonObject file) throws Exception {
        // Uses the cached token, so a cloud() call must already have fetched it; in this class,
        // cloudFile always runs first.
        HttpURLConnection c = (HttpURLConnection) new URL(run.cloud.baseUrl() + "/V2/CFS/Files/" + file.get("uid").getAsString() + "/Download").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}

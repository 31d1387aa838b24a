package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.fixture.Project;

import dmx.pipeline.CompositeColour;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Creating a project from the default project asset, renaming, duplicating and deleting it, as the
 * app's agents are wired, with the projects kept in the SQLite store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectManagerTest {

    private static Project project(ProjectDatabase database, long id) {
        return database.loadProject(id);
    }

    @Test
    public void createRenameDuplicateAndDeleteAProject() {
        AgentHub hub = new AgentHub(RuntimeEnvironment.getApplication());
        ProjectManager manager = hub.getProjectController();
        ProjectDatabase database = hub.getUserSettings();
        DataExchange dataExchange = hub.getParameterHub();

        Project created = manager.createNamedProject("Stage");
        ShadowLooper.idleMainLooper();
        Long id = created.getId();
        assertNotNull(id);
        List listed = database.loadPresetList();
        assertEquals(1, listed.size());
        assertEquals("Stage", ((Project) listed.get(0)).getName());
        Project stored = project(database, id);
        assertEquals("Stage", stored.getName());
        assertEquals(0, stored.getFixtureCount());
        // Read from DefaultProject.lr (its lastUpdatedUTCMillis), not the blank fallback project.
        assertEquals(0L, stored.getTimestamp());
        CompositeColour defaultBlue = Project.COMPANION.defaultPaletteColours()[3];
        assertEquals(defaultBlue.getBlue(), stored.getPaletteColour(3).getBlue(), 0f);
        assertEquals(id, dataExchange.getProject().getId());

        manager.renameProject(stored, "Main stage");
        assertEquals("Main stage", project(database, id).getName());
        assertTrue(project(database, id).getTimestamp() > 0L);

        Project copy = manager.loadProjectById(id).copyAs("Main stage copy");
        manager.addProject(copy);
        ShadowLooper.idleMainLooper();
        assertNotEquals(id, copy.getId());
        assertEquals(2, database.loadPresetList().size());
        assertEquals("Main stage copy", project(database, copy.getId()).getName());
        assertEquals("Main stage", project(database, id).getName());
        assertEquals(copy.getId(), dataExchange.getProject().getId());

        manager.deleteProject(copy.getId());
        ShadowLooper.idleMainLooper();
        List remaining = database.loadPresetList();
        assertEquals(1, remaining.size());
        assertEquals(id, ((Project) remaining.get(0)).getId());
        assertEquals(id, dataExchange.getProject().getId());
    }
}

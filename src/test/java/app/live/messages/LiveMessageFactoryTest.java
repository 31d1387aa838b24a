/*
 * Sends one channel-override message naming channel index 5 with level 1f through
 * LiveMessageFactory into a Preset. It checks that the index is resolved through FixtureIndex to
 * its uid and that the value is stored as an 8-bit DMX level.
 */
package app.live.messages;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.fixture.FixtureIndex;
import app.fixture.GroupingMode;
import app.fixture.Project;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A single channel override, named by its channel's index, lands on that channel's UID in the live parameters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveMessageFactoryTest {

    @Test
    public void singleChannelOverrideIsApplied() {
        Application app = RuntimeEnvironment.getApplication();
        Project project = new Project(null, "Overrides", 1718000000789L, false, null, null, null, null, null, null, null, null, null, null, 16368, null);
        Preset preset = new Preset(app, project, GroupingMode.GROUP);
        HashMap<String, Integer> indexes = new HashMap<>();
        indexes.put("uid-dimmer", 4);
        indexes.put("uid-pan", 5);
        FixtureIndex fixtureIndex = new FixtureIndex(new HashMap(), indexes, 2);
        // Index 5 maps to "uid-pan" in the index map, and the level 1f comes back as the full
        // 8-bit value 255.
        LiveMessageFactory.INSTANCE.applyMessage(app, project, fixtureIndex, LiveMessageFactory.INSTANCE.createChannelOverrideMessage(5, 1f), preset, null);
        // A size of 1 shows that "uid-dimmer" at index 4 got no override.
        assertEquals(1, preset.getChannelOverrides().size());
        assertEquals(255, ((app.fixture.DmxChannelValue) preset.getChannelOverrides().get("uid-pan")).getDmxValue8());
    }
}

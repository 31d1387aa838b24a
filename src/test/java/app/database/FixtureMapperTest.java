package app.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.dlm.DlmFileCodec;
import app.dlm.SslChannelUtilsKt;
import app.fixture.Profile;
import app.fixture.ProfileCatalog;
import app.model.StartChannel;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLDLMFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Fixtures built from a sample profile (stubs/cloudstub/profiles), a mode, a start channel and a
// count, patched one after another as the add-fixtures panel does, keep their DMX start addresses
// and take exactly the mode's channels, so the next fixture starts where the last one ends.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FixtureMapperTest {

    private static void checkPatch(String path, int mode, int start, int count, int channels, String lastAddress) throws Exception {
        XMLDLMFile file = DlmFileCodec.parser.parseDlmFile(Files.readAllBytes(Paths.get("stubs/cloudstub/profiles", path))).getThird();
        ProfileCatalog.FixtureProfile profile = new ProfileCatalog.FixtureProfile("uid-" + path, ProfileCatalog.FixtureProfile.ProfileType.PUBLIC, "Stub", path, "2024-01-01", null);
        assertEquals(channels, (int) (Integer) SslChannelUtilsKt.getModeChannelCounts(file).get(mode));
        int address = start;
        Profile fixture = null;
        for (int i = 0; i < count; i++) {
            fixture = FixtureMapper.INSTANCE.buildFixture(file, profile, mode, 100.0f * i, 120.0f * i, 0.0f, start + i * channels, 0);
            assertEquals(Integer.valueOf(address), fixture.getGroupId());
            assertEquals(mode, fixture.getProfileData().getProfileModeIndex());
            address = fixture.getGroupId() + fixture.getNextChannelKey();
        }
        assertEquals(start + count * channels, address);
        assertEquals(lastAddress, new StartChannel(fixture.getGroupId()).toString());
    }

    @Test
    public void rgbParsInMode2FollowEachOther() throws Exception {
        checkPatch("public/stub-rgb-par.ssl2", 1, 10, 3, 4, "1.19");
    }

    @Test
    public void movingHeadsInExtendedModeInTheSecondUniverse() throws Exception {
        checkPatch("user/stub-moving-head.ssl2", 1, 512, 2, 6, "2.7");
    }
}

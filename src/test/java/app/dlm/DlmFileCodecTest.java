/*
 * Reads each sample profile from disk, runs it through DlmFileCodec.parser, and checks the mode,
 * channel and preset structure through the SslChannelUtilsKt helpers. parseDlmFile returns a
 * triple whose third element is the parsed file. The last test shows that both the second and
 * third elements are null when the XML has no DLM section.
 */
package app.dlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLDLMFile;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLChannel;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLPreset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Parses the sample profiles of the stand-in cloud (stubs/cloudstub/profiles) into modes and channels. */
public class DlmFileCodecTest {

    /**
     * The path is relative to the directory the tests run from; a null result fails the test with
     * the path as its message.
     */
    private static XMLDLMFile parse(String path) throws Exception {
        byte[] data = Files.readAllBytes(Paths.get("stubs/cloudstub/profiles", path));
        XMLDLMFile file = DlmFileCodec.parser.parseDlmFile(data).getThird();
        assertNotNull(path, file);
        return file;
    }

    @Test
    public void rgbParHasThreeModesOfItsChannels() throws Exception {
        XMLDLMFile file = parse("public/stub-rgb-par.ssl2");
        assertEquals(Arrays.asList(3, 4, 5), SslChannelUtilsKt.getModeChannelCounts(file));
        List<XMLSSLChannel> channels = SslChannelUtilsKt.requireModeAt(file, 1).channelList;
        assertEquals("Dimmer", SslChannelUtilsKt.getChannelName(channels.get(0)));
        // SSLCHANNELTYPE is a boxed Integer, hence the comparison with Integer.valueOf.
        assertEquals(Integer.valueOf(7), channels.get(0).SSLCHANNELTYPE);
        assertEquals("Blue", SslChannelUtilsKt.getChannelName(channels.get(3)));
        assertEquals(1, SslChannelUtilsKt.countChannelBeams(channels.get(3)));
        // The second preset of the fifth channel in the third mode.
        XMLSSLPreset strobe = SslChannelUtilsKt.getChannelPresets(SslChannelUtilsKt.requireModeAt(file, 2).channelList.get(4)).get(1);
        assertEquals("Strobe", SslChannelUtilsKt.getPresetName(strobe));
        // The preset's DMX range as read from the file, here 10 to 255.
        assertEquals(10, SslChannelUtilsKt.getDmxStart(strobe));
        assertEquals(255, SslChannelUtilsKt.getDmxEnd(strobe));
        assertNull(SslChannelUtilsKt.getModeAt(file, 3));
    }

    @Test
    public void movingHeadModesKeep16BitPairsAndPresets() throws Exception {
        XMLDLMFile file = parse("user/stub-moving-head.ssl2");
        assertEquals(Arrays.asList(5, 6, 3), SslChannelUtilsKt.getModeChannelCounts(file));
        // A delta of 0 asks for an exact match, which works because 0.5 is exactly representable
        // as a float.
        assertEquals(0.5f, file.SSLLIBRARY.SSLPROPERTIES.SSLBEAMS.beamList.get(0).SSLBEAMPOSX, 0.0f);
        List<XMLSSLChannel> extended = SslChannelUtilsKt.requireModeAt(file, 1).channelList;
        // The extended mode opens with a 16-bit pair, the coarse MSB channel followed by its LSB
        // channel, and the MSB carries pair index 1.
        assertTrue(SslChannelUtilsKt.isMsbChannel(extended.get(0)));
        assertTrue(SslChannelUtilsKt.isLsbChannel(extended.get(1)));
        assertEquals(Integer.valueOf(1), extended.get(0).SSLCHANNEL16BITSINDEX);
        List<XMLSSLPreset> gobos = SslChannelUtilsKt.getChannelPresets(extended.get(5));
        assertEquals(2, gobos.size());
        assertTrue(SslChannelUtilsKt.isDefaultPreset(gobos.get(0)));
        assertEquals(24, SslChannelUtilsKt.getDmxDefault(gobos.get(1)));
    }

    @Test
    public void bytesWithoutADlmSectionGiveNoFile() {
        // Well-formed XML with a different root element, so the parser finds nothing to read and
        // returns nulls rather than throwing.
        byte[] data = "<?xml version=\"1.0\"?><OTHER/>".getBytes(StandardCharsets.UTF_8);
        assertNull(DlmFileCodec.parser.parseDlmFile(data).getThird());
        assertNull(DlmFileCodec.parser.parseDlmFile(data).getSecond());
    }
}

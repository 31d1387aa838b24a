/*
 * Pulls the section tagged DLMFILE out of raw encoded bytes, then turns that XML text into the
 * profile node tree with XStream. parseDlmFile drives the path: extraction first, XML parsing only
 * when extraction produced text, and a result that bundles the input bytes, the extracted text and
 * the parsed root. One shared parser instance is created in the static initializer. Each parse
 * builds its own XStream, so calls share no mutable state.
 */
package app.dlm;

import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLDLMFile;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLChannel;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLChannelBeam;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLChannelBeams;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLLibrary;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLMode;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLModes;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLPreset;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLPresets;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLProperties;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLPropertiesBeam;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLPropertiesBeams;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import app.extract.DlmExtractor;

import kotlin.Triple;

import kotlin.jvm.internal.DefaultConstructorMarker;

/*
 * This class allows parsing DLM files.
 */
public abstract class DlmFileCodec {

    /*
     * This class allows parsing DLM files.
     */
    public static final class DlmFileParser {
        private DlmFileParser() {
        }

        /**
         * Takes a marker argument it never reads and delegates to the private constructor; the
         * static initializer calls it with null.
         */
        public DlmFileParser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * When extraction yields null, the XML step is skipped and the triple carries null for
         * both the text and the parsed file; the first element is always the caller's original
         * bytes.
         */
        public final Triple<byte[], String, XMLDLMFile> parseDlmFile(byte[] encodedData) {
            var s = DlmExtractor.INSTANCE.extractSection(encodedData, "DLMFILE");
            var obj = (XMLDLMFile) null;
            if(s != (String) null) {
                // Parsing goes through the shared static instance built at class initialization,
                // which is not necessarily this object.
                obj = DlmFileCodec.parser.parseDlmXml(s);
            }
            return new Triple<>(encodedData, s, obj);
        }

        public final XMLDLMFile parseDlmXml(String xmlString) {
            XStream xstream = new XStream();
            // Only null, primitives and the profile node types may be deserialized.
            xstream.addPermission(NoTypePermission.NONE);
            xstream.addPermission(NullPermission.NULL);
            xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
            xstream.allowTypesByWildcard(new String[]{"com.gartaro.mobileappkit.profile.ssl2.xmlnodes.**"});
            // Elements with no matching field are skipped instead of failing the whole parse.
            xstream.ignoreUnknownElements();
            // Registers the annotation-defined element names and field mappings for every node
            // type the tree can contain.
            xstream.processAnnotations(XMLSSLPreset.class);
            xstream.processAnnotations(XMLSSLPresets.class);
            xstream.processAnnotations(XMLSSLChannelBeam.class);
            xstream.processAnnotations(XMLSSLChannelBeams.class);
            xstream.processAnnotations(XMLSSLChannel.class);
            xstream.processAnnotations(XMLSSLMode.class);
            xstream.processAnnotations(XMLSSLModes.class);
            xstream.processAnnotations(XMLSSLPropertiesBeam.class);
            xstream.processAnnotations(XMLSSLPropertiesBeams.class);
            xstream.processAnnotations(XMLSSLProperties.class);
            xstream.processAnnotations(XMLSSLLibrary.class);
            xstream.processAnnotations(XMLDLMFile.class);
            // fromXML throws on malformed input, and that exception reaches callers of both parse
            // methods unchanged.
            var obj = xstream.fromXML(xmlString);
            XMLDLMFile xmldlmfile;
            // A well-formed document whose root maps to some other allowed type yields null rather
            // than a cast error.
            if(obj instanceof XMLDLMFile) {
                xmldlmfile = (XMLDLMFile)obj;
            } else {
                xmldlmfile = null;
            }
            return xmldlmfile;
        }
    }

    public static final DlmFileCodec.DlmFileParser parser;

    static {
        parser = new DlmFileCodec.DlmFileParser((DefaultConstructorMarker)null);
    }
}

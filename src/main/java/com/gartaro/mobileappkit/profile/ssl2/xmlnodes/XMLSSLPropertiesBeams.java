package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * The SSLBEAM elements under the library properties, in file order.
 */
public final class XMLSSLPropertiesBeams {
    @XStreamImplicit(itemFieldName = "SSLBEAM")
    public List<XMLSSLPropertiesBeam> beamList;
}

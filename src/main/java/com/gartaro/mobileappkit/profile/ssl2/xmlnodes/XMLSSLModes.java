package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * The SSLMODE elements of the library, in file order.
 */
public final class XMLSSLModes {
    @XStreamImplicit(itemFieldName = "SSLMODE")
    public List<XMLSSLMode> modeList;
}

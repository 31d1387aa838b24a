package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * A group of SSLPRESET elements of a channel.
 */
public final class XMLSSLPresets {
    @XStreamImplicit(itemFieldName = "SSLPRESET")
    public List<XMLSSLPreset> presetList;
}

package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * One DMX mode: its SSLCHANNEL elements in channel order.
 */
public final class XMLSSLMode {
    @XStreamImplicit(itemFieldName = "SSLCHANNEL")
    public List<XMLSSLChannel> channelList;
}

package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * The SSLBEAM elements of a channel: the beams it drives.
 */
public final class XMLSSLChannelBeams {
    @XStreamImplicit(itemFieldName = "SSLBEAM")
    public List<XMLSSLChannelBeam> beamList;
}

/*
 * XStream maps each child element of a channel to the field of the same name. Any SSLPRESETS
 * elements collect, in file order, into presetsList.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * One DMX channel of a mode.
 */
public final class XMLSSLChannel {
    public String SSLCHANNELNAME;
    public Integer SSLCHANNELTYPE;
    public Integer SSLCHANNELMSB;
    public Integer SSLCHANNELLSB;
    public Integer SSLCHANNEL16BITSINDEX;
    public Integer SSLCHANNELCOLORMIN;
    public Integer SSLCHANNELCOLORMAX;
    public XMLSSLChannelBeams SSLBEAMS;
    /**
     * Implicit: the SSLPRESETS elements sit directly under the channel, with no wrapping element.
     */
    @XStreamImplicit(itemFieldName = "SSLPRESETS")
    public List<XMLSSLPresets> presetsList;
}

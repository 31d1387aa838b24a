package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

/**
 * Index of a beam, in the library's beam list, that a channel drives.
 */
public final class XMLSSLChannelBeam {
    public Integer SSLBEAMINDEX;
}

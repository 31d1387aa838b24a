package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

/**
 * Library properties. Only the beam layout is read.
 */
public final class XMLSSLProperties {
    public XMLSSLPropertiesBeams SSLBEAMS;
}

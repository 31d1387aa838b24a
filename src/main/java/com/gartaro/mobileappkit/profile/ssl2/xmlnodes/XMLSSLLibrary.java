package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

/**
 * The fixture library: its properties (beam layout) and its modes.
 */
public final class XMLSSLLibrary {
    public XMLSSLProperties SSLPROPERTIES;
    public XMLSSLModes SSLMODES;
}

package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

/**
 * Position of one beam of the fixture.
 */
public final class XMLSSLPropertiesBeam {
    public Float SSLBEAMPOSX;
    public Float SSLBEAMPOSY;
}

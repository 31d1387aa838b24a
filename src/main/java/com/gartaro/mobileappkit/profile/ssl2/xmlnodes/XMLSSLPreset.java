package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

/**
 * One preset (DMX range) of a channel. The flag fields count as set when they hold 1.
 */
public final class XMLSSLPreset {
    public String SSLPRESETNAME;
    public Integer SSLPRESETTYPE;
    public Integer SSLPRESETDMXSTART;
    public Integer SSLPRESETDMXEND;
    public Integer SSLPRESETDMXDEFAULT;
    public Integer SSLPRESETDEFAULTPRESET;
    public Integer SSLPRESETCOLOR;
    public Integer SSLPRESETCOLOR2;
    public Integer SSLPRESETCOLOR3;
    public Integer SSLPRESETCOLOR4;
    public Integer SSLPRESETROTARY;
    public Integer SSLPRESETSHAKE;
    public String SSLPRESETICON;
    public Float SSLPRESETPARAMMIN;
    public Float SSLPRESETPARAMMAX;
}

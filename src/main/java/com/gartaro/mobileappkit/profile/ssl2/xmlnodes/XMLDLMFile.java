package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Root node of a profile file: the DLMFILE element, which holds one SSLLIBRARY.
 */
@XStreamAlias("DLMFILE")
public final class XMLDLMFile {
    public XMLSSLLibrary SSLLIBRARY;
}

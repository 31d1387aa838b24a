package com.gartaro.xhl;

/**
 * Base of the shows held by the native library at jshow.
 */
public abstract class XHL_Show {
    protected long jshow;
    protected int userMajorVersion;
    protected int xhlMajorVersion;

    public XHL_Show() {
    }

    public XHL_Show(int aUserMajorVersion) {
        userMajorVersion = aUserMajorVersion;
    }

    public XHL_Show(int aUserMajorVersion, int aXHLMajorVersion) {
        userMajorVersion = aUserMajorVersion;
        xhlMajorVersion = aXHLMajorVersion;
    }

    public long getCppPtr() {
        return jshow;
    }
}

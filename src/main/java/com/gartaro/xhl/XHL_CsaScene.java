package com.gartaro.xhl;

/**
 * Handle of a native object.
 */
public class XHL_CsaScene {
    private long jptr;

    XHL_CsaScene(long ptr) {
        jptr = ptr;
    }

    public long getCppPtr() {
        return jptr;
    }
}

package com.gartaro.xhl;

/**
 * Handle of a native object.
 */
public class XHL_IStream {
    private long jptr;

    XHL_IStream(long ptr) {
        jptr = ptr;
    }

    public long getCppPtr() {
        return jptr;
    }
}

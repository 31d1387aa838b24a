package com.gartaro.xhl;

/**
 * Handle of a native object.
 */
public class XHL_Network {
    private long jptr;

    XHL_Network(long ptr) {
        jptr = ptr;
    }

    public long getCppPtr() {
        return jptr;
    }
}

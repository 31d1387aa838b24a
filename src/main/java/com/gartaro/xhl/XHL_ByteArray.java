package com.gartaro.xhl;

/**
 * Handle of a native object.
 */
public class XHL_ByteArray {
    private long jptr;

    XHL_ByteArray(long ptr) {
        jptr = ptr;
    }

    public long getCppPtr() {
        return jptr;
    }
}

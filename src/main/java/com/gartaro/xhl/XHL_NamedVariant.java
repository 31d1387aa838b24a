package com.gartaro.xhl;

/**
 * Handle of a native named variant.
 */
public class XHL_NamedVariant {
    private long handle;

    XHL_NamedVariant(long ptr) {
        handle = ptr;
    }
}

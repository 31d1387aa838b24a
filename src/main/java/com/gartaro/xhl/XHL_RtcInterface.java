/*
 * Wraps a native interface handle; nothing beyond XHL_Interface is added.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public class XHL_RtcInterface extends XHL_Interface {
    public XHL_RtcInterface(long ptr) {
        super(ptr);
    }
}

/*
 * Wraps a native interface handle, adding nothing to XHL_Interface.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public class XHL_WifiInterface extends XHL_Interface {
    public XHL_WifiInterface(long ptr) {
        super(ptr);
    }
}

/*
 * Wraps a native interface handle; no methods beyond XHL_Interface.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public class XHL_UsbInterface extends XHL_Interface {
    public XHL_UsbInterface(long ptr) {
        super(ptr);
    }
}

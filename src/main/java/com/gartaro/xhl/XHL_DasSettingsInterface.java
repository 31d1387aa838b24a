/*
 * Wraps a native interface handle, adding no methods to XHL_Interface.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public class XHL_DasSettingsInterface extends XHL_Interface {
    public XHL_DasSettingsInterface(long ptr) {
        super(ptr);
    }
}

/*
 * Wraps a native interface handle; all behaviour comes from XHL_Interface.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public class XHL_DmxSampledStandAloneInterface extends XHL_Interface {
    public XHL_DmxSampledStandAloneInterface(long ptr) {
        super(ptr);
    }
}

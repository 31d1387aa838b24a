/*
 * Wraps a native interface handle, inheriting everything from XHL_Interface.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public class XHL_SushiInterface extends XHL_Interface {
    public XHL_SushiInterface(long ptr) {
        super(ptr);
    }
}

/*
 * Wraps a native interface handle with only XHL_Interface's methods.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public class XHL_SelfTestInterface extends XHL_Interface {
    public XHL_SelfTestInterface(long ptr) {
        super(ptr);
    }
}

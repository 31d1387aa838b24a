/*
 * Wraps a native interface handle without adding methods to XHL_Interface.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public class XHL_FileManagerInterface extends XHL_Interface {
    public XHL_FileManagerInterface(long ptr) {
        super(ptr);
    }
}

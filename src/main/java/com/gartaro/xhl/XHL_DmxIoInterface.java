/*
 * Reads the universe count and wraps universes by index, each call passing the inherited
 * jinterface handle to NativeDmxIoInterface.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeDmxIoInterface;

/**
 * The DMX universes of a device.
 */
@Keep
public class XHL_DmxIoInterface extends XHL_Interface {
    public XHL_DmxIoInterface(long ptr) {
        super(ptr);
    }

    public int getUniversesCount() {
        return NativeDmxIoInterface.jgetUniversesCount(jinterface);
    }

    public XHL_DmxUniverse getDmxUniverse(int index) {
        // Each call builds a new wrapper around the returned handle.
        return new XHL_DmxUniverse(NativeDmxIoInterface.jgetDmxUniverse(jinterface, index));
    }
}

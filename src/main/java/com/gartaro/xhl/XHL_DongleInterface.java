/*
 * Reads the dongle's DradaNix limit, product name and serial number from the native interface at
 * jinterface.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeDongleInterface;

/**
 * The licence dongle of a device.
 */
@Keep
public class XHL_DongleInterface extends XHL_Interface {
    public XHL_DongleInterface(long ptr) {
        super(ptr);
    }

    public int getMaxDradaNixAutorized() {
        return NativeDongleInterface.jgetMaxDradaNixAutorized(jinterface);
    }

    public String getProductName() {
        return NativeDongleInterface.jgetProductName(jinterface);
    }

    /**
     * The native int is autoboxed here, so the Integer is never null.
     */
    public Integer getSerialNumber() {
        return NativeDongleInterface.jgetSerialNumber(jinterface);
    }
}

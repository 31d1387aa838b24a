/*
 * Exposes the device's local network address, turning a native handle into an XHL_HostAddress
 * wrapper.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeEthernetInterface;

@Keep
public class XHL_EthernetInterface extends XHL_Interface {
    public XHL_EthernetInterface(long ptr) {
        super(ptr);
    }

    /**
     * Null when the device has no local address.
     */
    public XHL_HostAddress getLocalNetworkAddress() {
        long address = NativeEthernetInterface.jgetLocalNetworkAddress(jinterface);
        // A 0 handle means no address, so callers must check for null.
        return address != 0 ? new XHL_HostAddress(address) : null;
    }
}

package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_EthernetInterface.
 */
public class NativeEthernetInterface {
    public static native long jgetLocalNetworkAddress(long jinterface);
}

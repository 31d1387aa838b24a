package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_DongleInterface.
 */
public class NativeDongleInterface {
    public static native int jgetMaxDradaNixAutorized(long jinterface);
    public static native String jgetProductName(long jinterface);
    public static native int jgetSerialNumber(long jinterface);
}

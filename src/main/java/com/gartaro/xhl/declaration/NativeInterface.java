package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_Interface.
 */
public class NativeInterface {
    public static native int jgetInterfaceType(long jinterface);
}

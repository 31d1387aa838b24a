package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_DmxIoInterface.
 */
public class NativeDmxIoInterface {
    public static native int jgetUniversesCount(long jinterface);
    public static native long jgetDmxUniverse(long jinterface, int index);
}

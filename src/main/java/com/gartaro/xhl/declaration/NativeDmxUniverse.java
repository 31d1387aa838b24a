package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_DmxUniverse.
 */
public class NativeDmxUniverse {
    public static native void jsetIoMode(long juniverse, int ioMode);
    public static native boolean jsendDmx(long juniverse, long buffer);
}

/*
 * Declares static native entry points that take no object argument. They return machine, owner and
 * country strings and a clock value, and one passes the Android AssetManager to the native side.
 */
package com.gartaro.xhl.declaration;

import android.content.res.AssetManager;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_System.
 */
public class NativeSystem {
    public static native String jgetCountry();
    public static native double jgetDasClock();
    public static native String jgetHachedMachineUID();
    public static native String jgetMachineInfo();
    public static native String jgetMachineUID();
    public static native String jgetOwnerName();
    public static native void jsetAssetManager(AssetManager mgr);
}

/*
 * Declares static native entry points for firmware queries and updates, each taking the native
 * object as a long. None has a Java body, so a call fails with UnsatisfiedLinkError unless a
 * native library providing it has been loaded. The long that jaddCallBackOnProgress returns has
 * the same form as the jlistener argument of jremoveCallBackOnProgress.
 */
package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_FirmwareManagementInterface;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_FirmwareManagementInterface.
 */
public class NativeFirmwareManagementInterface {
    /**
     * The listener goes across as a Java object reference, while removal works from the long
     * returned here.
     */
    public static native long jaddCallBackOnProgress(long ptr, XHL_FirmwareManagementInterface listener);
    public static native String jBCDVersionToString(int aBcdVersion);
    public static native void jremoveCallBackOnProgress(long jinterface, long jlistener);
    public static native boolean jcanUpdateAllFirmwares(long jinterface);
    public static native boolean jcanUpdatefirmware(long jinterface);
    public static native boolean jEnterBootloaderMode(long jinterface);
    public static native long jEnterBootloaderModeAndGetDevice(long jinterface, boolean forReboot);
    public static native long jgetDeviceFirmwareDate(long jinterface);
    public static native int jgetDeviceFirmwareVersion(long jinterface);
    /**
     * Both library-side firmware queries take a channel number, which the device-side queries do
     * not.
     */
    public static native long jgetLibraryFirmareDate(long jinterface, int aChannel);
    public static native int jgetLibraryFirmareVersion(long jinterface, int aChannel);
    public static native boolean jisDeviceFirmwareCompatible(long jinterface);
    public static native boolean jupdateAllFirmwares(long jinterface);
    public static native boolean jupdateFirmware(long jinterface, int aChannel);
}

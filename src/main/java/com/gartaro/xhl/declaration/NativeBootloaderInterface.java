/*
 * Native calls for a bootloader interface, each taking the interface handle first: progress
 * listener add and remove, firmware update or destruction, leaving bootloader mode, and identity
 * and version queries.
 */
package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_BootloaderInterface;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_BootloaderInterface.
 */
public class NativeBootloaderInterface {
    public static native void jremoveCallBackOnProgress(long jinterface, long jlistener);
    /**
     * Returns a long of the kind jremoveCallBackOnProgress takes as jlistener; keep it so the
     * listener can be removed.
     */
    public static native long jaddCallBackOnProgress(long jinterface, XHL_BootloaderInterface listener);
    public static native boolean jdestroyFirmwaire(long jinterface);
    public static native boolean jexitBootloaderMode(long jinterface, boolean reset);
    public static native boolean jexitBootloaderModeAndSynchronizeDevice(long jinterface, boolean reset, long user_device);
    public static native String jgetHardwareUID(long jinterface);
    /**
     * channel is a plain int, as XHL_FirmwareChannel.getValue() gives.
     */
    public static native long jgetLibraryFirmareDate(long jinterface, int channel);
    public static native int jgetLibraryFirmareVersion(long jinterface, int channel);
    public static native int jgetSerialNumber(long jinterface);
    public static native String jgetUserFirmwareChanelName(long jinterface, int channel);
    public static native boolean jupdateFirmware(long jinterface, int channel);
}

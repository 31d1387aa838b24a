/*
 * Native calls for one device handle: state listener add and remove, open and close, restart, name
 * and state queries, and a getter per interface kind, each returning a long handle for the
 * matching XHL_Interface subclass.
 */
package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_Device;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_Device.
 */
public class NativeDevice {
    /**
     * Returns a long of the kind jremoveDeviceStateChangeListener takes as jlistener; keep it for
     * removal.
     */
    public static native long jaddDeviceStateChangeListener(long jdevice, XHL_Device listener);
    public static native void jremoveDeviceStateChangeListener(long jdevice, long jlistener);
    public static native boolean jcanRestart(long jdevice);
    /**
     * XHL_Bus.BusType.safeFromValue maps this int, giving BT_Unknown for anything outside 0 to 3.
     */
    public static native int jgetOwnerBusType(long jdevice);
    public static native String jgetDeviceName(long jdevice);
    public static native int jgetDeviceState(long jdevice);
    public static native int jgetDeviceTypeId(long jdevice);
    public static native String jgetDeviceTypeName(long jdevice);
    /**
     * The interface type is an int; XHL_Interface.InterfaceType values run 0 to 17, and the named
     * getters below cover the same eighteen kinds.
     */
    public static native long jgetInterface(long jdevice, int aInterfaceType);
    public static native long jgetDradaNixInterface(long jdevice);
    public static native long jgetBootloaderInterface(long jdevice);
    public static native long jgetDasSettingsInterface(long jdevice);
    public static native long jgetDmxComputedStandAloneInterface(long jdevice);
    public static native long jgetDmxIoInterface(long jdevice);
    public static native long jgetDmxSampledStandAloneInterface(long jdevice);
    public static native long jgetDongleInterface(long jdevice);
    public static native long jgetEthernetInterface(long jdevice);
    public static native long jgetFileManagerInterface(long jdevice);
    public static native long jgetFirmwareManagementInterface(long jdevice);
    public static native long jgetNsaInterface(long jdevice);
    public static native long jgetRemoteControlInterface(long jdevice);
    public static native long jgetRtcInterface(long jdevice);
    public static native long jgetSelfTestInterface(long jdevice);
    public static native long jgetSushiInterface(long jdevice);
    public static native long jgetUsbInterface(long jdevice);
    public static native long jgetVirtualDradaNixInterface(long jdevice);
    public static native long jgetWifiInterface(long jdevice);
    public static native String jgetUID(long jdevice);
    public static native boolean jisCommunicationOpen(long jdevice);
    public static native boolean jisInterfaceSupported(long jdevice, int interfaceType);
    public static native boolean jisOpen(long jdevice);
    /**
     * bootload and checkFirmwareVersion pass straight through; jcanRestart can be asked first.
     */
    public static native boolean jrestart(long jdevice, boolean bootload, boolean checkFirmwareVersion);
    public static native void jsetCredential(long jdevice, String credential);
    public static native void jclose(long jdevice, int target);
    /**
     * needOpenInterfaces passes straight through and the result is the native success flag, while
     * jisOpen and jisCommunicationOpen report state afterwards.
     */
    public static native boolean jopen(long jdevice, boolean needOpenInterfaces);
}

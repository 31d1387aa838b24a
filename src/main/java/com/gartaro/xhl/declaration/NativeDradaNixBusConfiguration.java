/*
 * Native calls on a DradaNix bus configuration handle: adding virtual broadcast nodes, devices and
 * controllers per adapter or for every adapter, listing and removing virtual devices, and the
 * enumeration delay.
 */
package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_DradaNixBusConfiguration.
 */
public class NativeDradaNixBusConfiguration {
    /**
     * The all-adapter variants return nothing, while the per-adapter adds return a long handle.
     */
    public static native void jaddVirtualBordcastNodeForAllNetworkAdapter(long jbusConfiguration);
    public static native long jaddVirtualBrodcastNode(long jbusConfiguration, long adapterFrom);
    public static native long jaddVirtualDevice(long jbusConfiguration, long adapterFrom, long hostAddress);
    public static native int jgetEnumerationDelayTime(long jbusConfiguration);
    /**
     * Pair with jgetVirtualDeviceCount to walk the virtual devices by index.
     */
    public static native long jgetVirtualDevice(long jbusConfiguration, int index);
    public static native int jgetVirtualDeviceCount(long jbusConfiguration);
    public static native void jremoveAllVirtualDevice(long jbusConfiguration);
    /**
     * Overload 1 removes by index, overload 2 by a device handle that a getter or add call
     * returned.
     */
    public static native void jremoveVirtualDevice1(long jbusConfiguration, int index);
    public static native void jsetEnumerationDelayTime(long jbusConfiguration, int delay);
    public static native void jaddControllerForAllNetworkAdapter(long jbusConfiguration, String root_ip, String deviceName);
    public static native void jremoveVirtualDevice2(long jbusConfiguration, long device);
    public static native long jaddController(long jbusConfiguration, long adapter, String root_ip, String deviceName, int spareVirtualDmxNode, int spareVirtualDmxPort, boolean addStatusNodeForThisController);
}

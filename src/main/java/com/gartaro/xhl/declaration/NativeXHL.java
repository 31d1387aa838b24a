/*
 * Declares static native entry points for the library's top-level object. jXHL returns the long
 * that most methods take as jlibXHW. Only jdestroyInstance, jgetCompilationDate, jgetVersionName,
 * jgetBackEndVersionNumber and jgetSunriseAndSunsetAtPos take no object. Devices are enumerated
 * synchronously or asynchronously and then read by count and index. Buses are enabled or disabled
 * by type. Enumerate and hot-plug listeners are registered, and the returned longs are used to
 * remove them.
 */
package com.gartaro.xhl.declaration;

import com.gartaro.xhl.MillisecondPair;
import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_SoftwareProfile;
import com.gartaro.xhl.YearMonthDay;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL.
 */
public class NativeXHL {
    public static native long jXHL();
    public static native void jremoveCallBackEnumerate(long jlibXHW, long jlistener);
    public static native void jremoveCallBackHotPlug(long jlibXHW, long jlistenerHotPlug);
    public static native void jdestroyInstance();
    /**
     * Returns void and takes a MillisecondPair named result, which is where the output of this
     * call goes.
     */
    public static native void jgetSunriseAndSunsetAtPos(YearMonthDay date, int gmtOffset, double latitude, double longitude, MillisecondPair result);
    public static native long jaddCallBackEnumerate(long jlibXHW, XHL listener);
    public static native long jaddCallBackHotPlug(long jlibXHW, XHL listener);
    public static native boolean jenumerateAsyncIsRunning(long jlibXHW);
    public static native long jgetDeviceCount(long jlibXHW);
    /**
     * The device index is an int, while jgetDeviceCount returns a long, so callers narrow the
     * count before iterating.
     */
    public static native long jgetDevice(long jlibXHW, int index);
    public static native void jdisableBus(long jlibXHW, int aBusType);
    public static native boolean jenableBus(long jlibXHW, int aBusType);
    public static native boolean jenumerate(long jlibXHW);
    public static native void jenumerateAsync(long jlibXHW);
    public static native boolean jenumerateAsyncWaitFor(long jlibXHW);
    public static native long jgetBusConfiguration(long jlibXHW, int aBusType);
    public static native long jgetCompilationDate();
    public static native int jgetLastError(long jlibXHW);
    public static native String jgetLastErrorDescription(long jlibXHW);
    public static native int jgetSoftware(long jlibXHW);
    public static native String jgetVersionName();
    public static native int jgetBackEndVersionNumber();
    public static native boolean jinitializeSushi(long jlibXHW);
    public static native void jrefreshNetworksList(long jlibXHW);
    public static native void jsetSoftware(long jlibXHW, int software, String softwareName, XHL_SoftwareProfile profile);
    public static native long jwaitForDeviceWithUID(long jlibXHW, String aInfo, int busType, boolean faKnownAcc);
}

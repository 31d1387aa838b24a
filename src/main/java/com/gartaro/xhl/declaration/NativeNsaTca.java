/*
 * Declares static native entry points for a TCA object created within a show. Its jCreateAction
 * and jCreateCondition factories take the TCA's long and return longs of the form that jAddAction
 * and jAddCondition accept.
 */
package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_NsaTca.
 */
public class NativeNsaTca {
    public static native long jCreateTca(long jNsaShowHandle);
    public static native void jAddAction(long jNsaTcaHandle, long jNsaTcaActionHandle);
    public static native void jAddCondition(long jNsaTcaHandle, long jNsaTcaConditionHandle);
    public static native void jDeleteTca(long jNsaTcaHandle);
    public static native long jCreateActionStartScene(long jNsaTcaHandle, long sceneHandle);
    public static native long jCreateConditionPortRiseUp(long jNsaTcaHandle, int port, boolean up);
    public static native long jCreateConditionStateIsAboutToStop(long jNsaTcaHandle, long sceneHandle);
}

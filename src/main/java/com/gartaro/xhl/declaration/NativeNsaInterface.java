/*
 * Declares static native entry points, keyed by an interface's long, that read the interface's
 * capacity limits, create a scene index and write a show to it.
 */
package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_NsaInterface.
 */
public class NativeNsaInterface {
    public static native long jcreateSceneIndex(long jinterface);
    public static native int jgetMaxChannelCount(long jinterface);
    public static native int jgetMaxZoneCount(long jinterface);
    public static native int jgetMaxSceneCount(long jinterface);
    /**
     * Unlike the other limits, this one depends on the channel and scene counts the caller passes
     * in.
     */
    public static native int jgetMaxStepCount(long jinterface, int channelCount, int sceneCount);
    public static native int jgetMaxStepCountInsideScene(long jinterface);
    public static native boolean jwriteShow(long jinterface, long jNsaShowHandle);
}

/*
 * Declares static native entry points that create a scene from a show long and a zone long, append
 * steps to it by their longs, set its loop count, stop-at-end flag and name, and delete it.
 */
package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_NsaScene.
 */
public class NativeNsaScene {
    public static native long jCreateScene(long jnsaShowHandle, long jnsaZoneHandle);
    public static native void jAddStep(long jNsaSceneHandle, long jNsaStepHandle);
    public static native void jDeleteScene(long jNsaSceneHandle);
    public static native void jSetLoopCount(long jNsaSceneHandle, int loopCount);
    public static native void jSetStopAtEnd(long jNsaSceneHandle, boolean stopAtEnd);
    public static native void jSetName(long jNsaSceneHandle, String name);
}

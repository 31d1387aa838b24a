/*
 * Declares static native entry points that create a zone within a show, name it, attach scenes,
 * choose its start scene and scene merge mode, and delete it.
 */
package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_NsaZone.
 */
public class NativeNsaZone {
    public static native void jAddScene(long jNsaShowHandle, long jNsaZoneHandle, long jNsaSceneHandle);
    public static native void jDeleteZone(long jNsaZoneHandle);
    public static native void jSetName(long jNsaZoneHandle, String name);
    public static native void jSetSceneMergeMode(long jNsaZoneHandle, int sceneMergeMode);
    public static native void jSetStartScene(long jNsaZoneHandle, long jNsaSceneHandle);
    public static native long jCreateZone1(long jNsaShowHandle, boolean addDasFlag);
    /**
     * Takes a boolean array where jCreateZone1 takes a single flag.
     */
    public static native long jCreateZone2(long jNsaShowHandle, boolean[] deviceUseFlags);
}

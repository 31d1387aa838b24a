package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_SceneIndex.
 */
public class NativeSceneIndex {
    public static native void jdeleteSceneIndex(long jsceneIndex);
}

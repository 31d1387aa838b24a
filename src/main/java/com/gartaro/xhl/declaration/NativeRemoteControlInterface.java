/*
 * Declares static native entry points for remote control on an interface's long. They start and
 * stop it, query whether it runs, trigger scenes, send events, read a remote file into a buffer
 * passed as a long, and register and remove listeners.
 */
package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_RemoteControlInterface;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_RemoteControlInterface.
 */
public class NativeRemoteControlInterface {
    public static native void jemitAllStatusValues(long jinterface);
    public static native void jremoveListener(long jinterface, long jlistener);
    public static native boolean jisRemoteControlStarted(long jinterface);
    public static native boolean jreadRemoteFile(long jinterface, String filename, long buffer);
    public static native boolean jstartRemoteControling(long jinterface);
    public static native void jstopRemoteControling(long jinterface, int reason);
    public static native boolean jtrigerScene(long jinterface, int sceneState, int sceneId, int value, int fromSource, int fromSubSource);
    public static native boolean jsendEvent(long jinterface, String label, int eventType, short macroID);
    /**
     * The returned long is what jremoveListener takes back as jlistener, and the listener itself
     * goes across as a Java object reference.
     */
    public static native long jaddListener(long jinterface, XHL_RemoteControlInterface listener);
}

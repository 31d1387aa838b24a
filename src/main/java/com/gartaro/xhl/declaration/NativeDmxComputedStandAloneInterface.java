/*
 * Native calls for a device's computed stand-alone memory: limits, scene index, entering and
 * leaving stand-alone mode, and reading, writing or erasing shows and project files, mostly keyed
 * by the interface handle.
 */
package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_DmxComputedStandAloneInterface.
 */
public class NativeDmxComputedStandAloneInterface {
    /**
     * Static like the two default-directory calls: it takes a device type id and code instead of
     * an interface handle.
     */
    public static native long jGetMaxShowSizeForDevice(int id, int code);
    public static native void jcheckShow(long jinterface, long aShow);
    public static native long jcreateSceneIndex(long jinterface);
    public static native boolean jenterStandAloneMode(long jinterface);
    public static native boolean jeraseShow(long jinterface);
    /**
     * No handle, so the default project directory is not tied to one interface.
     */
    public static native String jgetDefaultProjectDirectory();
    /**
     * Limits come back as long while XHL_CsaSpecification declares int getters, so an
     * implementation must narrow them.
     */
    public static native long jgetMaxChannelCount(long jinterface);
    public static native long jgetMaxPortTriggerCount(long jinterface);
    public static native long jgetMaxSceneCount(long jinterface);
    public static native long jgetMaxShowSize(long jinterface);
    public static native long jgetMaxTimeTriggerCount(long jinterface);
    public static native long jgetStandAloneType(long jinterface);
    public static native boolean jleaveStandAloneMode(long jinterface);
    public static native boolean jreadProjectFile2(long jinterface, String directory, long data);
    public static native boolean jreadShow(long jinterface, long show);
    public static native void jsetDefaultProjectDirectory(String directory);
    public static native boolean jwriteDemoShow(long jinterface);
    public static native boolean jwriteEmptyShow(long jinterface);
    /**
     * Overload 1 takes a data handle, overload 2 a show handle.
     */
    public static native boolean jwriteShow1(long jinterface, long data);
    public static native boolean jwriteShowAndProjectFile2(long jinterface, long show, String directory, long in_stream);
    public static native boolean jreadProjectFile1(long jinterface, String directory, long data, String fileName);
    public static native boolean jwriteShow2(long jinterface, long show);
    public static native boolean jwriteShowAndProjectFile1(long jinterface, long show, String directory, long in_stream, String projFileName);
    public static native boolean jwriteShowAndProjectFile3(long jinterface, long show, String directory, long data);
}

/*
 * Native calls for a show held at jshow: creation, scene get, set and remove by index, byte-array
 * import and export, memory sizing, and deletion.
 */
package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_CsaShow.
 */
public class NativeCsaShow {
    /**
     * The three creators take the same argument lists as XHL_Show's three constructors and return
     * the new show's handle.
     */
    public static native long jCsaShow3();
    public static native long jCsaShow2(int aUserMajorVersion);
    public static native long jCsaShow1(int aUserMajorVersion, int aXHLMajorVersion);
    public static native boolean jexportToByteArray(long jshow, long aByteArray, int aEndianness);
    public static native void jdeleteCsaShow(long jshow);
    public static native long jgetMemorySizeForDevice(long jshow, int aDeviceTypeId, int aProductCode);
    public static native long jgetScene(long jshow, int aIndex);
    /**
     * Overload 1 also takes a horizontal offset.
     */
    public static native boolean jloadFromByteArray2(long jshow, long aByteArray, int aNumeralEndianness);
    public static native boolean jloadFromByteArray1(long jshow, long aByteArray, int aNumeralEndianness, int aHorizontalOffset);
    public static native void jremoveScene(long jshow, int aIndex);
    public static native void jsetScene(long jshow, int aIndex, long aScene);
}

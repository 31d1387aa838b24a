package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_Object.
 */
public class NativeObject {
    public static native void jXHL_SetError(int aErrorCode);
}

package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_DmxSecurisedBuffer.
 */
public class NativeDmxSecurisedBuffer {
    public static native long jcreateSecuredBuffer(int size);
    public static native void jcopyBuffer(long jbuffer, int[] values);
    public static native int jgetValue(long jbuffer, int index);
    public static native void jdeleteSecuredBuffer(long jbuffer);
}

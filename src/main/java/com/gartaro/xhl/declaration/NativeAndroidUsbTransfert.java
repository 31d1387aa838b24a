package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_AndroidUsbTransfert.
 */
public class NativeAndroidUsbTransfert {
    public static native void jemitOnAsynchronousTransferFinished(long mXhlAndroidUsbTransferObj, int endPointAddress, int errorCode, int position, byte[] data, long cppData);
}

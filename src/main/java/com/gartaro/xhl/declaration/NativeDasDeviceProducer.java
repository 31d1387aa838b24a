/*
 * Native calls for a device producer: jgetProducerForDevice returns a producer handle for a device
 * type, which the other calls take first, while devices travel as long handles.
 */
package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_DasDeviceProducer;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_DasDeviceProducer.
 */
public class NativeDasDeviceProducer {
    /**
     * Returns a long of the kind jremoveCallBackOnProgress takes as jlistener; keep it for
     * removal.
     */
    public static native long jaddCallBackOnProgress(long jdasDeviceProducer, XHL_DasDeviceProducer listener);
    /**
     * Takes no producer handle, like jgetProducerForDevice and jgetVersionNumber.
     */
    public static native long jXHLProductCodeToProductionCode(int aCode);
    public static native void jremoveCallBackOnProgress(long jdasDeviceProducer, long jlistener);
    public static native long jgetProducerForDevice(int aDeviceType);
    public static native long jgetVersionNumber();
    public static native long jgetFirmwareDate(long jdasDeviceProducer);
    public static native long jgetFirmwareVersion(long jdasDeviceProducer);
    public static native long jgetMaxSerialNumber(long jdasDeviceProducer);
    public static native long jgetMinSerialNumber(long jdasDeviceProducer);
    public static native int jgetProducedDeviceTypeId(long jdasDeviceProducer);
    public static native String jgetProducedDeviceUID(long jdasDeviceProducer, long serialNumber);
    public static native boolean jisSerialNumberValide(long jdasDeviceProducer, long serialNumber);
    /**
     * jopenDevice returns only a boolean for a device handle it is given, whereas
     * jopenProducedDevice builds its result from a float argument and returns a long.
     */
    public static native boolean jopenDevice(long jdasDeviceProducer, long device);
    public static native long jopenProducedDevice(long jdasDeviceProducer, float serialNumberRawData);
    public static native boolean jpostProductionAction(long jdasDeviceProducer, long device);
    public static native boolean jpostProductionWriteShow(long jdasDeviceProducer, long device);
    public static native void jsetLogin(long jdasDeviceProducer, String login);
    public static native void jsetPassword(long jdasDeviceProducer, String pass);
    public static native boolean jtestDevice(long jdasDeviceProducer, long device);
    /**
     * firmwarePath is a String path handed to the native side as is.
     */
    public static native boolean jwriteFirmwareProduction(long jdasDeviceProducer, long device, String firmwarePath);
}

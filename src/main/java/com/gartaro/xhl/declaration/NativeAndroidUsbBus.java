/*
 * Native entry points for an Android USB bus: jcreateUsbBus takes the Java bus object and returns
 * a long, the form of the jandroidUsbBus argument the other per-bus calls take first.
 */
package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_AndroidUsbBus;
import com.gartaro.xhl.XHL_AndroidUsbTransfert;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_AndroidUsbBus.
 */
public class NativeAndroidUsbBus {
    public static native void jandroidUsbTransfertLeft(long jandroidUsbBus, String deviceName);
    public static native long jcreateUsbBus(XHL_AndroidUsbBus usbBus);
    public static native void jandroidUsbTransfertArrive(long jandroidUsbBus, XHL_AndroidUsbTransfert libUsbTransfert, String deviceName, String serial);
    /**
     * Takes no bus handle, so it acts on the library rather than one bus.
     */
    public static native void jclearUsbBusInstance();
    public static native void jaddAndroidUsbTransfert(long jandroidUsbBus, XHL_AndroidUsbTransfert libUsbTransfert, String deviceName, String serial);
}

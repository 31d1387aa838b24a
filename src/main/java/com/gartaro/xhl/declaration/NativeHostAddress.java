/*
 * Declares static native entry points for host address objects. The two constructors return a
 * long, and each instance method takes that long back as jhostAdress. An address is passed either
 * as four bytes or as one int, through the matching constructor or assignFrom variant.
 */
package com.gartaro.xhl.declaration;

import java.util.ArrayList;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_HostAddress.
 */
public class NativeHostAddress {
    /**
     * Java bytes are signed, so octets above 127 have to be passed as negative values, for example
     * 200 as -56.
     */
    public static native long jXHL_HostAddress1(byte a, byte b, byte c, byte d);
    public static native long jXHL_HostAddress2(int ipv4);
    public static native void jassignFrom2(long jhostAdress, int ipv4);
    public static native void jassignFrom1(long jhostAdress, byte a, byte b, byte c, byte d);
    public static native int jgetPort(long jhostAdress);
    public static native long jgetHostByName(String aName);
    public static native ArrayList<Long> jgetHostsByName(String aName);
    public static native boolean jisIpv4(long jhostAdress);
    public static native boolean jisIpv6(long jhostAdress);
    public static native boolean jisLoopbackAddress(long jhostAdress);
    public static native boolean jisValid(long jhostAdress);
    public static native void jsetPort(long jhostAdress, int aPort);
    public static native int jtoIPv4Address(long jhostAdress);
    public static native String jtoString(long jhostAdress);
}

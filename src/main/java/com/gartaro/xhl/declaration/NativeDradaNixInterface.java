/*
 * Native calls on a DradaNix node interface handle: names, OEM and style data, net and sub
 * switches, per-port addresses and types, broadcast and periodic pool flags, and address or input
 * writes.
 */
package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_DradaNixInterface.
 */
public class NativeDradaNixInterface {
    /**
     * Port-indexed calls take an int index; jgetPortCount gives how many ports there are.
     */
    public static native boolean jcanInputDataOntoDradaNix(long jinterface, int index);
    public static native boolean jcanOuputDataFromDradaNix(long jinterface, int index);
    public static native int jgetDradaNixProtocol(long jinterface);
    public static native boolean jgetBroadcastSending(long jinterface);
    public static native int jgetCommonPortAddress(long jinterface);
    public static native int jgetCompletPortInAddress(long jinterface, int index);
    public static native int jgetCompletPortOutAddress(long jinterface, int index);
    public static native long jgetDeviceInfo(long jinterface);
    public static native String jgetEstaName(long jinterface);
    public static native String jgetLongName(long jinterface);
    /**
     * Java bytes are signed, so a switch or port address above 127 reads as negative; mask with
     * 0xFF to get 0 to 255.
     */
    public static native byte jgetNetSwitch(long jinterface);
    public static native String jgetNodeReport(long jinterface);
    public static native int jgetOem(long jinterface);
    public static native String jgetOemName(long jinterface);
    public static native boolean jgetPerformPeriodicPool(long jinterface);
    public static native int jgetPortCount(long jinterface);
    public static native byte jgetPortInAddress(long jinterface, int index);
    public static native byte jgetPortOutAddress(long jinterface, int index);
    public static native int jgetPortType(long jinterface, int index);
    public static native String jgetShortName(long jinterface);
    public static native int jgetStyleCode(long jinterface);
    public static native String jgetStyleName(long jinterface);
    public static native byte jgetSubSwitch(long jinterface);
    public static native int jgetUdpPort(long jinterface);
    public static native boolean jisCrappyDradaNixDevice(long jinterface);
    /**
     * netSwitch, subSwitch and both port-address arrays are written in one call, which returns the
     * native success flag.
     */
    public static native boolean jsetAddress(long jinterface, byte netSwitch, byte subSwitch, byte[] inPortAddress, byte[] outPortAddress);
    public static native boolean jsetAddressNodeConfig(long jinterface, byte config);
    /**
     * Broadcast sending and periodic pool each have a boolean getter above and a void setter.
     */
    public static native void jsetBroadcastSending(long jinterface, boolean broadcastSending);
    public static native boolean jsetInput(long jinterface, byte[] input);
    /**
     * Name setters return the native success flag, unlike the void flag setters.
     */
    public static native boolean jsetLongName(long jinterface, String longname);
    public static native void jsetPerformPeriodicPool(long jinterface, boolean periodicPool);
    public static native boolean jsetShortName(long jinterface, String shortname);
}

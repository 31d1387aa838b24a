/*
 * Declares static native entry points that configure a virtual DradaNix interface through its
 * long. They add, readdress and remove ports and set protocol, automatic port creation,
 * reply-to-pool, ESTA name, OEM code and style. A listener is registered here and removed later by
 * the long that jaddNewPortListener returns.
 */
package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_VirtualDradaNixInterface;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_VirtualDradaNixInterface.
 */
public class NativeVirtualDradaNixInterface {
    /**
     * Takes the same port settings as jsetPortAddress, minus the index and the trailing reserved
     * value, and returns an int.
     */
    public static native int jaddNewPort(long jinterface, int portType, boolean incity, int incityRoot, boolean rdm, int address);
    public static native long jaddNewPortListener(long jinterface, XHL_VirtualDradaNixInterface listener);
    public static native void jremoveNewPortListener(long jinterface, long jlistenerPort);
    public static native boolean jgetAutomaticPortCreation(long jinterface);
    public static native boolean jisReplyingToPool(long jinterface);
    public static native void jremovePort(long jinterface, int index);
    public static native void jsetDradaNixProtocol(long jinterface, int dradaNixProtocol);
    public static native void jsetAutomaticPortCreation(long jinterface, boolean set);
    public static native void jsetEstaName(long jinterface, String estaName);
    public static native void jsetOemCode(long jinterface, int oemCode);
    public static native void jsetPortAddress(long jinterface, int index, int type, boolean incity, int root, boolean rdm, int reserved);
    public static native void jsetReplyToPool(long jinterface, boolean set);
    public static native void jsetStyle(long jinterface, int styleCode);
}

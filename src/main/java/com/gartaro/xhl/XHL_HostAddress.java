/*
 * Holds a native host address handle and forwards every query and change to NativeHostAddress. The
 * public constructors create a new native address from four bytes or from a packed IPv4 int. The
 * package-private constructor adopts a pointer already returned by native code, which is how the
 * name-lookup methods build their results.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeHostAddress;

import java.util.ArrayList;

public class XHL_HostAddress {

    /**
     * Native address pointer; assignFrom and setPort change the object it points to in place
     * rather than creating a new one.
     */
    private long jhostAdress;

    public XHL_HostAddress(byte a, byte b, byte c, byte d) {
        jhostAdress = NativeHostAddress.jXHL_HostAddress1(a, b, c, d);
    }

    public XHL_HostAddress(int ipv4) {
        jhostAdress = NativeHostAddress.jXHL_HostAddress2(ipv4);
    }

    XHL_HostAddress(long ptr) {
        jhostAdress = ptr;
    }

    public void assignFrom(int ipv4) {
        NativeHostAddress.jassignFrom2(jhostAdress, ipv4);
    }

    public void assignFrom(byte a, byte b, byte c, byte d) {
        NativeHostAddress.jassignFrom1(jhostAdress, a, b, c, d);
    }

    public long getCppPtr() {
        return jhostAdress;
    }

    public int getPort() {
        return NativeHostAddress.jgetPort(jhostAdress);
    }

    /**
     * Wraps whatever pointer the lookup returns; isValid can then be asked about the result.
     */
    public static XHL_HostAddress getHostByName(String aName) {
        return new XHL_HostAddress(NativeHostAddress.jgetHostByName(aName));
    }

    /**
     * Wraps each native pointer from the lookup. An empty result gives an empty list, and a null
     * element would fail when it is unboxed to long.
     */
    public static ArrayList<XHL_HostAddress> getHostsByName(String aName) {
        ArrayList<XHL_HostAddress> list = new ArrayList<XHL_HostAddress>();
        ArrayList<Long> ptrs = NativeHostAddress.jgetHostsByName(aName);

        for (long ptr: ptrs)
            list.add(new XHL_HostAddress(ptr));

        return list;
    }

    public boolean isIpv4()
    {
        return NativeHostAddress.jisIpv4(jhostAdress);
    }

    public boolean isIpv6()
    {
        return NativeHostAddress.jisIpv6(jhostAdress);
    }

    public boolean isLoopbackAddress() {
        return NativeHostAddress.jisLoopbackAddress(jhostAdress);
    }

    public boolean isValid() {
        return NativeHostAddress.jisValid(jhostAdress);
    }

    public void setPort(int aPort) {
        NativeHostAddress.jsetPort(jhostAdress, aPort);
    }

    public int toIPv4Address() {
        return NativeHostAddress.jtoIPv4Address(jhostAdress);
    }

    @Override
    public String toString() {
        return NativeHostAddress.jtoString(jhostAdress);
    }
}

/*
 * Configures a bus by forwarding each call to native code through the jbusConfiguration handle. It
 * keeps an XHL_Device wrapper for each device added through its add methods, so lookups return the
 * same Java object. The addController overloads chain down to the six-argument form, filling spare
 * node and port counts with 0 and the status-node flag with true. The for-all-adapters calls
 * create no wrapper, so getVirtualDevice returns null for devices added that way.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDradaNixBusConfiguration;

import java.util.ArrayList;

public class XHL_DradaNixBusConfiguration extends XHL_BusConfiguration {
    /**
     * Wrappers created by the add methods; getVirtualDevice matches them to native devices by
     * native pointer.
     */
    ArrayList<XHL_Device> listVirtualDevice = new ArrayList<>();

    protected XHL_DradaNixBusConfiguration(long ptr) {
        super(ptr);
    }

    public XHL_Device addController(XHL_Network adapter, String root_ip) {
        return addController(adapter, root_ip, "");
    }

    public void addControllerForAllNetworkAdapter(String deviceName) {
        addControllerForAllNetworkAdapter(deviceName, "");
    }


    public void addVirtualBordcastNodeForAllNetworkAdapter() {
        NativeDradaNixBusConfiguration.jaddVirtualBordcastNodeForAllNetworkAdapter(this.jbusConfiguration);
    }

    public XHL_Device addVirtualBrodcastNode(XHL_Network adapterFrom) {

        long dev = NativeDradaNixBusConfiguration.jaddVirtualBrodcastNode(this.jbusConfiguration, adapterFrom.getCppPtr());
        XHL_Device device = new XHL_Device(dev);

        listVirtualDevice.add(device);


        return device;
    }

    public XHL_Device addVirtualDevice(XHL_HostAddress adapterFrom, XHL_HostAddress hostAddress) {
        long dev = NativeDradaNixBusConfiguration.jaddVirtualDevice(this.jbusConfiguration, adapterFrom.getCppPtr(), hostAddress.getCppPtr());
        XHL_Device device = new XHL_Device(dev);

        listVirtualDevice.add(device);

        return device;
    }

    @Override
    protected void destroy() {
        super.destroy();
    }

    public int getEnumerationDelayTime() {
        return NativeDradaNixBusConfiguration.jgetEnumerationDelayTime(this.jbusConfiguration);
    }

    /**
     * Asks native code for the device pointer at index and returns the stored wrapper with the
     * same pointer, or null if none was created here.
     */
    public XHL_Device getVirtualDevice(int index) {

        long dev = NativeDradaNixBusConfiguration.jgetVirtualDevice(this.jbusConfiguration, index);

        for (XHL_Device device : listVirtualDevice
                ) {
            if (device.getCppPtr() == dev)
            {
                return device;
            }
        }

        return null;
    }

    public int getVirtualDeviceCount() {

        return NativeDradaNixBusConfiguration.jgetVirtualDeviceCount(this.jbusConfiguration);
    }

    /**
     * Clears both the native list and the wrappers so later lookups cannot return stale objects.
     */
    public void removeAllVirtualDevice() {
        NativeDradaNixBusConfiguration.jremoveAllVirtualDevice(this.jbusConfiguration);
        listVirtualDevice.clear();
    }

    /**
     * The wrapper is looked up before the native removal because afterwards the same index refers
     * to another device. If no wrapper matches, removing null from the list changes nothing.
     */
    public void removeVirtualDevice(int index) {

        XHL_Device device = getVirtualDevice(index);

        NativeDradaNixBusConfiguration.jremoveVirtualDevice1(this.jbusConfiguration, index);

        listVirtualDevice.remove(device);
    }

    public void setEnumerationDelayTime(int delay) {
        NativeDradaNixBusConfiguration.jsetEnumerationDelayTime(this.jbusConfiguration, delay);
    }

    public XHL_Device addController(XHL_Network adapter, String root_ip, String deviceName) {
        return addController(adapter, root_ip, deviceName, 0);
    }

    public void addControllerForAllNetworkAdapter(String root_ip, String deviceName) {
        NativeDradaNixBusConfiguration.jaddControllerForAllNetworkAdapter(this.jbusConfiguration, root_ip, deviceName);
    }

    public XHL_Device addController(XHL_Network adapter, String root_ip, String deviceName, int spareVirtualDmxNode) {
        return addController(adapter, root_ip, deviceName, spareVirtualDmxNode, 0);
    }

    public XHL_Device addController(XHL_Network adapter, String root_ip, String deviceName, int spareVirtualDmxNode, int spareVirtualDmxPort) {
        return addController(adapter, root_ip, deviceName, spareVirtualDmxNode, spareVirtualDmxPort, true);
    }

    /**
     * The wrapper is dropped first, then the native device is removed by its pointer, which does
     * not depend on index order.
     */
    public void removeVirtualDevice(XHL_Device device) {

        listVirtualDevice.remove(device);

        NativeDradaNixBusConfiguration.jremoveVirtualDevice2(this.jbusConfiguration, device.getCppPtr());
    }

    /**
     * Creates the controller natively and keeps the new wrapper so getVirtualDevice can return it
     * later.
     */
    public XHL_Device addController(XHL_Network adapter, String root_ip, String deviceName, int spareVirtualDmxNode, int spareVirtualDmxPort, boolean addStatusNodeForThisController) {

        long dev = NativeDradaNixBusConfiguration.jaddController(this.jbusConfiguration, adapter.getCppPtr(), root_ip, deviceName, spareVirtualDmxNode, spareVirtualDmxPort, addStatusNodeForThisController);
        XHL_Device device = new XHL_Device(dev);

        listVirtualDevice.add(device);

        return device;
    }
}

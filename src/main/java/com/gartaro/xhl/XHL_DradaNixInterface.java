/*
 * Exposes a DradaNix interface by forwarding getters and setters to native code through the
 * jinterface handle, converting the integer codes to the StyleCode and PortType enums. Native code
 * calls onConfigurationChanged with a device pointer; the method finds the matching XHL_Device
 * among the library's devices and notifies the registered listeners on a new thread. The listener
 * list is touched only inside synchronized(listeners), and adding, removing and notifying each run
 * on their own thread, so none of them holds the caller on the list lock.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeDradaNixInterface;

import java.util.ArrayList;

@Keep
public class XHL_DradaNixInterface extends XHL_Interface {

    /**
     * Codes 0x00 to 0x06; getStyleCode maps a native value to the constant with the same code.
     */
    public enum StyleCode
    {
        StNode(0x00),
        StController(0x01),
    StMedia(0x02),
    StRoute(0x03),
    StBackup(0x04),
    StConfig(0x05),
    StVisual(0x06);

        private final int value;

        private StyleCode(int value)
        {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

    }

    /**
     * PortAsOutput (128) and PortAsInput (64) are single bits above the six bits that PortTypeMask
     * (63) selects. getPortType matches the whole native value exactly, so a combined value such
     * as 128 | 5 = 133 yields null, not DradaNixType.
     */
    public enum PortType
    {
        DMX512Type(0),
        MidiType(1),
        AvabType(2),
        Colortranype(3),
        AdbType(4),
        DradaNixType(5),
        PortAsOutput(128),
        PortAsInput(64),
        PortTypeMask(63);


        private final int value;

        private PortType(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }
    }
    private long jlistener;
    private ArrayList<ConfigurationChangedListener> listeners = new ArrayList<>();

    public XHL_DradaNixInterface(long ptr) {
        super(ptr);
    }

    /**
     * Looks up the device by native pointer with a full scan, so the last match wins. If no device
     * matches, listeners are not notified.
     */
    @Keep
    private void onConfigurationChanged(long devicePtr) {
        XHL_Device device = null;
        for (int i = 0;i< XHL.libXHW().getDeviceCount();i++)
        {
            if (XHL.libXHW().getDevice(i).getCppPtr() == devicePtr)
            {
                device = XHL.libXHW().getDevice(i);
            }
        }
        if (device == null) return;

        final XHL_Device finalDevice = device;

        Thread t =    new Thread( new Runnable() {
            @Override
            public void run() {
                // Listeners run while the lock is held, so adds and removes issued meanwhile wait
                // until every listener has been called.
                synchronized (listeners) {
                    for (ConfigurationChangedListener item : listeners) {
                        item.onConfigurationChanged(finalDevice);
                    }
                }
            }
        });
        t.start();
    }

    /**
     * The duplicate check compares references. The check and the add run on a separate thread, so
     * the listener may not be registered yet when this method returns.
     */
    public void addConfigurationChangedListener(final ConfigurationChangedListener listener)
    {
        Thread t =    new Thread( new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ConfigurationChangedListener item:listeners
                    ) {
                        if (item == listener)
                        {
                            return ;
                        }

                    }
                    listeners.add(listener);
                }
            }
        });
        t.start();


    }

    public boolean canInputDataOntoDradaNix(int index)
    {
        return NativeDradaNixInterface.jcanInputDataOntoDradaNix(jinterface, index);
    }

    public boolean canOuputDataFromDradaNix(int index)
    {
        return NativeDradaNixInterface.jcanOuputDataFromDradaNix(jinterface, index);
    }

    /**
     * Resets only jlistener; the jinterface handle and the listener list are left as they are.
     */
    public void destroy() {

        jlistener = 0;
    }

    public int getDradaNixProtocol() {
        return NativeDradaNixInterface.jgetDradaNixProtocol(jinterface);
    }

    public boolean getBrodcastSending() {
        return NativeDradaNixInterface.jgetBroadcastSending(jinterface);
    }

    public int getCommonPortAddress()
    {
        return NativeDradaNixInterface.jgetCommonPortAddress(jinterface);
    }

    public int getCompletPortInAddress(int index)
    {
        return NativeDradaNixInterface.jgetCompletPortInAddress(jinterface, index);
    }

    public int getCompletPortOutAddress(int index)
    {
        return NativeDradaNixInterface.jgetCompletPortOutAddress(jinterface, index);
    }


    public long getDeviceInfo()
    {
        return NativeDradaNixInterface.jgetDeviceInfo(jinterface);
    }

    public String getEstaName()
    {
        return NativeDradaNixInterface.jgetEstaName(jinterface);
    }
    public String getLongName()
    {
        return NativeDradaNixInterface.jgetLongName(jinterface);
    }

    public byte getNetSwitch()
    {
        return NativeDradaNixInterface.jgetNetSwitch(jinterface);
    }

    public String getNodeReport()
    {
        return NativeDradaNixInterface.jgetNodeReport(jinterface);
    }

    public int getOem()
    {
        return NativeDradaNixInterface.jgetOem(jinterface);
    }

    public String getOemName()
    {
        return NativeDradaNixInterface.jgetOemName(jinterface);
    }

    public boolean getPerformPeriodicPool()
    {
        return NativeDradaNixInterface.jgetPerformPeriodicPool(jinterface);
    }

    public int  getPortCount()
    {
        return NativeDradaNixInterface.jgetPortCount(jinterface);
    }

    public byte getPortInAddress(int index)
    {
        return NativeDradaNixInterface.jgetPortInAddress(jinterface, index);
    }

    public byte getPortOutAddress(int index)
    {
        return NativeDradaNixInterface.jgetPortOutAddress(jinterface, index);
    }

    /**
     * Returns null when the native value matches no constant exactly, including values with a
     * direction bit set.
     */
    public PortType getPortType(int index)
    {
        int value = NativeDradaNixInterface.jgetPortType(jinterface, index);
        for (PortType item : PortType.values()
        ) {
            if (item.getValue() == value     ) return item;
        }
        return null;
    }

    public String getShortName()
    {
        return NativeDradaNixInterface.jgetShortName(jinterface);
    }

    /**
     * Returns null for any native value outside 0 to 6.
     */
    public StyleCode getStyleCode()
    {
        int value = NativeDradaNixInterface.jgetStyleCode(jinterface);
        for (StyleCode item : StyleCode.values()
        ) {
            if (item.getValue() == value     ) return item;
        }
        return null;
    }

    public String getStyleName()
    {
        return NativeDradaNixInterface.jgetStyleName(jinterface);
    }

    public byte getSubSwitch()
    {
        return NativeDradaNixInterface.jgetSubSwitch(jinterface);
    }

    public int getUdpPort()
    {
        return NativeDradaNixInterface.jgetUdpPort(jinterface);
    }

    public boolean isCrappyDradaNixDevice()
    {
        return NativeDradaNixInterface.jisCrappyDradaNixDevice(jinterface);
    }

    /**
     * Removal runs on a separate thread, so the listener may still be notified after this returns;
     * the list matches it by equals.
     */
    public void removeConfigurationChangedListener(final ConfigurationChangedListener listener)
    {
        Thread t =    new Thread( new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    listeners.remove(listener);
                }
            }
        });
        t.start();
    }

    public boolean setAddress(byte netSwitch, byte subSwitch, byte[] inPortAddress, byte[] outPortAddress)
    {
        return NativeDradaNixInterface.jsetAddress(jinterface, netSwitch, subSwitch, inPortAddress, outPortAddress);
    }

    public boolean setAddressNodeConfig(byte config)
    {
        return NativeDradaNixInterface.jsetAddressNodeConfig(jinterface, config);
    }

    public void setBroadcastSending(boolean broadcastSending)
    {
        NativeDradaNixInterface.jsetBroadcastSending(jinterface, broadcastSending);
    }

    public boolean setInput(byte[] input)
    {
        return NativeDradaNixInterface.jsetInput(jinterface,input);
    }

    public boolean setLongName(String longname)
    {
        return NativeDradaNixInterface.jsetLongName(jinterface, longname);
    }

    public void setPerformPeriodicPool(boolean periodicPool)
    {
        NativeDradaNixInterface.jsetPerformPeriodicPool(jinterface, periodicPool);
    }

    public boolean setShortName(String shortname)
    {
        return NativeDradaNixInterface.jsetShortName(jinterface, shortname);
    }

}

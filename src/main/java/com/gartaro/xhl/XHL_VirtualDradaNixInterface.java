package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeVirtualDradaNixInterface;

import java.util.ArrayList;

@Keep
public class XHL_VirtualDradaNixInterface extends XHL_DradaNixInterface {
    private ArrayList<NewPortListener> listenersPort;


    /**
     * @param portType the type of port (input or output).
     * @param incity   the incity mode flag
     * @param rdm      the port RDM enable flag
     * Call this function to create a new port to the dradaNixInterface.
     */
    public int addNewPort(PortType portType, boolean incity, int incityRoot, boolean rdm, int address) {
        return NativeVirtualDradaNixInterface.jaddNewPort(jinterface, portType.getValue(), incity, incityRoot, rdm, address);
    }

    /**
     * @param l the port listener
     * Add a new port listener when a new port is added to the interface.
     */
    public void addNewPortListener(final NewPortListener l) {
        // The duplicate check compares identity. The check and the add run on a new thread, so the
        // listener may not be registered yet when this method returns.

        // The lock is held for the whole dispatch in onNewPort, so the add waits on its own thread
        // instead of blocking the caller.
        Thread t = new Thread(new Runnable() {
            public void run() {
                synchronized (XHL_VirtualDradaNixInterface.this.listenersPort) {
                    for(NewPortListener nl : XHL_VirtualDradaNixInterface.this.listenersPort)
                        if (nl == l)return;
                    XHL_VirtualDradaNixInterface.this.listenersPort.add(l);
                }
            }
        });
        t.start();
    }

    @Keep
    private void onNewPort(long jdevice, int portIndex, int portAddress) {
        XHL_Device device = null;
        // Linear search by native pointer over all devices. The last matching device is kept.
        for (int i = 0; i < XHL.libXHW().getDeviceCount(); ++i)
            if (XHL.libXHW().getDevice(i).getCppPtr() == jdevice) {
                device = XHL.libXHW().getDevice(i);
            }

        // When no device matches the pointer, the event is dropped and no listener is notified.
        if (device == null)
            return;
        // Copied into finals so the anonymous Runnable can capture them.
        final int address = portAddress;
        final int index = portIndex;
        final XHL_Device finalDevice = device;
        Thread t = new Thread(new Runnable() {
            public void run() {
                // Listeners run on a new thread while holding the lock. Adds or removes made from
                // inside a callback run on their own threads and wait until dispatch ends, so the
                // list never changes mid-iteration.
                synchronized (XHL_VirtualDradaNixInterface.this.listenersPort) {
                    for(NewPortListener l : XHL_VirtualDradaNixInterface.this.listenersPort)
                    {
                        l.onNewPort(finalDevice, index, address);

                    }
                }
            }
        });
        t.start();
    }

    public XHL_VirtualDradaNixInterface(long jinterface) {
        super(jinterface);
        jlistenerPort = NativeVirtualDradaNixInterface.jaddNewPortListener(jinterface, this);
        listenersPort = new ArrayList<>();
    }

    /**
     * Clears the Java listeners and unregisters the native port listener only after the superclass
     * finalizer has run.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        this.listenersPort.clear();
        NativeVirtualDradaNixInterface.jremoveNewPortListener(jinterface, jlistenerPort);
        this.jlistenerPort = 0;
    }

    public boolean getAutomaticPortCreation() {
        return NativeVirtualDradaNixInterface.jgetAutomaticPortCreation(jinterface);
    }

    public boolean isReplyingToPool() {
        return NativeVirtualDradaNixInterface.jisReplyingToPool(jinterface);
    }

    /**
     * @param l the port listener
     * Remove a new port listener when a new port is added to the interface.
     */
    public void removeNewPortListener(final NewPortListener l) {
        // Adds and removes each run on their own thread, so an add followed quickly by a remove of
        // the same listener may take effect in either order.
        Thread t = new Thread(new Runnable() {
            public void run() {
                synchronized (XHL_VirtualDradaNixInterface.this.listenersPort) {
                    XHL_VirtualDradaNixInterface.this.listenersPort.remove(l);
                }
            }
        });
        t.start();
    }

    /**
     * @param index the index of the port to remove.
     *              Remove a port to the dradanix interface
     */
    public void removePort(int index) {
        NativeVirtualDradaNixInterface.jremovePort(jinterface, index);

    }

    /**
     * @param dradaNixProtocol the DradaNix version to use
     */
    public void setDradaNixProtocol(int dradaNixProtocol) {
        NativeVirtualDradaNixInterface.jsetDradaNixProtocol(jinterface, dradaNixProtocol);
    }

    public void setAutomaticPortCreation(boolean set) {
        NativeVirtualDradaNixInterface.jsetAutomaticPortCreation(jinterface, set);
    }

    /**
     * @param estaName the new name
     *                 Set the Dradanix manufacturer name
     */
    public void setEstaName(String estaName) {
        NativeVirtualDradaNixInterface.jsetEstaName(jinterface, estaName);
    }

    /**
     * @param oemCode OEM code
     *                Set the Dradanix OEM code
     */
    public void setOemCode(int oemCode) {
        NativeVirtualDradaNixInterface.jsetOemCode(jinterface, oemCode);
    }

    /**
     * This function affects a port to an dradanix universe, and set the rdm flag for the port
     */
    public void setPortAddress(int index, PortType type, boolean incity, int root, boolean rdm, int reserved) {
        // type is sent through getValue, so PortType values must match what native code expects.
        NativeVirtualDradaNixInterface.jsetPortAddress(jinterface, index, type.getValue(), incity, root, rdm, reserved);
    }

    public void setReplyToPool(boolean set) {
        NativeVirtualDradaNixInterface.jsetReplyToPool(jinterface, set);
    }

    /**
     * @param styleCode check artStyleCode
     *                  Set the Dradanix Style Code
     */
    public void setStyle(StyleCode styleCode) {
        NativeVirtualDradaNixInterface.jsetStyle(jinterface, styleCode.getValue());
    }

    private long jlistenerPort;
}

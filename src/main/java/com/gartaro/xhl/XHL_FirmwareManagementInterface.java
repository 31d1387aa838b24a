/*
 * Wraps a native firmware management interface and relays its update progress to Java callbacks.
 * The constructor registers this object with native code and keeps the returned listener handle in
 * jlistener, and finalize passes that handle back to unregister and then zeroes it. Progress
 * reports come in through a private kept method, which finds the XHL_Device whose native pointer
 * matches and calls every callback in listeners. The other methods forward the inherited
 * jinterface handle to NativeFirmwareManagementInterface, adding the channel's numeric value for
 * channel queries.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeFirmwareManagementInterface;

import java.util.ArrayList;

@Keep
public class XHL_FirmwareManagementInterface extends XHL_Interface {

    /**
     * Native registration handle returned by jaddCallBackOnProgress; finalize needs it to
     * unregister.
     */
    private long jlistener;

    public XHL_FirmwareManagementInterface(long ptr) {
        super(ptr);

        // Field initializers, including listeners, run after super(ptr) and before this line, so
        // the list already exists when registration hands this object to native code.
        jlistener = NativeFirmwareManagementInterface.jaddCallBackOnProgress(ptr, this);
    }


    public static String BCDVersionToString(int aBcdVersion) {
        return NativeFirmwareManagementInterface.jBCDVersionToString(aBcdVersion);
    }



    @Keep
    private void onFirmwareUpdatingProgress(long devicePtr, int aCurrentProgress, int aTotalProgress, String aDescription) {

        // Look up the Java Device matching the given xhl Device ptr.
        XHL_Device device = null;
        // A pointer with no matching device leaves device null, and every listener is then called
        // with null.
        for(int i = 0; i < XHL.libXHW().getDeviceCount(); ++i)
        {
            XHL_Device candidate = XHL.libXHW().getDevice(i);
            if (candidate.getCppPtr() == devicePtr)
            {
                device = candidate;
                break;
            }
        }

        // Now call each listener in turn.
        for (CallBackOnProgress callback : listeners)
        {
            callback.onFirmwareUpdatingProgress(device, aCurrentProgress, aTotalProgress, aDescription);
        }

    }

    @Override
    public void finalize() {
        NativeFirmwareManagementInterface.jremoveCallBackOnProgress(jinterface, jlistener);
        jlistener = 0;
    }

    /**
     * This field is declared below the methods but, like all instance fields, is initialized
     * before the constructor body runs.
     */
    ArrayList<CallBackOnProgress> listeners = new ArrayList<CallBackOnProgress>();

    public void addCallBackOnProgress(CallBackOnProgress aCallback) {
        listeners.add(aCallback);
    }

    public boolean canUpdateAllFirmwares() {
        return NativeFirmwareManagementInterface.jcanUpdateAllFirmwares(jinterface);
    }

    public boolean canUpdatefirmware() {

        return NativeFirmwareManagementInterface.jcanUpdatefirmware(jinterface);
    }

    public boolean enterBootloaderMode() {
        return NativeFirmwareManagementInterface.jEnterBootloaderMode(jinterface);
    }

    /**
     * Builds a new XHL_Device around the returned pointer rather than taking one from the library
     * device list, so it is a separate wrapper object.
     */
    public XHL_Device enterBootloaderModeAndGetDevice(boolean forReboot) {
        return new XHL_Device(
                NativeFirmwareManagementInterface.jEnterBootloaderModeAndGetDevice(jinterface, forReboot)
        );
    }

    public long getDeviceFirmwareDate() {
        return NativeFirmwareManagementInterface.jgetDeviceFirmwareDate(jinterface);
    }

    public int getDeviceFirmwareVersion() {
        return NativeFirmwareManagementInterface.jgetDeviceFirmwareVersion(jinterface);
    }

    /**
     * Per-channel query; only the channel's numeric value is passed to native code.
     */
    public long getLibraryFirmareDate(XHL_FirmwareChannel aChannel) {
        return NativeFirmwareManagementInterface.jgetLibraryFirmareDate(jinterface, aChannel.getValue());
    }

    public int getLibraryFirmareVersion(XHL_FirmwareChannel aChannel) {
        return NativeFirmwareManagementInterface.jgetLibraryFirmareVersion(jinterface, aChannel.getValue());
    }

    public boolean isDeviceFirmwareCompatible() {
        return NativeFirmwareManagementInterface.jisDeviceFirmwareCompatible(jinterface);
    }

    public void removeCallBackOnProgress(CallBackOnProgress aCallback) {
        listeners.remove(aCallback);
    }

    public boolean updateAllFirmwares() {
        return NativeFirmwareManagementInterface.jupdateAllFirmwares(jinterface);
    }

    public boolean updateFirmware(XHL_FirmwareChannel aChannel) {
        return NativeFirmwareManagementInterface.jupdateFirmware(jinterface, aChannel.getValue());
    }

}

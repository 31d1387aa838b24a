package com.gartaro.xhl;

import android.content.Context;
import android.hardware.usb.UsbManager;

import androidx.annotation.Keep;

@Keep
public abstract class XHL_SoftwareProfile {
    /**
     * @brief get the UsbManager that may be used to enumerate usb devices.
     */
    protected abstract UsbManager getUsbManager();
    /**
     * @brief test if the server should perform a DataBase Nap test when connecting to it.
     * @return True if the server databases should be tested for a NAP test. False if not
     */
    protected abstract boolean shouldPerformServerDataBaseNapTest();
    /**
     * @brief test if the server should perform a local DataBase Nap test when connecting to it.
     * @return True if the local databases should be tested for a NAP test. False if not
     */
    protected abstract boolean shouldPerformLocaldatabaseNapTest();
    /**
     * @brief test if a device with a wrong dongle may be partially opened.
     */
    protected abstract boolean canPartialOpenWrongDongleDevice();


    protected abstract boolean updateDeviceListOnManualChange(XHL_Bus.BusType bus);
    /**
     * @brief A function that must return true when a bus is handled.
     */
    protected abstract boolean getBusSupport(XHL_Bus.BusType bus);
    /**
     * @brief A function that must return the application context to handle usb peripheral detection
     */
    protected abstract android.content.Context getContext();
    protected abstract boolean shouldBeDeletedByXHL();



    /**
     * @brief enumerateCloseAllDevices. returns true to enumerate devices, false to let the devices available.
     * @return return true to enumerate devices, and false to let the devices available.
     */
    protected abstract boolean enumerateCloseAllDevices();
    /**
     * @brief enumerateUsedDevice. This function must be used with the usb connection in order to detect a device from another application.
     * @return return true to enumerate the used devices, and false to let the devices available.
     */
    protected abstract boolean enumerateUsedDevice();
    /**
     * @brief enumerateWrongNapDevice. This function must be used with the usb connection.
     * @return return true to enumerate the wrong nap devices, and false to let the devices available.
     */
    protected abstract boolean enumerateWrongNapDevice();

    // Maps the native bus value to its BusType; creates the usb bus when DAS usb is supported
    private boolean getBusSupport(int busSupport)
    {
        // Stays BT_Unknown when no BusType has this value, and the subclass is then asked about
        // BT_Unknown.
        XHL_Bus.BusType typeBus = XHL_Bus.BusType.BT_Unknown;
        for(XHL_Bus.BusType bus : XHL_Bus.BusType.values())
        {
            if(bus.getValue() == busSupport)
            {
                typeBus = bus;
                break;
            }
        }
        boolean result = getBusSupport(typeBus);
        // The usb bus is created as a side effect only when the subclass supports BT_DasUsb. Every
        // such query creates it again.
        if(typeBus == XHL_Bus.BusType.BT_DasUsb && result == true)
        {
            XHL_AndroidUsbBus.createUsbBus(getContext(),getUsbManager());
        }
        return result;
    }
    /**
     * Same value-to-BusType mapping as getBusSupport(int), without the usb side effect. An
     * unmatched value reaches the subclass as BT_Unknown.
     */
    protected boolean updateDeviceListOnManualChange(int busSupport)
    {
        XHL_Bus.BusType typeBus = XHL_Bus.BusType.BT_Unknown;
        for(XHL_Bus.BusType bus : XHL_Bus.BusType.values())
        {
            if(bus.getValue() == busSupport)
            {
                typeBus = bus;
                break;
            }
        }

        return updateDeviceListOnManualChange(typeBus);
    }

};

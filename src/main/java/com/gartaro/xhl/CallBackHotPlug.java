package com.gartaro.xhl;

import androidx.annotation.Keep;

/**
 * Told about devices coming and going: XHL.addCallBackHotPlug registers it.
 */
@Keep
public interface CallBackHotPlug {
    void onDeviceArrival(XHL_Device device, XHL_Bus.SupportState supportState, XHL_Bus.BusType busType, String name, String description);

    void onDeviceLeft(XHL_Device device, XHL_Bus.BusType busType);

    void onDeviceListChanged();
}

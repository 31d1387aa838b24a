/*
 * Tells when a device changes state, and gives both its previous and its new state.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public interface DeviceStateChangeListener {
    void onDeviceStateChange(XHL_Device device, XHL_Device.DeviceState previousState, XHL_Device.DeviceState newState);
}

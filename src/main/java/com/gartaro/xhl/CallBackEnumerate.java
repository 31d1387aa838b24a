/*
 * Callbacks for one device enumeration: a bus error with its bus type, each device found, and the
 * end of the run with an error code.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

/**
 * Told about an enumeration: XHL.addCallBackEnumerate registers it.
 */
@Keep
public interface CallBackEnumerate {
    void OnBusError(XHL_Bus.BusType busType, XHL.XHL_ErrorCode errorCode);

    void OnDeviceFound(XHL_Bus.SupportState supportState, String name, String description);

    void OnEndEnumerate(XHL.XHL_ErrorCode errorCode);
}

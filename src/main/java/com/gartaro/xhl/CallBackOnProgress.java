/*
 * Reports a device's firmware update progress as current out of total, with a description.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public interface CallBackOnProgress {
    void onFirmwareUpdatingProgress(XHL_Device device, int currentProgress, int totalProgress, String description);
}

/*
 * Reports a device's stand-alone memory reading and writing progress as a current step out of a
 * maximum, with a status text.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public interface CallBackOnProgressCsa {
    void onStandAloneReadingProgress(XHL_Device device, int currentStep, int maxSteps, String status);

    void onStandAloneWritingProgress(XHL_Device device, int currentStep, int maxSteps, String status);
}

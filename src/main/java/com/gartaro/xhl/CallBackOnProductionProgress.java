/*
 * Reports production progress as a value out of a maximum, and asks for user actions.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public interface CallBackOnProductionProgress {
    void onAskUserAction(String action);

    void onProducerProgress(int progress, int maxValue, String message);
}

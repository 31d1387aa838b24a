/*
 * Tells that the configuration of the given device has changed.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public interface ConfigurationChangedListener {
    void onConfigurationChanged(XHL_Device device);
}

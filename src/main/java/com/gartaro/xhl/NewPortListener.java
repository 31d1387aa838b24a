/*
 * Tells of a new port on a device, giving its index and its address.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public interface NewPortListener {
    void onNewPort(XHL_Device device, int portIndex, int portAddress);
}

/*
 * Wraps one UsbRequest. Any exception from initialize, queue or cancel is logged under the tag XHL
 * and comes back as false. setClientData passes straight through.
 */
package com.gartaro.xhl;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * A UsbRequest whose calls report failure instead of throwing, and which is closed once only.
 */
public class SafeUsbRequest {
    private final UsbRequest request = new UsbRequest();
    private boolean closed = false;

    public boolean initialize(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        // A null connection or endpoint returns false before the request is touched, and nothing
        // is logged.
        if (connection == null || endpoint == null) {
            return false;
        }
        try {
            return request.initialize(connection, endpoint);
        } catch (Exception e) {
            Log.e("XHL", "UsbRequest.initialize failed", e);
            return false;
        }
    }

    public void setClientData(Object data) {
        request.setClientData(data);
    }

    public boolean queue(ByteBuffer buffer, int length) {
        try {
            return request.queue(buffer, length);
        } catch (Exception e) {
            Log.e("XHL", "UsbRequest.queue failed", e);
            return false;
        }
    }

    public boolean cancel() {
        try {
            return request.cancel();
        } catch (Exception e) {
            Log.e("XHL", "UsbRequest.cancel failed", e);
            return false;
        }
    }

    /**
     * The method is synchronized, so two threads closing at once still close the request once. The
     * flag is set before close, so a close that throws is never tried again.
     */
    public synchronized void close() {
        if (!closed) {
            closed = true;
            request.close();
        }
    }
}

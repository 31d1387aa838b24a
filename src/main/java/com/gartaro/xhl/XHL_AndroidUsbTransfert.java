/*
 * Wraps one Android USB device for native code. It opens the device through the parent bus, maps
 * the endpoints of its first interface by address, and runs synchronous control and bulk transfers
 * as well as queued asynchronous bulk transfers. Pending asynchronous requests sit in a table
 * keyed by endpoint address and guarded by mAsyncRequestsLock. A callback thread started by open()
 * waits on the connection, removes each completed request from that table and reports it to native
 * code through the stored native handle. close() cancels pending requests, waits for the table to
 * empty, then clears the connection so the callback loop ends.
 */
package com.gartaro.xhl;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeAndroidUsbTransfert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

@Keep
public class XHL_AndroidUsbTransfert extends XHL_Object {
    private XHL_AndroidUsbBus mParent;

    private UsbInterface mInterface;
    private UsbDevice mUsbDevice;
    /**
     * Volatile because the callback thread reads it in its loop while close() clears it from
     * another thread; null means not open.
     */
    private volatile UsbDeviceConnection mConnection;
    /**
     * Native object handle passed back with every asynchronous completion; it stays 0 until
     * setCppObject is called.
     */
    private long mXhlAndroidUsbTransferObj;

    private final int CRT_Read = 0xC0;
    private final int CRT_Write = 0x40;
    /**
     * Filled by open() from interface 0. Keys are full endpoint addresses including the direction
     * bit, so IN endpoint 1 is 0x81 and OUT endpoint 2 is 0x02.
     */
    private Map<Integer,UsbEndpoint> mEndPointByAddress = new Hashtable<>();
    private Thread mCallbackThread = null;

    private final Object mAsyncRequestsLock = new Object();
    /**
     * Holds at most one request per endpoint address, so a second queue on the same address
     * replaces the earlier entry in the table.
     */
    private Hashtable<Integer, SafeUsbRequest> mAsyncRequests = new Hashtable<>();

    /**
     * True on Android 8.0 (API 26) and later; open() starts the completion thread only in that
     * case.
     */
    public static boolean asyncBulkTransferIsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    XHL_AndroidUsbTransfert(XHL_AndroidUsbBus parent, UsbDevice device) {
        mParent = parent;
        mUsbDevice = device;
    }

    private int getSynchronizedAsyncRequestSize() {
        synchronized (mAsyncRequestsLock) {
            return mAsyncRequests.size();
        }
    }

    /**
     * Returns false and sets InternalUsbError when the address is unknown, the request cannot be
     * initialized, or queueing fails. On success the request stays in mAsyncRequests until the
     * callback thread collects it.
     */
    public boolean asyncBulkTransfer(int endPointAddress, byte[] buffer, int bufferMaxCount, int timeout_millis, long clientData) {
        boolean value = true;
        SafeUsbRequest request = new SafeUsbRequest();
        UsbEndpoint pipe = mEndPointByAddress.get(endPointAddress);

        if (pipe  == null) {
            value = false;
            XHL_Object.XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbError);
        }
        else {
            if (!request.initialize(mConnection, pipe)) {
                value = false;
                XHL_Object.XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbError);;
            } else {
                synchronized (mAsyncRequestsLock) {

                    // The wrapper shares the caller's array, with position 0 and limit
                    // bufferMaxCount; after completion the callback thread reads its position as
                    // the byte count.
                    ByteBuffer buffer_wrapper = ByteBuffer.wrap(buffer, 0, bufferMaxCount);

                    request.setClientData(new XHL_ClientData(buffer_wrapper, buffer, clientData));
                    if (!request.queue(buffer_wrapper, bufferMaxCount)) {
                        value = false;
                        // The request never reaches the table, so it is released here.
                        request.close();
                        XHL_Object.XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbError);
                    }
                    else
                    {
                        // Queue and insert happen under one lock, and the callback thread removes
                        // entries under that same lock, so a fast completion cannot be removed
                        // before it is inserted.
                        mAsyncRequests.put(endPointAddress, request);
                    }
                }


            }

        }

        return value;
    }

    /**
     * Returns true when nothing is pending on the address. A successful cancel leaves the entry in
     * place; the callback thread removes it when requestWait returns the request.
     */
    public boolean cancelAsyncTransfer(int endPointAddress) {
        synchronized (mAsyncRequestsLock) {
            if (mAsyncRequests.get(endPointAddress) == null)
            {
                return true;
            }
            else {
                if (mAsyncRequests.get(endPointAddress).cancel()) {
                    return true;
                } else {
                    XHL_Object.XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbError);
                }
            }
        }
        return false;
    }

    public void close() {
        // Keys are copied under the lock, and each cancel then takes the lock again on its own.
        ArrayList<Integer> keys = new ArrayList<>();

        synchronized (mAsyncRequestsLock) {
            for (Iterator<Integer> iterator = mAsyncRequests.keySet().iterator();iterator.hasNext();)
                keys.add(iterator.next().intValue());
        }


        for (Integer key : keys
             ) {
            cancelAsyncTransfer(key.intValue());
        }

        // wait up to 10 s for the pending requests to complete
        long time_left_ms = 10000;
        // previous_time is never updated, so the loop polls every 10 ms until the table is empty
        // or 10 s have passed since this point. An interrupt also ends the wait.
        long previous_time = System.currentTimeMillis();
        while (getSynchronizedAsyncRequestSize() > 0) {
            long current_time = System.currentTimeMillis();

            try {
                if (current_time - previous_time < time_left_ms)
                    Thread.sleep(10);
                else
                    break;
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }


        if (mEndPointByAddress != null) {
            mEndPointByAddress.clear();
        }

        // The field is cleared before closing so the callback loop exits after its current
        // requestWait, which times out within 500 ms. The join then waits up to 20 s for it.
        UsbDeviceConnection connection = mConnection;
        mConnection = null;
        if (connection != null) {
            connection.close();
            try {
                if (mCallbackThread != null) mCallbackThread.join(20000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the byte count from the connection, or -1 with an error code: InternalError when not
     * open, InternalUsbErrorPipe on a negative result, DeviceDisconnected on
     * IllegalArgumentException.
     */
    public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        int retValue = length;

        try {
            if (mConnection == null) {
                XHL_Object.XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalError);
                retValue = -1;
            } else {
                retValue = mConnection.controlTransfer(requestType, request, value, index, buffer, length, timeout);
                if (retValue < 0) {
                    XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbErrorPipe);
                    retValue = -1;
                }

            }

        } catch (IllegalArgumentException e) {
            XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_DeviceDisconnected);
            retValue = -1;
        } catch (Exception e) {
            XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_UnknownError);
            retValue = -1;
        }

        return retValue;
    }

    void destroyed() {
        mParent.removeUsbTranfert(this);
    }

    public String getPath() {
        return mUsbDevice.getDeviceName();
    }

    int getPid() {
        return mUsbDevice.getProductId();
    }

    public String getProductName() {
        return mUsbDevice.getProductName();
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    String getVersion() {
        return mUsbDevice.getVersion();
    }

    int getVid() {
        return mUsbDevice.getVendorId();
    }

    /**
     * Direction is read from the USB_DIR_IN bit (0x80) of each pending key. With one request
     * pending at 0x81: (read only) gives true, (write only) gives false, (true, true) gives true
     * for any pending entry, and (false, false) gives false.
     */
    public boolean hasPendingAsyncTransfer(boolean read, boolean write) {
        if (getSynchronizedAsyncRequestSize() == 0) return false;

        if (read && write) return true;
        boolean ret_value = false;
        synchronized (mAsyncRequestsLock) {

            for (Map.Entry<Integer, SafeUsbRequest> item : mAsyncRequests.entrySet()) {
                if (read && ((item.getKey() & UsbConstants.USB_DIR_IN) == UsbConstants.USB_DIR_IN))
                    ret_value |= true;
                if (write && ((item.getKey() & UsbConstants.USB_DIR_IN) == 0))
                    ret_value |= true;
                if (ret_value)
                    break;
            }
        }
        return ret_value;
    }

    public boolean isAsyncBulkTransferSupported() {
        return asyncBulkTransferIsSupported();
    }

    public boolean isOpen()
    {
        return mConnection != null;
    }

    /**
     * Returns false when the bus gives no connection. Endpoint addresses are registered before the
     * callback thread starts, so transfers can look them up once this returns true.
     */
    public boolean open() {

        mConnection = mParent.openDevice(mUsbDevice);
        if (mConnection == null) return false;
        mInterface = mUsbDevice.getInterface(0);
        if (mInterface == null) {
            XHL_Object.XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalError);
            return false;
        }
        for (int j = 0; j < mInterface.getEndpointCount(); j++) {
            UsbEndpoint end_point = mInterface.getEndpoint(j);

            mEndPointByAddress.put(end_point.getAddress(), end_point);
        }

        if (isAsyncBulkTransferSupported()) {
            // waits for completed async requests and reports them to the native side
            mCallbackThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    do
                    {
                        if (mConnection != null) try {
                            // The 500 ms timeout lets the loop recheck mConnection, so close() can
                            // end it.
                            UsbRequest received_request = mConnection.requestWait(500);
                            if (received_request != null && received_request.getEndpoint() != null) {
                                int endPointAddress = received_request.getEndpoint().getAddress();
                                synchronized (mAsyncRequestsLock) {
                                    // The entry is removed before native code is notified, so a
                                    // new transfer queued from the callback finds the slot free.
                                    mAsyncRequests.remove(endPointAddress);
                                }
                                XHL_ClientData clientData = (XHL_ClientData) received_request.getClientData();
                                if (clientData != null) {
                                    // An empty data array is reported as canceled with 0 bytes;
                                    // otherwise the wrapper position gives the count, e.g. 64
                                    // after a 64-byte read. A request with no client data is
                                    // reported as canceled with an empty array and 0 as client
                                    // data.
                                    if (clientData.getData().length == 0) {
                                        NativeAndroidUsbTransfert.jemitOnAsynchronousTransferFinished(mXhlAndroidUsbTransferObj, endPointAddress, XHL.XHL_ErrorCode.XHL_Error_XHL_UsbTransferCanceled.getValue(), 0, clientData.getData(), clientData.getCppData());
                                    } else
                                        NativeAndroidUsbTransfert.jemitOnAsynchronousTransferFinished(mXhlAndroidUsbTransferObj, endPointAddress, XHL.XHL_ErrorCode.XHL_Error_NoError.getValue(), clientData.getBuffer().position(), clientData.getData(), clientData.getCppData());
                                } else
                                    NativeAndroidUsbTransfert.jemitOnAsynchronousTransferFinished(mXhlAndroidUsbTransferObj, endPointAddress, XHL.XHL_ErrorCode.XHL_Error_XHL_UsbTransferCanceled.getValue(), 0, new byte[0], 0);
                                received_request.close();
                            }
                        } catch (Exception e) {
                            // Exceptions are logged and the loop keeps running while the
                            // connection is set.
                            Log.e("exception", "" + e.getMessage());
                        }
                    } while (mConnection != null);
                }
            });
            mCallbackThread.start();
        }
        return true;
    }

    public void setCppObject(long xhlAndroidUsbTransferObj) {
        mXhlAndroidUsbTransferObj = xhlAndroidUsbTransferObj;
    }

    /**
     * Returns the transferred count, or -1 when not open or the address is unknown. A negative
     * result from bulkTransfer is returned as is, with InternalUsbErrorPipe set.
     */
    public int syncBulkTransfer(int endPointAddress, byte[] buffer, int bufferLength, int timeout) {
        int ret = bufferLength;

        try {
            if (mConnection == null) {
                XHL_Object.XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalError);
                ret = -1;
            } else {
                UsbEndpoint endPoint = mEndPointByAddress.get(endPointAddress);
                if (endPoint == null) {
                    XHL_Object.XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbError);
                    ret = -1;
                } else {
                    ret = mConnection.bulkTransfer(endPoint, buffer, bufferLength, timeout);

                    if (ret < 0) {
                        XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbErrorPipe);
                    }
                }

            }
        } catch (IllegalArgumentException e) {
            XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_DeviceDisconnected);
            ret = -1;
        } catch (Exception e) {
            XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_UnknownError);
            ret = -1;
        }
        return ret;
    }

    /**
     * True from a successful asyncBulkTransfer on this exact address until the callback thread
     * removes the completed request.
     */
    public boolean hasPendingAsyncTransfer(int endPointAddress) {
        synchronized (mAsyncRequestsLock) {
            if (mAsyncRequests.get(endPointAddress) == null)
                return false;
            else {
                return true;
            }
        }
    }
}

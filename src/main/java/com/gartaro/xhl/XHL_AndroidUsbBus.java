/*
 * Connects the Android USB service to a native bus. createUsbBus builds one shared instance,
 * registers a broadcast receiver and stores the native handle that jcreateUsbBus returns. A device
 * reaches the native side in one of two ways: fillUsbTransfert scans the devices already attached
 * and blocks while it asks for permission, or the receiver reacts to attach, detach and permission
 * broadcasts. When permission is missing at attach time, a helper thread polls until access is
 * granted and then broadcasts the device back to the receiver. Each device gets one
 * XHL_AndroidUsbTransfert in a list guarded by this object's monitor, and destroyInstance
 * unregisters the receiver and clears the native instance.
 */
package com.gartaro.xhl;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeAndroidUsbBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A single process-wide instance is made by createUsbBus. It watches USB events for devices whose
 * vendor ID is VENDOR_ID_GARTARO and hands each accepted device to the native bus at
 * jandroidUsbBus.
 */
@Keep
public class XHL_AndroidUsbBus extends XHL_Object {
    /**
     * The system USB service, used to list devices, check and request permission, and open
     * connections.
     */
    private UsbManager mUsbManager;
    /**
     * Holds one transfer object per UsbDevice. It is read and written only inside the synchronized
     * methods addLibUsbTransfert, getUsbTransfert and removeUsbTranfert.
     */
    private ArrayList<XHL_AndroidUsbTransfert> mListUsbTransfert;

    /**
     * askPermissionToUser waits on this monitor, and the receiver's ACTION_USB_PERMISSION branch
     * sets the two flags below and notifies on it. Both flags are read and written only while this
     * lock is held.
     */
    private Object userPermissionLock = new Object();
    private boolean userPermissionReplied = false;
    private boolean userAllowPermission = false;
    /**
     * Passed to requestPermission. The system returns the user's answer as an
     * ACTION_USB_PERMISSION broadcast to mUsbReceiver.
     */
    private PendingIntent mPermissionIntent;
    private Context mContext;

    private static final int VENDOR_ID_GARTARO = 0x6244;
    public static final String ACTION_USB_PERMISSION = "com.gartaro.xhl.USB_PERMISSION";
    public static final String ACTION_USB_DEVICE_ARRIVED_WITH_PERMISSION = "com.gartaro.xhl.USB_DEVICE_ARRIVED_WITH_PERMISSION";
    private static final long PERMISSION_WAIT_TIMEOUT_MILLIS = 10000; // 10s
    /**
     * This is the pause between hasPermission checks in pollForPermission, so a 20000 ms timeout
     * gives about twenty checks.
     */
    private static final long PERMISSION_POLL_INTERVAL_MILLIS = 1000; // ms
    private static final boolean DEBUG_USB = true;

    /**
     * DEBUG_USB is a compile-time constant, so setting it to false drops these log calls entirely.
     */
    static void debugUSB(String message) {
        if (DEBUG_USB)
            Log.d(USB_LOG_TAG, "===== " + message);
    }

    /**
     * The constructor is private, so instances come only from createUsbBus. The receiver is built
     * before it is registered, which means any broadcast delivered after registration finds it
     * set.
     */
    @SuppressLint("WrongConstant")
    private XHL_AndroidUsbBus(Context context, UsbManager usbManager) {
        mUsbManager = usbManager;
        mContext = context;
        mListUsbTransfert = new ArrayList<>();

        mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("XHL", "onReceive");
                String action = intent.getAction();

                // The flags are updated under the lock. When the device extra is null,
                // userAllowPermission keeps the false value that askPermissionToUser gave it, and
                // the waiter is still woken.
                if (ACTION_USB_PERMISSION.equals(action)) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    Log.d("XHL", "ACTION_USB_PERMISSION  ");
                    synchronized (userPermissionLock) {
                        if (usbDevice == null) {
                            Log.d("XHL", "cannot find device we ask for permission");
                        } else {
                            Log.d("XHL", "ACTION_USB_PERMISSION  " + usbDevice.toString());

                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                Log.d("XHL", "permission OK " + usbDevice);
                                userAllowPermission = true;
                            } else {
                                Log.d("XHL", "permission denied by user for device " + usbDevice);
                                userAllowPermission = false;
                            }
                        }

                        // The waiter tests this flag after wait returns, to tell a real reply
                        // apart from the 20000 ms timeout running out.
                        userPermissionReplied = true;
                        Log.d("XHL", "userPermissionLock Notify!" + usbDevice);
                        userPermissionLock.notify();
                    }
                } else if (ACTION_USB_DEVICE_ARRIVED_WITH_PERMISSION.equals(action)) {
                    // sent by WaitForPermissionThread once the user granted access to the device

                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Permission is checked again before attaching. A device that still lacks it
                    // is only logged.
                    if (usbDevice != null && usbDevice.getVendorId() == VENDOR_ID_GARTARO) {
                        Log.d("XHL", "Device arrived with permission " + usbDevice);
                        if (mUsbManager.hasPermission(usbDevice)) attachDevice(usbDevice);
                        else
                            Log.d("XHL", "Error: Intent ACTION_USB_DEVICE_ARRIVED_WITH_PERMISSION fired, but device does not have permissions ... !");
                    } else
                        Log.i("XHL", "Non-GartaRo device arrived with permission: " + usbDevice + " - ignoring");
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Without permission, the polling thread is started before the request is
                    // made. If the user grants access within 20000 ms, the thread broadcasts
                    // ACTION_USB_DEVICE_ARRIVED_WITH_PERMISSION and the branch above attaches the
                    // device.
                    if (usbDevice != null && usbDevice.getVendorId() == VENDOR_ID_GARTARO) {
                        Log.d("XHL", "New device connected : " + usbDevice.toString());
                        if (!mUsbManager.hasPermission(usbDevice)) {
                            Log.d("XHL", "Device arrived but no permission to use it");
                            new WaitForPermissionThread(usbDevice, 20000).start();
                            mUsbManager.requestPermission(usbDevice, mPermissionIntent);
                        } else attachDevice(usbDevice);
                    } else
                        Log.i("XHL", "Non-GartaRo device connected : " + usbDevice + " - ignoring");
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (usbDevice != null && usbDevice.getVendorId() == VENDOR_ID_GARTARO) {
                        Log.d("XHL", "Device disconnected");
                        XHL_AndroidUsbTransfert libUsbTransfert = getUsbTransfert(usbDevice);
                        // The native side is told which device left by its device name, the same
                        // key attachDevice passed on arrival.
                        NativeAndroidUsbBus.jandroidUsbTransfertLeft(jandroidUsbBus, usbDevice.getDeviceName());
                    } else
                        Log.i("XHL", "Non-GartaRo device disconnected : " + usbDevice + " - ignoring");
                } else {
                    Log.d("XHL", "Uncaught action: " + action.toString());
                }
            }
        };

        // From Android 12 a PendingIntent must state whether it is mutable. FLAG_MUTABLE lets the
        // system add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to the returned broadcast.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;

        Intent permissionIntent = new Intent(ACTION_USB_PERMISSION);
        // Naming this package makes the intent explicit, so the permission answer is delivered
        // within this app.
        permissionIntent.setPackage(context.getPackageName());
        mPermissionIntent = PendingIntent.getBroadcast(context, 0, permissionIntent, flag);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(ACTION_USB_DEVICE_ARRIVED_WITH_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.EXTRA_DEVICE);
        filter.addAction(UsbManager.EXTRA_PERMISSION_GRANTED);

        // From Android 13 a receiver registered at runtime must state whether it is exported.
        // RECEIVER_NOT_EXPORTED still receives system broadcasts as well as this app's own
        // broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.registerReceiver(mUsbReceiver, filter, 0);
        } else {
            mContext.registerReceiver(mUsbReceiver, filter);
        }
    }

    private static final String USB_LOG_TAG = "XHL Android USB";
    /**
     * The native bus handle, passed first to every native call. It stays zero until createUsbBus
     * stores it after the constructor has run.
     */
    private long jandroidUsbBus;

    /**
     * Only the first call builds the instance. Later calls return that instance and ignore their
     * arguments until destroyInstance clears it.
     */
    public static XHL_AndroidUsbBus createUsbBus(Context context, UsbManager usbManager) {
        debugUSB("createUsbBus()");
        if (sInstance == null) {
            sInstance = new XHL_AndroidUsbBus(context, usbManager);
            sInstance.jandroidUsbBus = NativeAndroidUsbBus.jcreateUsbBus(sInstance);
        }

        return sInstance;
    }

    /**
     * Throws before createUsbBus has been called, or after destroyInstance.
     */
    public static XHL_AndroidUsbBus getInstance() {
        debugUSB("getInstance()");

        if (sInstance == null) throw new NullPointerException("You MUST call createUsbBus() first !");

        return sInstance;
    }

    /**
     * Clearing and then nulling the instance means the next createUsbBus builds a fresh instance
     * and a fresh native bus.
     */
    public static void destroyInstance() {
        debugUSB("destroyInstance()");
        if (sInstance != null) {
            sInstance.clear();
            sInstance = null;
        }
    }

    /**
     * Set to null by clear, which lets a second clear skip unregistering.
     */
    public BroadcastReceiver mUsbReceiver;

    private String getSerial(UsbDevice usbDevice) {
        return usbDevice.getSerialNumber();
    }

    /**
     * Called from the receiver. A null serial is sent to the native side as "". The existing
     * transfer for the same device is reused, and the method returns false only when
     * addLibUsbTransfert yields null.
     */
    private boolean attachDevice(UsbDevice device) {
        String serial = getSerial(device);
        if (serial == null) {
            Log.w("XHL", "Null serial number for device " + device);
            // an empty serial stands for a missing one
            serial = "";
        }
        XHL_AndroidUsbTransfert libUsbTransfert = addLibUsbTransfert(device);
        if (libUsbTransfert == null) {
            Log.e("XHL", "Failed to create USB transfer for device " + device);
            return false;
        }
        Log.d("XHL", "Device arrived, send to XHL");
        NativeAndroidUsbBus.jandroidUsbTransfertArrive(jandroidUsbBus, libUsbTransfert, device.getDeviceName(), serial);
        return true;
    }

    /**
     * Get-or-create under this object's monitor, so two threads adding the same device end up with
     * one entry. The nested getUsbTransfert call re-enters the same lock.
     */
    private synchronized XHL_AndroidUsbTransfert addLibUsbTransfert(UsbDevice device) {
        XHL_AndroidUsbTransfert usbTransfert = getUsbTransfert(device);
        if (usbTransfert != null) return usbTransfert;

        XHL_AndroidUsbTransfert newUsbTransfert = new XHL_AndroidUsbTransfert(this, device);
        mListUsbTransfert.add(newUsbTransfert);

        return newUsbTransfert;
    }

    /**
     * The process-wide instance, set by createUsbBus and cleared by destroyInstance.
     */
    private static XHL_AndroidUsbBus sInstance;

    // Unregisters the USB receiver and clears the native bus instance.
    public void clear() {
        if (null != mUsbReceiver) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered. Here it is logged, and clearing continues.
                mContext.unregisterReceiver(mUsbReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(USB_LOG_TAG, "Error unregistering receiver", e);
            }
            mUsbReceiver = null;
        }

        // Runs on every call, even when the receiver was already gone.
        NativeAndroidUsbBus.jclearUsbBusInstance();
    }

    /**
     * Runs off the broadcast thread. It checks permission every 100 ms and hands the device back
     * through a broadcast, so attaching still happens inside the receiver.
     */
    private class WaitForPermissionThread extends Thread {
        private UsbDevice mDevice;
        private long mTimeoutMs;

        public WaitForPermissionThread(UsbDevice device, long timeout) {
            mDevice = device;
            mTimeoutMs = timeout;
        }

        @Override
        public void run() {
            if (mDevice == null) {
                Log.e("XHL", "[WaitForPermissionThread] Invalid argument. Null device");
                return;
            }

            // Elapsed time is measured before each sleep, so the loop may sleep once more after
            // the timeout. With 20000 ms that is about 200 checks, and an interruption is only
            // printed before polling goes on.
            long t0 = System.currentTimeMillis();
            long elapsedTimeMs;
            do {
                elapsedTimeMs = System.currentTimeMillis() - t0;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!mUsbManager.hasPermission(mDevice) && elapsedTimeMs < mTimeoutMs);

            // Checked again because the loop also ends on timeout. On timeout nothing is
            // broadcast.
            if (mUsbManager.hasPermission(mDevice)) {
                Log.d("XHL", "[WaitForPermissionThread] User gave the permission to " + mDevice);
                // Handled by mUsbReceiver
                Intent intent = new Intent();
                intent.setAction(XHL_AndroidUsbBus.ACTION_USB_DEVICE_ARRIVED_WITH_PERMISSION);
                intent.setPackage(mContext.getPackageName());
                intent.putExtra(UsbManager.EXTRA_DEVICE, mDevice);
                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Uses elapsedRealtime, which is not affected by wall-clock changes. It returns true as soon
     * as permission is granted and false once the timeout has passed. With 20000 ms it checks at
     * 0, 1, ... 20 s, then returns false.
     */
    private boolean pollForPermission(UsbDevice device, long timeoutMs) {
        long t0 = SystemClock.elapsedRealtime();
        while (!mUsbManager.hasPermission(device)) {
            long elapsedTimeMs = SystemClock.elapsedRealtime() - t0;
            if (elapsedTimeMs < timeoutMs) {
                try {
                    Thread.sleep(PERMISSION_POLL_INTERVAL_MILLIS);
                } catch (Throwable t) {
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * The lock is held while requesting, so the receiver's reply cannot run until wait releases
     * it, and the reply is not missed. The receiver is registered without a Handler and so runs on
     * the main thread; calling this method there would block the reply and always end in the
     * timeout error.
     */
    public boolean askPermissionToUser(UsbDevice usbDevice) {
        synchronized (userPermissionLock) {
            userPermissionReplied = false;
            userAllowPermission = false;

            mUsbManager.requestPermission(usbDevice, mPermissionIntent);
            Log.d("XHL", "wait for permission of device " + usbDevice.toString());

            try {
                if (!userPermissionReplied) {
                    userPermissionLock.wait(20000);
                }
            } catch (InterruptedException e) {
            }

            // An interruption lands here too. Without a reply, the timeout error is set and false
            // is returned.
            if (userPermissionReplied) {
                Log.d("XHL", "userPermissionReplied set");
                return userAllowPermission;
            } else {
                Log.d("XHL", "wait for permission abort " + usbDevice.toString());
                XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_TimeOut);
                return false;
            }
        }
    }

    /**
     * Registers the GartaRo devices that are already attached. Each device without permission
     * can block for up to 20 s on the user's answer, and a refused device is skipped. Returns
     * false only when there is no UsbManager.
     */
    public boolean fillUsbTransfert() {
        if (null == mUsbManager) return false;
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice usbDevice = deviceIterator.next();

            // only GartaRo devices
            if (usbDevice.getVendorId() != VENDOR_ID_GARTARO) continue;

            // Starts as true, so devices that already have permission skip the dialog.
            boolean allowPermission = true;

            if (!mUsbManager.hasPermission(usbDevice)) {
                Log.d("XHL", "fillUsbTransfert() for a device without permission. Ask permissions to user for device : " + usbDevice.toString());
                allowPermission = askPermissionToUser(usbDevice);    // here, we wait a permission answer from a user click
            }

            if (!allowPermission) {
                Log.d("XHL", "fillUsbTransfert() User didn't gave permissions. Do not add device " + usbDevice.toString());
                continue;
            }

            String serial = getSerial(usbDevice);
            if (serial == null) {
                // an empty serial stands for a missing one
                serial = "";
            }

            // Reuses the entry when the device is already in the list.
            XHL_AndroidUsbTransfert libUsbTransfert = addLibUsbTransfert(usbDevice);

            if (null != libUsbTransfert) {
                Log.d("XHL", "registering device" + usbDevice.toString());
                // Devices found by this scan are reported through jaddAndroidUsbTransfert, whereas
                // devices attached later go through jandroidUsbTransfertArrive in attachDevice.
                NativeAndroidUsbBus.jaddAndroidUsbTransfert(jandroidUsbBus, libUsbTransfert, usbDevice.getDeviceName(), serial);
            } else
                Log.d("XHL", "failed to addLibUsbTransfer" + usbDevice.toString());
        }

        return true;
    }

    /**
     * Returns the native handle, which is zero before createUsbBus has stored it.
     */
    public long getCppPtr() {
        return jandroidUsbBus;
    }

    /**
     * Linear search that returns the first entry whose UsbDevice equals the given one, or null.
     */
    private synchronized XHL_AndroidUsbTransfert getUsbTransfert(UsbDevice usbDevice) {
        for (XHL_AndroidUsbTransfert usbTransfert : mListUsbTransfert) {
            if (usbTransfert.getUsbDevice().equals(usbDevice))
                return usbTransfert;
        }

        return null;
    }

    /**
     * Matches an attached device by vendor, product and serial, where a null device serial counts
     * as "". It returns the known entry if one exists. Otherwise it creates an entry and blocks
     * for up to 20000 ms polling for permission, and returns that entry whatever the outcome. It
     * returns null when no device matches.
     */
    private XHL_AndroidUsbTransfert getUsbTransfertWith(int vendorId, int productId, String serial) {
        XHL_AndroidUsbTransfert usbTransfer = null;

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice usbDevice = deviceIterator.next();

            if (usbDevice.getVendorId() != vendorId) continue;

            if (usbDevice.getProductId() != productId) continue;

            String deviceSerial = getSerial(usbDevice);
            if (null == deviceSerial) deviceSerial = "";

            if (deviceSerial.compareTo(serial) != 0) continue;

            XHL_AndroidUsbTransfert libUsbTransfer = getUsbTransfert(usbDevice);
            if (null != libUsbTransfer) {
                return libUsbTransfer; // already known
            }

            libUsbTransfer = addLibUsbTransfert(usbDevice);

            Log.d("XHL", "Waiting for permission to use device: " + usbDevice.toString());
            pollForPermission(usbDevice, 20000);

            return libUsbTransfer;
        }

        return usbTransfer;
    }

    /**
     * Removes the given transfer object, compared with equals, under the same monitor as the other
     * list methods.
     */
    public synchronized void removeUsbTranfert(XHL_AndroidUsbTransfert libUsbTransfert) {
        mListUsbTransfert.remove(libUsbTransfert);
    }

    /**
     * Returns null with a permission error when access is missing, and null with an unknown error
     * when the system cannot open the device.
     */
    public UsbDeviceConnection openDevice(UsbDevice usbDevice) {
        if (!mUsbManager.hasPermission(usbDevice)) {
            XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_System_PermissionDenied);
            return null;
        }

        UsbDeviceConnection connection = mUsbManager.openDevice(usbDevice);
        if (null == connection) {
            XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_UnknownError);
        }

        return connection;
    }
}

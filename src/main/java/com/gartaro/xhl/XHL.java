package com.gartaro.xhl;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeXHL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Main entry point of the hardware library. Only one instance of this class
 * exists; it is private and created by the static method
 * {@link XHL#libXHW()}
 */
@Keep
@SuppressWarnings("unused")
public class XHL {
    public static String ANDROID_DEBUG = "Android-XHL : ";

    private static final String LOG_TAG = "XHL";

    /**
     * The single instance. It is null until libXHW() is first called, and null again after
     * destroyInstance().
     */
    private static XHL libXHW = null;

    /**
     * Native handles of the enumerate and hot-plug registrations; 0L means not registered.
     * destroyInstance() needs them to unregister.
     */
    private long jlistener = 0L;

    private long jlistenerHotPlug = 0L;

    /**
     * This initializer runs inside the constructor, so the native library must already be loaded
     * when an XHL is created.
     */
    private long jlibXHW = NativeXHL.jXHL();

    /**
     * Cached wrappers of native devices, matched by getCppPtr(). onDeviceArrival and
     * refreshDevicesList fill it, and getDevice(String) searches it.
     */
    private ArrayList<XHL_Device> devices = new ArrayList<>();

    private ArrayList<XHL_BusConfiguration> busConfigurationList = new ArrayList<>();

    private ArrayList<CallBackEnumerate> listeners = new ArrayList<>();

    private ArrayList<CallBackHotPlug> listenersHotPlug = new ArrayList<>();

    private Object enumerateLock = new Object();

    /***
     * Name of the xhl properties asset file
     */
    private static final String XHL_PROPERTIES_JSON_ASSET_FILE = "xhl_properties.json";

    /***
     * Property xhl_source, found in xhl json properties file
     */
    private static final String XHL_PROPERTY_SOURCE = "xhl_source";

    /***
     * Returned when xhl_source can't be read from the properties file
     */
    private static final String XHL_SOURCE_UNKNOWN = "Unknown";

    /**
     * Constructor Not public use libXHW() to create instance of XHL
     */
    private XHL() {
        super();
    }

    /**
     * Returns the XHL_ErrorCode whose value is the given native code, or XHL_Error_UnknownError.
     */
    private static XHL_ErrorCode errorCodeFromValue(int value) {
        for (XHL_ErrorCode aR : XHL_ErrorCode.values()) {
            if (aR.getValue() == value) {
                return aR;
            }
        }
        return XHL_ErrorCode.XHL_Error_UnknownError;
    }

    /**
     * Called by c++ during enumeration to pass a bus error to the callbacks set by
     * addCallBackEnumerate in a new thread. Note : busType and aErrorCode
     * are passed as int because c++ do not know enums @see XHL_ErrorCode.
     *
     * @param busType    bus type where the error occurred
     * @param aErrorCode error encountered @see enum ErrorCode
     */
    @Keep
    @SuppressWarnings({"unused"})
    private void OnBusError(final int busType, final int aErrorCode) {
        // Each event gets its own thread, so listeners may receive several events in a different
        // order than the native code raised them. The lock only keeps the list from changing
        // during one dispatch.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (listeners) {
                    for (CallBackEnumerate listener : listeners) {

                        // The native code is matched by value: -1 gives XHL_Error_NotSet and 0
                        // gives XHL_Error_NoError. Unmatched codes give XHL_Error_UnknownError.
                        listener.OnBusError(XHL_Bus.BusType.safeFromValue(busType), errorCodeFromValue(aErrorCode));
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Called by c++ during enumeration to pass to the callbacks set by
     * addCallBackEnumerate in a new thread. Note : supportState is passed as int
     * because c++ do not know enums @see XHL_Bus.SupportState.
     *
     * @param supportState only give indication if this bus can be used
     * @param name         the device name
     * @param description  the device description
     */
    @Keep
    @SuppressWarnings({"unused"})
    private void OnDeviceFound(final int supportState, final String name, final String description) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (listeners) {
                    for (CallBackEnumerate listener : listeners) {
                        // supportState is used as an ordinal of XHL_Bus.SupportState, whereas
                        // onDeviceArrival goes through safeFromValue.
                        listener.OnDeviceFound(XHL_Bus.SupportState.values()[supportState], name, description);
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Called by c++ at the end of an enumeration to pass to the callbacks
     * set by addCallBackEnumerate.
     *
     * @param errorCode is the error coming from the enumeration @see
     *                  XHL_ErrorCode. Note : errorCode is passed as int because c++ do not
     *                  know enums
     */
    @Keep
    @SuppressWarnings({"unused"})
    private void OnEndEnumerate(int errorCode) {
        // Unlike the other enumerate events, this runs on the calling thread. It may therefore
        // reach listeners before OnDeviceFound threads that were started earlier.
        synchronized (listeners) {

            for (CallBackEnumerate listener : listeners) {
                // Matched by value, as in OnBusError.
                listener.OnEndEnumerate(errorCodeFromValue(errorCode));
            }
        }
    }

    /**
     * This function deletes the only instance of the class
     */
    public static void destroyInstance() {
        if (libXHW == null)
            return;

        XHL_AndroidUsbBus.destroyInstance();

        // The callbacks are unregistered first, while jlibXHW still refers to the native instance
        // that jdestroyInstance releases next.
        NativeXHL.jremoveCallBackEnumerate(libXHW.jlibXHW, libXHW.jlistener);
        libXHW.jlistener = 0L;

        NativeXHL.jremoveCallBackHotPlug(libXHW.jlibXHW, libXHW.jlistenerHotPlug);
        libXHW.jlistenerHotPlug = 0L;

        NativeXHL.jdestroyInstance();
        libXHW.jlibXHW = 0L;
        // A later libXHW() call builds a fresh instance and registers its callbacks again.
        libXHW = null;
    }

    /***
     * Call native method to get Sunset and Sunrise Time
     *
     * @param date      Date of current day to get Sunset and Sunrise
     * @param gmtOffset time delta between UTC time and local time of the position in argument
     * @param latitude  latitude of the position
     * @param longitude longitude of the position
     * @return a pair of values computed by the native code:
     * <ul style="margin-top:0;margin-bottom:0;">
     * <li>first <Long> : the sunrise of day date</li>
     * <li>second <Long> : the sunset of day date</li>
     * </ul>
     */
    public static Pair<Long, Long> getSunriseAndSunsetAtPos(Calendar date, int gmtOffset, double latitude, double longitude) {
        // Calendar.MONTH is zero-based, so March (2) is passed as 3. DAY_OF_MONTH is already
        // 1-based.
        YearMonthDay ymD = new YearMonthDay(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        MillisecondPair mP = new MillisecondPair();
        // The native call fills mP; its two fields become first and second of the returned pair.
        NativeXHL.jgetSunriseAndSunsetAtPos(ymD, gmtOffset, latitude, longitude, mP);

        return new Pair<>(mP.millisecond1, mP.millisecond2);
    }

    /***
     * Returns the xhl_source property read from the xhl properties asset file.
     *
     * @param context to obtain AssetManager
     * @return xhl_source property found in json file, or "Unknown" if it can't be read
     */
    public static String getXHLSourceString(Context context) {
        AssetManager am = context.getAssets();
        if (am != null) {
            InputStream is = null;
            // Any failure is logged and turns into "Unknown": a missing asset, malformed JSON, or
            // a missing xhl_source key.
            try {
                is = am.open(XHL_PROPERTIES_JSON_ASSET_FILE);
                String jsonString = readAllToString(is);
                JSONObject jso = new JSONObject(jsonString);
                return jso.getString(XHL_PROPERTY_SOURCE);

            } catch (Exception ex) {
                Log.e(LOG_TAG, "Unable to get XHL properties", ex);
            } finally {
                // This finally block also runs after the return above, so the stream is closed on
                // both paths. A failing close is ignored.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return XHL_SOURCE_UNKNOWN;

    }

    /**
     * This function contains a single and auto created pointer to get the only
     * instance of the class
     */
    public static XHL libXHW() {
        if (libXHW == null) {
            // The library must be loaded before new XHL(), because the jlibXHW field initializer
            // already calls into it. Loading an already loaded library again is ignored.
            System.loadLibrary("XHardwareLibrary");
            libXHW = new XHL();
            // register the instance so that the native code can call back into it
            libXHW.jlistener = NativeXHL.jaddCallBackEnumerate(libXHW.jlibXHW, libXHW);
            // Both handles are kept so destroyInstance() can unregister this instance.
            libXHW.jlistenerHotPlug = NativeXHL.jaddCallBackHotPlug(libXHW.jlibXHW, libXHW);
        }
        return libXHW;
    }

    /**
     * This function is called when COMMON CODE tell us that a device come, it
     * will contact all implemented class.
     */
    @Keep
    @SuppressWarnings({"unused"})
    private boolean onDeviceArrival(long jDevice, int supportState, int busType, String busName, String functions) {
        Log.i(LOG_TAG, "onDeviceArrival( jDevice, supportState = " + supportState + ", busType = " + busType + ", name = " + busName + ", description = " + functions + " )");

        // The device is cached before listeners are told. refreshDevicesList compares by
        // getCppPtr(), so it does not add this pointer a second time.
        final XHL_Device device = new XHL_Device(jDevice);
        synchronized (devices) {
            devices.add(device);
        }
        Thread t = new Thread(new Runnable() {
            public void run() {
                synchronized (listenersHotPlug) {
                    for (CallBackHotPlug listener : listenersHotPlug) {
                        listener.onDeviceArrival(device, XHL_Bus.SupportState.safeFromValue(supportState), XHL_Bus.BusType.safeFromValue(busType), busName, functions);
                    }
                }
            }
        });
        t.start();
        return true;
    }

    /**
     * This function is call when COMMON CODE tell us that a device left, it
     * will contact all implemented hot plug callbacks.
     */
    @Keep
    @SuppressWarnings({"unused"})
    private boolean onDeviceLeft(long jDevice, int busType) {
        XHL_Device device = null;
        synchronized (devices) {
            for (XHL_Device cached : devices) {
                if (cached != null && cached.getCppPtr() == jDevice) {
                    device = cached;
                    break;
                }
            }
        }
        if (device == null) {
            return true;
        }

        // Listeners get a new wrapper around jDevice rather than the cached one. The cached list
        // is left as it is here; refreshDevicesList drops the entry once the native list no longer
        // has it.
        XHL_Device leftDevice = new XHL_Device(jDevice);
        // The snapshot lets listeners add or remove hot-plug callbacks during dispatch. Unlike the
        // arrival event, this dispatch runs on the calling thread and without the lock.
        ArrayList<CallBackHotPlug> listenersCopy;
        synchronized (listenersHotPlug) {
            listenersCopy = new ArrayList<>(listenersHotPlug);
        }
        for (CallBackHotPlug listener : listenersCopy) {
            listener.onDeviceLeft(leftDevice, XHL_Bus.BusType.values()[busType]);
        }
        return true;
    }

    /**
     * Called by COMMON CODE when the device list changes. The cached device list
     * is refreshed unless an asynchronous enumeration is running, then the hot
     * plug callbacks are notified.
     */
    @Keep
    @SuppressWarnings({"unused"})
    private void onDeviceListChanged() {
        // While an asynchronous enumeration runs, the cached list is left unchanged, but listeners
        // are still notified.
        if (!NativeXHL.jenumerateAsyncIsRunning(jlibXHW)) {
            refreshDevicesList();
        }

        Thread t = new Thread(new Runnable() {
            public void run() {
                synchronized (listenersHotPlug) {
                    for (CallBackHotPlug listener : listenersHotPlug) {
                        listener.onDeviceListChanged();
                    }
                }
            }
        });
        t.start();

    }

    /***
     * Read all input in the given stream
     *
     * @param in InputStream to read
     * @return String result of the input stream
     * @throws IOException
     */
    public static String readAllToString(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // read returns -1 only at end of stream and may return fewer than 1024 bytes. For example,
        // 2500 bytes can arrive as 1024, 1024 and 452. The stream is not closed here.
        while ((n = in.read(buf)) >= 0)
            baos.write(buf, 0, n);
        // Decodes with the platform default charset.
        return baos.toString();
    }

    /**
     * Refresh the device list or add a new device in current list Note : this
     * method work with the assumption that DeviceList can contain device that
     * are equals but not the same reference
     * It uses getCppPtr() to check if there is a new device
     */
    private void refreshDevicesList() {
        synchronized (devices) {
        // First pass: add a wrapper for every native device pointer not yet cached.
        for (int i = 0; i < NativeXHL.jgetDeviceCount(jlibXHW); i++) {
            boolean find = false;
            for (int j = 0; j < devices.size(); j++) {
                if (devices.get(j).getCppPtr() == NativeXHL.jgetDevice(jlibXHW, i)) {
                    find = true;
                }
            }
            if (!find) {
                devices.add(new XHL_Device(NativeXHL.jgetDevice(jlibXHW, i)));
            }
        }
        // Second pass: drop cached entries whose pointer the native list no longer holds. It walks
        // backwards so remove(j) does not shift entries still to be checked.
        for (int j = devices.size() - 1; j >= 0; j--) {
            boolean suppr = true;
            for (int i = 0; i < NativeXHL.jgetDeviceCount(jlibXHW); i++) {
                if (devices.get(j).getCppPtr() == NativeXHL.jgetDevice(jlibXHW, i)) {
                    suppr = false;
                }
            }

            if (suppr) {
                devices.remove(j);
            }
        }
        }
    }

    /**
     * Add instance of object implement CallBackEnumerate to be called by
     * enumeration
     *
     * @param aCallBackEnumerate instance of class that implement enumerate method
     */
    public void addCallBackEnumerate(final CallBackEnumerate aCallBackEnumerate) {
        // The add runs on another thread that waits for the lock. Calling this from inside a
        // callback therefore neither deadlocks nor changes the list during that dispatch. The
        // listener may still miss events raised right after this method returns.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (listeners) {
                    listeners.add(aCallBackEnumerate);
                }
            }
        });
        t.start();
    }

    /**
     * Add instance of object implement CallBackHotPlug to be called by hot plug
     * events
     *
     * @param aCallBackHotPlug instance of class that implement hot plug methods
     */
    public void addCallBackHotPlug(final CallBackHotPlug aCallBackHotPlug) {
        // Same threading as addCallBackEnumerate: the listener is registered only once that thread
        // gets the lock.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (listenersHotPlug) {
                    listenersHotPlug.add(aCallBackHotPlug);
                }
            }
        });
        t.start();

    }

    public void disableBus(XHL_Bus.BusType aBusType) {
        NativeXHL.jdisableBus(jlibXHW, aBusType.getValue());
    }

    /**
     * Enable a bus to find all devices available in this bus.
     *
     * @param aBusType Type of bus to enable
     * @return false if bus failed to enable else true
     */
    public boolean enableBus(XHL_Bus.BusType aBusType) {

        return NativeXHL.jenableBus(jlibXHW, aBusType.getValue());
    }

    /***
     * Enumerate devices on all working buses in a new thread
     */
    public void enumerate() {
        // The boolean result of jenumerate is dropped; the outcome reaches listeners through
        // OnEndEnumerate.
        new Thread(new Runnable() {
            public void run() {
                NativeXHL.jenumerate(jlibXHW);
            }
        }).start();

    }

    /**
     * Starts an asynchronous enumeration of devices on all working buses.
     */
    public void enumerateAsync() {
        NativeXHL.jenumerateAsync(jlibXHW);
    }

    /**
     * @return true if method enumerateAsync is being executed
     */
    public boolean enumerateAsyncIsRunning() {
        return NativeXHL.jenumerateAsyncIsRunning(jlibXHW);
    }

    /**
     * Wait for the end of the enumeration started by enumerateAsync.
     *
     * @return true if enumerateAsync function is completely finished, otherwise return false.
     */
    public boolean enumerateAsyncWaitFor() {
        return NativeXHL.jenumerateAsyncWaitFor(jlibXHW);
    }

    /**
     * Enumerate devices on all enabled buses, this function is blocking.
     */
    public boolean enumerateSync() {
        return NativeXHL.jenumerate(jlibXHW);
    }

    public XHL_BusConfiguration getBusConfiguration(XHL_Bus.BusType aBusType) {

        long jbusConfiguration = NativeXHL.jgetBusConfiguration(jlibXHW, aBusType.getValue());
        // Returns the cached wrapper whose native pointer matches; otherwise the bus type creates
        // a new wrapper for that pointer.
        for (XHL_BusConfiguration busConfI : busConfigurationList) {
            if (busConfI.getCppPtr() == jbusConfiguration) {
                return busConfI;
            }
        }

        return aBusType.createInstance(jbusConfiguration);
    }

    public long getCompilationDate() {
        return NativeXHL.jgetCompilationDate();
    }

    public long getCppPtr() {
        return jlibXHW;
    }

    /**
     * This function return one device in the device list
     * _index_ must be lower than the device count.
     *
     * @param index value of pos
     * @return null if no device are find else the device
     */
    public XHL_Device getDevice(int index) {
        // Only the upper bound is checked; a negative index is passed to the native call as is.
        // Each call returns a new wrapper, not the instance from the cached list.
        if (index >= NativeXHL.jgetDeviceCount(jlibXHW)) {
            return null;
        }
        return new XHL_Device(NativeXHL.jgetDevice(jlibXHW, index));
    }

    /**
     * @return number of devices known by the native library
     */
    public int getDeviceCount() {
        // The native count is a long narrowed to int.
        return (int) NativeXHL.jgetDeviceCount(jlibXHW);
    }

    public XHL_ErrorCode getLastError() {
        XHL_ErrorCode error = XHL_ErrorCode.XHL_Error_UnknownError;
        int err = NativeXHL.jgetLastError(jlibXHW);

        // Matches by value, not by ordinal. For 0 the first match, XHL_Error_NoError, is returned,
        // never XHL_Success. Unmatched codes give XHL_Error_UnknownError.
        for (XHL_ErrorCode aR : XHL_ErrorCode.values()) {
            if (aR.getValue() == err) {
                return aR;
            }
        }
        return error;

    }

    public String getLastErrorDescription() {
        return NativeXHL.jgetLastErrorDescription(jlibXHW);
    }

    public XHL_SoftwareCode getSoftware() {
        for (int i = 0; i < XHL_SoftwareCode.values().length; i++) {
            // Value 20 belongs to both XHL_SC_DVC4 and XHL_SC_DasLight4, and the first,
            // XHL_SC_DVC4, is returned. Unmatched codes give null. The native call is repeated on
            // each pass.
            if (XHL_SoftwareCode.values()[i].getValue() == NativeXHL.jgetSoftware(jlibXHW)) {
                return XHL_SoftwareCode.values()[i];
            }
        }
        return null;
    }

    public String getVersionName() {
        return NativeXHL.jgetVersionName();
    }

    public int getVersionNumber() {
        return NativeXHL.jgetBackEndVersionNumber();
    }

    /**
     * Initialises the native library.
     *
     * @return true if function had worked, otherwise return false
     */
    public boolean initializeSushi() {
        return NativeXHL.jinitializeSushi(jlibXHW);
    }

    public void refreshNetworksList() {
        NativeXHL.jrefreshNetworksList(jlibXHW);
    }

    public void removeCallBackEnumerate(final CallBackEnumerate aCallBackEnumerate) {
        // Removal also happens on another thread, so the callback can still be called until that
        // thread gets the lock.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    listeners.remove(aCallBackEnumerate);
                }
            }
        });
        t.start();
    }

    public void removeCallBackHotPlug(final CallBackHotPlug aCallBackHotPlug) {
        // Removal also happens on another thread, so the callback can still be called until that
        // thread gets the lock.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (listenersHotPlug) {
                    listenersHotPlug.remove(aCallBackHotPlug);
                }
            }
        });
        t.start();
    }

    /***
     * Passes the software information to the native library.
     *
     * @param software     the software code
     * @param softwareName string passed along with the software code
     * @param profile      the software profile
     */
    public void setSoftware(XHL_SoftwareCode software, String softwareName, XHL_SoftwareProfile profile) {
        // software must not be null, since its value field is read directly.
        NativeXHL.jsetSoftware(jlibXHW, software.value, softwareName, profile);
    }

    /**
     * Waits in the native library for the device matching _aInfo_.
     *
     * @return the device returned by the native library
     */
    public XHL_Device waitForDeviceWithUID(String aInfo, int busType, boolean faKnownAcc) {
        return new XHL_Device(NativeXHL.jwaitForDeviceWithUID(jlibXHW, aInfo, busType, faKnownAcc));
    }

    /**
     * Looks up a device of the cached device list by its UID, ignoring case.
     *
     * @param uidDevice UID of the wanted device
     * @return the matching device, otherwise null
     */
    public XHL_Device getDevice(String uidDevice) {
        // Searches only the cached list, which may lag the native list until the next refresh. A
        // null uidDevice throws NullPointerException as soon as a device with a UID is reached.
        synchronized (devices) {
            for (XHL_Device device : devices) {
                if (device != null && device.getUID() != null) {
                    if (device.getUID().compareToIgnoreCase(uidDevice) == 0) {
                        return device;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Enumerate error code for LibXHL
     */
    public enum XHL_ErrorCode {

        /**
         * The numbers are the native error codes. OnBusError, OnEndEnumerate and getLastError
         * match by value. XHL_Error_NoError and XHL_Success share 0. XHL_Error_Count is
         * the number of codes rather than an error.
         */
        XHL_Error_NotSet(-1),
        XHL_Error_NoError(0),
        XHL_Success(0),
        XHL_Error_UnknownError(1),
        XHL_Error_System_Network_LibraryNotInitialised(2),
        XHL_Error_XHL_InternalNetworkError(3),
        XHL_Error_XHL_InvalidSocket(4),
        XHL_Error_System_Network_ConnectionRefused(5),
        XHL_Error_System_Network_TimeOut(6),
        XHL_Error_System_BrokenPipe(7),
        XHL_Error_System_InvalidSlot(8),
        XHL_Error_System_BadFile(9),
        XHL_Error_System_PermissionDenied(10),
        XHL_Error_System_OutOfMemory(11),
        XHL_Error_XHL_DeviceNotOpen(12),
        XHL_Error_System_Network_ConnectionDisconnectByPeer(13),
        XHL_Error_XHL_DeviceDisconnected(14),
        XHL_Error_XHL_InvalidUsbTransfer(15),
        XHL_Error_XHL_DeviceAlreadyUsed(16),
        XHL_Error_XHL_TimeOut(17),
        XHL_Error_XHL_InternalUsbError(18),
        XHL_Error_XHL_FunctionalityNotSupported(19),
        XHL_Error_XHL_ShowSizeIsTooBig(20),
        XHL_Error_XHL_ShowContainsTooMuchScenes(21),
        XHL_Error_XHL_ShowContainsTooMuchTimeTriggers(22),
        XHL_Error_OutOfBounds(23),
        XHL_Error_RTFM(24),
        XHL_Error_XHL_DongleLimitation(25),
        XHL_Error_XHL_BadShowVersion(26),
        XHL_Error_XHL_UnableToLoadShow(27),
        XHL_Error_InvalidArgument(28),
        XHL_Error_TryAgain(29),
        XHL_Error_InterruptedSystemCall(30),
        XHL_Error_OperationNotPermitted(31),
        XHL_Error_System_Network_AddressAlreadyInUse(32),
        XHL_Error_FileNotFound(33),
        XHL_Error_XHL_CommunicationError(34),
        XHL_Error_XHL_DeviceAlreadyOpen(35),
        XHL_Error_XHL_FirmwareTooOld(36),
        XHL_Error_XHL_VersionTooOld(37),
        XHL_Error_System_Network_is_unreachable(38),
        XHL_Error_System_Network_Insufficient_buffer_space(39),
        XHL_Error_System_InvalidHandle(40),
        XHL_Error_System_Network_No_route_to_host(41),
        XHL_Error_System_BadCommand(42),
        XHL_Error_XHL_ShowCannotBeEmpty(43),
        XHL_Error_XHL_InternalUsbErrorPipe(44),
        XHL_Error_System_GenFailure(45),
        XHL_Error_System_IO(46),
        XHL_Error_System_InvalidAccessToMemoryLocation(47),
        XHL_Error_XHL_ShowFrequencyIsNotSupported(48),
        XHL_Error_XHL_ShowContainsTooMuchZones(49),
        XHL_Error_XHL_ShowContainsTooMuchPages(50),
        XHL_Error_XHL_CsaShowCannotContainEmptyScene(51),
        XHL_Error_System_Network_ConnectionAbortedLocally(52),
        XHL_Error_Nap_NapFlagSet(53),
        XHL_Error_XHL_InternalError(54),
        XHL_Error_System_Network_SocketAlreadyClosed(55),
        XHL_Error_XHL_MemoryIsEmpty(56),
        XHL_Error_System_Operation_now_in_progress(57),
        XHL_Error_XHL_ShowTooMuchChannels(58),
        XHL_Error_System_Network_HostIsDown(59),
        XHL_Error_System_Class_Already_Exists(60),
        XHL_Error_XHL_UsbTransferCanceled(61),
        XHL_Error_AlmostOneBusFailedToEnumerate(62),
        XHL_Error_XHL_OperationCannotBePerformedFromThisThread(63),
        XHL_Error_XHL_TestFailed(64),
        XHL_Error_XHL_WrongSerialNumber(65),
        XHL_Error_XHL_TokenExpired(66),
        DHDK_Error_InvalidArgument(67),
        DHDK_Error_InvalidHandle(68),
        DHDK_Error_NotInitialized(69),
        XHL_Error_HandleNoMoreValid(70),
        XHL_Error_XHL_MissingFont(71),
        XHL_Error_InvalidLocalPcClock(72),
        XHL_Error_InvalidXhlLic(73),
        XHL_Error_InvalidGFS(74),
        XHL_Error_EmptyTGFS(75),
        XHL_Error_OutOfTimeGfs(76),
        XHL_Error_XHL_RegaladeCommunicationError(77),
        XHL_Error_InterfaceNotRegistered(78),
        XHL_Error_System_CannotResolveHostName(79),
        XHL_Error_IAP_INVALID_COMMAND(80),
        XHL_Error_IAP_SRC_ADDR_ERROR(81),
        XHL_Error_IAP_DST_ADDR_ERROR(82),
        XHL_Error_IAP_SRC_ADDR_NOT_MAPPED(83),
        XHL_Error_IAP_DST_ADDR_NOT_MAPPED(84),
        XHL_Error_IAP_COUNT_ERROR(85),
        XHL_Error_IAP_INVALID_SECTOR(86),
        XHL_Error_IAP_SECTOR_NOT_BLANK(87),
        XHL_Error_IAP_SECTOR_NOT_PREPARED_FOR_WRITE_OPERATION(88),
        XHL_Error_IAP_COMPARE_ERROR(89),
        XHL_Error_IAP_BUSY(90),
        XHL_Error_IAP_PARAM_ERROR(91),
        XHL_Error_IAP_ADDR_ERROR(92),
        XHL_Error_IAP_ADDR_NOT_MAPPED(93),
        XHL_Error_IAP_CMD_LOCKED(94),
        XHL_Error_IAP_INVALID_CODE(95),
        XHL_Error_IAP_INVALID_BAUD_RATE(96),
        XHL_Error_IAP_INVALID_STOP_BIT(97),
        XHL_Error_IAP_CODE_READ_PROTECTION_ENABLED(98),
        XHL_Error_Regalade_UnregisteredCard(99),
        XHL_Error_InvalidLoginPassword(100),
        XHL_Error_Regalade_InterfaceAlreadyRegistered(101),
        XHL_Error_Regalade_InvalidSnKey(102),
        XHL_Error_Regalade_SnKeyAlreadyRegistered(103),
        XHL_Error_Regalade_PermissionDenied(104),
        XHL_Error_DeviceInternalError(105),
        XHL_Error_ISSP_Xres_Init_failed(106),
        XHL_Error_ISSP_Verify_SID_failed(107),
        XHL_Error_ISSP_Erase_Target_failed(108),
        XHL_Error_ISSP_Prog_Target_failed(109),
        XHL_Error_ISSP_Read_Status_failed(110),
        XHL_Error_ISSP_Verif_Setup_failed(111),
        XHL_Error_ISSP_Read_ByteLoop_failed(112),
        XHL_Error_ISSP_Secure_Target_failed(113),
        XHL_Error_ISSP_Read_Security_failed(114),
        XHL_Error_ISSP_Target_Checksum_failed(115),
        XHL_Error_ISSP_Compare_Checksum_failed(116),
        XHL_Error_ISSP_Incomplete_Transfer_Data(117),
        XHL_Error_ISSP_Capsens_Restart_failed(118),
        XHL_Error_ISSP_Index_Not_Recognize(119),
        XHL_Error_ISSP_Request_Not_Recognize(120),
        XHL_Error_System_Network_ProtocolOptionNotAvailable(121),
        XHL_Error_XHL_CsaShowTimeTooLong(122),

        XHL_Error_FATFS_DISK_ERR(123),
        XHL_Error_FATFS_INT_ERR(124),
        XHL_Error_FATFS_NOT_READY(125),
        XHL_Error_FATFS_NO_FILE(126),
        XHL_Error_FATFS_NO_PATH(127),
        XHL_Error_FATFS_INVALID_NAME(128),
        XHL_Error_FATFS_DENIED(129),
        XHL_Error_FATFS_EXIST(130),
        XHL_Error_FATFS_INVALID_OBJECT(131),
        XHL_Error_FATFS_WRITE_PROTECTED(132),
        XHL_Error_FATFS_INVALID_DRIVE(133),
        XHL_Error_FATFS_NOT_ENABLED(134),
        XHL_Error_FATFS_NO_FILESYSTEM(135),
        XHL_Error_FATFS_MKFS_ABORTED(136),
        XHL_Error_FATFS_TIMEOUT(137),
        XHL_Error_FATFS_LOCKED(138),
        XHL_Error_FATFS_NOT_ENOUGH_CORE(139),
        XHL_Error_FATFS_TOO_MANY_OPEN_FILES(140),
        XHL_Error_FATFS_INVALID_PARAMETER(141),

        XHL_Error_NoSdCard(142),

        XHL_Error_Dali_ANSWER_NOTHING_RECEIVED(143),

        XHL_Error_Dali_ANSWER_TOO_EARLY(144),

        XHL_Error_Dali_ANSWER_INVALID_DATA(145),

        XHL_Error_Dali_DISCOVERY_FAILED(146),

        XHL_Error_XHL_WrongPassword(147),

        XHL_Error_XHL_AccessPointNotFound(148),

        XHL_Error_NoSpaceLeftOnDevice(149),

        XHL_Error_Firm_Esp_FailedBaudRate(150),

        XHL_Error_Firm_Esp_FailedRestoreDefault(151),

        XHL_Error_RDM_NACKREASON_UNKNOWN(152),

        XHL_Error_EspXxxxDefective(153),

        XHL_Error_System_Network_InvalidAddress(154),

        XHL_Error_RDM_NACKREASON_UNKNOWN_PID(155),
        XHL_Error_RDM_NACKREASON_FORMAT_ERROR(156),
        XHL_Error_RDM_NACKREASON_HARDWARE_FAULT(157),
        XHL_Error_RDM_NACKREASON_PROXY_REJECT(158),
        XHL_Error_RDM_NACKREASON_WRITE_PROTECT(159),
        XHL_Error_RDM_NACKREASON_UNSUPPORTED_COMMAND_CLASS(160),
        XHL_Error_RDM_NACKREASON_DATA_OUT_OF_RANGE(161),
        XHL_Error_RDM_NACKREASON_BUFFER_FULL(162),
        XHL_Error_RDM_NACKREASON_PACKET_SIZE_UNSUPPORTED(163),
        XHL_Error_RDM_NACKREASON_SUB_DEVICE_OUT_OF_RANGE(164),
        XHL_Error_RDM_NACKREASON_PROXY_BUFFER_FULL(165),

        XHL_Error_OTP_WR_ENABLE_INVALID(166),
        XHL_Error_OTP_SOME_BITS_ALREADY_PROGRAMMED(167),
        XHL_Error_OTP_ALL_DATA_OR_MASK_ZERO(168),
        XHL_Error_OTP_WRITE_ACCESS_LOCKED(169),
        XHL_Error_OTP_READ_DATA_MISMATCH(170),
        XHL_Error_OTP_USB_ID_ENABLED(171),
        XHL_Error_OTP_ETH_MAC_ENABLED(172),
        XHL_Error_OTP_AESKEY_ENABLED(173),
        XHL_Error_OTP_ILLEGAL_BANK(174),
        XHL_Error_OTP_SHUFFLER_CONFIG_NOT_VALID(175),
        XHL_Error_OTP_SHUFFLER_NOT_ENABLED(176),
        XHL_Error_OTP_SHUFFLER_CAN_ONLY_PROG_SINGLE_KEY(177),
        XHL_Error_OTP_ILLEGAL_PROGRAM_DATA(178),
        XHL_Error_OTP_OTP_READ_ACCESS_LOCKED(179),

        XHL_Error_Invalid_File_Format(180),
        XHL_Error_InvalidShow(181),
        XHL_Error_Show_SceneContainsTooMuchSteps(182),
        XHL_Error_Nap_WrongNapFile(183),
        XHL_Error_Nap_MissingHwuidNotAllowed(184),
        XHL_Error_Nap_DeviceDestroyed(185),

        XHL_Error_Show_SceneTakeTooMuchTime(186),

        XHL_Error_Count(187);

        private final int value;

        XHL_ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * This enumeration represents the product codes and their values.
     */
    public enum XHL_ProductCode {
        XHL_PC_UnknownProductCode(-2), XHL_PC_NotSet(-1), XHL_PC_None(0), XHL_PC_STICK_GU2(
                1), XHL_PC_SLESA_U6(2), XHL_PC_SLESA_U5(3), XHL_PC_STICK_KU1(
                4), XHL_PC_SUITE2_EC(5), XHL_PC_SLESA_U8(6), XHL_PC_SUITE2_BC(
                7), XHL_PC_SIUDI_8C(8), XHL_PC_SLESA_U7(9), XHL_PC_SLESA_IP1(10), XHL_PC_SUITE3_FC(
                11), XHL_PC_SIUDI_6C(12), XHL_PC_SUITE3_FCP(
                13), XHL_PC_SLMEV(14), XHL_PC_LDNANO(15), XHL_PC_LDLIVE(
                16), XHL_PC_LDULTI(17), XHL_PC_DVC3_512(18), XHL_PC_DVC4_GZM(
                19), XHL_PC_DVC3_128(20), XHL_PC_DVC3_GOLD(
                21), XHL_PC_SCHOOL_DEMO(22), XHL_PC_MyDmx2(
                23), XHL_PC_STICK_KE1(24), XHL_PC_STICK_DE3(
                25), XHL_PC_STICK_GA2(26), XHL_PC_PRODUCTION(
                27), XHL_PC_SLESA_U9(28), XHL_PC_SLESA_UE7(
                29), XHL_PC_SIUDI_5C(30), XHL_PC_SL1024EC(
                31), XHL_PC_SL2048FC(32), XHL_PC_SL2048FCP(
                33), XHL_PC_DXPACK1(34), XHL_PC_DXPACK2(
                35), XHL_PC_DVC2_128M(36), XHL_PC_DVC2_ECO(
                37), XHL_PC_DVC2_512(38), XHL_PC_DVC2_128(
                39), XHL_PC_DVC2_GOLD(40), XHL_PC_DVC2_PRO(
                41), XHL_PC_DVC2_GZM(42), XHL_PC_SL2048EC(
                43), XHL_PC_SL512BC(44), XHL_PC_DVC100(45), XHL_PC_SUSHI_DS(
                46), XHL_PC_SUSHI_256(47), XHL_PC_SUSHI_RB_RJ(48),
        XHL_PC_DVC4_GOLD(49),
        XHL_PC_STICK4(50),
        XHL_PC_SUT(51),
        XHL_PC_MYDMX3(52),
        XHL_PC_STICK5(53),
        XHL_PC_DVC4_512(54),
        XHL_PC_SUITE3_EC(55), XHL_PC_SUSHI_62SA(56);

        private final int value;

        XHL_ProductCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * This enumeration represents the software codes and their values.
     */
    public enum XHL_SoftwareCode {
        /**
         * XHL_SC_DVC4 and XHL_SC_DasLight4 share 20, so a lookup by value cannot tell them apart.
         */
        XHL_SC_All_Das(0), XHL_SC_Test(1), XHL_SC_Esa2(2), XHL_SC_Arcolis(
                3), XHL_SC_MyDmx2(4), XHL_SC_EsaPro(5), XHL_SC_Remote(6), XHL_SC_DVC3(
                7), XHL_SC_Sunlite2(8), XHL_SC_LumiDesK(9), XHL_SC_PRODUCTION(
                10), XHL_SC_Esa(11), XHL_SC_DVC2(12), XHL_SC_DVC1(13), XHL_SC_Sunlite(
                14), XHL_SC_Sunlite2004(15), XHL_SC_DevKit(
                16), XHL_SC_EasyView(17), XHL_SC_EasyView2(18), XHL_SC_WebProduction(
                19), XHL_SC_DVC4(20), XHL_SC_DasLight4(20), XHL_SC_MyDmx3(
                21), XHL_SC_Sunlite3(22), XHL_SC_AlraTro(
                23), XHL_SC_EsaPro2(24), XHL_SC_Arcolis2019(25), XHL_SC_AlraTroFlame(
                26), XHL_SC_Daslight5(27), XHL_SC_DmxRecorder(28);

        private final int value;

        XHL_SoftwareCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum XHL_StandAloneType {
        XHL_SAT_CSA(0), XHL_SAT_SSA(1);

        private final int value;

        XHL_StandAloneType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

// A stand-in for the native hardware library (XHardwareLibrary) and the one USB DMX interface it
// drives, for runs and tests under Robolectric. Its nested classes shadow the declaration classes
// (com.gartaro.xhl.declaration.Native*) and com.gartaro.xhl.XHL, whose System.loadLibrary then does
// nothing; src/test/resources/robolectric.properties registers them.
//
// What it plays: the bus a software profile supports is created as the library would, by asking the
// profile; each USB device of vendor 0x6244 that XHL_AndroidUsbBus hands over (enumeration or
// hot-plug, after Android's UsbManager gave permission) becomes one device "SIUDI10A" with the
// serial the bus passes. Opening it opens the USB device through the bus (permission checked by
// UsbManager) and checks the credential against the password set here (none by default); a wrong
// one leaves it closed with error XHL_Error_InvalidLoginPassword (100). It has a firmware version,
// a dongle, DMX output universes (two by default) and an NSA stand-alone memory.
// What it keeps for a run to read back: the last 512 values sent to each universe (universe(i)),
// the number of frames sent, and the last show written to the stand-alone memory (writtenShow()).
package xhlstub;

import android.content.res.AssetManager;
import android.hardware.usb.UsbDeviceConnection;

import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_AndroidUsbBus;
import com.gartaro.xhl.XHL_AndroidUsbTransfert;
import com.gartaro.xhl.XHL_Device;
import com.gartaro.xhl.XHL_FirmwareManagementInterface;
import com.gartaro.xhl.XHL_SoftwareProfile;
import com.gartaro.xhl.declaration.NativeAndroidUsbBus;
import com.gartaro.xhl.declaration.NativeCsaShow;
import com.gartaro.xhl.declaration.NativeDevice;
import com.gartaro.xhl.declaration.NativeDmxComputedStandAloneInterface;
import com.gartaro.xhl.declaration.NativeDmxIoInterface;
import com.gartaro.xhl.declaration.NativeDmxSecurisedBuffer;
import com.gartaro.xhl.declaration.NativeDmxUniverse;
import com.gartaro.xhl.declaration.NativeDongleInterface;
import com.gartaro.xhl.declaration.NativeFirmwareManagementInterface;
import com.gartaro.xhl.declaration.NativeInterface;
import com.gartaro.xhl.declaration.NativeNsaInterface;
import com.gartaro.xhl.declaration.NativeNsaScene;
import com.gartaro.xhl.declaration.NativeNsaShow;
import com.gartaro.xhl.declaration.NativeNsaStep;
import com.gartaro.xhl.declaration.NativeNsaZone;
import com.gartaro.xhl.declaration.NativeObject;
import com.gartaro.xhl.declaration.NativeSceneIndex;
import com.gartaro.xhl.declaration.NativeSystem;
import com.gartaro.xhl.declaration.NativeXHL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XhlStandIn {
    // Native values as the Java side reads them (XHL_Bus.BusType, XHL_Device.DeviceState and
    // XHL_DeviceTypeId, XHL_Interface.InterfaceType, XHL.XHL_ErrorCode, XHL_DmxUniverse.XHL_IoMode).
    static final int BUS_USB = 1;
    static final int STATE_CLOSED = 0, STATE_OPEN = 5;
    static final int TYPE_SIUDI10A = 0x39;
    static final int IT_DMX_IO = 0, IT_FIRMWARE = 6, IT_DONGLE = 8, IT_NSA = 16;
    static final int ERR_NONE = 0, ERR_DEVICE_NOT_OPEN = 12, ERR_INVALID_LOGIN_PASSWORD = 100;
    static final int IO_OUTPUT = 2;
    static final int DMX_SLOTS = 512;
    // Stand-alone memory: its size and what a show takes of it.
    static final long SHOW_MEMORY = 256 * 1024;
    static final int STEP_OVERHEAD = 8, SCENE_SIZE = 16, ZONE_SIZE = 16;

    private static final Object lock = new Object();
    private static final Map<Long, Object> objects = new HashMap<>();
    private static long nextHandle = 0x1000;

    private static XHL library;
    private static XHL_AndroidUsbBus usbBus;
    private static final List<Device> devices = new ArrayList<>();
    private static int lastError = ERR_NONE;

    // Settings of the played interface.
    private static String password;
    private static int firmwareVersion = 0x0140;
    private static int universeCount = 2;

    // What was sent.
    private static byte[][] universes = new byte[universeCount][DMX_SLOTS];
    private static int framesSent;
    private static ShowSummary writtenShow;

    private XhlStandIn() {
    }

    /** Forgets everything and goes back to the default settings. */
    public static void reset() {
        synchronized (lock) {
            objects.clear();
            devices.clear();
            library = null;
            usbBus = null;
            lastError = ERR_NONE;
            password = null;
            firmwareVersion = 0x0140;
            universeCount = 2;
            universes = new byte[universeCount][DMX_SLOTS];
            framesSent = 0;
            writtenShow = null;
        }
    }

    /** The password the interface asks for; null or "" for none. */
    public static void setPassword(String value) {
        synchronized (lock) {
            password = value;
        }
    }

    /** The firmware version (BCD) the interface reports. */
    public static void setFirmwareVersion(int bcdVersion) {
        synchronized (lock) {
            firmwareVersion = bcdVersion;
        }
    }

    /** The last 512 values sent to universe index. */
    public static byte[] universe(int index) {
        synchronized (lock) {
            return universes[index].clone();
        }
    }

    public static int universeCount() {
        return universeCount;
    }

    public static int framesSent() {
        synchronized (lock) {
            return framesSent;
        }
    }

    /** Whether the interface is attached and open. */
    public static boolean isOpen() {
        synchronized (lock) {
            return !devices.isEmpty() && devices.get(0).state == STATE_OPEN;
        }
    }

    /** The last show written to the stand-alone memory, or null. */
    public static ShowSummary writtenShow() {
        synchronized (lock) {
            return writtenShow;
        }
    }

    /** A written show as the memory keeps it: per zone, per scene, the step values. */
    public static final class ShowSummary {
        public final int channelCount;
        public final List<String> zoneNames = new ArrayList<>();
        public final List<String> sceneNames = new ArrayList<>();
        public final List<List<byte[]>> sceneSteps = new ArrayList<>();

        ShowSummary(int channelCount) {
            this.channelCount = channelCount;
        }
    }

    // ---- the model behind the handles

    static final class Device {
        final long handle;
        final XHL_AndroidUsbTransfert transfert;
        final String serial;
        final List<Object[]> listeners = new ArrayList<>();
        final long dmxIo, firmware, dongle, nsa;
        String credential = "";
        int state = STATE_CLOSED;
        UsbDeviceConnection connection;

        Device(XHL_AndroidUsbTransfert transfert, String serial) {
            this.handle = newHandle(this);
            this.transfert = transfert;
            this.serial = serial;
            this.dmxIo = newHandle(new Iface(this, IT_DMX_IO));
            this.firmware = newHandle(new Iface(this, IT_FIRMWARE));
            this.dongle = newHandle(new Iface(this, IT_DONGLE));
            this.nsa = newHandle(new Iface(this, IT_NSA));
        }

        String uid() {
            return "SIUDI10A:" + serial;
        }
    }

    static final class Iface {
        final Device device;
        final int type;

        Iface(Device device, int type) {
            this.device = device;
            this.type = type;
        }
    }

    static final class Universe {
        final Device device;
        final int index;
        int ioMode;

        Universe(Device device, int index) {
            this.device = device;
            this.index = index;
        }
    }

    static final class Show {
        final int channelCount;
        final List<Zone> zones = new ArrayList<>();

        Show(int channelCount) {
            this.channelCount = channelCount;
        }

        long memorySize() {
            long size = 0;
            for (Zone zone : zones) {
                size += ZONE_SIZE;
                for (Scene scene : zone.scenes) {
                    size += SCENE_SIZE + (long) scene.steps.size() * (channelCount + STEP_OVERHEAD);
                }
            }
            return size;
        }
    }

    static final class Zone {
        String name;
        final List<Scene> scenes = new ArrayList<>();
    }

    static final class Scene {
        String name;
        final List<Step> steps = new ArrayList<>();
    }

    static final class Step {
        final byte[] values;

        Step(byte[] values) {
            this.values = values;
        }
    }

    static long newHandle(Object object) {
        synchronized (lock) {
            long handle = nextHandle++;
            objects.put(handle, object);
            return handle;
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long handle, Class<T> type) {
        synchronized (lock) {
            Object object = objects.get(handle);
            return type.isInstance(object) ? (T) object : null;
        }
    }

    static Device device(long handle) {
        return get(handle, Device.class);
    }

    static Device deviceOf(long interfaceHandle) {
        Iface iface = get(interfaceHandle, Iface.class);
        return iface != null ? iface.device : null;
    }

    static void setError(int code) {
        synchronized (lock) {
            lastError = code;
        }
    }

    // Calls a private method of the Java side, as the library does through JNI.
    static void callBack(Object target, String name, Class<?>[] types, Object... args) {
        if (target == null) {
            return;
        }
        try {
            Method method = target.getClass().getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("XHL stand-in: cannot call " + name, e);
        }
    }

    static Device addDevice(XHL_AndroidUsbTransfert transfert, String serial) {
        synchronized (lock) {
            for (Device device : devices) {
                if (device.transfert == transfert) {
                    return device;
                }
            }
            Device device = new Device(transfert, serial);
            devices.add(device);
            return device;
        }
    }

    static void setState(Device device, int state) {
        int old;
        List<Object[]> listeners;
        synchronized (lock) {
            old = device.state;
            device.state = state;
            listeners = new ArrayList<>(device.listeners);
        }
        for (Object[] listener : listeners) {
            callBack(listener[1], "onDeviceStateChange", new Class<?>[]{long.class, int.class, int.class}, device.handle, old, state);
        }
    }

    // ---- shadows

    @Implements(XHL.class)
    public static class ShadowXHL {
    }

    @Implements(NativeObject.class)
    public static class ShadowNativeObject {
        @Implementation
        protected static void jXHL_SetError(int aErrorCode) {
            setError(aErrorCode);
        }
    }

    @Implements(NativeSystem.class)
    public static class ShadowNativeSystem {
        @Implementation
        protected static void jsetAssetManager(AssetManager mgr) {
        }
    }

    @Implements(NativeXHL.class)
    public static class ShadowNativeXHL {
        @Implementation
        protected static long jXHL() {
            return newHandle("XHL");
        }

        @Implementation
        protected static long jaddCallBackEnumerate(long jlibXHW, XHL listener) {
            synchronized (lock) {
                library = listener;
            }
            return newHandle(listener);
        }

        @Implementation
        protected static long jaddCallBackHotPlug(long jlibXHW, XHL listener) {
            return newHandle(listener);
        }

        @Implementation
        protected static void jdestroyInstance() {
            synchronized (lock) {
                library = null;
                devices.clear();
            }
        }

        // The library asks the profile which buses to use; a supported USB bus is created then.
        @Implementation
        protected static void jsetSoftware(long jlibXHW, int software, String softwareName, XHL_SoftwareProfile profile) {
            for (BusValue bus : BusValue.values()) {
                try {
                    Method method = XHL_SoftwareProfile.class.getDeclaredMethod("getBusSupport", int.class);
                    method.setAccessible(true);
                    method.invoke(profile, bus.value);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("XHL stand-in: cannot ask the software profile", e);
                }
            }
        }

        @Implementation
        protected static boolean jinitializeSushi(long jlibXHW) {
            return true;
        }

        // Enumerates the USB bus: it hands over the permitted devices, then the list has changed.
        @Implementation
        protected static boolean jenumerate(long jlibXHW) {
            XHL_AndroidUsbBus bus;
            XHL xhl;
            synchronized (lock) {
                bus = usbBus;
                xhl = library;
            }
            if (bus != null) {
                bus.fillUsbTransfert();
            }
            callBack(xhl, "onDeviceListChanged", new Class<?>[0]);
            callBack(xhl, "OnEndEnumerate", new Class<?>[]{int.class}, ERR_NONE);
            return true;
        }

        @Implementation
        protected static long jgetDeviceCount(long jlibXHW) {
            synchronized (lock) {
                return devices.size();
            }
        }

        @Implementation
        protected static long jgetDevice(long jlibXHW, int index) {
            synchronized (lock) {
                return index >= 0 && index < devices.size() ? devices.get(index).handle : 0;
            }
        }

        @Implementation
        protected static int jgetLastError(long jlibXHW) {
            synchronized (lock) {
                return lastError;
            }
        }

        @Implementation
        protected static String jgetLastErrorDescription(long jlibXHW) {
            synchronized (lock) {
                return lastError == ERR_INVALID_LOGIN_PASSWORD ? "Invalid login password" : "Error " + lastError;
            }
        }

        @Implementation
        protected static String jgetVersionName() {
            return "stand-in";
        }
    }

    // Bus values the library asks a profile about (XHL_Bus.BusType values).
    enum BusValue {
        USB(BUS_USB), NET(2), DRADANIX(3);

        final int value;

        BusValue(int value) {
            this.value = value;
        }
    }

    @Implements(NativeAndroidUsbBus.class)
    public static class ShadowNativeAndroidUsbBus {
        @Implementation
        protected static long jcreateUsbBus(XHL_AndroidUsbBus bus) {
            synchronized (lock) {
                usbBus = bus;
            }
            return newHandle(bus);
        }

        @Implementation
        protected static void jclearUsbBusInstance() {
            synchronized (lock) {
                usbBus = null;
            }
        }

        // A device found while enumerating.
        @Implementation
        protected static void jaddAndroidUsbTransfert(long jandroidUsbBus, XHL_AndroidUsbTransfert libUsbTransfert, String deviceName, String serial) {
            addDevice(libUsbTransfert, serial);
        }

        // A device plugged in: it arrives on the USB bus and the list has changed.
        @Implementation
        protected static void jandroidUsbTransfertArrive(long jandroidUsbBus, XHL_AndroidUsbTransfert libUsbTransfert, String deviceName, String serial) {
            Device device = addDevice(libUsbTransfert, serial);
            XHL xhl;
            synchronized (lock) {
                xhl = library;
            }
            callBack(xhl, "onDeviceArrival", new Class<?>[]{long.class, int.class, int.class, String.class, String.class},
                    device.handle, 1, BUS_USB, deviceName, "DMX");
            callBack(xhl, "onDeviceListChanged", new Class<?>[0]);
        }

        @Implementation
        protected static void jandroidUsbTransfertLeft(long jandroidUsbBus, String deviceName) {
            Device left = null;
            XHL xhl;
            synchronized (lock) {
                xhl = library;
                for (Device device : devices) {
                    if (device.transfert.getPath().equals(deviceName)) {
                        left = device;
                    }
                }
            }
            if (left == null) {
                return;
            }
            callBack(xhl, "onDeviceLeft", new Class<?>[]{long.class, int.class}, left.handle, BUS_USB);
            synchronized (lock) {
                devices.remove(left);
            }
            callBack(xhl, "onDeviceListChanged", new Class<?>[0]);
        }
    }

    @Implements(NativeDevice.class)
    public static class ShadowNativeDevice {
        @Implementation
        protected static long jaddDeviceStateChangeListener(long jdevice, XHL_Device listener) {
            Device device = device(jdevice);
            long handle = newHandle(listener);
            if (device != null) {
                synchronized (lock) {
                    device.listeners.add(new Object[]{handle, listener});
                }
            }
            return handle;
        }

        @Implementation
        protected static void jremoveDeviceStateChangeListener(long jdevice, long jlistener) {
            Device device = device(jdevice);
            if (device != null) {
                synchronized (lock) {
                    device.listeners.removeIf(listener -> (Long) listener[0] == jlistener);
                }
            }
        }

        @Implementation
        protected static int jgetOwnerBusType(long jdevice) {
            return BUS_USB;
        }

        @Implementation
        protected static String jgetDeviceName(long jdevice) {
            return "SIUDI10A";
        }

        @Implementation
        protected static String jgetDeviceTypeName(long jdevice) {
            return "SIUDI10A";
        }

        @Implementation
        protected static int jgetDeviceTypeId(long jdevice) {
            return TYPE_SIUDI10A;
        }

        @Implementation
        protected static String jgetUID(long jdevice) {
            Device device = device(jdevice);
            return device != null ? device.uid() : null;
        }

        @Implementation
        protected static int jgetDeviceState(long jdevice) {
            Device device = device(jdevice);
            synchronized (lock) {
                return device != null ? device.state : STATE_CLOSED;
            }
        }

        @Implementation
        protected static boolean jisOpen(long jdevice) {
            return jgetDeviceState(jdevice) == STATE_OPEN;
        }

        @Implementation
        protected static boolean jisCommunicationOpen(long jdevice) {
            return jisOpen(jdevice);
        }

        @Implementation
        protected static boolean jisInterfaceSupported(long jdevice, int interfaceType) {
            return interfaceType == IT_DMX_IO || interfaceType == IT_FIRMWARE || interfaceType == IT_DONGLE || interfaceType == IT_NSA;
        }

        @Implementation
        protected static long jgetInterface(long jdevice, int aInterfaceType) {
            Device device = device(jdevice);
            if (device == null) {
                return 0;
            }
            switch (aInterfaceType) {
                case IT_DMX_IO:
                    return device.dmxIo;
                case IT_FIRMWARE:
                    return device.firmware;
                case IT_DONGLE:
                    return device.dongle;
                case IT_NSA:
                    return device.nsa;
                default:
                    return 0;
            }
        }

        @Implementation
        protected static long jgetDmxIoInterface(long jdevice) {
            return jgetInterface(jdevice, IT_DMX_IO);
        }

        @Implementation
        protected static long jgetFirmwareManagementInterface(long jdevice) {
            return jgetInterface(jdevice, IT_FIRMWARE);
        }

        @Implementation
        protected static long jgetDongleInterface(long jdevice) {
            return jgetInterface(jdevice, IT_DONGLE);
        }

        @Implementation
        protected static long jgetNsaInterface(long jdevice) {
            return jgetInterface(jdevice, IT_NSA);
        }

        @Implementation
        protected static void jsetCredential(long jdevice, String credential) {
            Device device = device(jdevice);
            if (device != null) {
                synchronized (lock) {
                    device.credential = credential;
                }
            }
        }

        // Opens the USB device through the bus, then logs in with the credential.
        @Implementation
        protected static boolean jopen(long jdevice, boolean needOpenInterfaces) {
            Device device = device(jdevice);
            if (device == null) {
                setError(ERR_DEVICE_NOT_OPEN);
                return false;
            }
            XHL_AndroidUsbBus bus;
            synchronized (lock) {
                bus = usbBus;
            }
            UsbDeviceConnection connection = bus != null ? bus.openDevice(device.transfert.getUsbDevice()) : null;
            if (connection == null) {
                return false;
            }
            boolean loggedIn;
            synchronized (lock) {
                loggedIn = password == null || password.isEmpty() || password.equals(device.credential);
                if (loggedIn) {
                    device.connection = connection;
                    lastError = ERR_NONE;
                } else {
                    lastError = ERR_INVALID_LOGIN_PASSWORD;
                }
            }
            if (!loggedIn) {
                connection.close();
                return false;
            }
            setState(device, STATE_OPEN);
            return true;
        }

        @Implementation
        protected static void jclose(long jdevice, int target) {
            Device device = device(jdevice);
            if (device == null) {
                return;
            }
            UsbDeviceConnection connection;
            synchronized (lock) {
                connection = device.connection;
                device.connection = null;
            }
            if (connection != null) {
                connection.close();
            }
            setState(device, target);
        }
    }

    @Implements(NativeInterface.class)
    public static class ShadowNativeInterface {
        @Implementation
        protected static int jgetInterfaceType(long jinterface) {
            Iface iface = get(jinterface, Iface.class);
            return iface != null ? iface.type : -1;
        }
    }

    @Implements(NativeFirmwareManagementInterface.class)
    public static class ShadowNativeFirmwareManagementInterface {
        @Implementation
        protected static long jaddCallBackOnProgress(long ptr, XHL_FirmwareManagementInterface listener) {
            return newHandle(listener);
        }

        @Implementation
        protected static int jgetDeviceFirmwareVersion(long jinterface) {
            synchronized (lock) {
                return firmwareVersion;
            }
        }

        @Implementation
        protected static String jBCDVersionToString(int aBcdVersion) {
            String digits = Integer.toHexString(aBcdVersion);
            return digits.length() > 2 ? digits.substring(0, digits.length() - 2) + "." + digits.substring(digits.length() - 2) : "0." + digits;
        }
    }

    @Implements(NativeDongleInterface.class)
    public static class ShadowNativeDongleInterface {
        @Implementation
        protected static int jgetMaxDradaNixAutorized(long jinterface) {
            return 0;
        }

        @Implementation
        protected static String jgetProductName(long jinterface) {
            return "SIUDI10A";
        }

        @Implementation
        protected static int jgetSerialNumber(long jinterface) {
            Device device = deviceOf(jinterface);
            try {
                return device != null ? Integer.parseInt(device.serial) : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    @Implements(NativeDmxIoInterface.class)
    public static class ShadowNativeDmxIoInterface {
        @Implementation
        protected static int jgetUniversesCount(long jinterface) {
            return universeCount;
        }

        @Implementation
        protected static long jgetDmxUniverse(long jinterface, int index) {
            Device device = deviceOf(jinterface);
            return device != null && index >= 0 && index < universeCount ? newHandle(new Universe(device, index)) : 0;
        }
    }

    @Implements(NativeDmxUniverse.class)
    public static class ShadowNativeDmxUniverse {
        @Implementation
        protected static void jsetIoMode(long juniverse, int ioMode) {
            Universe universe = get(juniverse, Universe.class);
            if (universe != null) {
                universe.ioMode = ioMode;
            }
        }

        // Sends the buffer's values to the universe of an open device set to output.
        @Implementation
        protected static boolean jsendDmx(long juniverse, long jbuffer) {
            Universe universe = get(juniverse, Universe.class);
            int[] values = get(jbuffer, int[].class);
            synchronized (lock) {
                if (universe == null || values == null || universe.device.state != STATE_OPEN || universe.ioMode != IO_OUTPUT) {
                    lastError = ERR_DEVICE_NOT_OPEN;
                    return false;
                }
                byte[] out = universes[universe.index];
                for (int i = 0; i < DMX_SLOTS; i++) {
                    out[i] = (byte) (i < values.length ? values[i] : 0);
                }
                framesSent++;
                return true;
            }
        }
    }

    @Implements(NativeDmxSecurisedBuffer.class)
    public static class ShadowNativeDmxSecurisedBuffer {
        @Implementation
        protected static long jcreateSecuredBuffer(int size) {
            return newHandle(new int[size]);
        }

        @Implementation
        protected static void jcopyBuffer(long jbuffer, int[] values) {
            int[] buffer = get(jbuffer, int[].class);
            if (buffer != null) {
                synchronized (lock) {
                    System.arraycopy(values, 0, buffer, 0, Math.min(values.length, buffer.length));
                }
            }
        }

        @Implementation
        protected static int jgetValue(long jbuffer, int index) {
            int[] buffer = get(jbuffer, int[].class);
            return buffer != null && index >= 0 && index < buffer.length ? buffer[index] : 0;
        }

        @Implementation
        protected static void jdeleteSecuredBuffer(long jbuffer) {
            synchronized (lock) {
                objects.remove(jbuffer);
            }
        }
    }

    @Implements(NativeNsaInterface.class)
    public static class ShadowNativeNsaInterface {
        @Implementation
        protected static long jcreateSceneIndex(long jinterface) {
            return newHandle("SceneIndex");
        }

        @Implementation
        protected static int jgetMaxChannelCount(long jinterface) {
            return DMX_SLOTS;
        }

        @Implementation
        protected static int jgetMaxZoneCount(long jinterface) {
            return 8;
        }

        @Implementation
        protected static int jgetMaxSceneCount(long jinterface) {
            return 64;
        }

        // As many steps as the memory holds once the scenes take their share.
        @Implementation
        protected static int jgetMaxStepCount(long jinterface, int channelCount, int sceneCount) {
            return (int) ((SHOW_MEMORY - (long) sceneCount * SCENE_SIZE) / (channelCount + STEP_OVERHEAD));
        }

        @Implementation
        protected static int jgetMaxStepCountInsideScene(long jinterface) {
            return 1000;
        }

        @Implementation
        protected static boolean jwriteShow(long jinterface, long jNsaShowHandle) {
            Device device = deviceOf(jinterface);
            Show show = get(jNsaShowHandle, Show.class);
            synchronized (lock) {
                if (device == null || device.state != STATE_OPEN || show == null) {
                    lastError = ERR_DEVICE_NOT_OPEN;
                    return false;
                }
                ShowSummary summary = new ShowSummary(show.channelCount);
                for (Zone zone : show.zones) {
                    summary.zoneNames.add(zone.name);
                    for (Scene scene : zone.scenes) {
                        summary.sceneNames.add(scene.name);
                        List<byte[]> steps = new ArrayList<>();
                        for (Step step : scene.steps) {
                            steps.add(step.values.clone());
                        }
                        summary.sceneSteps.add(steps);
                    }
                }
                writtenShow = summary;
                return true;
            }
        }
    }

    @Implements(NativeSceneIndex.class)
    public static class ShadowNativeSceneIndex {
        @Implementation
        protected static void jdeleteSceneIndex(long jsceneIndex) {
            synchronized (lock) {
                objects.remove(jsceneIndex);
            }
        }
    }

    @Implements(NativeNsaShow.class)
    public static class ShadowNativeNsaShow {
        @Implementation
        protected static long jCreateShow(int channelTotal) {
            return newHandle(new Show(channelTotal));
        }

        @Implementation
        protected static void jAddZone(long jNsaShowHandle, long jNsaZoneHandle) {
            Show show = get(jNsaShowHandle, Show.class);
            Zone zone = get(jNsaZoneHandle, Zone.class);
            if (show != null && zone != null) {
                show.zones.add(zone);
            }
        }

        // The exported computed show is the same show, held under a second handle.
        @Implementation
        protected static long jExportToCsaShow(long jNsaShowHandle) {
            Show show = get(jNsaShowHandle, Show.class);
            return show != null ? newHandle(show) : 0;
        }

        @Implementation
        protected static void jDeleteShow(long jNsaShowHandle) {
            synchronized (lock) {
                objects.remove(jNsaShowHandle);
            }
        }
    }

    @Implements(NativeNsaZone.class)
    public static class ShadowNativeNsaZone {
        @Implementation
        protected static long jCreateZone1(long jNsaShowHandle, boolean addDasFlag) {
            return newHandle(new Zone());
        }

        @Implementation
        protected static long jCreateZone2(long jNsaShowHandle, boolean[] deviceUseFlags) {
            return newHandle(new Zone());
        }

        @Implementation
        protected static void jSetName(long jNsaZoneHandle, String name) {
            Zone zone = get(jNsaZoneHandle, Zone.class);
            if (zone != null) {
                zone.name = name;
            }
        }

        @Implementation
        protected static void jAddScene(long jNsaShowHandle, long jNsaZoneHandle, long jNsaSceneHandle) {
            Zone zone = get(jNsaZoneHandle, Zone.class);
            Scene scene = get(jNsaSceneHandle, Scene.class);
            if (zone != null && scene != null) {
                zone.scenes.add(scene);
            }
        }

        @Implementation
        protected static void jDeleteZone(long jNsaZoneHandle) {
            synchronized (lock) {
                objects.remove(jNsaZoneHandle);
            }
        }
    }

    @Implements(NativeNsaScene.class)
    public static class ShadowNativeNsaScene {
        @Implementation
        protected static long jCreateScene(long jnsaShowHandle, long jnsaZoneHandle) {
            return newHandle(new Scene());
        }

        @Implementation
        protected static void jSetName(long jNsaSceneHandle, String name) {
            Scene scene = get(jNsaSceneHandle, Scene.class);
            if (scene != null) {
                scene.name = name;
            }
        }

        @Implementation
        protected static void jAddStep(long jNsaSceneHandle, long jNsaStepHandle) {
            Scene scene = get(jNsaSceneHandle, Scene.class);
            Step step = get(jNsaStepHandle, Step.class);
            if (scene != null && step != null) {
                scene.steps.add(step);
            }
        }

        @Implementation
        protected static void jDeleteScene(long jNsaSceneHandle) {
            synchronized (lock) {
                objects.remove(jNsaSceneHandle);
            }
        }
    }

    @Implements(NativeNsaStep.class)
    public static class ShadowNativeNsaStep {
        @Implementation
        protected static long jCreateStep2(long jNsaShowHandle, long waitTime, long adderMode, byte[] values) {
            return newHandle(new Step(Arrays.copyOf(values, values.length)));
        }

        @Implementation
        protected static void jDeleteStep(long jNsaStepHandle) {
            synchronized (lock) {
                objects.remove(jNsaStepHandle);
            }
        }
    }

    @Implements(NativeCsaShow.class)
    public static class ShadowNativeCsaShow {
        @Implementation
        protected static long jgetMemorySizeForDevice(long jshow, int aDeviceTypeId, int aProductCode) {
            Show show = get(jshow, Show.class);
            return show != null ? show.memorySize() : 0;
        }

        @Implementation
        protected static void jdeleteCsaShow(long jshow) {
            synchronized (lock) {
                objects.remove(jshow);
            }
        }
    }

    @Implements(NativeDmxComputedStandAloneInterface.class)
    public static class ShadowNativeDmxComputedStandAloneInterface {
        @Implementation
        protected static long jGetMaxShowSizeForDevice(int id, int code) {
            return SHOW_MEMORY;
        }
    }
}

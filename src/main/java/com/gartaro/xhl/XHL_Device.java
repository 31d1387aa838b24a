package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeDevice;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Keep
public class XHL_Device {

	private static final String DEVICE_UID_DELIMITER = ":";
	/**
	 * Zero means no native device; every public method checks it before calling native code.
	 */
	private long jdevice;
	private long jlistener;
	/**
	 * One thread at most, which ends when idle: a wrapper is made for each lookup and is never destroyed
	 * unless native reports DSDestroyed.
	 */
	private final ThreadPoolExecutor eventExecutor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	private XHL_DmxComputedStandAloneInterface dmxComputedStandAloneInterface;
	private XHL_DmxSampledStandAloneInterface dmxSampledStandAloneInterface;
	private XHL_DmxIoInterface dmxIoInterface;
	private XHL_EthernetInterface ethernetInterface;
	private XHL_UsbInterface usbInterface;
	private XHL_DasSettingsInterface dasSettingsInterface;
	private XHL_FirmwareManagementInterface firmwareManagementInterface;
	private XHL_BootloaderInterface bootloaderInterface;
	private XHL_DongleInterface dongleInterface;
	private XHL_RemoteControlInterface remoteControlInterface;
	private XHL_FileManagerInterface fileManagerInterface;
	private XHL_SushiInterface sushiInterface;
	private XHL_DradaNixInterface dradaNixInterface;
	private XHL_RtcInterface rtcInterface;
	private XHL_WifiInterface wifiInterface;
	private XHL_NsaInterface nsaInterface;

	private XHL_SelfTestInterface selfTestInterface;
	private XHL_VirtualDradaNixInterface virtualDradaNixInterface;
	private XHL_Bus busType;
	
	/**
	 * Only read or changed while holding its own lock.
	 */
	private ArrayList<DeviceStateChangeListener> listeners;
	/**
	 * Cache for getInterface only. The typed getInterface_ methods keep separate fields, so the
	 * two paths can return different wrapper objects for the same type.
	 */
	private ArrayList<XHL_Interface> listInterfaces;

	/**
	 * Zero is refused because the rest of the class treats a zero pointer as destroyed.
	 */
	public XHL_Device(long ptr_device) {
		if (ptr_device == 0) {
			throw new IllegalArgumentException(
					"XHL_Device constructed with uninitialised device pointer");
		}
		jdevice = ptr_device;
		eventExecutor.allowCoreThreadTimeOut(true);
		// Registers this object with the native device so the native side can call
		// onDeviceStateChange; the returned handle is kept in jlistener so destroy() can
		// unregister it.
		jlistener = NativeDevice.jaddDeviceStateChangeListener(jdevice,
				XHL_Device.this);

		listeners = new ArrayList<DeviceStateChangeListener>();
		listInterfaces = new ArrayList<XHL_Interface>();
	}

	/**
	 * Unregisters before zeroing, because the removal call needs both the device pointer and the
	 * listener handle.
	 */
	private void destroy() {
		NativeDevice.jremoveDeviceStateChangeListener(jdevice, jlistener);

		jlistener = 0;
		jdevice = 0;

		remoteControlInterface = null;
		dasSettingsInterface = null;
		ethernetInterface = null;
		usbInterface = null;
		dmxIoInterface = null;
		dmxComputedStandAloneInterface = null;
		dmxSampledStandAloneInterface = null;
		rtcInterface = null;

		firmwareManagementInterface = null;
		bootloaderInterface = null;
		selfTestInterface = null;
		dongleInterface = null;
		fileManagerInterface = null;

		sushiInterface = null;

		wifiInterface = null;
		dradaNixInterface = null;
		busType = null;
	}

	private DeviceState getDeviceStateWithId(int aId) {
		// Linear search over all states; an id that matches no constant gives null.
		for (int i = 0; i < DeviceState.values().length; i++) {
			if (DeviceState.values()[i].getValue() == aId) {
				return DeviceState.values()[i];
			}
		}
		return null;
	}

	@Keep
	private void onDeviceStateChange(long aDevice, final int aOldState,
			final int aNewState) {

		// Ignores callbacks meant for other devices. After destroy() the pointer is 0, so later
		// callbacks for the old device no longer match.
		if (getCppPtr() == aDevice) {
			final XHL_Device device = XHL_Device.this;
			// Listeners are notified in order on a background thread, so destroy() below can run before they do. A
			// listener may then find getters on the device returning null or false.
			eventExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// Same lock as add and remove, which run on their own threads, so iteration
					// never overlaps a change to the list.
					synchronized (listeners) {
						for (DeviceStateChangeListener d : listeners) {
							d.onDeviceStateChange(device,
									getDeviceStateWithId(aOldState),
									getDeviceStateWithId(aNewState));
						}
					}
				}
			});

			// Once native reports DSDestroyed, the pointer is cleared and every guarded method
			// becomes a no-op returning null or false.
			if (getDeviceStateWithId(aNewState) == DeviceState.DSDestroyed) {
				destroy();
			}

		}
	}

	/**
	 * Adds a DeviceStateChangeListener to the listener store
	 * 
	 * @param aDeviceStateChangeListener
	 */
	public void addDeviceStateChangeListener(final DeviceStateChangeListener aDeviceStateChangeListener) {
		
		// check if the listener is already there
		// we do not want to carry a listener twice
		synchronized (listeners) {
		for (DeviceStateChangeListener deviceStateChangeListener : listeners) {
			// Compares identity, while removal uses equals through ArrayList.remove.
			if (deviceStateChangeListener == aDeviceStateChangeListener)
				return;
		}
		}
				
		// The add takes effect only when this thread gets the lock, so state changes reported
		// before then are not delivered to the new listener.
		new Thread(new Runnable() {
				
			@Override
			public void run() {
				synchronized (listeners) {
					for (DeviceStateChangeListener l : listeners) {
						if (l == aDeviceStateChangeListener)
							return;
					}
					listeners.add(aDeviceStateChangeListener);
				}
			}
		}).start();		
	}

	/**
	 * Check if the device can be restarted
	 * 
	 * @return true if it is possible to restart, false otherwise
	 */
	public boolean canRestart() {
		if(jdevice != 0)
			return NativeDevice.jcanRestart(jdevice);

		return false;
	}

	/**
	 * Closes the device
	 */
	public void close() {
		// Requests DSClosed as the target state; the other overload lets callers pick a different
		// one.
		close(DeviceState.DSClosed);
	}

	public XHL_Bus.BusType getBusType() {
		if (jdevice == 0)
			return null;
		// Returns null when the native bus type matches no BusType constant.
		for (int i = 0; i < XHL_Bus.BusType.values().length; i++) {
			if (XHL_Bus.BusType.values()[i].getValue() == NativeDevice
					.jgetOwnerBusType(jdevice)) {
				return XHL_Bus.BusType.values()[i];
			}
		}
		return null;
	}

	public long getCppPtr() {
		return jdevice;
	}

	public String getDeviceName() {
		if (jdevice == 0)
			return null;

		return NativeDevice.jgetDeviceName(jdevice);
	}

	public DeviceState getDeviceState() {
		if (jdevice == 0)
			return null;
		for (int i = 0; i < DeviceState.values().length; i++) {
			if (DeviceState.values()[i].getValue() == NativeDevice
					.jgetDeviceState(jdevice)) {
				return DeviceState.values()[i];
			}
		}
		return null;
	}

	/**
	 * @return the deviceTypeId
	 */
	public XHL_DeviceTypeId getDeviceTypeId() {

		if (jdevice == 0)
			return null;

		// Ids with no constant, such as 0x3E to 0x47, give null.
		for (int i = 0; i < XHL_DeviceTypeId.values().length; i++) {
			if (XHL_DeviceTypeId.values()[i].getValue() == NativeDevice
					.jgetDeviceTypeId(jdevice)) {
				return XHL_DeviceTypeId.values()[i];
			}
		}

		return null;
	}

	/**
	 * Get the string name of the device type
	 * 
	 * @return The pretty print of the deviceTypeId
	 */
	public String getDeviceTypeName() {
		if (jdevice == 0)
			return null;

		return NativeDevice.jgetDeviceTypeName(jdevice);
	}

	public XHL_Interface getInterface(XHL_Interface.InterfaceType aInterfaceType) {
		if (jdevice == 0)
			return null;
				
		// Firmware management is looked up even when not reported as supported.
		if (!isInterfaceSupported(aInterfaceType) 
				&& aInterfaceType != XHL_Interface.InterfaceType.XHL_IT_FirmwareManagement)
			return null;

		XHL_Interface toRet = null;

		// Check in store first
		for (XHL_Interface xhl_Interface : listInterfaces) {
			if (xhl_Interface.getInterfaceType() == aInterfaceType) {
				toRet = xhl_Interface;
				break;
			}
		}

		// return if found
		if (toRet != null) {
			return toRet;
		}

		// Retrieve it from native code; 0x80000000 and 0 mean no interface
		long ptrInterface = NativeDevice.jgetInterface(jdevice,
				aInterfaceType.getValue());
		// 0x80000000 is an int literal, so it widens to the long -2147483648, not 2147483648.
		if (ptrInterface == 0x80000000 || ptrInterface == 0) {
			return null;
		}

		switch (aInterfaceType) {
		case XHL_IT_DmxComputedStandAlone:
			toRet = new XHL_DmxComputedStandAloneInterface(ptrInterface);
			break;
		case XHL_IT_DasSettings:
			toRet = new XHL_DasSettingsInterface(ptrInterface);
			break;
		case XHL_IT_DmxIo:
			toRet = new XHL_DmxIoInterface(ptrInterface);
			break;
		case XHL_IT_DmxSampledStandAlone:
			toRet = new XHL_DmxSampledStandAloneInterface(ptrInterface);
			break;
		case XHL_IT_Ethernet:
			toRet = new XHL_EthernetInterface(ptrInterface);
			break;
		case XHL_IT_FirmwareManagement:
			toRet = new XHL_FirmwareManagementInterface(ptrInterface);
			break;
		case XHL_IT_Dongle:
			toRet = new XHL_DongleInterface(ptrInterface);
			break;
		case XHL_IT_RemoteControl:
			toRet = new XHL_RemoteControlInterface(ptrInterface);
			break;
		case XHL_IT_FileManager:
			toRet = new XHL_FileManagerInterface(ptrInterface);
			break;
		case XHL_IT_Sushi:
			toRet = new XHL_SushiInterface(ptrInterface);
			break;
		case XHL_IT_DradaNix:
			toRet = new XHL_DradaNixInterface(ptrInterface);
			break;
		case XHL_IT_VirtualDradaNix:
			toRet = new XHL_VirtualDradaNixInterface(ptrInterface);
			break;
		case XHL_IT_Wifi:
			
			break;
		case XHL_IT_Nsa:
			toRet = new XHL_NsaInterface(ptrInterface);
			break;
		case XHL_IT_RTC:
			toRet = new XHL_RtcInterface(ptrInterface);
			break;
		// Types with no case here, such as Bootloader, SelfTest and USB, always return null from
		// this method; their typed getters still work.
		default:
			toRet = null; // Unknown interface
			break;
		}

		// Only successful lookups are cached, so a null result is retried on the next call.
		if (toRet != null)
			listInterfaces.add(toRet);

		return toRet;
	}

	/**
	 * Get the DradaNix interface
	 * 
	 * @return the DradaNixInterface or null if not supported
	 */
	public XHL_DradaNixInterface getInterface_DradaNix() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_DradaNix))
			return null;

		// Created once and reused; destroy() drops the field, and after that the jdevice guard
		// returns null before it is read.
		if (dradaNixInterface == null)
			dradaNixInterface = new XHL_DradaNixInterface(
					NativeDevice.jgetDradaNixInterface(jdevice));

		return dradaNixInterface;
	}

	/**
	 * Get the Bootloader interface
	 * 
	 * @return the Bootloader interface or null if not supported
	 */
	public XHL_BootloaderInterface getInterface_Bootloader() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_Bootloader))
			return null;

		if (bootloaderInterface == null)
			bootloaderInterface = new XHL_BootloaderInterface(
					NativeDevice.jgetBootloaderInterface(jdevice));

		return bootloaderInterface;
	}

	/**
	 * Get the Settings Interface
	 * 
	 * @return the settings interface or null if not supported
	 */
	public XHL_DasSettingsInterface getInterface_DasSettings() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_DasSettings)) {
			return null;
		}

		if (dasSettingsInterface == null)
			dasSettingsInterface = new XHL_DasSettingsInterface(
					NativeDevice.jgetDasSettingsInterface(jdevice));

		return dasSettingsInterface;
	}

	/**
	 * Get the ComputedStandAlone interface
	 * 
	 * @return the DmxComputedStandAlone interface or null if not supported
	 */
	public XHL_DmxComputedStandAloneInterface getInterface_DmxComputedStandAlone() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_DmxComputedStandAlone)) {
			return null;
		}

		if (dmxComputedStandAloneInterface == null)
			dmxComputedStandAloneInterface = new XHL_DmxComputedStandAloneInterface(
					NativeDevice.jgetDmxComputedStandAloneInterface(jdevice));

		return dmxComputedStandAloneInterface;
	}

	/**
	 * Gets the Dmx IO interface
	 * 
	 * @return the Dmx IO interface, or null if not supported
	 */
	public XHL_DmxIoInterface getInterface_DmxIo() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_DmxIo)) {
			return null;
		}

		if (dmxIoInterface == null)
			dmxIoInterface = new XHL_DmxIoInterface(
					NativeDevice.jgetDmxIoInterface(jdevice));

		return dmxIoInterface;
	}

	/**
	 * Get the SampledStandAlone interface
	 * 
	 * @return the DmxSampledStandAlone interface or null if not supported
	 */
	public XHL_DmxSampledStandAloneInterface getInterface_DmxSampledStandAlone() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_DmxSampledStandAlone)) {
			return null;
		}

		if (dmxSampledStandAloneInterface == null)
			dmxSampledStandAloneInterface = new XHL_DmxSampledStandAloneInterface(
					NativeDevice.jgetDmxSampledStandAloneInterface(jdevice));

		return dmxSampledStandAloneInterface;
	}

	/**
	 * Get the dongle interface
	 * 
	 * @return the DongleInterface or null if not supported
	 */
	public XHL_DongleInterface getInterface_Dongle() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_Dongle)) {
			return null;
		}

		if (dongleInterface == null)
			dongleInterface = new XHL_DongleInterface(
					NativeDevice.jgetDongleInterface(jdevice));

		return dongleInterface;
	}

	/**
	 * Gets the ethernet interface for the device
	 * 
	 * @return the Ethernet interface or null if not supported
	 */
	public XHL_EthernetInterface getInterface_Ethernet() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_Ethernet)) {
			return null;
		}

		if (ethernetInterface == null)
			ethernetInterface = new XHL_EthernetInterface(
					NativeDevice.jgetEthernetInterface(jdevice));

		return ethernetInterface;
	}

	/**
	 * The File Manager Interface
	 * 
	 * @return the XHL_FileManagerInterface or null if not supported
	 */
	public XHL_FileManagerInterface getInterface_FileManager() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_FileManager)) {
			return null;
		}

		if (fileManagerInterface == null)
			fileManagerInterface = new XHL_FileManagerInterface(
					NativeDevice.jgetFileManagerInterface(jdevice));

		return fileManagerInterface;
	}

	/**
	 * Gets the firmware management interface for the device
	 * 
	 * @return the Firmware Management interface, or null if not supported
	 */
	public XHL_FirmwareManagementInterface getInterface_FirmwareManagement() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_FirmwareManagement))
			return null;

		if (firmwareManagementInterface == null)
			firmwareManagementInterface = new XHL_FirmwareManagementInterface(
					NativeDevice.jgetFirmwareManagementInterface(jdevice));

		return firmwareManagementInterface;
	}

	/**
	 * Gets the Nsa
	 * @return the Nsa interface, or null if not supported
	 */
	public XHL_NsaInterface getInterface_Nsa() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_Nsa))
			return null;

		if(nsaInterface == null)
			nsaInterface = new XHL_NsaInterface(
				NativeDevice.jgetNsaInterface(jdevice));

		return nsaInterface;
	}

	/**
	 * Gets the remote control interface for the device
	 * 
	 * @return the Remote Control interface, or null if not supported
	 */
	public XHL_RemoteControlInterface getInterface_RemoteControl() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_RemoteControl)) {
			return null;
		}

		if (remoteControlInterface == null)
			remoteControlInterface = new XHL_RemoteControlInterface(
					NativeDevice.jgetRemoteControlInterface(jdevice));

		return remoteControlInterface;
	}

	public XHL_RtcInterface getInterface_Rtc() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_RTC)) {
			return null;
		}

		if (rtcInterface == null)
			rtcInterface = new XHL_RtcInterface(
					NativeDevice.jgetRtcInterface(jdevice));

		return rtcInterface;
	}

	/**
	 * The self test interface.
	 * 
	 * @return the XHL_SelfTestInterface or null if not supported
	 */
	public XHL_SelfTestInterface getInterface_SelfTest() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_SelfTest)) {
			return null;
		}

		if (selfTestInterface == null)
			selfTestInterface = new XHL_SelfTestInterface(
					NativeDevice.jgetSelfTestInterface(jdevice));

		return selfTestInterface;
	}

	/**
	 * Get the Sushi Interface
	 * 
	 * @return the XHL_SushiInterface or null if not supported
	 */
	public XHL_SushiInterface getInterface_Sushi() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_Sushi)) {
			return null;
		}

		if (sushiInterface == null)
			sushiInterface = new XHL_SushiInterface(
					NativeDevice.jgetSushiInterface(jdevice));

		return sushiInterface;
	}

	/**
	 * The Usb interface for the device
	 * 
	 * @return the Usb interface, or null if not supported
	 */
	public XHL_UsbInterface getInterface_Usb() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_USB)) {
			return null;
		}

		if (usbInterface == null)
			usbInterface = new XHL_UsbInterface(
					NativeDevice.jgetUsbInterface(jdevice));

		return usbInterface;
	}

	/**
	 * 
	 * @return the XHL_VirtualDradaNixInterface or null if not supported
	 */
	public XHL_VirtualDradaNixInterface getInterface_VirtualDradaNix() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_VirtualDradaNix)) {
			return null;
		}

		if (virtualDradaNixInterface == null) {
			virtualDradaNixInterface = new XHL_VirtualDradaNixInterface(
					NativeDevice.jgetVirtualDradaNixInterface(jdevice));
		}

		return virtualDradaNixInterface;
	}

	/**
	 * Gets the Wifi Interface
	 * 
	 * @return the Wifi interface, or null if not available
	 */
	public XHL_WifiInterface getInterface_Wifi() {
		if (jdevice == 0)
			return null;

		if (!isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_Wifi))
			return null;

		if (wifiInterface == null)
			wifiInterface = new XHL_WifiInterface(
					NativeDevice.jgetWifiInterface(jdevice));

		return wifiInterface;
	}

	/**
	 * Returns the text after the last ':' in the UID. For example, "A:B:42" gives "42". A UID with
	 * no ':' gives null, and one ending in ':' gives an empty string.
	 */
	public String getSerialNumberFromUIDOrNull() {
		String uid = getUID();
		if (uid == null || uid.lastIndexOf(DEVICE_UID_DELIMITER) < 0) {
			return null;
		}
		return uid.substring(uid.lastIndexOf(DEVICE_UID_DELIMITER) + 1);
	}

	/**
	 * Get the Unique ID for this device
	 * 
	 * @return the UID string or null
	 */
	public String getUID() {
		if (jdevice == 0)
			return null;

		return NativeDevice.jgetUID(jdevice);
	}

	/**
	 * 
	 * @return true if the communication with the device is open
	 */
	public boolean isCommunicationOpen() {
		if (jdevice == 0)
			return false;

		return NativeDevice.jisCommunicationOpen(jdevice);
	}

	/**
	 * 
	 * @param dt
	 *            The interface type
	 * 
	 * @return true if the interface is supported
	 */
	public boolean isInterfaceSupported(XHL_Interface.InterfaceType dt) {
		if (jdevice == 0)
			return false;

		return NativeDevice.jisInterfaceSupported(jdevice, dt.getValue());
	}

	/**
	 * Check if the device is open
	 * 
	 * @return true if the device is open
	 */
	public boolean isOpen() {
		if (jdevice == 0)
			return false;

		return NativeDevice.jisOpen(jdevice);
	}

	/**
	 * use isInterfaceSupported instead
	 * 
	 * @param dt
	 *            The interface type
	 * @return true if the interface is supported
	 */
	@Deprecated
	public boolean isSuportedInterface(XHL_Interface.InterfaceType dt) {
		// Kept only for older callers; every typed getter still goes through it.
		return isInterfaceSupported(dt);
	}

	/**
	 * Opens the device
	 * 
	 * @return true if the device successfully opened, false otherwise
	 */
	public boolean open() {
		// Same as open(true), which also asks native code to open the device's interfaces.
		return open(true);
	}

	/**
	 * Remove a listener from the listener store
	 * 
	 * @param aDeviceStateChangeListener
	 */
	public void removeDeviceStateChangeListener(final DeviceStateChangeListener aDeviceStateChangeListener) {
		
		// Removal is also asynchronous. The listener can still receive events until this thread
		// takes the lock.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (listeners) {
					listeners.remove(aDeviceStateChangeListener);
				}				
			}
		}).start();
	}

	/**
	 * Try to restart the device
	 * 
	 * @return true if it has been command/executed
	 */
	public boolean restart(boolean bootload, boolean checkFirmwareVersion) {
		if(jdevice != 0)
			return NativeDevice.jrestart(jdevice, bootload, checkFirmwareVersion);
		return false;
	}

	/**
	 * Sets the credential for the device
	 * 
	 * @param credential
	 *            the credential to set on the device
	 */
	public void setCredential(String credential) {
		if (jdevice == 0)
			return;

		NativeDevice.jsetCredential(jdevice, credential);
	}

	/**
	 * Closes the device with a specified state
	 */
	public void close(DeviceState target) {
		if (jdevice == 0)
			return;

		// target must not be null, since its value is read here.
		NativeDevice.jclose(jdevice, target.getValue());
	}

	/**
	 * Opens the device
	 * 
	 * @return true if the device successfully opened, false otherwise
	 */
	public boolean open(boolean needOpenInterfaces) {
		if (jdevice == 0)
			return false;

		return NativeDevice.jopen(jdevice, needOpenInterfaces);

	}

	/**
	 * Values are the ids exchanged with native code and must stay in step with it. DSCount (14) is
	 * the number of states 0 to 13, not a state itself.
	 */
	public enum DeviceState {

		DSClosed(0),
		DSCommunicationOpen_NotInitialised(1),
		DSCommunicationOpen_NeedFirmwareUpgrade(2),
		DSCommunicationOpen_NeedFirmwareDowngrade(3),
		DSCommunicationOpen_WrongDongle(4),

		DSOpen(5),
		DSOpenPartial(6),
		DSClose_WrongDongle(7),
		DSClose_WrongNAP(8),

		DSError(9),
		DSError_Disconnected(10),

		DSRestarting(11),
		DSDestroyed(12),
		DS_ClosedAndBusy(13),

		DSCount(14);

		private final int value;

		private DeviceState(int v) {
			value = v;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Values are the native type ids and must stay in step with them.
	 */
	public enum XHL_DeviceTypeId {

		XHL_Unknown(0x0),

		XHL_SIUDI1BIS(0x1),
		XHL_SIUDI2(0x2),
		XHL_IP1(0x3),
		XHL_SIUDI4W(0x4),
		XHL_SIUDI5PROD(0x5),
		XHL_SIUDI5A(0x6),
		XHL_SIUDI5C(0x7),
		XHL_SIUDI6A(0x8),
		XHL_SIUDI6C(0x9),
		XHL_SIUDI5D(0xA),
		XHL_SIUDI7A_BL(0xB),
		XHL_SIUDI7A(0xC),
		XHL_SIUDI7B_BL(0xD),
		XHL_SIUDI7B(0xE),
		XHL_SIUDI7C_BL(0xF),
		XHL_SIUDI7C(0x10),
		XHL_SIUDI8A_BL(0x11),
		XHL_SIUDI8A(0x12),
		XHL_SIUDI8C_BL(0x13),
		XHL_SIUDI8C(0x14),
		XHL_SIUDI9A(0x15),
		XHL_SIUDI9A_BL(0x16),
		XHL_SIUDI9B(0x17),
		XHL_SIUDI9B_BL(0x18),
		XHL_SIUDI9C(0x19),
		XHL_SIUDI9C_BL(0x1A),
		XHL_SIUDI9D(0x1B),
		XHL_SIUDI9D_BL(0x1C),
		XHL_STICK1A1K(0x1D),
		XHL_STICK1A1K_BL(0x1E),
		XHL_STICK1A(0x1F),
		XHL_STICK1A_BL(0x20),
		XHL_STICK1B(0x21),
		XHL_STICK1B_BL(0x22),
		XHL_STICK2A(0x23),
		XHL_STICK2A_BL(0x24),
		XHL_STICK2B(0x25),
		XHL_STICK2B_BL(0x26),
		XHL_STICK2C(0x27),
		XHL_STICK2C_BL(0x28),
		XHL_STICK3A(0x29),
		XHL_STICK3A_BL(0x2A),
		XHL_DRADANIX(0x2B),
		XHL_SUSHI1A_BL(0x2C),
		XHL_SUSHI1A_TRANSITION(0x2D),
		XHL_SUSHI1A(0x2E),
		XHL_DDM1A(0x2F),
		XHL_STICK4A_BL(0x30),
		XHL_STICK4A(0x31),
		XHL_SIUDI9S_BL(0x32),
		XHL_SUIDI9S(0x33),
		XHL_SIUDI9M_BL(0x34),
		XHL_SIUDI9M(0x35),
		XHL_STICK5A_BL(0x36),
		XHL_STICK5A(0x37),
		XHL_SIUDI10A_BL(0x38),
		XHL_SIUDI10A(0x39),
		XHL_DINA1A_BL(0x3A),
		XHL_DINA1A(0x3B),
		XHL_SIUDI11A_BL(0x3C),
		XHL_SIUDI11A(0x3D),

		XHL_DINA1B_BL(0x48),
		XHL_DINA1B(0x49);

		private final int value;

		private XHL_DeviceTypeId(int v) {
			value = v;
		}

		public int getValue() {
			return value;
		}
	}
}

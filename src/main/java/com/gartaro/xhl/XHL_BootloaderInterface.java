package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeBootloaderInterface;

import java.util.ArrayList;

/**
 * This interface is used to communicate with the device in bootloader mode.
 */
@Keep
public class XHL_BootloaderInterface extends XHL_Interface {

	private ArrayList<CallBackOnProgress> listeners;
	private long jlistener;

	@Keep
	private void onFirmwareUpdatingProgress(long device, int progress, int maxVal, String msg) {

		// retrieve the device instance from the cppPtr
		XHL_Device dev = null;
		// Devices are matched by native pointer. If none matches, dev stays null.
		for (int i = 0; i < XHL.libXHW().getDeviceCount(); i++) {
			XHL_Device candidate = XHL.libXHW().getDevice(i);
			if (candidate.getCppPtr() == device) {
				dev = candidate;
				break;
			}
		}
		// callback listeners
		for (CallBackOnProgress li : listeners) {
			li.onFirmwareUpdatingProgress(dev, progress, maxVal, msg);
		}

	}

	/**
	 * Add a listener that will receive callback during a management or transaction with the device.
	 *
	 * @param aCallBack
	 */
	public void addCallBackOnProgress(final CallBackOnProgress aCallBack) {
		listeners.add(aCallBack);
	}

	/**
	 * Removes the native progress callback and releases the native interface pointer.
	 */
	public void destroy() {
		NativeBootloaderInterface.jremoveCallBackOnProgress(jinterface, this.jlistener);
		// Both handles are cleared after unregistering, so this object no longer refers to the
		// native interface.
		this.jlistener = 0;
		jinterface = 0;
	}

	public XHL_BootloaderInterface(long aJBootloaderInterface) {
		super(aJBootloaderInterface);
		// Registers this instance for native progress callbacks. The returned handle is what
		// destroy() passes back to unregister.
		jlistener = NativeBootloaderInterface.jaddCallBackOnProgress(jinterface, this);
		listeners = new ArrayList<CallBackOnProgress>();
	}

	/**
	 * Destroy the firmware data that are loaded, but not finalized.
	 */
	public boolean destroyFirmwaire() {
		return NativeBootloaderInterface.jdestroyFirmwaire(jinterface);
	}

	/**
	 * Exit the bootloader mode and start the user fimware mode. The device is reset.
	 * <br>
	 * See {@link XHL_BootloaderInterface#exitBootloaderMode(boolean)} for details.
	 */
	public boolean exitBootloaderMode() {
		// The no-argument form always resets the device.
		return exitBootloaderMode(true);
	}

	/**
	 * Exit the bootloader mode and start the user fimware mode.
	 *
	 * @param reset
	 *            whether the device is reset.
	 */
	public boolean exitBootloaderMode(boolean reset) {
		return NativeBootloaderInterface.jexitBootloaderMode(jinterface, reset);
	}

	public boolean exitBootloaderModeAndSynchronizeDevice(boolean reset, XHL_Device user_device) {
		// The user device is passed by its native pointer, so it must not be null.
		return NativeBootloaderInterface.jexitBootloaderModeAndSynchronizeDevice(jinterface, reset,
				user_device.getCppPtr());
	}

	/**
	 * Get the string from hardware UID.
	 */
	public String getHardwareUID() {
		return NativeBootloaderInterface.jgetHardwareUID(jinterface);
	}

	/**
	 * Firmware Files are organized into firmware channels.
	 * <p>
	 * This method will give the date of the last library firmware available for the channel.
	 */
	public long getLibraryFirmareDate(XHL_FirmwareChannel channel) {
		return NativeBootloaderInterface.jgetLibraryFirmareDate(jinterface, channel.getValue());
	}

	/**
	 * Firmware Files are organized into firmware channels.
	 * <p>
	 * This method will give the version of the last library firmware available for the firmware-channel.
	 */
	public int getLibraryFirmareVersion(XHL_FirmwareChannel channel) {
		return NativeBootloaderInterface.jgetLibraryFirmareVersion(jinterface, channel.getValue());
	}

	/**
	 * Get the device serial number.
	 */
	public int getSerialNumber() {
		return NativeBootloaderInterface.jgetSerialNumber(jinterface);
	}

	/**
	 * Read the user firmware channel name for the given channel.
	 *
	 * @param channel
	 */
	public String getUserFirmwareChanelName(XHL_FirmwareChannel channel) {
		return NativeBootloaderInterface.jgetUserFirmwareChanelName(jinterface, channel.getValue());
	}

	/**
	 * Remove a listener that will receive callback during a management or transaction with the device.
	 *
	 * @param aCallBack
	 */
	public void removeCallBackOnProgress(final CallBackOnProgress aCallBack) {
		listeners.remove(aCallBack);
	}

	/**
	 * Update the firmware of the device in bootloader mode with the given firmware channel.
	 *
	 * @param channel
	 */
	public boolean updateFirmware(XHL_FirmwareChannel channel) {
		return NativeBootloaderInterface.jupdateFirmware(jinterface, channel.getValue());
	}
}

/*
 * Wraps a native device-producer handle. The static getProducerForDevice obtains the handle for a
 * device type, and the constructor registers this object with the native side so that the kept
 * callbacks onProducerProgress and onAskUserAction pass events on to Java listeners. Most instance
 * methods simply forward the handle, and a device's native pointer, to a matching native call.
 * destroy unregisters the native callback and zeroes both handles. The listener list is shared
 * between the threads that add or remove listeners and the threads that deliver callbacks, so
 * every access locks on the list itself.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeDasDeviceProducer;

import java.util.ArrayList;

public class XHL_DasDeviceProducer {

	/**
	 * Native producer handle, set to 0 by destroy. getProducedDeviceTypeId checks for 0 before it
	 * queries the native side.
	 */
	private long jdasDeviceProducer;
	/**
	 * Guarded by synchronizing on the list itself. Callbacks iterate over copies made by
	 * snapshotListeners.
	 */
	private ArrayList<CallBackOnProductionProgress> listeners;

	/**
	 * Token returned by the native registration, passed back in destroy to unregister the
	 * callback.
	 */
	private long jlistener;

	/**
	 * Private, so instances come only from getProducerForDevice.
	 */
	private XHL_DasDeviceProducer(long aDasDeviceProducer) {
		jdasDeviceProducer = aDasDeviceProducer;
		jlistener = NativeDasDeviceProducer.jaddCallBackOnProgress(jdasDeviceProducer, this);
		listeners = new ArrayList<CallBackOnProductionProgress>();

	}

	public static int XHLProductCodeToProductionCode(XHL.XHL_ProductCode aCode) {
		return (int) NativeDasDeviceProducer.jXHLProductCodeToProductionCode(aCode.getValue());
	}

	@Keep
	private void destroy() {
		NativeDasDeviceProducer.jremoveCallBackOnProgress(this.jdasDeviceProducer, this.jlistener);
		jlistener = 0;
		jdasDeviceProducer = 0;

	}

	@Keep
	private void onAskUserAction(String action) {
		System.out.println("onAskUserAction");
		// callback listeners
		for (CallBackOnProductionProgress li : snapshotListeners()) {
			li.onAskUserAction(action);
		}

	}

	@Keep
	private void onProducerProgress(int progress, int maxVal, String msg) {
		// callback listeners
		for (CallBackOnProductionProgress li : snapshotListeners()) {
			li.onProducerProgress(progress, maxVal, msg);
		}

	}

	/**
	 * Copying under the lock lets callbacks iterate while add and remove threads change the list,
	 * avoiding ConcurrentModificationException.
	 */
	private ArrayList<CallBackOnProductionProgress> snapshotListeners() {
		synchronized (listeners) {
			return new ArrayList<CallBackOnProductionProgress>(listeners);
		}
	}

	public static XHL_DasDeviceProducer getProducerForDevice(XHL_Device.XHL_DeviceTypeId aDeviceType) {
		return new XHL_DasDeviceProducer(NativeDasDeviceProducer.jgetProducerForDevice(aDeviceType.getValue()));
	}

	public static int getVersionNumber() {
		return (int) NativeDasDeviceProducer.jgetVersionNumber();
	}

	/**
	 * Add a listener that will receive callback during a management or transaction with the device.
	 *
	 * @param aCallBack
	 */
	public void addCallBackOnProgress(final CallBackOnProductionProgress aCallBack) {
		// The add runs on a new thread, so the listener may not be registered yet when this method
		// returns. A callback fired just afterwards can miss it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (listeners) {
					listeners.add(aCallBack);
				}
			}
		}).start();
	}

	public long getFirmwareDate() {
		return (long) NativeDasDeviceProducer.jgetFirmwareDate(jdasDeviceProducer);
	}

	public int getFirmwareVersion() {
		return (int) NativeDasDeviceProducer.jgetFirmwareVersion(jdasDeviceProducer);
	}

	public long getMaxSerialNumber() {
		return (long) NativeDasDeviceProducer.jgetMaxSerialNumber(jdasDeviceProducer);
	}

	public long getMinSerialNumber() {
		return (long) NativeDasDeviceProducer.jgetMinSerialNumber(jdasDeviceProducer);
	}

	public XHL_Device.XHL_DeviceTypeId getProducedDeviceTypeId() {
		XHL_Device.XHL_DeviceTypeId devType = null;

		// retrieve the value and match it in XHL_DeviceTypeId value list
		if (jdasDeviceProducer != 0) {
			// Linear search over the enum values, calling the native getter again on each
			// iteration. The result stays null if the handle is 0 or no value matches.
			for (int i = 0; i < XHL_Device.XHL_DeviceTypeId.values().length; i++) {
				if (XHL_Device.XHL_DeviceTypeId.values()[i].getValue() == NativeDasDeviceProducer
						.jgetProducedDeviceTypeId(jdasDeviceProducer)) {
					devType = XHL_Device.XHL_DeviceTypeId.values()[i];
					break;
				}
			}
		}

		return devType;
	}

	public String getProducedDeviceUID(long serialNumber) {
		return NativeDasDeviceProducer.jgetProducedDeviceUID(jdasDeviceProducer, serialNumber);
	}

	public boolean isSerialNumberValide(long serialNumber) {
		return (boolean) NativeDasDeviceProducer.jisSerialNumberValide(jdasDeviceProducer, serialNumber);
	}

	public boolean openDevice(XHL_Device device) {
		return (boolean) NativeDasDeviceProducer.jopenDevice(jdasDeviceProducer, device.getCppPtr());
	}

	public XHL_Device openProducedDevice(float serialNumberRawData) {
		// The returned native pointer is wrapped in a new XHL_Device without checking it.
		return new XHL_Device(NativeDasDeviceProducer.jopenProducedDevice(jdasDeviceProducer, serialNumberRawData));
	}

	public boolean postProductionAction(XHL_Device device) {
		return (boolean) NativeDasDeviceProducer.jpostProductionAction(jdasDeviceProducer, device.getCppPtr());
	}

	public boolean postProductionWriteShow(XHL_Device device) {
		return (boolean) NativeDasDeviceProducer.jpostProductionWriteShow(jdasDeviceProducer, device.getCppPtr());
	}

	/**
	 * Remove a listener that will receive callback during a management or transaction with the device.
	 *
	 * @param aCallBack
	 */
	public void removeCallBackOnProgress(final CallBackOnProductionProgress aCallBack) {
		// Removal is asynchronous like the add, so the listener can still receive callbacks
		// briefly after this method returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (listeners) {
					listeners.remove(aCallBack);
				}
			}
		}).start();
	}

	public void setLogin(String login) {
		NativeDasDeviceProducer.jsetLogin(jdasDeviceProducer, login);
	}

	public void setPassword(String pass) {
		NativeDasDeviceProducer.jsetPassword(jdasDeviceProducer, pass);
	}

	public boolean testDevice(XHL_Device device) {
		return (boolean) NativeDasDeviceProducer.jtestDevice(jdasDeviceProducer, device.getCppPtr());
	}

	public boolean writeFirmwareProduction(XHL_Device device, String firmwarePath) {
		return (boolean) NativeDasDeviceProducer.jwriteFirmwareProduction(jdasDeviceProducer, device.getCppPtr(),
				firmwarePath);
	}

}

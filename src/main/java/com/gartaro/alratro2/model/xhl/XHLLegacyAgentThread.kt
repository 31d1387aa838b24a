/*
 * Runs every call into the XHL device library on one background thread and reports results as
 * XhlEvent objects through the shared event dispatcher. Callers get an AgentController from
 * Launcher.create, which starts the thread and blocks until startUp has set up the library. Each
 * controller request stores a closure in a pending slot under lock and wakes the thread. runLoop
 * takes and runs the slots in a fixed order, then sleeps. Opening a device sets up DMX universes
 * and buffers, and DMX frames pass through a shared 2048-byte buffer. shutdown ends the loop, and
 * shutDown destroys the library instance.
 */
package com.gartaro.alratro2.model.xhl

import android.content.Context
import android.hardware.usb.UsbManager
import android.os.SystemClock
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import com.gartaro.alratro2.R
import com.gartaro.xhl.CallBackEnumerate
import com.gartaro.xhl.CallBackHotPlug
import com.gartaro.xhl.DeviceStateChangeListener
import com.gartaro.xhl.XHL
import com.gartaro.xhl.XHL_Bus
import com.gartaro.xhl.XHL_Debug
import com.gartaro.xhl.XHL_Device
import com.gartaro.xhl.XHL_DmxSecurisedBuffer
import com.gartaro.xhl.XHL_DmxUniverse
import com.gartaro.xhl.XHL_SoftwareProfile
import com.gartaro.xhl.XHL_System
import app.database.EffectTypes
import hardware.DeviceFormat
import hardware.DeviceState
import hardware.DeviceType
import hardware.ErrorMessages
import xhl.XhlErrorType
import app.ext.ObjectLocksKt.notifyAllWith
import app.ext.ObjectLocksKt.waitWhile
import app.ext.ObjectLocksKt.waitWith
import app.util.AppLog
import app.util.AssetReader

/**
 * The thread registers itself with the library as the hot-plug and enumerate callback, and as a
 * device state listener.
 */
class XHLLegacyAgentThread : Thread, CallBackHotPlug, CallBackEnumerate, DeviceStateChangeListener {
	private val deviceHolder : XhlLegacyAgent.DeviceHolder
	private val eventDispatcher : XhlLegacyAgent.EventDispatcher

	/**
	 * Earliest elapsedRealtime at which sendDmxAsync accepts a frame. clearDmxState sets it to
	 * Long.MAX_VALUE, which blocks frames until prepareDmx resets it to the current time.
	 */
	private var nextDmxTime : Long = 0
	private var xhl : XHL? = null
	/**
	 * Each pending slot holds at most one queued closure. AgentController sets it under lock, and
	 * runLoop takes it and clears it to null.
	 */
	@Volatile private var pendingRefresh : (() -> Unit)? = null
	@Volatile private var pendingEnumerate : (() -> Unit)? = null
	@Volatile private var pendingGetDevices : (() -> Unit)? = null
	@Volatile private var pendingToggle : (() -> Unit)? = null
	@Volatile private var pendingTestDradaNix : (() -> Unit)? = null
	@Volatile private var pendingGetDeviceState : (() -> Unit)? = null
	@Volatile private var pendingSendDmx : (() -> Unit)? = null
	@Volatile private var pendingCloseAll : (() -> Unit)? = null
	@Volatile private var dmxDebugPending = false
	/**
	 * Universes of the open device and their 512-value buffers, paired by index. Both are null
	 * while no device is prepared.
	 */
	private var dmxUniverses : java.util.ArrayList<XHL_DmxUniverse>? = null
	private var dmxBuffers : java.util.ArrayList<XHL_DmxSecurisedBuffer>? = null

	/**
	 * Deletes each secured buffer before dropping the lists, and blocks new DMX frames by pushing
	 * nextDmxTime to Long.MAX_VALUE.
	 */
	private fun clearDmxState()
	{
		nextDmxTime = Long.MAX_VALUE
		dmxUniverses?.clear()
		dmxUniverses = null
		dmxBuffers?.let { list ->
			for (b in list) {
				b.deleteSecuredBuffer()
			}
			list.clear()
		}
		dmxBuffers = null
	}
	/**
	 * Clears DMX state first, so that no queued frame is sent to a universe of a closed device. It
	 * then detaches the logger that toggleConnectionFunction attached and closes every open
	 * device.
	 */
	private fun closeAllDevices()
	{
		clearDmxState()
		xhl?.let {
			for (i in 0 until it.deviceCount) {
				val dev = it.getDevice(i)
				if (dev != null) {
					dev.removeDeviceStateChangeListener(deviceStateLogger)
					if (dev.isOpen) {
						dev.close(XHL_Device.DeviceState.DSClosed)
					}
				}
			}
		}
	}
	/**
	 * Linear scan of the library's device list that returns the first device whose uid equals the
	 * argument, or null. A null uid matches only a device whose uid is null.
	 */
	private fun findDeviceByUid(uid: String?) : XHL_Device?
	{
		xhl?.let {
			for (i in 0 until it.deviceCount) {
				val dev = it.getDevice(i)
				if (dev != null && dev.uid == uid) {
					return dev
				}
			}
		}
		return null
	}
	/**
	 * Returns the first open device in list order, or null when none is open or the library is not
	 * started.
	 */
	private fun findOpenDevice() : XHL_Device?
	{
		xhl?.let {
			for (i in 0 until it.deviceCount) {
				val dev = it.getDevice(i)
				if (dev != null && dev.isOpen) {
					return dev
				}
			}
		}
		return null
	}
	/**
	 * Dispatches a DEVICE_STATE event for the open or partially open device. If several qualify,
	 * the last one in the list is reported. With none, the event carries null device and state,
	 * and deviceHolder.device keeps its previous value.
	 */
	private fun reportDeviceStates()
	{
		if (debug) {
			AppLog.debug(TAG, "--> getDeviceState()")
		}
		var dev: XhlDevice? = null
		var devState: DeviceState? = null
		xhl?.let {
			for (i in 0 until it.deviceCount) {
				val xhlDevice = it.getDevice(i)
				val ds = DeviceState.fromValue(xhlDevice.deviceState.value)
				AppLog.debug(TAG, "Checking : ${xhlDevice.deviceName} = $ds")
				when (ds) {
					DeviceState.OPEN, DeviceState.OPEN_PARTIAL -> {
						deviceHolder.device = xhlDevice
						dev = XhlLegacyAgent.createDeviceInfo(xhlDevice!!)
						devState = DeviceState.fromValue(ds.value)
					}
					else -> {}
				}
			}
		}
		eventDispatcher.dispatch(XhlEvent(
			XhlCommand.GET_DEVICE_STATE,
			XhlEventType.DEVICE_STATE,
			dev, devState
		))
		if (debug) {
			AppLog.debug(TAG, "<-- getDeviceState()")
		}
	}
	/**
	 * Dispatches the device list under the bundle key "devices". Devices for which
	 * createDeviceInfo returns null are left out, and an empty list is sent when the library is
	 * not started.
	 */
	private fun reportDevices()
	{
		var deviceInfo : List<XhlDevice> = emptyList()
		xhl?.let {
			val deviceInfoList : ArrayList<XhlDevice> = ArrayList()
			deviceInfo = deviceInfoList
			for (i in 0 until it.deviceCount) {
				val xhlDevice = it.getDevice(i)
				if (xhlDevice != null) {
					val xdi = XhlLegacyAgent.createDeviceInfo(xhlDevice)
					if (xdi != null) {
						deviceInfoList.add(xdi)
					}
				}
			}
		}
		eventDispatcher.dispatch(XhlEvent(
			XhlCommand.GET_DEVICES,
			XhlEventType.DEVICES, bundleOf("devices" to deviceInfo)
		))
	}

	/**
	 * Cleared by shutdown. The wait condition in runLoop checks it, so a cleared flag ends the
	 * current sleep as soon as lock is notified.
	 */
	@Volatile private var running = true
	/**
	 * startLock is notified at the end of startUp to release Launcher.create. shutdownLock is
	 * notified at the end of shutDown to release shutdown. lock guards the pending slots and the
	 * DMX byte buffers.
	 */
	private val startLock = Any()
	private val lock = Any()
	private val shutdownLock = Any()

	/**
	 * Each pass checks the slots in a fixed order: refresh, enumerate, get devices, toggle, test,
	 * device state, send DMX, close all. When several requests are queued together, a refresh or
	 * enumerate therefore runs before a toggle, and close all runs last.
	 */
	private fun runLoop()
	{
		while (running) {
			if (debug) {
				AppLog.debug(TAG, "Start of loop")
			}
			if (debug) {
				AppLog.debug(TAG, "Checking for refresh networks function ...")
			}
			var action: (() -> Unit)? = null
			// Each slot is read and cleared inside lock, but the action runs outside it. A
			// requester is not blocked during a slow library call, and it can queue the same
			// command again while that command runs.
			synchronized(lock) {
				action = pendingRefresh
				if (action != null) {
					pendingRefresh = null
				}
			}
			action?.invoke()
			if (debug) {
				AppLog.debug(TAG, "Checking for enumerate function ...")
			}
			synchronized(lock) {
				action = pendingEnumerate
				if (action != null) {
					pendingEnumerate = null
				}
			}
			action?.invoke()
			if (debug) {
				AppLog.debug(TAG, "Checking for get devices function ...")
			}
			synchronized(lock) {
				action = pendingGetDevices
				if (action != null) {
					pendingGetDevices = null
				}
			}
			action?.invoke()
			if (debug) {
				AppLog.debug(TAG, "Checking for toggle connection function ...")
			}
			synchronized(lock) {
				action = pendingToggle
				if (action != null) {
					pendingToggle = null
				}
			}
			action?.invoke()
			if (debug) {
				AppLog.debug(TAG, "Checking for test Art-Net function ...")
			}
			synchronized(lock) {
				action = pendingTestDradaNix
				if (action != null) {
					pendingTestDradaNix = null
				}
			}
			action?.invoke()
			if (debug) {
				AppLog.debug(TAG, "Checking for get device state function ...")
			}
			synchronized(lock) {
				action = pendingGetDeviceState
				if (action != null) {
					pendingGetDeviceState = null
				}
			}
			action?.invoke()
			if (debug) {
				AppLog.debug(TAG, "Checking for send DMX function ...")
			}
			synchronized(lock) {
				action = pendingSendDmx
				if (action != null) {
					pendingSendDmx = null
				}
			}
			action?.invoke()
			if (debug) {
				AppLog.debug(TAG, "Checking for close all devices function ...")
			}
			synchronized(lock) {
				action = pendingCloseAll
				if (action != null) {
					pendingCloseAll = null
				}
			}
			action?.invoke()
			if (debug) {
				AppLog.debug(TAG, "Checking for loop wait")
			}
			// Sleeps on lock for up to 60000 ms while running and nothing is pending. Every request
			// method (and shutdown) notifies lock after setting its field, which ends the wait early.
			waitWhile(lock, 60000) {
				if (debug) {
					AppLog.debug(TAG, "synchronizedWaitIf.block( ... )")
				}
				running &&
				pendingRefresh == null &&
				pendingEnumerate == null &&
				pendingGetDevices == null &&
				pendingToggle == null &&
				pendingTestDradaNix == null &&
				pendingGetDeviceState == null &&
				pendingSendDmx == null &&
				pendingCloseAll == null
			}
			if (debug) {
				AppLog.debug(TAG, "End of loop")
			}
		}
	}
	/**
	 * Runs after runLoop returns. Every later library call then finds the instance destroyed.
	 */
	private fun shutDown()
	{
		eventDispatcher.dispatch(XhlEvent(XhlCommand.SHUT_DOWN, XhlEventType.ACTION_STARTED))
		XHL.destroyInstance()
		eventDispatcher.dispatch(XhlEvent(XhlCommand.SHUT_DOWN, XhlEventType.ACTION_FINISHED))
		// The listener is cleared only after the finished event, so SHUT_DOWN/ACTION_FINISHED is
		// the last event delivered.
		eventDispatcher.clearListener()
		notifyAllWith(shutdownLock, null)
	}
	/**
	 * If XHL.libXHW returns null, only the START_UP started and finished events are sent, xhl
	 * stays null, and every later request becomes a no-op that still dispatches its events.
	 * startLock is notified in both cases.
	 */
	private fun startUp()
	{
		eventDispatcher.dispatch(XhlEvent(XhlCommand.START_UP, XhlEventType.ACTION_STARTED))
		xhl = XHL.libXHW()
		xhl?.let {
			XHL_System.setPreLoadedFileSHA("assets/wdftcbsbx", AssetReader.INSTANCE
				.readText(deviceHolder.context,"wdftcbsbx.sha256").trim())
            val context = deviceHolder.context
			it.setSoftware(EffectTypes.INSTANCE.getSoftwareCode(),
				context.getString(R.string.information_softwareName),
				ArcolisXHLSoftwareProfile())
			XHL_System.setAssetManager(context.assets)
			it.initializeSushi()
			// Registers this thread for the library's hot-plug and enumerate callbacks. Those
			// callbacks log or do nothing, except OnBusError.
			it.addCallBackHotPlug(this)
			it.addCallBackEnumerate(this)
			eventDispatcher.dispatch(XhlEvent(XhlCommand.GET_VERSION, XhlEventType.VERSION, bundleOf("versionName" to it.versionName)))
			XHL_Debug.showAssertMessage("Start-up message", "Start-up condition", "Start-up file", 0)
		}
		eventDispatcher.dispatch(XhlEvent(XhlCommand.START_UP, XhlEventType.ACTION_FINISHED))
		notifyAllWith(startLock, null)
	}
	/**
	 * Start-up, the request loop and shutdown all run on this thread, so the library is reached
	 * only from here.
	 */
	override fun run() {
		startUp()
		runLoop()
		shutDown()
	}

	private val deviceStateLogger = DeviceStateLogger()

	inner class DeviceStateLogger : DeviceStateChangeListener {
		override fun onDeviceStateChange(device: XHL_Device?, previousDeviceState: XHL_Device.DeviceState?, newDeviceState: XHL_Device.DeviceState?) {
			AppLog.debug(TAG, "onDeviceStateChane( device = $device, previousDeviceState = $previousDeviceState, newDeviceState = $newDeviceState )")
		}
	}

	/**
	 * Every universe of the device is switched to output and given its own 512-value secured
	 * buffer at the same index. Setting nextDmxTime to now lets sendDmxAsync accept frames from
	 * then on.
	 */
	private fun prepareDmx(dev: XHL_Device)
	{
		clearDmxState()
		val dmxIo = dev.interface_DmxIo
        val n = dmxIo.universesCount
        dmxUniverses = ArrayList(n)
        dmxBuffers = ArrayList(n)
		for (i in 0 until n) {
			val u = dmxIo.getDmxUniverse(i)
			u.setIoMode(XHL_DmxUniverse.XHL_IoMode.XHL_Output)
			dmxUniverses!!.add(u)
			dmxBuffers!!.add(XHL_DmxSecurisedBuffer(512))
		}
		nextDmxTime = SystemClock.elapsedRealtime()

	}
	/**
	 * dmxScratch holds one universe of 512 values as ints. dmxBuffer holds up to four universes of
	 * frame data: 512 * 4 = 2048 bytes.
	 */
	private val dmxScratch = IntArray(512)
	private val dmxBuffer = ByteArray(512 * 4)

	private val controller : AgentController

	init {
		this.controller = AgentController()
	}

	private constructor(deviceHolder: XhlLegacyAgent.DeviceHolder, eventDispatcher: XhlLegacyAgent.EventDispatcher) : super() {
		this.deviceHolder = deviceHolder
		this.eventDispatcher = eventDispatcher
	}

	/**
	 * Handle returned to callers. Every request method queues work for the agent thread and
	 * returns without waiting. Apart from sendDmxAsync, a request is ignored while the same
	 * command is still pending.
	 */
	inner class AgentController {
		fun requestGetDevices()
		{
			// Notifying lock after setting the slot ends the wait in runLoop, so the request runs
			// on the next pass rather than after the 60000 ms timeout.
			notifyAllWith(lock) {
				if (pendingGetDevices == null) {
					pendingGetDevices = {
						eventDispatcher.dispatch(XhlEvent(XhlCommand.GET_DEVICES, XhlEventType.ACTION_STARTED))
						reportDevices()
						eventDispatcher.dispatch(XhlEvent(XhlCommand.GET_DEVICES, XhlEventType.ACTION_FINISHED))
					}
				}
			}
		}
		fun versionName() : String?
		{
			return xhl?.versionName
		}
		fun refreshNetworks()
		{
			notifyAllWith(lock) {
				if (pendingRefresh == null) {
					pendingRefresh = {
						eventDispatcher.dispatch(XhlEvent(XhlCommand.REFRESH_NETWORKS, XhlEventType.ACTION_STARTED))
						xhl?.refreshNetworksList()
						eventDispatcher.dispatch(XhlEvent(XhlCommand.REFRESH_NETWORKS, XhlEventType.ACTION_FINISHED))
					}
				}
			}
		}
		/**
		 * Copies the frame into dmxBuffer at once and queues a send. Frames arriving before the
		 * loop picks up the send overwrite the same buffer, so only the latest data goes out.
		 */
		fun sendDmxAsync(dmxData: ByteArray, debugOutput: Boolean) {
			if (debugOutput || debug) {
				AppLog.debug(TAG, "--> sendDMXAsync( dmxData, debugOutput = $debugOutput )")
			}
			notifyAllWith(lock) {
				if (debugOutput || debug) { AppLog.debug(TAG, "  --> synchronized / sendDMX") }
				val currelapsedRealtime = SystemClock.elapsedRealtime()
				// Frames are dropped while nextDmxTime is in the future. That is the case between
				// clearDmxState and prepareDmx, when it is Long.MAX_VALUE.
				if (currelapsedRealtime >= nextDmxTime) {
					// At most 2048 bytes are copied. A shorter frame overwrites only its own
					// prefix. For example, a 600-byte frame replaces universe 0 and the first 88
					// bytes of universe 1, and the remaining bytes keep older data.
					System.arraycopy(dmxData, 0, dmxBuffer, 0, dmxData.size.coerceAtMost(dmxBuffer.size))
					// Unlike the other requests, this slot is replaced on every accepted frame
					// rather than kept when already set.
					pendingSendDmx = { sendDmxFunction(debugOutput) }
				} else {
				    if (debugOutput || debug) {
					   AppLog.debug(TAG, "  Sending DMX blocked because $currelapsedRealtime < $nextDmxTime")
				    }
			    }
				dmxDebugPending = debugOutput
				if (debugOutput || debug) { AppLog.debug(TAG, "  <-- synchronized / sendDMX") }
			}
			if (debugOutput || debug) {
				AppLog.debug(TAG, "<-- sendDMXAsync( dmxData, debugOutput = $debugOutput )")
			}
		}
		/**
		 * Universe i receives bytes i*512 through i*512+511 of dmxBuffer. The loop stops at the
		 * smaller of the universe count and four. For example, a device with 2 universes gets
		 * bytes 0..511 and 512..1023, and the rest is not sent.
		 */
		private fun sendDmxFunction(debugOutput: Boolean) {
			if (debugOutput || debug) { AppLog.debug(TAG, "    --> sendDMXFunction") }
			// Send the buffer to each universe
			run {
				var i = 0; var ofs = 0
				while (i < (dmxUniverses?.size ?: 0) && ofs < dmxBuffer.size) {
					val u = dmxUniverses!![i]
					val buf = dmxBuffers!![i]
					val nb = dmxBuffer.size - ofs
					// lock is held only while bytes are copied from dmxBuffer, so sendDmxAsync can
					// store a new frame while the library sends this one.
					synchronized(lock) {
						if (nb >= dmxScratch.size) {
							for (j in 0..<dmxScratch.size) {
								// Each byte is masked to 0..255, so a byte such as 0xFF is stored
								// here as 255.
								dmxScratch[j] = dmxBuffer[ofs + j].toInt() and 0xFF
							}
							buf.copyBuffer(dmxScratch)
						} else {
							var j = 0
							while (j < nb) {
								dmxScratch[j] = dmxBuffer[ofs + j].toInt() and 0xFF
								j++
							}
							while (j < dmxScratch.size) {
								dmxScratch[j] = 0
								j++
							}
						}
					}
					if (debugOutput || debug) {
						AppLog.debug(TAG, "  Sending DMX to universe #${i} : ${buf.getValue(0)}, ${buf.getValue(1)}, ${buf.getValue(2)}, ${buf.getValue(3)}, ${buf.getValue(4)}, ${buf.getValue(5)}, ${buf.getValue(6)}, ...")
					}
					// Sent outside lock, using the secured buffer paired with this universe in
					// prepareDmx.
					u.sendDmx(buf)
					if (debugOutput || debug) { AppLog.debug(TAG, "  ... done") }
					i++
					ofs += dmxScratch.size
				}
			}
			if (debugOutput || debug) { AppLog.debug(TAG, "    <-- sendDMXFunction") }
		}
		/**
		 * Clears running and every pending slot, then notifies lock so the loop wakes and exits.
		 * The call waits on shutdownLock for up to 5000 ms, and shutDown notifies that lock once
		 * the library is destroyed.
		 */
		fun shutdown() {
			waitWith(shutdownLock, 5000) {
				running = false
				notifyAllWith(lock) {
					pendingRefresh = null
					pendingEnumerate = null
					pendingGetDevices = null
					pendingToggle = null
					pendingTestDradaNix = null
					pendingSendDmx = null
					pendingGetDeviceState = null
					pendingCloseAll = null
				}
			}
		}
		fun testDradaNix() {
			if (debug) { AppLog.debug(TAG, "--> testDradaNix()") }
			notifyAllWith(lock) {
				if (debug) { AppLog.debug(TAG, "  --> synchronized / testDradaNix") }
				if (pendingTestDradaNix == null) {
					pendingTestDradaNix = { testDradaNixFunction() }
				}
				if (debug) { AppLog.debug(TAG, "  <-- synchronized / testDradaNix") }
			}
			if (debug) { AppLog.debug(TAG, "<-- testDradaNix()") }
		}
		/**
		 * The result is true when the currently open device is on the BT_DasUsb bus and its dongle
		 * reports a positive maxDradaNixAutorized.
		 */
		private fun testDradaNixFunction() {
			if (debug) { AppLog.debug(TAG, "    --> testDradaNixFunction") }
			eventDispatcher.dispatch(XhlEvent(XhlCommand.TEST_DRADANIX, XhlEventType.ACTION_STARTED))
			val d = findOpenDevice()
			if (debug) { AppLog.debug(TAG, "      Open device = ${d?.deviceName}, bus type = ${d?.busType}") }
			var yes = d != null && d.busType == XHL_Bus.BusType.BT_DasUsb
			if (yes) {
				if (debug) { AppLog.debug(TAG, "      Checking for eDMX universes") }
				yes = (d!!.interface_Dongle?.maxDradaNixAutorized ?: 0) > 0
			}
			// Otherwise every BT_DasUsb device with a positive maxDradaNixAutorized is tried. It
			// is opened if closed, and if it is then open, it is closed again and the scan stops
			// with true.
			if (!yes) {
				xhl?.let {
					for (i in 0 until it.deviceCount) {
						val dev = it.getDevice(i)
						if (debug) { AppLog.debug(TAG, "      Device = ${dev.deviceName}, bus type = ${dev.busType}") }
						when (dev.busType) {
							XHL_Bus.BusType.BT_DasUsb -> {
								if ((dev.interface_Dongle?.maxDradaNixAutorized ?: 0) > 0) {
									if (!dev.isOpen) {
										dev.open()
									}
									if (dev.isOpen) {
										yes = true
										dev.close()
										break
									}
								}
							}
							else -> {}
						}
					}
				}
			}
			// The boolean goes out under the key "dradaNixTestResult" in the finished event.
			eventDispatcher.dispatch(XhlEvent(
				XhlCommand.TEST_DRADANIX, XhlEventType.ACTION_FINISHED,
				"dradaNixTestResult", yes))
			if (debug) { AppLog.debug(TAG, "    <-- testDradaNixFunction") }
		}
		/**
		 * Only the first queued toggle counts. A second call with another UID, made before the
		 * loop runs the first, is dropped.
		 */
		fun toggleConnection(deviceUID: String, credential: String?) {
			if (debug) { AppLog.debug(TAG, "--> toggleConnectionAsync( deviceUID = $deviceUID )") }
			notifyAllWith(lock) {
				if (debug) { AppLog.debug(TAG, "  --> synchronized / toggleConnection") }
				if (pendingToggle == null) {
					pendingToggle = { toggleConnectionFunction(deviceUID, credential) }
				}
				if (debug) { AppLog.debug(TAG, "  <-- synchronized / toggleConnection") }
			}
			if (debug) { AppLog.debug(TAG, "<-- toggleConnectionAsync( deviceUID = $deviceUID )") }
		}
		/**
		 * A toggle that closes and opens devices. With device A open, toggling A closes it and
		 * opens nothing. Toggling B instead closes A and opens B. With nothing open, the named
		 * device is opened.
		 */
		private fun toggleConnectionFunction(deviceUID: String, credential: String?) {
			if (debug) { AppLog.debug(TAG, "    --> toggleConnectionFunction") }
			eventDispatcher.dispatch(XhlEvent(XhlCommand.TOGGLE_CONNECTION, XhlEventType.ACTION_STARTED))
			val open = findOpenDevice()
			if (debug) { AppLog.debug(TAG, "      Open device = ${open?.deviceName}") }
			if (open != null) {
				if (debug) { AppLog.debug(TAG, "      Closing all devices") }
				closeAllDevices()
			}
			// When the requested UID is the device that was just closed, nothing is opened, which
			// turns the toggle into a disconnect.
			val todev = if (open?.uid != deviceUID) findDeviceByUid(deviceUID) else null
			if (todev != null) {
				todev.addDeviceStateChangeListener(deviceStateLogger)
				// A null or blank credential is passed as an empty string.
				todev.setCredential(if (credential.isNullOrBlank()) "" else credential)
				if (debug) { AppLog.debug(TAG, "      Opening device ${todev.deviceName}") }
				todev.open()
				if (todev.isOpen) {
					if (debug) { AppLog.debug(TAG, "      xhl_device.isOpen = true") }
					todev.interface_FirmwareManagement?.let { iface ->
						val versionInfo = iface.deviceFirmwareVersion
						val dt = todev.deviceTypeId
                        val requiredChannels = XhlDriver.getChannelCount(
                            DeviceType.fromValue(dt?.value)
                        )
                        // When deviceFirmwareVersion is below the value XhlDriver.getChannelCount
                        // returns for this device type, the device is closed and a
                        // XHL_FirmwareTooOld error is dispatched. Because the device is then
                        // closed, the check below skips prepareDmx.
                        if (versionInfo < requiredChannels) {
							todev.close()
							val msg = deviceHolder.context.getString(
								R.string.toggle_connection_error_firmwaretooold,
								todev.deviceTypeId,
                                DeviceFormat.firmwareVersion(requiredChannels),
                                DeviceFormat.firmwareVersion(versionInfo))
							eventDispatcher.dispatch(XhlEvent(XhlCommand.TOGGLE_CONNECTION, deviceHolder.context, XhlErrorType.XHL_FirmwareTooOld, msg))
						}
					}
				}
				else {
					if (debug) { AppLog.debug(TAG, "      xhl_device.isOpen = false") }
					// Report the last error
					xhl?.let {
						val xec = it.lastError
						if (xec != null && xec.value > XHL.XHL_ErrorCode.XHL_Error_NoError.value) {
							val warnCode = XhlErrorType.fromCode(xec.value)
							val warning = ErrorMessages.format(deviceHolder.context, warnCode, null)
							eventDispatcher.dispatch(XhlEvent(XhlCommand.TOGGLE_CONNECTION, deviceHolder.context, warnCode, warning))
						}
					}
				}
				// DMX is prepared only for a device that is still open after the firmware check.
				if (todev.isOpen) {
					if (debug) { AppLog.debug(TAG, "      Preparing DMX...") }
					prepareDmx(todev)
				}

			}
			// The final reportDeviceStates dispatches the resulting connection state whether the
			// open succeeded or not.
			eventDispatcher.dispatch(XhlEvent(XhlCommand.TOGGLE_CONNECTION, XhlEventType.ACTION_FINISHED))
			reportDeviceStates()
			if (debug) { AppLog.debug(TAG, "    <-- toggleConnectionFunction") }
		}

		/**
		 * Closes every device, which also clears DMX state, and then reports the device state,
		 * whose event has a null device once nothing is open.
		 */
		fun closeAllAsync() {
			notifyAllWith(lock) {
				if (pendingCloseAll == null) {
					pendingCloseAll = {
						eventDispatcher.dispatch(XhlEvent(XhlCommand.CLOSE_ALL, XhlEventType.ACTION_STARTED))
						closeAllDevices()
						eventDispatcher.dispatch(XhlEvent(XhlCommand.CLOSE_ALL, XhlEventType.ACTION_FINISHED))
						reportDeviceStates()
					}
				}
			}
		}
		/**
		 * Runs a synchronous enumeration on the agent thread, then dispatches both the device list
		 * and the open device state.
		 */
		fun enumerateAsync() {
			notifyAllWith(lock) {
				if (pendingEnumerate == null) {
					pendingEnumerate = {
						eventDispatcher.dispatch(XhlEvent(XhlCommand.ENUMERATE, XhlEventType.ACTION_STARTED))
						xhl?.enumerateSync()
						eventDispatcher.dispatch(XhlEvent(XhlCommand.ENUMERATE, XhlEventType.ACTION_FINISHED))
						reportDevices()
						reportDeviceStates()
					}
				}
			}
		}
		fun requestDeviceState()
		{
			notifyAllWith(lock) {
				if (pendingGetDeviceState == null) {
					pendingGetDeviceState = {
						eventDispatcher.dispatch(
							XhlEvent(
                                XhlCommand.GET_DEVICE_STATE,
                                XhlEventType.ACTION_STARTED
                            )
						)
						reportDeviceStates()
						eventDispatcher.dispatch(
							XhlEvent(
                                XhlCommand.GET_DEVICE_STATE,
                                XhlEventType.ACTION_FINISHED
                            )
						)
					}
				}
			}
		}
	}

	/**
	 * The private constructor makes create the only way to build the thread. create blocks its
	 * caller for up to 5000 ms while waiting for startUp to notify startLock.
	 */
	companion object Launcher {
		private const val TAG = "XHLLegacyAgentThread"
		private val debug = XhlLegacyAgent.isDebugEnabled()
		fun create(deviceHolder: XhlLegacyAgent.DeviceHolder, eventDispatcher: XhlLegacyAgent.EventDispatcher): AgentController {
			val thread = XHLLegacyAgentThread(deviceHolder, eventDispatcher)
			waitWith(thread.startLock, 5000) {
				// Start the thread and wait for its start-up signal
				thread.start()
			}
			return thread.controller
		}
	}

	/**
	 * Profile handed to the library in startUp. Among the bus types, only BT_DasUsb and BT_DasNet
	 * are reported as supported, and both NAP database tests are turned off.
	 */
	@Keep
	private inner class ArcolisXHLSoftwareProfile : XHL_SoftwareProfile() {
		override fun updateDeviceListOnManualChange(why: XHL_Bus.BusType?) : Boolean = true
		override fun getContext(): Context = deviceHolder.context
		override fun getUsbManager(): UsbManager = getContext().getSystemService(Context.USB_SERVICE) as UsbManager
		override fun getBusSupport(bt: XHL_Bus.BusType?): Boolean = when (bt) {
			XHL_Bus.BusType.BT_DasUsb -> true
			XHL_Bus.BusType.BT_DasNet -> true
			else -> false
		}.also {
			AppLog.info(TAG, "getBusSupport( busType = $bt ) = $it")
		}
		override fun shouldBeDeletedByXHL(): Boolean = false
		override fun canPartialOpenWrongDongleDevice() : Boolean = true
		override fun shouldPerformLocaldatabaseNapTest(): Boolean = false
		override fun shouldPerformServerDataBaseNapTest(): Boolean = false
		override fun enumerateUsedDevice(): Boolean = true
		override fun enumerateWrongNapDevice(): Boolean = true
		override fun enumerateCloseAllDevices(): Boolean = false
	}

	@Keep
	override fun onDeviceArrival(
		xhlDevice: XHL_Device,
		xhlSupportState: XHL_Bus.SupportState,
		xhlBusType: XHL_Bus.BusType,
		name: String,
		description: String
	) {
	}
	@Keep
	override fun onDeviceLeft(xhlDevice: XHL_Device?, xhlBusType: XHL_Bus.BusType?) {
	}
	@Keep
	override fun onDeviceListChanged() {
	}
	@Keep
	override fun OnDeviceFound(xhlSupportState: XHL_Bus.SupportState?, name: String?, description: String?) {
	}
	/**
	 * Every callback logs the bus error. An event is dispatched only for a non-null code other
	 * than XHL_Error_NoError, with the code mapped through XhlErrorType.fromCode.
	 */
	@Keep
	override fun OnBusError(xhlBusType: XHL_Bus.BusType?, xhlErrorCode: XHL.XHL_ErrorCode?) {
		AppLog.error(TAG, "OnBusError( xhlBusType = $xhlBusType, xhlErrorCode = $xhlErrorCode )")
		if (xhlErrorCode != null && xhlErrorCode != XHL.XHL_ErrorCode.XHL_Error_NoError) {
			AppLog.error(TAG, "XHL bus error: type = $xhlBusType, error code = $xhlErrorCode")
			eventDispatcher.dispatch(XhlEvent(XhlCommand.OTHER, deviceHolder.context,
                XhlErrorType.fromCode(xhlErrorCode.value), null))
		}
	}
	@Keep
	override fun OnEndEnumerate(code: XHL.XHL_ErrorCode?) {
	}
	/**
	 * Only logs the change. Device state events reach the app through reportDeviceStates instead.
	 */
	@Keep
	override fun onDeviceStateChange(
		xhlDevice: XHL_Device?,
		xhlPreviousDeviceState: XHL_Device.DeviceState,
		xhlNewDeviceState: XHL_Device.DeviceState
	) {
		AppLog.info(TAG, "onDeviceStateChange( xhlDevice = ${xhlDevice?.uid}, oldState = $xhlPreviousDeviceState, newState = $xhlNewDeviceState )")
	}
}

/*
 * Runs a background thread that sends DMX data and poll broadcasts over UDP port 6454, receives
 * replies, and keeps a timed list of the devices that answered. AgentLauncher.create builds the
 * thread, starts it inside a 5000 ms wait on startLock that startup() notifies, and returns the
 * thread's DmxSender. Other threads use DmxSender to leave a pending DMX packet or poll-address
 * collection in volatile fields under sendLock and to notify that lock. The loop then takes those
 * values, sends, polls, receives at most one datagram per pass, and feeds decoded messages to
 * DeviceTracker. stop() clears running and waits up to 5000 ms on stopLock, which shutdown()
 * notifies after cleanup.
 */
package dradanix;

import dradanix.message.DradaNixMessage;
import dradanix.message.DmxMessage;
import dradanix.message.MessageDecoder;
import dradanix.message.PollMessage;

import network.Broadcaster;
import network.SocketManager;

import android.os.SystemClock;

import app.util.CountdownTrigger;
import app.util.AppLog;

import kotlin.Pair;
import kotlin.Unit;

import app.ext.HexDumpKt;
import app.ext.ObjectLocksKt;

import dradanix.device.DradaNixDevice;
import dradanix.device.PollReplyParser;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public final class DradaNixAgentThread extends Thread {

	/**
	 * Callers obtain an agent only through FACTORY.create, since the thread's constructors are
	 * private or need the default-constructor marker.
	 */
	public static final AgentLauncher FACTORY = new AgentLauncher(null);
	/**
	 * Supplies the Android context used to open the socket and start the broadcaster, and the
	 * channel count that caps how much of each DMX packet is sent.
	 */
	private final DradaNixAgent.AgentSettings sharedValues;
	
	/**
	 * Receives every decoded message, device-list updates and the STARTED_UP, ERROR and SHUT_DOWN
	 * events, all from the agent thread.
	 */
	private final DradaNixAgent.AgentCallbacks agentContract;

	/**
	 * Handle for other threads; its methods only write fields under sendLock or wait on stopLock,
	 * so no network work runs on the caller's thread.
	 */
	public final class DmxSender {

	    /**
	     * Replaces any DMX packet the loop has not yet taken, so only the newest frame per pass is
	     * sent; dmxData is stored by reference, so changes made to the array before the send go
	     * out with it.
	     */
	    public final void sendDmx(InetAddress ipAddress, int portAddress, byte[] dmxData, int dmxSize) {
	        Intrinsics.checkNotNullParameter(ipAddress, "ipInetAddress");
	        Intrinsics.checkNotNullParameter(dmxData, "dmxData");
	        if (DradaNixAgent.Companion.getLogTraffic()) {
	            AppLog.debug("DradaNixAgentThread", "processorRequestSendDMX( ipInetAddress = " + ipAddress.getHostAddress() + ", portAddress = " + portAddress + ",  dmxData, dmxDataSize = " + dmxSize + " )");
	        }
	        // Notifying sendLock ends the loop's pause early, so a new frame need not wait out the
	        // remaining pause, which is at most 500 ms.
	        ObjectLocksKt.notifyAllWith(DradaNixAgentThread.getSendLock(DradaNixAgentThread.this), () -> queueDmx(DradaNixAgentThread.this, ipAddress, portAddress, dmxData, dmxSize));
	    }

	    private static final Unit queueDmx(DradaNixAgentThread dradaNixAgentThread, InetAddress ipAddress, int portAddress, byte[] dmxData, int dmxSize) {
	        DradaNixAgentThread.setPendingDmxPacket(dradaNixAgentThread, dradaNixAgentThread.new DmxPacket(ipAddress, portAddress, dmxData, dmxSize));
	        return Unit.INSTANCE;
	    }

	    /**
	     * Replaces the pending collection; the loop reads it on every pass without clearing it, so
	     * these addresses are passed to the broadcaster again on each pass until replaced.
	     */
	    public final void updatePollAddresses(Collection ipAddressStrings) {
	        Intrinsics.checkNotNullParameter(ipAddressStrings, "ipAddressStrings");
	        ObjectLocksKt.notifyAllWith(DradaNixAgentThread.getSendLock(DradaNixAgentThread.this), () -> applyPollAddresses(DradaNixAgentThread.this, ipAddressStrings));
	    }

	    private static final Unit applyPollAddresses(DradaNixAgentThread dradaNixAgentThread, Collection ipAddressStrings) {
	        DradaNixAgentThread.setPendingPollAddresses(dradaNixAgentThread, ipAddressStrings);
	        return Unit.INSTANCE;
	    }

	    /**
	     * Blocks on stopLock for up to 5000 ms while the thread finishes its current pass and runs
	     * shutdown(), which notifies stopLock as its last step.
	     */
	    public final void stop() {
	        ObjectLocksKt.waitWith(DradaNixAgentThread.getStopLock(DradaNixAgentThread.this), 5000L, () -> stopRunning(DradaNixAgentThread.this));
	    }

	    private static final Unit stopRunning(DradaNixAgentThread dradaNixAgentThread) {
	        DradaNixAgentThread.setRunning(dradaNixAgentThread, false);
	        // Wakes the loop from its sendLock wait so it sees running as false now rather than
	        // after its pause.
	        ObjectLocksKt.notifyAllWith$default(DradaNixAgentThread.getSendLock(dradaNixAgentThread), null, 1, null);
	        return Unit.INSTANCE;
	    }
	}

	/**
	 * One sendDmx request; dmxSize, not dmxData.length, sets how many bytes the loop splits into
	 * chunks.
	 */
	public final class DmxPacket {
	    private final InetAddress ipAddress;
	    private final int portAddress;
	    private final byte[] dmxData;
	    private final int dmxSize;

	    public DmxPacket(InetAddress ipAddress, int portAddress, byte[] dmxData, int dmxSize) {
	        Intrinsics.checkNotNullParameter(ipAddress, "ipInetAddress");
	        Intrinsics.checkNotNullParameter(dmxData, "dmxData");

	        this.ipAddress = ipAddress;
	        this.portAddress = portAddress;
	        this.dmxData = dmxData;
	        this.dmxSize = dmxSize;
	    }

	    public final byte[] getDmxData() {
	        return this.dmxData;
	    }

	    public final int getDmxSize() {
	        return this.dmxSize;
	    }

	    public final InetAddress getIpAddress() {
	        return ipAddress;
	    }

	    public final int getPortAddress() {
	        return portAddress;
	    }

	}

	public static final class AgentLauncher {

	    public /* synthetic */ AgentLauncher(DefaultConstructorMarker defaultConstructorMarker) {
	        this();
	    }

	    /**
	     * startup() notifies startLock first thing, so create returns once the thread has begun
	     * running or after 5000 ms, whichever comes first.
	     */
	    public final DmxSender create(DradaNixAgent.AgentSettings sharedValues, DradaNixAgent.AgentCallbacks agentContract) {
	        Intrinsics.checkNotNullParameter(sharedValues, "sharedValues");
	        Intrinsics.checkNotNullParameter(agentContract, "agentContract");
	        DradaNixAgentThread dradaNixAgentThread = new DradaNixAgentThread(sharedValues, agentContract, null);
	        ObjectLocksKt.waitWith(DradaNixAgentThread.getStartLock(dradaNixAgentThread), 5000L, () -> startThread(dradaNixAgentThread));
	        return DradaNixAgentThread.getSender(dradaNixAgentThread);
	    }

	    private static final Unit startThread(DradaNixAgentThread t) {
	        t.start();
	        return Unit.INSTANCE;
	    }

	    private AgentLauncher() {
	    }
	}

	/**
	 * Known devices keyed by DradaNixDevice.getKey(). It is used only from the agent thread, so the
	 * HashMap has no locking.
	 */
	public final class DeviceTracker {
	    /**
	     * The same broadcaster the thread polls with; each IPv4 device that replies is added to it
	     * as a unicast target.
	     */
	    private final Broadcaster broadcaster;
	    private final HashMap devices;

	    public DeviceTracker(Broadcaster pollBroadcaster) {
	        Intrinsics.checkNotNullParameter(pollBroadcaster, "pollBroadcaster");

	        this.broadcaster = pollBroadcaster;

	        this.devices = new HashMap();

	    }

	    /**
	     * A reply for a known key only refreshes lastSeen and keeps the first stored device
	     * object; a new key adds an entry. Listeners get the list after every reply, even when
	     * nothing changed.
	     */
	    private final void onDeviceReply(DradaNixDevice device) {
	        if (DradaNixAgent.Companion.getLogTraffic()) {
	            AppLog.debug("DradaNixAgentThread", "onDeviceReply( device = " + device + " )");
	        }
	        String string = device.getKey();
	        DeviceEntry deviceEntry = (DeviceEntry)devices.get(string);
	        if (deviceEntry != null) {
	            deviceEntry.touch();
	        } else {
	            this.devices.put(string, new DeviceEntry(device, 0, 2, null));
	        }

	        notifyDeviceList();

	        InetAddress inetAddress = ((DradaNixDevice)device).getAddress();
	        Inet4Address inet4Address = null;

	        // Only IPv4 senders become unicast targets; devices at other address types are still
	        // tracked.
	        if (inetAddress instanceof Inet4Address) {
	            inet4Address = (Inet4Address)inetAddress;
	        }

	        if (inet4Address != null) {
	            broadcaster.addUnicastTarget((Inet4Address)inet4Address);
	        }

	    }

	    /**
	     * Builds a new list from the map's values in HashMap order, so listeners get no fixed
	     * ordering and never hold the map itself.
	     */
	    private final void notifyDeviceList() {
	        Collection values = devices.values();
	        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
	        Iterable<DeviceEntry> entries = values;

	        Collection deviceList = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));

	        Iterator iterator = entries.iterator();
	        while(iterator.hasNext()) {
	            DeviceEntry entry = (DeviceEntry)iterator.next();
	            DradaNixDevice dradaNixDevice = entry.getDevice();
	            deviceList.add(dradaNixDevice);
	        }

	        DradaNixAgentThread.getAgentContract(DradaNixAgentThread.this).onDevices(deviceList);
	    }

	    /**
	     * Drops every tracked device and, when a device is given, keeps it as the only entry; null
	     * leaves the list empty. Listeners are notified in both cases.
	     */
	    public final void replaceDevice(DradaNixDevice device) {
	        devices.clear();
	        if (device != null) {
	            DradaNixDevice deviceNN = device;
	            devices.put(deviceNN.getKey(), new DeviceEntry(deviceNN, 0, 2, null));
	        }

	        notifyDeviceList();
	    }

	    /**
	     * Kotlin default-argument bridge: bit 0 of mask set means the device argument was left
	     * out, so it becomes null; shutdown passes mask 1 to empty the list.
	     */
	    public static void replaceDeviceDefault(DeviceTracker deviceTracker, DradaNixDevice device, int mask, Object obj) {

	        if ((mask & 1) != 0) {
	            device = (DradaNixDevice)null;
	        }

	        deviceTracker.replaceDevice(device);
	    }

	    /**
	     * Only messages that PollReplyParser turns into a device are tracked; all others are
	     * ignored here.
	     */
	    public final void handleMessage(DradaNixMessage rxMessage) {
	        Intrinsics.checkNotNullParameter(rxMessage, "rxMessage");
	        DradaNixDevice dradaNixDevice = PollReplyParser.INSTANCE.parse(rxMessage);
	        if (dradaNixDevice != null) {
	            onDeviceReply(dradaNixDevice);

	        }

	    }

	    /**
	     * Removes entries not seen for more than 10000 ms on the elapsedRealtime clock, which
	     * keeps counting through deep sleep. At now = 50000 the cutoff is 40000: an entry last
	     * seen at 39999 goes, one seen at 40000 stays. Listeners are told only when at least one
	     * entry went.
	     */
	    public final void expireDevices() {
	        long now = SystemClock.elapsedRealtime();
	        long cutoff = now - 10000L;
	        int removed = 0;
	        Collection values = devices.values();
	        Iterable entries = values;

	        Iterator iterator = entries.iterator();
	        while(iterator.hasNext()) {
	            Object element = iterator.next();
	            DeviceEntry entry = (DeviceEntry)element;
	            if (entry.getLastSeen() < cutoff) {
	                // remove through the iterator so the loop can go on
	                iterator.remove();
	                ++removed;
	            }
	        }

	        if (removed > 0) {
	            notifyDeviceList();
	        }
	    }


	    private final class DeviceEntry {
	        private final DradaNixDevice device;
	        private long lastSeen;

	        /**
	         * Default-argument bridge: bit 1 of i means lastSeen was left out and becomes 0,
	         * though touch() overwrites it either way.
	         */
	        public /* synthetic */ DeviceEntry(DradaNixDevice device, long lastSeen, int i, DefaultConstructorMarker defaultConstructorMarker) {
	            this(device, (i & 2) != 0 ? 0L : lastSeen);
	        }

	        public DeviceEntry(DradaNixDevice device, long lastSeen) {
	            Intrinsics.checkNotNullParameter(device, "device");

	            this.device = device;
	            this.lastSeen = lastSeen;
	            // touch() replaces the passed lastSeen with the current time, so every new entry
	            // starts as just seen.
	            touch();
	        }

	        public final DradaNixDevice getDevice() {
	            return device;
	        }

	        public final long getLastSeen() {
	            return lastSeen;
	        }

	        public final void touch() {
	            lastSeen = SystemClock.elapsedRealtime();
	        }
	    }
	}

	public /* synthetic */ DradaNixAgentThread(DradaNixAgent.AgentSettings sharedValues, DradaNixAgent.AgentCallbacks agentContract, DefaultConstructorMarker defaultConstructorMarker) {
		this(sharedValues, agentContract);
	}


	private final DmxSender sender;
	private Object startLock;
	private Object sendLock;
	private Object stopLock;
	/**
	 * Volatile because stop() clears it from another thread while runLoop checks it at the top of
	 * each pass.
	 */
	private volatile boolean running;
	private final Broadcaster pollBroadcaster;
	private final CountdownTrigger pollScheduler;
	private final byte[] pollPacket;
	private final DeviceTracker deviceTracker;
	private final CountdownTrigger socketOpenScheduler;
	private final SocketManager socketManager;
	/**
	 * Decoded messages waiting for the tracker; used only on the agent thread, with at most one
	 * added and at most one removed per pass.
	 */
	private final LinkedList rxQueue;
	/**
	 * Written by DmxSender and taken and cleared by the loop, both under sendLock; volatile so the
	 * unlocked check before the pause sees a new frame.
	 */
	private volatile DmxPacket pendingDmxPacket;
	private volatile Collection pendingPollAddresses;

	public static final DradaNixAgent.AgentCallbacks getAgentContract(DradaNixAgentThread dradaNixAgentThread) {
		return dradaNixAgentThread.agentContract;
	}

	public static final Object getSendLock(DradaNixAgentThread dradaNixAgentThread) {
		return dradaNixAgentThread.sendLock;
	}

	public static final Object getStartLock(DradaNixAgentThread dradaNixAgentThread) {
		return dradaNixAgentThread.startLock;
	}

	public static final Object getStopLock(DradaNixAgentThread dradaNixAgentThread) {
		return dradaNixAgentThread.stopLock;
	}

	public static final DmxSender getSender(DradaNixAgentThread dradaNixAgentThread) {
		return dradaNixAgentThread.sender;
	}

	public static final void setRunning(DradaNixAgentThread dradaNixAgentThread, boolean running) {
		dradaNixAgentThread.running = running;
	}

	public static final void setPendingPollAddresses(DradaNixAgentThread dradaNixAgentThread, Collection pendingPollAddresses) {
		dradaNixAgentThread.pendingPollAddresses = pendingPollAddresses;
	}

	public static final void setPendingDmxPacket(DradaNixAgentThread dradaNixAgentThread, DmxPacket pendingDmxPacket) {
		dradaNixAgentThread.pendingDmxPacket = pendingDmxPacket;
	}

	/**
	 * Returns 1 when a datagram arrived, even if MessageDecoder rejected it, and 0 when the socket
	 * is closed or nothing came, so the loop can skip its pause while traffic flows. Receive
	 * errors propagate to the loop's catch.
	 */
	private final int receivePacket() throws Throwable {

		if (this.socketManager.isOpen()) {
			Pair result = this.socketManager.receive(1L);

			if (result != null) {
				byte[] byteArray = (byte[]) result.getFirst();
				InetAddress senderAddress = (InetAddress) result.getSecond();

				if (DradaNixAgent.Companion.getLogSetup()) {
					AppLog.debug("DradaNixAgentThread", "Received " + byteArray.length + " byte(s)"
							+ " <-- " + senderAddress.getHostAddress() + " : " + HexDumpKt.hexDump$default(byteArray, false, false, 3, null) );
				}


				DradaNixMessage rxMessage = MessageDecoder.INSTANCE.decode(byteArray, senderAddress);

				if (rxMessage != null) {
					if (DradaNixAgent.Companion.getLogData()) {
						AppLog.debug("DradaNixAgentThread", "Received message <-- " + senderAddress.getHostAddress() + " :\n" + rxMessage.describe());
					}

					// Listeners see every decoded message at once, while the queue feeds the
					// device tracker later in the same pass.
					this.agentContract.onMessage(rxMessage, senderAddress);

					this.rxQueue.addLast(rxMessage);

				}
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Any exception in a pass is reported as an ERROR event and the loop goes on; socket and IO
	 * failures also close the socket, so a later pass opens it again.
	 */
	private final void runLoop() {

		while(this.running) {
			// If a step throws before the poll check runs, this poll period stays as the upper
			// bound of the pause.
			long sleepUntil = 2900L;
			int rxCount = 0;

			try {

				if (!this.socketManager.isOpen()) {
					// Opening is limited by socketOpenScheduler with a 5000 ms period, so a
					// failing open is not retried on every pass.
					this.socketOpenScheduler.checkRepeating(5000L, () -> openSocket(this));
				}

				final DmxPacket dmxPacket;
				// Taking and clearing under sendLock means a frame written by sendDmx at the same
				// moment is either sent now or left for the next pass, not dropped between the
				// read and the clear.
				synchronized (this.sendLock) {
					if (this.pendingDmxPacket != null) {
						dmxPacket = this.pendingDmxPacket;
						this.pendingDmxPacket = null;
					} else {
						dmxPacket = null;
					}
				}

				// send pending DMX data in chunks of up to 512 channels, one port address per chunk
				if (dmxPacket != null) {
					int portAddr = dmxPacket.getPortAddress();
					int dmxSize = dmxPacket.getDmxSize();
					int maxSend = this.sharedValues.getChannelCount();

					// Each chunk is at most 512 bytes and uses the next port address. With dmxSize
					// 1024 and a channel count of 600: 512 bytes from offset 0 go to port p, then
					// 88 bytes (600 − 512) from offset 512 go to port p + 1, and maxSend drops to
					// −424, ending the loop. A size or channel count of 0 sends nothing.
					for (int usedOffset = 0; dmxSize > 0 && maxSend > 0; portAddr++) {
						int chunkSize = Math.min(Math.min(dmxSize, maxSend), 512);
						DmxMessage dmxMsg = new DmxMessage(0, 0, portAddr, dmxPacket.getDmxData(), usedOffset, chunkSize, 3, (DefaultConstructorMarker) null);
						byte[] messageBytes = dmxMsg.buildPacket();
						if (DradaNixAgent.Companion.getLogSetup()) {
							AppLog.debug("DradaNixAgentThread", "Sending " + chunkSize + " byte(s)"
							+ " --> " + dmxPacket.getIpAddress().getHostAddress() + " ( " + portAddr + " ) : "
							+ HexDumpKt.hexDump$default(messageBytes, false, false, 3, null) );
						}

						this.socketManager.send(dmxPacket.getIpAddress(), 6454, messageBytes);
						dmxSize -= 512;
						maxSend -= 512;
						usedOffset += 512;
					}
				}

				// Read without sendLock; the volatile field gives the most recent collection
				// reference.
				Collection pollAddresses = this.pendingPollAddresses;
				if (pollAddresses != null) {
					Iterator iterator = pollAddresses.iterator();

					while(iterator.hasNext()) {
						String address = (String) iterator.next();
						this.pollBroadcaster.addTarget(address);
					}
				}
				// send poll if due
				sleepUntil = this.pollScheduler.checkRepeating(2900L, () -> broadcastPoll(this));

				// process rx
				rxCount = this.receivePacket();

				// Only one queued message is handled per pass; a nonempty queue skips the pause so
				// a backlog drains without waiting.
				DradaNixMessage rxMessage = (DradaNixMessage) this.rxQueue.pollFirst();
				if (rxMessage != null) {
					// A message is dropped if it is disabled or if stop began during this pass.
					if (rxMessage.isEnabled() && this.running) {
						this.deviceTracker.handleMessage(rxMessage);
					}
				}

				// expire offline devices
				this.deviceTracker.expireDevices();
			} catch (Throwable e) {

				// Only socket and IO failures close the socket; other errors leave it open.
				if (e instanceof SocketException || e instanceof IOException) {
					this.socketManager.close();
				}

				// Mask 14 sets bits 1 to 3, so the three null arguments take their defaults and
				// only the event and the exception are given.
				DradaNixAgent.AgentCallbacks.onEvent$default(this.agentContract, DradaNixAgent.AgentEvent.ERROR, null, null, null, e, 14, null);
			}


			long pauseMillis;
			// No pause when a datagram just arrived, messages are queued or a new frame is
			// pending; otherwise the wait is min(500, sleepUntil), e.g. 500 when sleepUntil is
			// 2000 and 120 when it is 120.
			if (rxCount > 0 || !this.rxQueue.isEmpty() || this.pendingDmxPacket != null) {
				pauseMillis = 0L;
			} else {
				pauseMillis = 500L;
			}

			// A sleepUntil of 0 or less skips the wait so the next pass starts at once.
			if (pauseMillis > 0L && sleepUntil > 0L) {
				ObjectLocksKt.waitWith$default(this.sendLock, Math.min(pauseMillis, sleepUntil), null, 2, null);
			}
		}


	}

	/**
	 * Opens the socket on port 6454 with the settings' context; a failed open is only logged, and
	 * the loop tries again later.
	 */
	private static final Unit openSocket(DradaNixAgentThread dradaNixAgentThread) {
		boolean opened = dradaNixAgentThread.socketManager.open(dradaNixAgentThread.sharedValues.getContext(), 6454, true);
		String tag = "DradaNixAgentThread";
		if (opened) {

			AppLog.info(tag, "UDP socket opened successfully");

		} else {

			AppLog.error(tag, "Unable to open UDP socket");

		}
		return Unit.INSTANCE;
	}

	/**
	 * Sends the poll packet built once in the constructor through the broadcaster on the agent's
	 * socket; mask 2 lets the int argument take its default.
	 */
	private static final Unit broadcastPoll(
			final DradaNixAgentThread dradaNixAgentThread
			) {


		Broadcaster.sendPacket$default(dradaNixAgentThread.pollBroadcaster, dradaNixAgentThread.socketManager,
				0, dradaNixAgentThread.pollPacket, 2, null);

		return Unit.INSTANCE;

	}

	/**
	 * Stops the broadcaster, closes the socket, empties the device list, reports SHUT_DOWN and
	 * clears the controller, then notifies stopLock last so a waiting stop() returns only after
	 * all of it. Errors from closing are logged so the remaining steps still run.
	 */
	private final void shutdown() {
		this.pollBroadcaster.stop();

		try {
			this.socketManager.close();
		} catch (Throwable e) {
			AppLog.error("DradaNixAgentThread", "Error closing sockets", e);

		}

		DeviceTracker.replaceDeviceDefault(this.deviceTracker, null, 1, null);


		if (DradaNixAgent.Companion.getLogTraffic()) {
			AppLog.debug("DradaNixAgentThread", "Task processing thread exiting");
		}

		DradaNixAgent.AgentCallbacks.onEvent$default(this.agentContract, DradaNixAgent.AgentEvent.SHUT_DOWN, null, null, null, null, 30, null);
		this.agentContract.clearController();

		ObjectLocksKt.notifyAllWith$default(this.stopLock, null, 1, null);


	}

	private final void startup() {
		// startLock is notified before the broadcaster starts, so create() can return before
		// STARTED_UP is sent.
		ObjectLocksKt.notifyAllWith$default(this.startLock, null, 1, null);

		this.pollBroadcaster.start(this.sharedValues.getContext());

		DradaNixAgent.AgentCallbacks.onEvent$default(this.agentContract, DradaNixAgent.AgentEvent.STARTED_UP, null, null, null, null, 30, null);

	}

	@Override
	public void run() {
		this.startup();
		this.runLoop();
		this.shutdown();
	}

	/**
	 * Runs on the creating thread: the broadcaster gets two broadcast addresses and is bound here,
	 * and the poll packet is built once, while the socket opens later on the agent thread.
	 */
	private DradaNixAgentThread(DradaNixAgent.AgentSettings sharedValues, DradaNixAgent.AgentCallbacks agentContract) {
		super();
		this.sharedValues = sharedValues;
		this.agentContract = agentContract;
		this.sender = new DmxSender();
		this.startLock = new Object();
		this.sendLock = new Object();
		this.stopLock = new Object();
		this.running = true;
		// Mask 1 lets the first argument take its default; port 6454 matches the DMX and socket
		// port.
		Broadcaster broadcaster = new Broadcaster(null, 6454, DradaNixAgent.Companion.getLogSetup(), 1, null);

		broadcaster.addBroadcastAddress("2.255.255.255");
		broadcaster.addBroadcastAddress("10.255.255.255");
		broadcaster.bind();
		this.pollBroadcaster = broadcaster;
		this.pollScheduler = new CountdownTrigger(true);
		PollMessage pollMsg;
		// Mask 127 sets bits 0 to 6, so all seven arguments take their defaults.
		pollMsg = new PollMessage(0, false, false, false, false, false, null, 127, (DefaultConstructorMarker) null);
		this.pollPacket = pollMsg.buildPacket();
		this.deviceTracker = new DeviceTracker(this.pollBroadcaster);
		this.socketOpenScheduler = new CountdownTrigger(true);
		this.socketManager = new SocketManager(2048, 0L, 2, null);
		this.rxQueue = new LinkedList();
	}

}

/*
 * Holds a controller that is created on demand, forwards outgoing DMX data and IP address lists to
 * it, and relays the controller's callbacks to listeners on the Android main thread. startUp
 * builds the controller through ControllerFactory with this agent's settings and callbacks. Until
 * then, every send, setIpAddresses and shutDown call falls through to a default result (false or
 * Unit). The channel cap in AgentSettings is set only by setUniverseCount and limits every send,
 * so sends are refused until it is called. AgentCallbacks reads the current listener when a
 * callback arrives and posts the call to the main-looper Handler.
 */
package dradanix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util.AppLog;

import dradanix.ControllerFactory.DradaNixController;
import dradanix.device.DradaNixDevice;
import dradanix.message.DradaNixMessage;

import kotlin.Unit;

import kotlin.collections.ArraysKt;

import java.net.InetAddress;
import java.util.Collection;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

// -------------------------------------------------------------------------------------------------
public final class DradaNixAgent {

    // --- Inner types ---

    public static final class AgentSettings {

        /**
         * Used by onEvent to turn string resource ids into text.
         */
        @NotNull private final Context context;
        /**
         * Starts at 0, so every send is refused until setUniverseCount sets it. Volatile, so a
         * value written on one thread is seen by a thread reading it during a send.
         */
        private volatile int channelCount;

        public AgentSettings(@NotNull final Context context) {
            this.context = context;
        }

        public final int getChannelCount() { return channelCount; }
        public final @NotNull Context getContext() { return context; }

        public final void setChannelCount(int channelCount) { this.channelCount = channelCount; }
    }

    /**
     * Kinds of event that a controller reports through AgentCallbacks.onEvent and that are passed
     * on to the event listener.
     */
    public enum AgentEvent {

        STARTED_UP,

        ERROR,
        SHUT_DOWN;

        private static final EnumEntries<AgentEvent> entries = EnumEntriesKt.enumEntries(values());
    }

    /**
     * Inner rather than static so it can reach the agent's listeners, settings and handler.
     * ensureController hands this single instance to ControllerFactory.
     */
    public final class AgentCallbacks {

        /**
         * The listener is read once before posting, so the posted call uses the listener set at
         * callback time even if it is replaced later. With no listener the message is dropped.
         */
        public final void onMessage(final DradaNixMessage rxMessage, final InetAddress ipInetAddress) {
            final Function2 messageListener = getMessageListener();
            if (messageListener != null) {
                postOn(DradaNixAgent.this, () -> dispatchMessage(messageListener, rxMessage, ipInetAddress));
            }
        }

        /**
         * Same pattern as onMessage: with no devices listener the collection is dropped, otherwise
         * it is delivered later on the main thread.
         */
        public final void onDevices(Collection<DradaNixDevice> devices) {
            final Function1 devicesListener = getDevicesListener();
            if (devicesListener != null) {
                postOn(DradaNixAgent.this, () -> dispatchDevices(devicesListener, devices));
            }
        }

        /**
         * Any text is logged at error level whatever the event kind. The listener receives the
         * resolved text, never the resource id.
         */
        public final void onEvent(@NotNull final AgentEvent event, final DradaNixDevice dradaNixDevice, final Integer messageId, final String message, final Throwable throwable) {
            // A resource message takes precedence over the plain message
            final String resolved = messageId == null ? null : getSettings(DradaNixAgent.this).getContext().getString(messageId);
            // For example, with both a resource id and "x" the resource text wins; with both null
            // nothing is logged and the listener still gets a null text.
            final String messageX = resolved != null ? resolved : message;
            if (messageX != null) {
                if (throwable != null) {
                    AppLog.error("DradaNixAgent", messageX, throwable);
                } else {
                    AppLog.error("DradaNixAgent", messageX);
                }
            }
            final Function4 eventListener = getEventListener();
            if (eventListener != null) {
                postOn(DradaNixAgent.this, () -> dispatchEvent(eventListener, event, dradaNixDevice, messageX, throwable));
            }
        }

        /**
         * With the reference gone, withController returns its defaults, and the next startUp
         * builds a fresh controller.
         */
        public final void clearController() {
            setController(DradaNixAgent.this, null);
        }

        // Applies null for each argument whose bit is set in mask
        public static void onEvent$default(final AgentCallbacks callbacks, final AgentEvent event, final DradaNixDevice dradaNixDevice, final Integer messageId, final String message, final Throwable throwable, final int mask, final Object marker) {
            // Bit 1 (the event) is never replaced. For example, mask 0x1C keeps the event and
            // device and passes null for the id, message and throwable.
            callbacks.onEvent(event,
                    (mask & 2) != 0 ? null : dradaNixDevice,
                    (mask & 4) != 0 ? null : messageId,
                    (mask & 8) != 0 ? null : message,
                    (mask & 0x10) != 0 ? null : throwable);
        }

        /**
         * Each dispatch helper runs inside a posted action on the main thread and returns Unit so
         * it fits the Function0 body.
         */
        private static final Unit dispatchMessage(final Function2 messageListener, final DradaNixMessage rxMessage, final InetAddress ipInetAddress) {
            messageListener.invoke(rxMessage, ipInetAddress);
            return Unit.INSTANCE;
        }

        private static final Unit dispatchDevices(final Function1 devicesListener, final Collection<DradaNixDevice> devices) {
            devicesListener.invoke(devices);
            return Unit.INSTANCE;
        }

        private static final Unit dispatchEvent(final Function4 eventListener, final AgentEvent event, final DradaNixDevice dradaNixDevice, final String message, final Throwable throwable) {
            eventListener.invoke(event, dradaNixDevice, message, throwable);
            return Unit.INSTANCE;
        }

    }

    // --- Companion ---

    public static final Companion Companion = new Companion(null);

    /**
     * Exposes the three logging flags through the static Companion instance.
     */
    public static final class Companion {
        public final boolean getLogData() {
            return DradaNixAgent.getLogData();
        }

        public final boolean getLogTraffic() {
            return DradaNixAgent.getLogTraffic();
        }

        public final boolean getLogSetup() {
            return DradaNixAgent.getLogSetup();
        }

        private Companion() {;}

        /**
         * The marker is ignored; this only delegates to the private constructor.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    // --- Fields ---

    private static final String TAG = "DradaNixAgent";

    /**
     * All three flags are fixed at false, so the debug logging guarded by them is skipped.
     */
    private static final boolean logData = false;
    private static final boolean logTraffic = false;
    private static final boolean logSetup = false;

    // -----------------------------------------------------------------------------------------------------------------
    @NotNull private final AgentCallbacks callbacks;
    /**
     * Bound to the main looper, so every listener call runs on the main thread, whatever thread
     * raised the callback.
     */
    @NotNull private final Handler handler;
    /**
     * Null until startUp and again after clearController. withController reads it once per call.
     */
    private volatile DradaNixController controller;
    @NotNull
    private final AgentSettings settings;
    /**
     * Only setUniverseCount derives the channel cap from this count; a value given only to the
     * constructor leaves the cap at 0.
     */
    private int universeCount;
    /**
     * The three listeners may be null. The callbacks read them at callback time, not when a
     * controller is created.
     */
    private Function4 eventListener;
    private Function2 messageListener;
    private Function1 devicesListener;

    // -----------------------------------------------------------------------------------------------------------------
    public DradaNixAgent(@NotNull final Context context, int universeCount) {
        this.universeCount = universeCount;
        callbacks = new AgentCallbacks();
        settings = new AgentSettings(context);
        handler = new Handler(Looper.getMainLooper());
    }

    // --- Extensions

    public static final void setController(final DradaNixAgent receiver, final DradaNixController newController) {
        // Static entry point used by AgentCallbacks.clearController to reset the reference.
        receiver.controller = newController;
    }

    /**
     * Returns true so that withController yields true whenever a controller was present.
     */
    private static final boolean shutDownController(DradaNixController $this$withThreadContract) {
        Intrinsics.checkNotNullParameter($this$withThreadContract, "$this$withThreadContract");
        $this$withThreadContract.shutDown();
        return true;
    }

    private static final void runAction(Function0 action) {
        action.invoke();
    }

    /**
     * Copies offset to offset+length into a new array, so the controller gets a buffer exactly
     * length bytes long. Callers pass offset 0 and a length no larger than the array, so the range
     * stays in bounds.
     */
    private static final boolean sendDmxToController(final InetAddress ipInetAddress, final int portAddress, final byte[] dmxData, final int offset, final int length, @NotNull final DradaNixController $this$withThreadContract) {
        Intrinsics.checkNotNullParameter($this$withThreadContract, "$this$withThreadContract");
        final byte[] dmxDataX = ArraysKt.copyOfRange(dmxData, offset, offset + length);
        $this$withThreadContract.sendDmx(ipInetAddress, portAddress, dmxDataX, length);
        return true;
    }

    /**
     * Reading the volatile field into a local keeps one controller for the whole call even if
     * clearController runs meanwhile. The default is returned when there is no controller or the
     * action returns null.
     */
    private final <T,U> T withController(final T defaultValue, final Function1<DradaNixController,U> withAction) {
        final DradaNixController v = controller;
        if (v != null) {
            final U result = withAction.invoke(v);
            if (result != null) return (T) result;
        }
        // Else : no controller
        return defaultValue;
    }

    private final void postToHandler(final Function0 action) {
        // Wraps the Kotlin function in a Runnable for Handler.post.
        handler.post(() -> runAction(action));
    }

    private final boolean tryShutDown() {
        // Returns false when no controller exists, true after asking one to shut down.
        return withController(false, controllerX -> shutDownController(controllerX));
    }

    private final boolean requestSendDmx(final InetAddress ipInetAddress, final int portAddress, final byte[] dmxData, final int offset, final int length) {
        if (logTraffic) {
            AppLog.debug(TAG, "requestSendDMX( ipInetAddress = " + ipInetAddress.getHostAddress() + ", portAddress = " + portAddress
                    + ", dmxData = " + dmxData
                    + ", offset = " + offset
                    + ", length = " + length
                    + " )");
        }
        // No more than the authorised channel count; the agent thread sends it a universe per packet
        final int dataSize = Math.min(length, settings.getChannelCount());
        if (logData) {
            AppLog.debug(TAG, "length = " + length + ", authorisedChannelCount = " + settings.getChannelCount() + ", dataSize = " + dataSize);
        }
        // For example, length 2048 with 1024 authorised channels sends 1024 bytes. Without a
        // setUniverseCount call the count is 0 and nothing is sent.
        if (dataSize > 0) {
            // True means the data reached a controller; false means no controller exists.
            return withController(false, controller -> sendDmxToController(ipInetAddress, portAddress, dmxData, offset, dataSize, controller));
        } else {
            if (logData) {
                AppLog.debug(TAG, "Data size is 0 : ignoring request");
            }
            // A cap of 0 or below (no setUniverseCount call, or a negative count) sends nothing.
            return false;
        }
    }

    /**
     * Creates a controller only when none exists, so repeated startUp calls reuse the same one.
     */
    private final void ensureController() {
        if (this.controller == null) {
            this.controller = ControllerFactory.Companion.create(settings, this.callbacks);
        }

    }

    // -----------------------------------------------------------------------------------------------------------------
    public final void startUp() {
        if (logTraffic) {
            AppLog.debug(TAG,"startUp()");
        }
        ensureController();
    }

    /**
     * Without a controller the list is silently ignored. Otherwise the strings are passed on
     * unparsed.
     */
    public final void setIpAddresses(Collection<String> ipAddressStrings) {
        Intrinsics.checkNotNullParameter(ipAddressStrings, "ipAddressStrings");
        withController(
                Unit.INSTANCE,
                controller -> applyDevices(ipAddressStrings, controller)
        );
    }

    public final Function2 getMessageListener() { return messageListener; }

    public final void setMessageListener(Function2 messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Sends the whole array from index 0 to the device's address, trimmed to the channel cap.
     */
    public final boolean sendDmxToDevice(@NotNull final DradaNixDevice dradaNixDevice, final int portAddress, @NotNull final byte[] dmxData) {
        Intrinsics.checkNotNullParameter(dradaNixDevice, "dradaNixDevice");
        Intrinsics.checkNotNullParameter(dmxData, "dmxData");
        if (logTraffic) {
            AppLog.debug(TAG, "requestSendDMX( dradaNixDevice = " + dradaNixDevice + ", dmxData = " + dmxData + " )");
        }
        return requestSendDmx(dradaNixDevice.getInetAddress(), portAddress, dmxData, 0, dmxData.length);
    }

    /**
     * Same as sendDmxToDevice, but with an explicit address.
     */
    public final boolean sendDmxToAddress(@NotNull final InetAddress ipAddress, final int portAddress, @NotNull final byte[] dmxData) {
        Intrinsics.checkNotNullParameter(ipAddress, "ipAddress");
        Intrinsics.checkNotNullParameter(dmxData, "dmxData");
        if (logTraffic) {
            AppLog.debug(TAG, "requestSendDMX( ipAddress = " + ipAddress.getHostAddress() + ", dmxData = " + dmxData + " )");
        }
        return requestSendDmx(ipAddress, portAddress, dmxData, 0, dmxData.length);
    }
    // -----------------------------------------------------------------------------------------------------------------
    public final void setUniverseCount(int universeCount) {
        this.universeCount = universeCount;
        // For example, 4 universes give a cap of 2048 channels.
        this.settings.setChannelCount(universeCount * 512);
    }

    public final Function1<Collection<DradaNixDevice>,Unit> getDevicesListener() { return this.devicesListener; }

    public final void setDevicesListener(Function1<? super Collection<DradaNixDevice>,Unit> devicesListener) {
        this.devicesListener = devicesListener;
    }

    public final Function4 getEventListener() { return this.eventListener; }

    public final void setEventListener(Function4 eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Does not clear the reference. A later startUp reuses the shut-down controller unless
     * clearController has run.
     */
    public final void shutDown() {
        tryShutDown();
    }
    // -----------------------------------------------------------------------------------------------------------------

    private static final Unit applyDevices(Collection ipAddressStrings, DradaNixController $this$withThreadContract) {
        Intrinsics.checkNotNullParameter($this$withThreadContract, "$this$withThreadContract");
        $this$withThreadContract.setIpAddresses(ipAddressStrings);
        return Unit.INSTANCE;
    }

    public static final boolean getLogData() {
        return logData;
    }

    public static final boolean getLogTraffic() {
        return logTraffic;
    }

    public static final boolean getLogSetup() {
        return logSetup;
    }

    /**
     * Static accessors that let AgentCallbacks reach the agent's settings and handler.
     */
    public static final AgentSettings getSettings(DradaNixAgent $this) {
        return $this.settings;
    }

    public static final void postOn(DradaNixAgent $this, Function0 action) {
        $this.postToHandler(action);
    }


}

/*
 * Registers device serial numbers with a cloud service one at a time, tracking progress in two
 * persisted string sets, "unprocessedDeviceSerialNumbers" and "processedDeviceSerialNumbers".
 * addDevice queues a serial that is in neither set, and processing runs only while active is true.
 * For one queued serial it calls fetchUserByDevice. If that reports the device as registered, or a
 * following fetchDeviceData reports success, markProcessed moves the serial to the processed set
 * and starts the next one, so the queue drains through a chain of callbacks. A failure leaves the
 * serial queued and ends the chain until the next addDevice or setActive call.
 */
package app.database;

import app.core.SharedPreferenceStore;
import app.util.AppLog;

import com.gartaro.mobileappkit.cloud.CloudAgent;

import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PreRegisteredDeviceHelper {
    public static final Companion Companion = new Companion(null);

    private final PreferencesAgent preferencesAgent;

    private final CloudAgent cloudAgent;

    /**
     * Starts false, so nothing is sent to the cloud until setActive(true); each step of the chain
     * checks this flag again.
     */
    private boolean active;

    public PreRegisteredDeviceHelper(PreferencesAgent preferencesAgent, CloudAgent cloudAgent) {
        Intrinsics.checkNotNullParameter(preferencesAgent, "preferencesAgent");
        Intrinsics.checkNotNullParameter(cloudAgent, "cloudAgent");
        this.preferencesAgent = preferencesAgent;
        this.cloudAgent = cloudAgent;
    }

    // Handles one pending device at a time; markProcessed continues with the next one
    private final void processPendingDevices() {
        if (active) {
            // The sets are read fresh on every step, so changes written by markProcessed or
            // addDevice are seen; the copies below are the ones markProcessed changes and writes
            // back.
            Set<String> unprocessedDeviceSerialNumbers = SharedPreferenceStore.getStringSet$default(preferencesAgent, "unprocessedDeviceSerialNumbers", null, 2, null);
            if (!unprocessedDeviceSerialNumbers.isEmpty()) {
                HashSet<String> unprocessed = new HashSet<>(unprocessedDeviceSerialNumbers);
                HashSet<String> processed = new HashSet<>(SharedPreferenceStore.getStringSet$default(preferencesAgent, "processedDeviceSerialNumbers", null, 2, null));
                // Takes whichever serial the stored set yields first; no queue order is kept.
                String serialNumber = (String) CollectionsKt.first(unprocessedDeviceSerialNumbers);
                Intrinsics.checkNotNull(serialNumber);
                CloudAgent.fetchUserByDevice$default(this.cloudAgent, serialNumber, 0L, (cloudResult, registered) -> {
                    return checkAndRegister(serialNumber, this, unprocessed, processed, (CloudAgent.CloudResult) cloudResult, (Boolean) registered);
                }, 2, null);
            } else {
                AppLog.info("PreRegisteredDeviceHelper", "No devices to process");
            }
        }
    }

    /**
     * A registered value of null or false both lead to the fetchDeviceData path, because only an
     * exact true skips it.
     */
    private static final Unit checkAndRegister(String serialNumber, PreRegisteredDeviceHelper helper, HashSet unprocessedDeviceSerialNumbers, HashSet processedDeviceSerialNumbers, CloudAgent.CloudResult cloudResult, Boolean registered) {
        Intrinsics.checkNotNullParameter(cloudResult, "<unused var>");

        if (Intrinsics.areEqual(registered, true)) {
            AppLog.info("PreRegisteredDeviceHelper", "Device " + serialNumber + " is already registered - adding to processed set");
            Intrinsics.checkNotNull(serialNumber);
            helper.markProcessed(unprocessedDeviceSerialNumbers, processedDeviceSerialNumbers, serialNumber);
        } else {
            CloudAgent cloudAgent = helper.cloudAgent;
            Intrinsics.checkNotNull(serialNumber);
            CloudAgent.fetchDeviceData$default(cloudAgent, serialNumber, 0L, (registerResult, success) -> {
                return onRegistered(serialNumber, helper, unprocessedDeviceSerialNumbers, processedDeviceSerialNumbers, (CloudAgent.CloudResult) registerResult, (Boolean) success);
            }, 2, null);
        }

        return Unit.INSTANCE;
    }

    /**
     * On failure nothing is written and no next step starts, so the serial stays queued and is
     * retried on a later trigger.
     */
    private static final Unit onRegistered(String serialNumber, PreRegisteredDeviceHelper helper, HashSet unprocessedDeviceSerialNumbers, HashSet processedDeviceSerialNumbers, CloudAgent.CloudResult result, boolean success) {
        Intrinsics.checkNotNullParameter(result, "result");

        if (success) {
            AppLog.info("PreRegisteredDeviceHelper", "Device " + serialNumber + " has successfully been registered");
            Intrinsics.checkNotNull(serialNumber);
            helper.markProcessed(unprocessedDeviceSerialNumbers, processedDeviceSerialNumbers, serialNumber);
        } else {
            AppLog.info("PreRegisteredDeviceHelper", "Device " + serialNumber + " could not be registered: " + result);
        }

        return Unit.INSTANCE;
    }

    /**
     * The processed set is written before the serial is removed from the queue, so an interruption
     * between the writes leaves it in both sets, and addDevice then treats it as processed.
     */
    private final void markProcessed(HashSet<String> unprocessedDeviceSerialNumbers, HashSet<String> processedDeviceSerialNumbers, String serialNumber) {
        processedDeviceSerialNumbers.add(serialNumber);
        preferencesAgent.putStringSet("processedDeviceSerialNumbers", processedDeviceSerialNumbers);
        unprocessedDeviceSerialNumbers.remove(serialNumber);
        preferencesAgent.putStringSet("unprocessedDeviceSerialNumbers", unprocessedDeviceSerialNumbers);
        processPendingDevices();
    }

    /**
     * A null serial is ignored. Otherwise a processing step starts even if the serial was already
     * processed or queued, unless it is in the processed set, which returns early.
     */
    public final void addDevice(String serialNumber) {
        if (serialNumber == null) {
            return;
        }
        if (SharedPreferenceStore.getStringSet$default(this.preferencesAgent, "processedDeviceSerialNumbers", null, 2, null).contains(serialNumber)) {
            AppLog.info("PreRegisteredDeviceHelper", "Device " + serialNumber + " has already been processed - nothing to do");
            return;
        }

        Set<String> unprocessedDeviceSerialNumbers = SharedPreferenceStore.getStringSet$default(this.preferencesAgent, "unprocessedDeviceSerialNumbers", null, 2, null);

        if (unprocessedDeviceSerialNumbers.contains(serialNumber)) {
            AppLog.info("PreRegisteredDeviceHelper", "Device " + serialNumber + " is already waiting to be processed - nothing to do");
        } else {
            AppLog.info("PreRegisteredDeviceHelper", "Device " + serialNumber + " is yet to be processed");
            HashSet<String> unprocessed = new HashSet<>(unprocessedDeviceSerialNumbers);
            unprocessed.add(serialNumber);
            this.preferencesAgent.putStringSet("unprocessedDeviceSerialNumbers", unprocessed);
        }

        processPendingDevices();
    }

    /**
     * Passing false also calls processPendingDevices, which then returns immediately.
     */
    public final void setActive(boolean active) {
        this.active = active;
        processPendingDevices();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
            // Nothing to do
        }
    }
}

/*
 * Lists the kinds of event that XhlEvent reports for a command: progress stages (pending, started,
 * finished), result payloads such as version, devices and device state, and XHL_ERROR, which the
 * error constructor always sets.
 */
package com.gartaro.alratro2.model.xhl;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum XhlEventType {
    ACTION_PENDING,
    ACTION_STARTED,
    ACTION_FINISHED,
    VERSION,
    DEVICES,
    DEVICE_STATE,
    DEVICE_FIRMWARE_VERSION,
    XHL_ERROR;

    private static final EnumEntries<XhlEventType> entries = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}

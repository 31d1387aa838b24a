/*
 * Describes one step or outcome of a driver command as a command, an event type and an optional
 * Bundle payload. The constructors fill the Bundle under fixed keys ("device", "deviceState",
 * "errorTypeCode", "errorMessage", "errorDetail", or a key the caller passes), and the getters
 * read those keys back, returning null when there is no bundle. The error constructor always sets
 * XHL_ERROR as the type and stores both a numeric error code and a readable message.
 */
package com.gartaro.alratro2.model.xhl;

import android.content.Context;
import android.os.Bundle;

import androidx.core.os.BundleKt;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

import hardware.DeviceState;
import hardware.ErrorMessages;
import xhl.XhlErrorType;

public final class XhlEvent {
    public static final Companion Companion = new Companion(null);
    private final XhlCommand actionType;
    private final Bundle bundle;
    private final XhlEventType eventType;

    // Default-argument bridge: mask bit 4 replaces the bundle with null.
    public XhlEvent(XhlCommand xhlCommand, XhlEventType xhlEventType, Bundle bundle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(xhlCommand, xhlEventType, (mask & 4) != 0 ? null : bundle);
    }

    public XhlEvent(XhlCommand actionType, XhlEventType eventType, String bundleKey, boolean value) {
        // Builds a one-entry bundle holding a boolean under the given key. No getter here reads
        // it, so callers fetch it through getBundle.
        this(actionType, eventType, BundleKt.bundleOf(new Pair<>(bundleKey, Boolean.valueOf(value))));
    }

    public final XhlCommand getActionType() {
        return this.actionType;
    }

    public final Bundle getBundle() {
        return this.bundle;
    }

    public final XhlDevice getDevice() {
        Bundle bundle = this.bundle;
        if (bundle != null) {
            return (XhlDevice) bundle.getParcelable("device");
        }
        return null;
    }

    public final DeviceState getDeviceState() {
        DeviceState deviceState;
        Bundle bundle = this.bundle;
        if (bundle != null) {
            deviceState = (DeviceState) bundle.getParcelable("deviceState");
        } else {
            deviceState = null;
        }
        if (deviceState != null) {
            return deviceState;
        }
        return null;
    }

    public final ArrayList<XhlDevice> getDevices() {
        ArrayList<XhlDevice> parcelableArrayList;
        Bundle bundle = this.bundle;
        if (bundle != null) {
            parcelableArrayList = bundle.getParcelableArrayList("devices");
        } else {
            parcelableArrayList = null;
        }
        if (parcelableArrayList != null) {
            return parcelableArrayList;
        }
        return null;
    }

    public final String getErrorDetail() {
        Bundle bundle = this.bundle;
        if (bundle != null) {
            return bundle.getString("errorDetail");
        }
        return null;
    }

    public final String getErrorMessage() {
        Bundle bundle = this.bundle;
        if (bundle != null) {
            return bundle.getString("errorMessage");
        }
        return null;
    }

    public final XhlErrorType getErrorType() {
        Bundle bundle = this.bundle;
        if (bundle != null) {
            // getInt returns 0 when "errorTypeCode" is absent. So an event that has a bundle but
            // no error, such as one from the device constructor, still passes 0 to fromCode and
            // gets whatever type that code maps to.
            return XhlErrorType.Companion.fromCode(bundle.getInt("errorTypeCode"));
        }
        return null;
    }

    public final String getDisplayError() {
        // Falls back in three steps: the stored message, then the error type's enum name, then
        // "Unknown".
        String errorMessage = getErrorMessage();
        if (errorMessage == null) {
            XhlErrorType errorType = getErrorType();
            if (errorType != null) {
                errorMessage = errorType.name();
            } else {
                errorMessage = null;
            }
            if (errorMessage == null) {
                return "Unknown";
            }
        }
        return errorMessage;
    }

    public final XhlEventType getEventType() {
        return this.eventType;
    }

    public final boolean isError() {
        XhlErrorType errorType = getErrorType();
        // True only when an error type is present and marked fatal, so a non-fatal XHL_ERROR event
        // returns false.
        if (errorType != null && errorType.isFatal()) {
            return true;
        }
        return false;
    }

    public final String getTitle() {
        // For example, SEND_DMX with XHL_ERROR gives "SEND_DMX - XHL_ERROR".
        return this.actionType.name() + " - " + this.eventType.name();
    }

    @Override
    public String toString() {
        return getTitle() + " : " + this.bundle;
    }

    public XhlEvent(XhlCommand actionType, XhlEventType eventType, XhlDevice device, DeviceState deviceState) {
        // Always creates a bundle, even when both arguments are null, so getBundle never returns
        // null for events built this way.
        Bundle bundle = new Bundle();
        if (device != null) {
            bundle.putParcelable("device", device);
        }
        if (deviceState != null) {
            bundle.putParcelable("deviceState", deviceState);
        }
        this.actionType = actionType;
        this.eventType = eventType;
        this.bundle = bundle;
    }

    // The form without a bundle, which the agent thread (Kotlin) calls.
    public XhlEvent(XhlCommand actionType, XhlEventType eventType) {
        this(actionType, eventType, (Bundle) null);
    }

    public XhlEvent(XhlCommand actionType, XhlEventType eventType, Bundle bundle) {
        this.actionType = actionType;
        this.eventType = eventType;
        this.bundle = bundle;
    }

    public XhlEvent(XhlCommand actionType, Context context, XhlErrorType xhlErrorType, String detail) {
        Bundle bundle = new Bundle();
        bundle.putInt("errorTypeCode", xhlErrorType.getCode());
        // The message starts with the text ErrorMessages.format gives for the error type. When
        // detail is given, it is appended after a blank line and also stored on its own under
        // "errorDetail", so getErrorDetail returns it without that prefix.
        StringBuilder sb = new StringBuilder(ErrorMessages.format(context, xhlErrorType, null));
        if (detail != null) {
            sb.append("\n\n");
            sb.append(detail);
            bundle.putString("errorDetail", detail);
        }
        bundle.putString("errorMessage", sb.toString());
        this.actionType = actionType;
        this.eventType = XhlEventType.XHL_ERROR;
        this.bundle = bundle;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}

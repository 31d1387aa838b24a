/*
 * Keeps one password per connectable device in an encrypted preference file named
 * "device_credentials", using the device's title as the key. Each method reads the title first and
 * leaves the store untouched when the title is null.
 */
package app.database;

import android.content.Context;

import app.core.EncryptedPreferences;
import app.fixture.Connectable;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceCredentialsStore extends EncryptedPreferences {
    public static final Companion Companion = new Companion(null);

    public DeviceCredentialsStore(Context context) {
        super(context, "device_credentials");
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * With a null title this returns null without any lookup; otherwise it returns whatever
     * getString gives for that title.
     */
    public final String getCredentials(Connectable connectable) {
        Intrinsics.checkNotNullParameter(connectable, "connectable");

        String key = connectable.getTitle();

        if (key != null) {
            return getString(key);
        }

        return null;
    }

    /**
     * Returns Unit when a value was written and null when there was no title, so callers can tell
     * whether anything was stored. Devices with the same title share one entry, so a later save
     * overwrites the earlier password.
     */
    public final Unit saveCredentials(Connectable connectable, String password) {
        Intrinsics.checkNotNullParameter(connectable, "connectable");
        Intrinsics.checkNotNullParameter(password, "password");

        String key = connectable.getTitle();

        if (key != null) {
            putString(key, password);
            return Unit.INSTANCE;
        }

        return null;
    }

    public final Unit clearCredentials(Connectable connectable) {
        Intrinsics.checkNotNullParameter(connectable, "connectable");

        String key = connectable.getTitle();

        if (key != null) {
            remove(key);
            return Unit.INSTANCE;
        }

        return null;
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

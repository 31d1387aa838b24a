/*
 * A SharedPreferenceStore bound to a Context that adds nothing beyond the null check on context.
 * PreRegisteredDeviceHelper uses it to persist its device serial sets.
 */
package app.database;

import android.content.Context;

import app.core.SharedPreferenceStore;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PreferencesAgent extends SharedPreferenceStore {
    public static final Companion Companion = new Companion(null);

    public PreferencesAgent(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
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

/*
 * Typed reads and writes of the app's default SharedPreferences, keyed by string. The companion
 * does the work for any Context it is given, and each instance method forwards to it with the
 * context the store was built with. Writes use apply, so memory updates at once and disk catches
 * up in the background. Reads return the caller's fallback when a key is absent.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import android.preference.PreferenceManager;

import kotlin.collections.SetsKt;

import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class SharedPreferenceStore {
    public static final SharedPreferenceStoreCompanion Companion = new SharedPreferenceStoreCompanion(null);
    private final Context appContext;

    public static final class SharedPreferenceStoreCompanion {
        private SharedPreferenceStoreCompanion() {
        }

        public SharedPreferenceStoreCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Resolves the default preferences from the context on each call, without holding a
         * reference to them between calls.
         */
        public final SharedPreferences getSharedPreferences(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return PreferenceManager.getDefaultSharedPreferences(context);
        }

        /**
         * If another type is stored under key, SharedPreferences throws ClassCastException. The
         * same applies to the other typed getters here.
         */
        public final boolean getBoolean(Context context, String key, boolean defaultValue) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            return getSharedPreferences(context).getBoolean(key, defaultValue);
        }

        public final void putBoolean(Context context, String key, boolean value) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            getSharedPreferences(context).edit().putBoolean(key, value).apply();
        }

        public final long getLong(Context context, String key, long defaultValue) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            return getSharedPreferences(context).getLong(key, defaultValue);
        }

        public final void putLong(Context context, String key, long value) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            getSharedPreferences(context).edit().putLong(key, value).apply();
        }

        /**
         * notFoundValue is returned when key is absent.
         */
        public final String getString(Context context, String key, String notFoundValue) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(notFoundValue, "notFoundValue");
            return getSharedPreferences(context).getString(key, notFoundValue);
        }

        public final void putString(Context context, String key, String value) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(value, "value");
            getSharedPreferences(context).edit().putString(key, value).apply();
        }

        /**
         * The null check maps a null lookup result back to notFoundValue. The SharedPreferences
         * contract forbids modifying the returned set.
         */
        public final Set getStringSet(Context context, String key, Set notFoundValue) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(notFoundValue, "notFoundValue");
            Set<String> stringSet = getSharedPreferences(context).getStringSet(key, notFoundValue);
            return stringSet == null ? notFoundValue : stringSet;
        }

        public final void putStringSet(Context context, String key, Set value) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(value, "value");
            // Replaces whatever set was stored under key, and does not merge with it.
            getSharedPreferences(context).edit().putStringSet(key, value).apply();
        }
    }

    /**
     * Keeps the context as given. Every call resolves the default preferences from it again.
     */
    public SharedPreferenceStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.appContext = context;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return Companion.getBoolean(this.appContext, key, defaultValue);
    }

    public final long getLong(String key, long defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return Companion.getLong(this.appContext, key, defaultValue);
    }

    public final String getString(String key, String notFoundValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(notFoundValue, "notFoundValue");
        return Companion.getString(this.appContext, key, notFoundValue);
    }

    /**
     * Only bit 2 of i is checked, since key is always supplied by the caller.
     */
    public static Set getStringSet$default(SharedPreferenceStore sharedPreferenceStore, String str, Set set, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getStringSet");
        }
        // Bit 2 marks notFoundValue as omitted, and the fallback set is then taken from
        // SetsKt.emptySet().
        if ((i & 2) != 0) {
            set = SetsKt.emptySet();
        }
        return sharedPreferenceStore.getStringSet(str, set);
    }

    public final Set getStringSet(String key, Set notFoundValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(notFoundValue, "notFoundValue");
        return Companion.getStringSet(this.appContext, key, notFoundValue);
    }

    public final void putLong(String key, long value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Companion.putLong(this.appContext, key, value);
    }

    public final void putStringSet(String key, Set value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        Companion.putStringSet(this.appContext, key, value);
    }

    public final void putBoolean(String key, boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Companion.putBoolean(this.appContext, key, value);
    }

    public final void putString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        Companion.putString(this.appContext, key, value);
    }
}

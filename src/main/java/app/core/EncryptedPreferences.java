/*
 * Stores string values in an EncryptedSharedPreferences file whose keys are encrypted with
 * AES256-SIV and whose values use AES256-GCM, under a MasterKey using the AES256-GCM scheme. Both
 * the master key and the preferences are lazy, so no key work or file access happens until the
 * first get, put or remove. Building the preferences pulls in the master key first. Key or I/O
 * failures during creation surface as IllegalStateException.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class EncryptedPreferences {
    public static final EncryptedPreferencesCompanion Companion = new EncryptedPreferencesCompanion(null);
    private final Context appContext;
    private final Lazy masterKey;
    private final Lazy preferences;
    private final String preferencesFileName;

    public static final class EncryptedPreferencesCompanion {
        private EncryptedPreferencesCompanion() {
        }

        public EncryptedPreferencesCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public EncryptedPreferences(Context context, String preferencesFileName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferencesFileName, "preferencesFileName");
        this.appContext = context;
        this.preferencesFileName = preferencesFileName;
        this.masterKey = LazyKt.lazy(() -> masterKey_delegate$lambda$0(this));
        this.preferences = LazyKt.lazy(() -> preferences_delegate$lambda$1(this));
    }

    public final MasterKey getMasterKey() {
        return (MasterKey) this.masterKey.getValue();
    }

    public final SharedPreferences getPreferences() {
        return (SharedPreferences) this.preferences.getValue();
    }

    /**
     * Returns null for an absent key. The contains check is what tells an absent key apart from a
     * stored empty string.
     */
    public final String getString(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        if (getPreferences().contains(key)) {
            return getPreferences().getString(key, "");
        }
        return null;
    }

    public final void putString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        // apply writes to disk in the background, but getString sees the new value at once.
        getPreferences().edit().putString(key, value).apply();
    }

    public final void remove(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        getPreferences().edit().remove(key).apply();
    }

    /**
     * The lazy initializer cannot throw checked exceptions, so key-creation failures are rethrown
     * as IllegalStateException.
     */
    private static final MasterKey masterKey_delegate$lambda$0(EncryptedPreferences this$0) {
        try {
        MasterKey build = new MasterKey.Builder(this$0.appContext).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        return build;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final SharedPreferences preferences_delegate$lambda$1(EncryptedPreferences this$0) {
        try {
        SharedPreferences create = EncryptedSharedPreferences.create(this$0.appContext, this$0.preferencesFileName, this$0.getMasterKey(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        return create;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

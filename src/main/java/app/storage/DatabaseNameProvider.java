package app.storage;

import android.content.Context;

import g3.a_2;

import q0.b_2;
import q0.d_2;

public final class DatabaseNameProvider implements b_2 {
    private final a_2 contextProvider;

    public DatabaseNameProvider(a_2 provider) {
        this.contextProvider = provider;
    }

    public static DatabaseNameProvider create(a_2 provider) {
        return new DatabaseNameProvider(provider);
    }

    /**
     * The name comes from StorageConfig for the given context. get() resolves the context provider
     * again on each call.
     */
    public static String provideName(Context context) {
        return (String) d_2.d(StorageConfig.databaseName(context));
    }

    @Override
    public String get() {
        return provideName((Context) this.contextProvider.get());
    }
}

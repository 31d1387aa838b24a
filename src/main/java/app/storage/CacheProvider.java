package app.storage;

import android.content.Context;

import g3.a_2;

import q0.b_2;

/**
 * Builds a new DatabaseHelper from a context, a name and an int, each taken from its own provider.
 */
public final class CacheProvider implements b_2 {
    private final a_2 contextProvider;
    private final a_2 nameProvider;
    private final a_2 sizeProvider;

    public CacheProvider(a_2 provider, a_2 provider2, a_2 provider3) {
        this.contextProvider = provider;
        this.nameProvider = provider2;
        this.sizeProvider = provider3;
    }

    public static CacheProvider create(a_2 provider, a_2 provider2, a_2 provider3) {
        return new CacheProvider(provider, provider2, provider3);
    }

    @Override
    public DatabaseHelper get() {
        // All three providers are resolved again on every call. A null from sizeProvider throws
        // NullPointerException on unboxing.
        return newInstance((Context) this.contextProvider.get(), (String) this.nameProvider.get(), ((Integer) this.sizeProvider.get()).intValue());
    }

    public static DatabaseHelper newInstance(Context context, String str, int i) {
        return new DatabaseHelper(context, str, i);
    }

}

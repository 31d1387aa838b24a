/*
 * Dagger factory that builds an SQLiteOpenHelper from three providers: a Context, a name string
 * and an integer. It hands all three to SchemaManager_Factory.newInstance to do the construction.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CacheProvider implements Factory {
    private final Provider contextProvider;
    private final Provider nameProvider;
    private final Provider sizeProvider;

    public CacheProvider(Provider provider, Provider provider2, Provider provider3) {
        this.contextProvider = provider;
        this.nameProvider = provider2;
        this.sizeProvider = provider3;
    }

    public static CacheProvider create(Provider provider, Provider provider2, Provider provider3) {
        return new CacheProvider(provider, provider2, provider3);
    }

    @Override
    public SQLiteOpenHelper get() {
        // Each get call reads fresh values from all three providers and calls newInstance again.
        // The third provider must yield an Integer, which is unboxed here, so a null value would
        // throw.
        return newInstance((Context) this.contextProvider.get(), (String) this.nameProvider.get(), ((Integer) this.sizeProvider.get()).intValue());
    }

    public static SQLiteOpenHelper newInstance(Context context, String str, int i) {
        return SchemaManager_Factory.newInstance(context, str, i);
    }

}

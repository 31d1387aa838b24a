/*
 * Dagger factory that turns the provided Context into a name string through
 * EventStoreModule_PackageNameFactory.packageName.
 */
package app.storage;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseNameProvider implements Factory {
    private final Provider contextProvider;

    public DatabaseNameProvider(Provider provider) {
        this.contextProvider = provider;
    }

    public static DatabaseNameProvider create(Provider provider) {
        return new DatabaseNameProvider(provider);
    }

    public static String provideName(Context context) {
        // checkNotNullFromProvides throws if the lookup returns null, so get never returns null.
        return (String) Preconditions.checkNotNullFromProvides(EventStoreModule_PackageNameFactory.packageName(context));
    }

    @Override
    public String get() {
        return provideName((Context) this.contextProvider.get());
    }
}

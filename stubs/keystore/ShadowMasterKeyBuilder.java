package keystore;

import static org.robolectric.util.reflector.Reflector.reflector;

import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The hook that puts the Android key store stand-in (AndroidKeyStoreStandIn) in place for runs
 * and tests: a Robolectric shadow of androidx.security's MasterKey.Builder whose build() installs
 * the stand-in provider, then runs the real build. Registered in robolectric.properties.
 */
@Implements(MasterKey.Builder.class)
public class ShadowMasterKeyBuilder {
    @RealObject
    private MasterKey.Builder realBuilder;

    @Implementation
    protected MasterKey build() throws GeneralSecurityException, IOException {
        AndroidKeyStoreStandIn.install();
        return reflector(BuilderReflector.class, realBuilder).build();
    }

    @ForType(MasterKey.Builder.class)
    interface BuilderReflector {
        @Direct
        MasterKey build() throws GeneralSecurityException, IOException;
    }
}

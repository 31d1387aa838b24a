package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import app.fixture.Connectable;
import java.security.Security;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// A device password stored through DeviceCredentialsStore (EncryptedSharedPreferences over the
// key-store stand-in, stubs/keystore) comes back, is kept per device title, is not in the file in
// plain text, and can be forgotten.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceCredentialsStoreTest {

    private static Connectable device(String uid, String title) {
        return new Connectable(uid, Connectable.ConnectableType.XHL_POLLED_WIFI, title, "Wi-Fi", uid, "10.0.0.7", false);
    }

    @Test
    public void passwordRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceCredentialsStore store = new DeviceCredentialsStore(context);
        Connectable interfaceA = device("uid-1", "Interface A");

        assertNull(store.getCredentials(interfaceA));
        assertNotNull(Security.getProvider("AndroidKeyStore"));
        store.saveCredentials(interfaceA, "s3cret-pass");
        assertEquals("s3cret-pass", store.getCredentials(interfaceA));

        // A second store over the same file finds the master key and the keyset again.
        assertEquals("s3cret-pass", new DeviceCredentialsStore(context).getCredentials(interfaceA));
        // Entries are keyed by title: another device with the same title shares it.
        assertEquals("s3cret-pass", store.getCredentials(device("uid-2", "Interface A")));
        assertNull(store.getCredentials(device("uid-3", "Interface B")));

        Map<String, ?> raw = context.getSharedPreferences("device_credentials", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : raw.entrySet()) {
            assertFalse(entry.getKey(), entry.getKey().contains("Interface A"));
            assertFalse(entry.getKey(), String.valueOf(entry.getValue()).contains("s3cret-pass"));
        }

        store.clearCredentials(interfaceA);
        assertNull(store.getCredentials(interfaceA));
    }

    @Test
    public void deviceWithoutTitleKeepsNothing() {
        DeviceCredentialsStore store = new DeviceCredentialsStore(RuntimeEnvironment.getApplication());
        Connectable untitled = device("uid-9", null);
        assertNull(store.saveCredentials(untitled, "pass"));
        assertNull(store.getCredentials(untitled));
        assertNull(store.clearCredentials(untitled));
    }
}

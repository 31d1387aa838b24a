package app.crypto;

import kotlin.jvm.internal.Intrinsics;

/**
 * Decodes NOTHING: decrypt() hands the value on exactly as it was given and never reads the key.
 * The credential literals this is called with (app/database/AgentHub) are hidden on purpose and
 * are not to be decoded; a run against the stand-in cloud server accepts them as they are.
 */
public final class Decryptor {
    public static final Decryptor INSTANCE = new Decryptor();

    private Decryptor() {
    }

    public final String decrypt(String value, byte[] key) {
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(key, "key");
        return value;
    }
}

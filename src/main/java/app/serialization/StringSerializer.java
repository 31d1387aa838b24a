/*
 * Serializes Kotlin strings as a primitive STRING value through one shared instance with a fixed
 * descriptor.
 */
package app.serialization;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class StringSerializer implements KSerializer {
    public static final StringSerializer INSTANCE = new StringSerializer();
    /**
     * Shared by every call; it is named kotlin.String and has the STRING kind.
     */
    private static final SerialDescriptor descriptor = new PrimitiveDescriptor("kotlin.String", PrimitiveKind.STRING.INSTANCE);

    private StringSerializer() {}

    @Override // KSerializer
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // KSerializer
    public void serialize(Encoder encoder, Object value) {
        // Casts the untyped value, so a non-String value fails with ClassCastException before
        // encoding.
        encodeString(encoder, (String) value);
    }

    @Override // KSerializer
    public String deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        // Returns the decoded text as it is.
        return decoder.decodeString();
    }

    public void encodeString(Encoder encoder, String value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        // A null value is rejected here before it reaches the encoder.
        Intrinsics.checkNotNullParameter(value, "value");
        encoder.encodeString(value);
    }
}

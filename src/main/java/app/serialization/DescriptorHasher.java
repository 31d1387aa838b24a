/*
 * Computes a hash for a serial descriptor from its own name, the given type parameters, and each
 * element's name and kind, using the multiply-by-31 scheme of Java collection hashes.
 */
package app.serialization;

import java.util.Arrays;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorKt;
import kotlinx.serialization.descriptors.SerialKind;

public abstract class DescriptorHasher {

    // Combines the serial name, the type parameters, the element names and the element kinds.
    public static final int descriptorHashCode(SerialDescriptor descriptor, SerialDescriptor[] typeParams) {
        Intrinsics.checkNotNullParameter(descriptor, "<this>");
        Intrinsics.checkNotNullParameter(typeParams, "typeParams");
        int baseHash = (descriptor.getSerialName().hashCode() * 31) + Arrays.hashCode(typeParams);
        Iterable elementDescriptors = SerialDescriptorKt.getElementDescriptors(descriptor);
        Iterator it = elementDescriptors.iterator();
        // Element order matters in each part, so reordering the elements changes the hash.
        int namesHash = 1;
        while (it.hasNext()) {
            Object next = it.next();
            int shiftedHash = namesHash * 31;
            String serialName = ((SerialDescriptor) next).getSerialName();
            // A null name contributes 0, as in Java list hashing.
            namesHash = shiftedHash + (serialName != null ? serialName.hashCode() : 0);
        }
        int kindsHash = 1;
        for (SerialDescriptor element : (Iterable<SerialDescriptor>) elementDescriptors) {
            SerialKind kind = element.getKind();
            kindsHash = (kindsHash * 31) + (kind != null ? kind.hashCode() : 0);
        }
        // The three parts are chained as ((base*31)+names)*31+kinds, so with names 1 and kinds 1
        // the result is base*961+32.
        return ((baseHash * 31) + namesHash) * 31 + kindsHash;
    }
}

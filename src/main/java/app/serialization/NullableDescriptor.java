/*
 * Wraps a serial descriptor to describe the nullable form of the same type. Every structural query
 * delegates to the wrapped descriptor. Only the serial name, which gains a trailing '?', and
 * isNullable differ. The set of element names is cached once from the original, and equality and
 * hashing depend on the original alone.
 */
package app.serialization;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.internal.CachedNames;
import kotlinx.serialization.internal.Platform_commonKt;

public final class NullableDescriptor implements SerialDescriptor, CachedNames {
    private final SerialDescriptor original;
    private final String serialName;
    private final Set elementNames;

    public NullableDescriptor(SerialDescriptor original) {
        Intrinsics.checkNotNullParameter(original, "original");
        this.original = original;
        // For example, an original named kotlin.String yields kotlin.String?.
        this.serialName = original.getSerialName() + '?';
        // Computed once here; getSerialNames returns this same set on each call.
        this.elementNames = Platform_commonKt.cachedSerialNames(original);
    }

    @Override // SerialDescriptor
    public int getElementIndex(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return original.getElementIndex(name);
    }

    @Override // SerialDescriptor
    public String getSerialName() {
        return serialName;
    }

    @Override // SerialDescriptor
    public SerialKind getKind() {
        return original.getKind();
    }

    @Override // SerialDescriptor
    public int getElementsCount() {
        return original.getElementsCount();
    }

    @Override // SerialDescriptor
    public String getElementName(int index) {
        return original.getElementName(index);
    }

    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        // Two wrappers are equal when their originals are equal, and a wrapper is never equal to
        // the bare original.
        return other instanceof NullableDescriptor
                && Intrinsics.areEqual(original, ((NullableDescriptor) other).original);
    }

    @Override // SerialDescriptor
    public boolean isInline() {
        return original.isInline();
    }

    @Override // CachedNames
    public Set getSerialNames() {
        return elementNames;
    }

    @Override // SerialDescriptor
    public List getAnnotations() {
        return original.getAnnotations();
    }

    @Override // SerialDescriptor
    public boolean isNullable() {
        // Reports nullable regardless of the original.
        return true;
    }

    public int hashCode() {
        // Derived from the original only, which keeps it consistent with equals; an original
        // hashing to 2 gives 62.
        return original.hashCode() * 31;
    }

    @Override // SerialDescriptor
    public List getElementAnnotations(int index) {
        return original.getElementAnnotations(index);
    }

    @Override // SerialDescriptor
    public SerialDescriptor getElementDescriptor(int index) {
        return original.getElementDescriptor(index);
    }

    @Override // SerialDescriptor
    public boolean isElementOptional(int index) {
        return original.isElementOptional(index);
    }

    /**
     * Exposes the wrapped descriptor so callers can reach the non-nullable form.
     */
    public final SerialDescriptor getOriginal() {
        return this.original;
    }

    public String toString() {
        // Uses the original's own toString, not serialName, before the '?'.
        return original + "?";
    }
}

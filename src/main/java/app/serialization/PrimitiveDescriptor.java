/*
 * Describes a primitive serial type by a name and a PrimitiveKind, with no elements. Every
 * element-level query throws IllegalStateException through throwUnsupported. Annotations and the
 * inline and nullable flags come from the interface defaults. Equality and hashing use both the
 * name and the kind.
 */
package app.serialization;

import java.util.List;

import kotlin.KotlinNothingValueException;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;

public final class PrimitiveDescriptor implements SerialDescriptor {
    private final String serialName;
    private final PrimitiveKind kind;

    public PrimitiveDescriptor(String serialName, PrimitiveKind kind) {
        Intrinsics.checkNotNullParameter(serialName, "serialName");
        Intrinsics.checkNotNullParameter(kind, "kind");
        this.serialName = serialName;
        this.kind = kind;
    }

    /**
     * Declared to return Void but never returns, so each caller follows it with an unreachable
     * throw.
     */
    private Void throwUnsupported() {
        throw new IllegalStateException("Primitive descriptor does not have elements");
    }

    @Override // SerialDescriptor
    public int getElementIndex(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        throwUnsupported();
        // Never reached; it only lets the method end without a return value.
        throw new KotlinNothingValueException();
    }

    @Override // SerialDescriptor
    public String getSerialName() {
        return this.serialName;
    }

    @Override // SerialDescriptor
    public int getElementsCount() {
        // With zero elements, every index is invalid for the element methods below.
        return 0;
    }

    @Override // SerialDescriptor
    public String getElementName(int index) {
        throwUnsupported();
        throw new KotlinNothingValueException();
    }

    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        if (!(other instanceof PrimitiveDescriptor)) {
            return false;
        }

        // The same name with a different kind compares unequal.
        return Intrinsics.areEqual(getSerialName(), ((PrimitiveDescriptor) other).getSerialName()) && Intrinsics.areEqual(getKind(), ((PrimitiveDescriptor) other).getKind());
    }

    @Override // SerialDescriptor
    public boolean isInline() {
        // The interface defaults apply, so this descriptor reports whatever the library defines
        // for a plain descriptor.
        return SerialDescriptor.DefaultImpls.isInline(this);
    }

    @Override // SerialDescriptor
    public List getAnnotations() {
        return SerialDescriptor.DefaultImpls.getAnnotations(this);
    }

    @Override // SerialDescriptor
    public boolean isNullable() {
        return SerialDescriptor.DefaultImpls.isNullable(this);
    }

    public int hashCode() {
        // Combines the name hash with 31 times the kind hash, matching the two fields compared in
        // equals.
        return getSerialName().hashCode() + (getKind().hashCode() * 31);
    }

    @Override // SerialDescriptor
    public List getElementAnnotations(int index) {
        throwUnsupported();
        throw new KotlinNothingValueException();
    }

    @Override // SerialDescriptor
    public SerialDescriptor getElementDescriptor(int index) {
        throwUnsupported();
        throw new KotlinNothingValueException();
    }

    @Override // SerialDescriptor
    public boolean isElementOptional(int index) {
        throwUnsupported();
        throw new KotlinNothingValueException();
    }

    @Override // SerialDescriptor
    public PrimitiveKind getKind() {
        return this.kind;
    }

    @Override
    public String toString() {
        // For example, the name kotlin.String prints as PrimitiveDescriptor(kotlin.String).
        return "PrimitiveDescriptor(" + getSerialName() + ")";
    }
}

/*
 * Appends binary fields to a growing list of Byte values: integers in little-endian order, floats
 * as their IEEE 754 bits, and UTF-8 strings with a length prefix. writeString and writeFloat32 are
 * built on the integer writers, so the list holds the fields in call order. The unsigned and
 * 16-bit signed writers check the range first and throw RuntimeException before adding anything
 * for that field.
 */
package app.ext;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public abstract class PacketWriterKt
{
    /**
     * Packs the float's IEEE 754 bit pattern as an int: 1.0f is 0x3F800000 and is added as 00 00
     * 80 3F.
     */
    public static final void writeFloat32(ArrayList $this$writeFloat32, float value) {
        Intrinsics.checkNotNullParameter((Object)$this$writeFloat32, "<this>");
        writeInt32($this$writeFloat32, Float.floatToIntBits(value));
    }

    /**
     * Accepts any int with no range check and adds the low byte first: 0x12345678 becomes 78 56 34
     * 12, and negative values add their two's-complement bytes.
     */
    public static final void writeInt32(ArrayList $this$writeInt32, int value) {
        Intrinsics.checkNotNullParameter((Object)$this$writeInt32, "<this>");
        $this$writeInt32.add(Byte.valueOf((byte)value));
        $this$writeInt32.add(Byte.valueOf((byte)(value >> 8)));
        $this$writeInt32.add(Byte.valueOf((byte)(value >> 16)));
        $this$writeInt32.add(Byte.valueOf((byte)(value >> 24)));
    }

    public static final void writeSInt16(ArrayList $this$writeSInt16, final int value) {
        Intrinsics.checkNotNullParameter((Object)$this$writeSInt16, "<this>");
        // The range is -32768 to 32767. For example, -2 is added as FE FF, because the casts keep
        // the two's-complement low bits.
        if (value >= -32768 && value <= 32767) {
            $this$writeSInt16.add(Byte.valueOf((byte)value));
            $this$writeSInt16.add(Byte.valueOf((byte)(value >> 8)));
            return;
        }
        throw new RuntimeException("Cannot pack " + value + " as SInt16");
    }

    /**
     * The prefix is the UTF-8 byte count, not the char count, and its width follows maxUInt16Size:
     * up to 127 gives a one-byte prefix, up to 32767 two bytes, and above that four bytes.
     * Example: "hé" is 3 UTF-8 bytes, so with the default 32767 the list gets 03 00 followed by
     * those 3 bytes. No terminator follows the string.
     */
    public static final void writeString(ArrayList $this$writeString, final String string, final int maxUInt16Size) {
        Intrinsics.checkNotNullParameter((Object)$this$writeString, "<this>");
        Intrinsics.checkNotNullParameter((Object)string, "string");
        final byte[] bytes = string.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue((Object)bytes, "getBytes(...)");
        final int size = bytes.length;
        if (maxUInt16Size <= 127) {
            // The prefix writers still check the real byte count, so on this branch a string
            // longer than 255 bytes throws.
            writeUInt8($this$writeString, size);
        }
        else if (maxUInt16Size <= 32767) {
            writeUInt16($this$writeString, size);
        }
        else {
            writeUInt32($this$writeString, size);
        }
        $this$writeString.addAll((Collection)ArraysKt.toList(bytes));
    }

    // Applies the default arguments selected by the mask bits.
    public static void writeString$default(ArrayList $this$writeString, String string, int maxUInt16Size, int mask, Object marker) {
        // Mask bit 2 stands for maxUInt16Size, so by default strings get a two-byte prefix.
        writeString($this$writeString, string, (mask & 2) != 0 ? 32767 : maxUInt16Size);
    }

    public static final void writeUInt16(ArrayList $this$writeUInt16, final int value) {
        Intrinsics.checkNotNullParameter((Object)$this$writeUInt16, "<this>");
        if (value >= 0 && value <= 65535) {
            $this$writeUInt16.add(Byte.valueOf((byte)value));
            $this$writeUInt16.add(Byte.valueOf((byte)(value >> 8)));
            return;
        }
        throw new RuntimeException("Cannot pack " + value + " as UInt16");
    }

    public static final void writeUInt24(ArrayList $this$writeUInt24, final int value) {
        Intrinsics.checkNotNullParameter((Object)$this$writeUInt24, "<this>");
        // Adds three bytes, low byte first: 0x010203 is added as 03 02 01.
        if (value >= 0 && value <= 16777215) {
            $this$writeUInt24.add(Byte.valueOf((byte)value));
            $this$writeUInt24.add(Byte.valueOf((byte)(value >> 8)));
            $this$writeUInt24.add(Byte.valueOf((byte)(value >> 16)));
            return;
        }
        throw new RuntimeException("Cannot pack " + value + " as UInt24");
    }

    public static final void writeUInt32(ArrayList $this$writeUInt32, final int value) {
        Intrinsics.checkNotNullParameter((Object)$this$writeUInt32, "<this>");
        // Only negative ints are refused, so the accepted range is 0 to 2147483647.
        if (value >= 0) {
            $this$writeUInt32.add(Byte.valueOf((byte)value));
            $this$writeUInt32.add(Byte.valueOf((byte)(value >> 8)));
            $this$writeUInt32.add(Byte.valueOf((byte)(value >> 16)));
            $this$writeUInt32.add(Byte.valueOf((byte)(value >> 24)));
            return;
        }
        throw new RuntimeException("Cannot pack " + value + " as UInt32");
    }

    public static final void writeUInt64(ArrayList $this$writeUInt64, final long value) {
        Intrinsics.checkNotNullParameter((Object)$this$writeUInt64, "<this>");
        // Accepts 0 to Long.MAX_VALUE and adds eight bytes, low byte first.
        if (value >= 0L) {
            $this$writeUInt64.add(Byte.valueOf((byte)value));
            $this$writeUInt64.add(Byte.valueOf((byte)(value >> 8)));
            $this$writeUInt64.add(Byte.valueOf((byte)(value >> 16)));
            $this$writeUInt64.add(Byte.valueOf((byte)(value >> 24)));
            $this$writeUInt64.add(Byte.valueOf((byte)(value >> 32)));
            $this$writeUInt64.add(Byte.valueOf((byte)(value >> 40)));
            $this$writeUInt64.add(Byte.valueOf((byte)(value >> 48)));
            $this$writeUInt64.add(Byte.valueOf((byte)(value >> 56)));
            return;
        }
        throw new RuntimeException("Cannot pack " + value + " as UInt64");
    }

    public static final void writeUInt8(ArrayList $this$writeUInt8, final int value) {
        Intrinsics.checkNotNullParameter((Object)$this$writeUInt8, "<this>");
        // The value is stored as one signed Byte: 200 becomes -56, whose bits are 0xC8.
        if (value >= 0 && value <= 255) {
            $this$writeUInt8.add(Byte.valueOf((byte)value));
            return;
        }
        throw new RuntimeException("Cannot pack " + value + " as UInt8");
    }
}

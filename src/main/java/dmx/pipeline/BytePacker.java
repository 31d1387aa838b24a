/*
 * Appends numbers and strings to a growable list of Byte, least significant byte first, so the
 * order of calls fixes the layout of the result. Each method first rejects a null list.
 * Range-checked packers throw RuntimeException before adding anything, so a rejected value leaves
 * the list unchanged. The float, fraction and proportion packers scale or reinterpret their input
 * and then reuse packInt32 or packUInt16.
 */
package dmx.pipeline;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public abstract class BytePacker {

    /**
     * Packing a single UInt8 Byte (0-255)
     */
    public static final void packUInt8(ArrayList<Byte> arr, int value) {
        // checkNotNullParameter throws NullPointerException when arr is null, before any byte is
        // added; every method here starts this way.
        Intrinsics.checkNotNullParameter(arr, "<this>");
        // The check runs before the add, so a value out of range leaves arr as it was.
        if (value < 0 || value > 255) {
            throw new RuntimeException("Cannot pack " + value + " as UInt8");
        }
        // The cast keeps the low 8 bits: 200 is stored as the signed byte -56, and masking it with
        // 0xFF gives back 200.
        arr.add((byte) value);
    }

    /**
     * Packing 2 bytes (0-65535)
     */
    public static final void packUInt16(ArrayList<Byte> arr, int value) {
        Intrinsics.checkNotNullParameter(arr, "<this>");
        if (value < 0 || value > 65535) {
            throw new RuntimeException("Cannot pack " + value + " as UInt16");
        }
        // Low byte first: 0x1234 appends 0x34, then 0x12.
        arr.add((byte) value);
        arr.add((byte) (value >> 8));
    }

    public static final void packSInt16(ArrayList<Byte> arr, int value) {
        Intrinsics.checkNotNullParameter(arr, "<this>");
        if (value < -32768 || value > 32767) {
            throw new RuntimeException("Cannot pack " + value + " as SInt16");
        }
        // For negatives, the arithmetic shift carries the sign: -2 appends 0xFE, then 0xFF.
        arr.add((byte) value);
        arr.add((byte) (value >> 8));
    }

    /**
     * Packing 4 bytes (0-3)
     */
    public static final void packUInt32(ArrayList<Byte> arr, int value) {
        Intrinsics.checkNotNullParameter(arr, "<this>");
        // The parameter is an int, so only negatives can fail here, and the largest value this
        // accepts is Integer.MAX_VALUE.
        if (value < 0) {
            throw new RuntimeException("Cannot pack " + value + " as UInt32");
        }
        arr.add((byte) value);
        arr.add((byte) (value >> 8));
        arr.add((byte) (value >> 16));
        arr.add((byte) (value >> 24));
    }

    public static final void packInt32(ArrayList<Byte> arr, int value) {
        Intrinsics.checkNotNullParameter(arr, "<this>");
        // There is no range check, because every int fits in four bytes; negatives are written in
        // two's complement.
        arr.add((byte) value);
        arr.add((byte) (value >> 8));
        arr.add((byte) (value >> 16));
        arr.add((byte) (value >> 24));
    }

    /**
     * Packing 8 bytes (0-7)
     */
    public static final void packUInt64(ArrayList<Byte> arr, long value) {
        Intrinsics.checkNotNullParameter(arr, "<this>");
        // There is no sign check, so for any input this appends the same eight bytes as packInt64.
        arr.add((byte) value);
        arr.add((byte) (value >> 8));
        arr.add((byte) (value >> 16));
        arr.add((byte) (value >> 24));
        arr.add((byte) (value >> 32));
        arr.add((byte) (value >> 40));
        arr.add((byte) (value >> 48));
        arr.add((byte) (value >> 56));
    }

    public static final void packInt64(ArrayList<Byte> arr, long value) {
        Intrinsics.checkNotNullParameter(arr, "<this>");
        arr.add((byte) value);
        arr.add((byte) (value >> 8));
        arr.add((byte) (value >> 16));
        arr.add((byte) (value >> 24));
        arr.add((byte) (value >> 32));
        arr.add((byte) (value >> 40));
        arr.add((byte) (value >> 48));
        arr.add((byte) (value >> 56));
    }

    public static final void packFixedString(ArrayList<Byte> arr, String string, int length) {
        Intrinsics.checkNotNullParameter(arr, "<this>");
        // Add all the bytes. Always terminate string. Probably should consider
        // unicode characters.
        int nbytes = 0;
        if (string != null) {
            // Copying stops at length - 1 characters, so at least one zero byte always follows:
            // "hello world" with length 5 writes "hell" and then 0.
            while (nbytes < string.length() && nbytes < (length - 1)) {
                arr.add((byte) string.charAt(nbytes));
                nbytes += 1;
            }
        }
        // Pads with zeros up to exactly length bytes; a null string gives length zeros, and a
        // length of 0 or less writes nothing.
        while (nbytes < length) {
            arr.add((byte) 0);
            nbytes += 1;
        }
    }

    /**
     * Packing a float as its 4 IEEE 754 bytes.
     */
    public static final void packFloat(ArrayList<Byte> arr, float value) {
        Intrinsics.checkNotNullParameter(arr, "<this>");
        // floatToIntBits gives the IEEE 754 bit pattern, with every NaN collapsed to one canonical
        // pattern; its four bytes go out low first.
        packInt32(arr, Float.floatToIntBits(value));
    }

    /**
     * Packing a Fraction value as 2 bytes.
     */
    public static final void packFraction(ArrayList<Byte> arr, float value) {
        Intrinsics.checkNotNullParameter(arr, "<this>");
        if (value < 0 || value > 1) {
            throw new RuntimeException("Cannot pack " + value + " as fraction");
        }
        // The product is truncated toward zero: 0.5 becomes 512 and is written as 0x00, 0x02,
        // while 1.0 becomes 1024, well inside the UInt16 range.
        packUInt16(arr, (int) (value * 1024));
    }

    /**
     * Packing a Proportion value as 4 bytes.
     */
    public static final void packProportion(ArrayList<Byte> arr, float value) {
        Intrinsics.checkNotNullParameter(arr, "<this>");
        if (value < -1000000 || value > 1000000) {
            throw new RuntimeException("Cannot pack " + value + " as proportion");
        }
        // The bounds keep the product within an int: 1,000,000 × 1024 = 1,024,000,000, which is
        // below Integer.MAX_VALUE; -0.25 becomes -256.
        packInt32(arr, (int) (value * 1024));
    }
}

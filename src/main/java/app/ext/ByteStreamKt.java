/*
 * Appends fixed-width fields to a ByteArrayOutputStream: byte slices and UTF-8 strings cut or
 * zero-padded to a set length, and integers split into a chosen number of bytes in either byte
 * order. Both padded writers use writeZeros for their fill. Each call appends, so the field layout
 * is simply the order of the calls.
 */
package app.ext;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public abstract class ByteStreamKt
{
    /**
     * Writes exactly maxLength bytes starting at offset: a longer slice is cut and a shorter one
     * is followed by zeros. Example: a 5-byte array with offset 1 and maxLength 6 gives
     * availableLength 4, so 4 bytes then 2 zeros. An offset past the end makes availableLength
     * negative, and the write call throws IndexOutOfBoundsException.
     */
    public static final void writeBytesPadded(ByteArrayOutputStream $this$writeBytesPadded, byte[] value, int offset, int maxLength) {
        Intrinsics.checkNotNullParameter((Object)$this$writeBytesPadded, "<this>");
        Intrinsics.checkNotNullParameter((Object)value, "value");
        final int availableLength = value.length - offset;
        if (maxLength <= availableLength) {
            $this$writeBytesPadded.write(value, offset, maxLength);
            return;
        }
        $this$writeBytesPadded.write(value, offset, availableLength);
        writeZeros($this$writeBytesPadded, maxLength - availableLength);
    }

    /**
     * Writes the low size bytes of value, most significant first: value 0x1234 with size 2 writes
     * 0x12 then 0x34, and size 0 writes nothing.
     */
    public static final void writeIntBigEndian(ByteArrayOutputStream $this$writeIntBigEndian, int value, int size) {
        Intrinsics.checkNotNullParameter((Object)$this$writeIntBigEndian, "<this>");
        for (int i = size - 1; i > -1; --i) {
            final int shift = i * 8;
            $this$writeIntBigEndian.write(value >> shift & 0xFF);
        }
    }

    /**
     * Writes the same bytes as writeIntBigEndian in reverse order, least significant first: 0x1234
     * with size 3 writes 0x34, 0x12, 0x00.
     */
    public static final void writeIntLittleEndian(ByteArrayOutputStream $this$writeIntLittleEndian, int value, int size) {
        Intrinsics.checkNotNullParameter((Object)$this$writeIntLittleEndian, "<this>");
        for (int i = 0; i < size; ++i) {
            final int shift = i * 8;
            $this$writeIntLittleEndian.write(value >> shift & 0xFF);
        }
    }

    /**
     * The cut and the pad count are based on the string's char count, and then its UTF-8 bytes are
     * written. For ASCII text this fills exactly maxLength bytes: "abc" with maxLength 5 writes 61
     * 62 63 00 00.
     */
    public static final void writeStringPadded(ByteArrayOutputStream $this$writeStringPadded, String value, int maxLength) {
        try {
            Intrinsics.checkNotNullParameter((Object)$this$writeStringPadded, "<this>");
            Intrinsics.checkNotNullParameter((Object)value, "value");
            if (maxLength < value.length()) {
                final String substring = value.substring(0, maxLength);
                Intrinsics.checkNotNullExpressionValue((Object)substring, "substring(...)");
                final byte[] bytes = substring.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue((Object)bytes, "getBytes(...)");
                $this$writeStringPadded.write(bytes);
                return;
            }
            if (maxLength > value.length()) {
                final byte[] bytes2 = value.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue((Object)bytes2, "getBytes(...)");
                $this$writeStringPadded.write(bytes2);
                writeZeros($this$writeStringPadded, maxLength - value.length());
                return;
            }
            final byte[] bytes3 = value.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue((Object)bytes3, "getBytes(...)");
            $this$writeStringPadded.write(bytes3);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes numBytes zero bytes from a fresh zero-filled array. Zero writes nothing, and a
     * negative count throws NegativeArraySizeException.
     */
    public static final void writeZeros(ByteArrayOutputStream $this$writeZeros, int numBytes) {
        try {
            Intrinsics.checkNotNullParameter((Object)$this$writeZeros, "<this>");
            $this$writeZeros.write(new byte[numBytes]);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

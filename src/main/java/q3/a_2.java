/*
 * Stream-copy helpers. a copies from an input to an output stream in buffer-sized reads and
 * returns the byte count, b picks the buffer size through its default flag, and c reads a whole
 * stream into a byte array through b. Neither stream is closed here.
 */
package q3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

public abstract class a_2 {
    public static final long a(InputStream stream, OutputStream outputStream, int bufferSize) throws IOException {
        Intrinsics.checkNotNullParameter(stream, "<this>");
        Intrinsics.checkNotNullParameter(outputStream, "out");
        byte[] buffer = new byte[bufferSize];
        int bytesRead = stream.read(buffer);
        long totalCopied = 0L;
        // read returns -1 at end of stream, which ends the loop; each chunk is written before the
        // next read.
        while (bytesRead >= 0) {
            outputStream.write(buffer, 0, bytesRead);
            totalCopied += bytesRead;
            bytesRead = stream.read(buffer);
        }
        return totalCopied;
    }

    // The 0x2 flag selects the default 8192-byte buffer.
    public static long b(InputStream stream, OutputStream out, int bufferSize, int defaultFlags, Object ignored) throws IOException {
        int effectiveBufferSize = (defaultFlags & 2) != 0 ? 8192 : bufferSize;
        return a(stream, out, effectiveBufferSize);
    }

    public static final byte[] c(InputStream stream) throws IOException {
        Intrinsics.checkNotNullParameter(stream, "<this>");
        // Starts at 8192 bytes, or at the available() estimate if that is larger, to limit
        // regrowth.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(8192, stream.available()));
        // Flag 2 makes b ignore the 0 and copy using 8192-byte reads.
        b(stream, buffer, 0, 2, null);
        byte[] bytes = buffer.toByteArray();
        Intrinsics.checkNotNullExpressionValue(bytes, "toByteArray(...)");
        return bytes;
    }
}

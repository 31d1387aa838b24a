/*
 * Compresses strings to gzip bytes and back, using UTF-8 for the conversion between text and
 * bytes, and decodes zero-terminated UTF-8 byte fields. gzip and gunzip run entirely in memory on
 * byte-array streams and can log their sizes and elapsed time. Both rethrow any checked exception
 * unchecked through rethrow.
 */
package app.util;

import android.os.SystemClock;

import kotlin.collections.ArraysKt;
import kotlin.io.ByteStreamsKt;
import kotlin.text.Charsets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipCodec {
   public static final GzipCodec INSTANCE = new GzipCodec();

   private GzipCodec() {
   }

   /**
    * Mask bit 2 sets logTiming to false.
    */
   public static String gunzip$default(GzipCodec codec, byte[] dataBytes, boolean logTiming, int mask, Object marker) {
      if ((mask & 2) != 0) {
         logTiming = false;
      }

      return codec.gunzip(dataBytes, logTiming);
   }

   /**
    * Mask bit 2 sets logTiming to false.
    */
   public static byte[] gzip$default(GzipCodec codec, String string, boolean logTiming, int mask, Object marker) {
      if ((mask & 2) != 0) {
         logTiming = false;
      }

      return codec.gzip(string, logTiming);
   }

   public final String gunzip(byte[] dataBytes, boolean logTiming) {
      try {
         long startTime = SystemClock.elapsedRealtime();
         ByteArrayInputStream byteInput = new ByteArrayInputStream(dataBytes);
         // GZIPInputStream reads the gzip header in its constructor, so input that is not gzip
         // fails here, before any copying.
         GZIPInputStream gzipInput = new GZIPInputStream((InputStream)byteInput);
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         try {
            // Copies the decompressed bytes in 8192-byte chunks until the end of the stream.
            ByteStreamsKt.copyTo((InputStream)gzipInput, (OutputStream)output, 8192);
         } finally {
            // Closing in finally releases the decompressor even when copying throws.
            gzipInput.close();
         }
         output.close();
         byte[] result = output.toByteArray();
         if (logTiming) {
            StringBuilder message = new StringBuilder();
            message.append("GUNZIPped ");
            message.append(dataBytes.length);
            message.append(" -> ");
            message.append(result.length);
            message.append(" byte(s) in ");
            message.append(SystemClock.elapsedRealtime() - startTime);
            message.append(" ms");
            AppLog.info("StringUtils", message.toString());
         }

         // Decoded with the same Charsets.UTF_8 that gzip encodes with, so gzip followed by gunzip
         // returns the original string.
         return new String(result, Charsets.UTF_8);
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   // Decodes the bytes up to the first zero byte, or all of them if there is none
   public final String decodeNullTerminated(byte[] bytes) {
      if (bytes != null) {
         // Example: 'h','i',0,'x' decodes to "hi". With no zero byte the whole array is decoded,
         // and a null array yields an empty string.
         int length = ArraysKt.indexOf(bytes, (byte)0);
         if (length < 0) {
            length = bytes.length;
         }

         return new String(bytes, 0, length, Charsets.UTF_8);
      } else {
         return "";
      }
   }

   public final byte[] gzip(String string, boolean logTiming) {
      try {
         long startTime = SystemClock.elapsedRealtime();
         ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
         OutputStream gzipOutput = (OutputStream)(new GZIPOutputStream((OutputStream)byteOutput));
         byte[] bytes = string.getBytes(Charsets.UTF_8);
         gzipOutput.write(bytes);
         // Closing the gzip stream writes the remaining compressed data and trailer. The output is
         // read only after this, so it is complete.
         gzipOutput.close();
         byteOutput.close();
         byte[] compressed = byteOutput.toByteArray();
         if (logTiming) {
            StringBuilder message = new StringBuilder();
            message.append("GZIPped ");
            // The log compares uncompressed UTF-8 length with compressed length.
            message.append(bytes.length);
            message.append(" -> ");
            message.append(compressed.length);
            message.append(" byte(s) in ");
            message.append(SystemClock.elapsedRealtime() - startTime);
            message.append(" ms");
            AppLog.info("StringUtils", message.toString());
         }

         byte[] result = byteOutput.toByteArray();
         return result;
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

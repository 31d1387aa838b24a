/*
 * Reads files from the app's asset store as UTF-8 text or raw bytes, closing the stream whether
 * reading succeeds or throws. readBytes propagates IOException. readBytesOrNull logs any Exception
 * and returns null. readText rethrows any failure unchecked through rethrow.
 */
package app.util;

import android.content.Context;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

import java.io.IOException;
import java.io.InputStream;

public final class AssetReader {
   public static final AssetReader INSTANCE = new AssetReader();

   private AssetReader() {
   }

   public final String readText(Context context, String fileName) {
      try {
         InputStream stream = context.getAssets().open(fileName);
         String text;
         try {
            text = new String(ByteStreamsKt.readBytes(stream), Charsets.UTF_8);
         } catch (Throwable e) {
            try {
               throw e;
            } finally {
               CloseableKt.closeFinally(stream, e);
            }
         }

         // On the success path the stream is closed with no cause, so a failure while closing
         // propagates by itself.
         CloseableKt.closeFinally(stream, (Throwable)null);
         return text;
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   public final byte[] readBytes(Context context, String filePath) throws IOException {
      InputStream stream = context.getAssets().open(filePath);
      byte[] bytes;
      try {
         bytes = ByteStreamsKt.readBytes(stream);
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(stream, e);
         }
      }

      CloseableKt.closeFinally(stream, (Throwable)null);
      return bytes;
   }

   public final byte[] readBytesOrNull(Context context, String filePath) {
      byte[] result;
      byte[] bytes;
      label21: {
         try {
            bytes = this.readBytes(context, filePath);
         } catch (Exception e) {
            // For example, a missing asset "a.bin" logs "Unable to read asset 'a.bin'" and the
            // method returns null instead of throwing.
            AppLog.error("AssetsHelper", "Unable to read asset '" + filePath + "'", e);
            break label21;
         }

         result = bytes;
         return result;
      }

      result = null;
      return result;
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

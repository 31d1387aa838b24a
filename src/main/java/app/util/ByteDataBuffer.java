/*
 * A growable byte queue for parsing binary data as it arrives. append writes at dataEndIndex, the
 * take, read and skip methods consume from dataStartIndex, and the readable bytes are those
 * between the two indices. Reads throw InsufficientDataException when too few bytes are buffered.
 * A parser can therefore call saveState before a multi-field read, rollbackState to rewind when
 * data runs out, and commitState once the read succeeds. While a state is saved, consumed bytes
 * are kept so that a rollback can return to them.
 */
package app.util;

import com.gartaro.mobileappkit.utils.InsufficientDataException;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ByteDataBuffer {
   public static final ByteDataBuffer.Companion Companion = new ByteDataBuffer.Companion((DefaultConstructorMarker)null);
   /**
    * Backing array. It can be longer than the data; only indices below dataEndIndex hold appended
    * bytes.
    */
   private byte[] dataBuffer;
   /**
    * Growth step. After growth the array length is always a multiple of it.
    */
   private final int chunkSize;
   private int dataStartIndex;
   private int dataEndIndex;
   private int takenByteCount;
   /**
    * True between saveState and commitState or rollbackState. While it is true, compaction is
    * blocked and growth keeps the consumed bytes.
    */
   private boolean stateSaved;
   /**
    * Read position restored by rollbackState; it only has meaning while stateSaved is true.
    */
   private int savedStartIndex;

   private ByteDataBuffer(byte[] dataBuffer, int dataStartIndex, int dataEndIndex, int chunkSize) {
      this.dataBuffer = dataBuffer;
      this.chunkSize = chunkSize;
      this.dataStartIndex = dataStartIndex;
      this.dataEndIndex = dataEndIndex;
   }

   public ByteDataBuffer(byte[] byteArray) {
      // Uses the given array as the backing store with every byte readable, and a chunk size of
      // 64.
      this(byteArray, 0, byteArray.length, 64);
   }

   public ByteDataBuffer(int chunkSize) {
      this(new byte[0], 0, 0, chunkSize);
   }

   /**
    * Mask bit 1 selects the default chunk size of 64.
    */
   public ByteDataBuffer(int chunkSize, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? 64 : chunkSize);
   }

   private final boolean hasAvailable(int count) {
      boolean available;
      if (this.dataStartIndex + count <= this.dataEndIndex) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }

   // Rewinds to the start of the buffer once everything has been consumed, unless a state is saved
   private final void compactIfConsumed() {
      // Moving both indices back to 0 lets later appends refill the array from the front instead
      // of growing it.
      if (this.dataStartIndex >= this.dataEndIndex && !this.stateSaved) {
         this.dataEndIndex = 0;
         this.dataStartIndex = 0;
      }

   }

   public final void resetTakenByteCount() {
      this.takenByteCount = 0;
   }

   /**
    * Ends a saved state and keeps the current read position, then compacts if everything has been
    * consumed.
    */
   public final void commitState() {
      if (!this.stateSaved) {
         throw new IllegalStateException("Cannot commit state: it was not saved");
      }

      this.stateSaved = false;
      this.compactIfConsumed();
   }

   public final void rollbackState() {
      if (this.stateSaved) {
         this.dataStartIndex = this.savedStartIndex;
         this.stateSaved = false;
      } else {
         throw new IllegalStateException("Cannot rollback state: it was not saved");
      }
   }

   public final void append(byte[] newData, int offset, int length) {
      int endIndex = this.dataEndIndex;
      int startIndex = this.dataStartIndex;
      int available = endIndex - startIndex;
      int requiredSize = endIndex + length;
      if (requiredSize > this.dataBuffer.length) {
         // Rounds up to the next chunk multiple strictly above the need. With chunk 64, end 60 and
         // length 10, the need is 70 and the new size is (70/64+1)*64 = 128; an exact need of 64
         // also becomes 128.
         requiredSize = (requiredSize / this.chunkSize + 1) * this.chunkSize;
         byte[] grown = new byte[requiredSize];
         // With a saved state, the copy starts at index 0 so savedStartIndex and dataStartIndex
         // stay valid. Otherwise the consumed bytes are dropped and the unread bytes move to the
         // front.
         if (this.stateSaved) {
            System.arraycopy(this.dataBuffer, 0, grown, 0, endIndex);
         } else {
            System.arraycopy(this.dataBuffer, startIndex, grown, 0, available);
            this.dataStartIndex = 0;
            this.dataEndIndex = available;
         }

         this.dataBuffer = grown;
      }

      // Writes at dataEndIndex, which may have just been shifted, so new bytes always follow the
      // unread data directly.
      System.arraycopy(newData, offset, this.dataBuffer, this.dataEndIndex, length);
      this.dataEndIndex += length;
   }

   public final int getAvailableByteCount() {
      return this.dataEndIndex - this.dataStartIndex;
   }

   public final byte[] takeBytesOrNull(int count) {
      // A negative count or a shortfall returns null without consuming anything.
      if (count < 0) {
         return null;
      } else if (!this.hasAvailable(count)) {
         return null;
      } else {
         try {
            byte[] buffer = this.dataBuffer;
            int startIndex = this.dataStartIndex;
            byte[] bytes = ArraysKt.copyOfRange(buffer, startIndex, startIndex + count);
            this.dataStartIndex += count;
            this.takenByteCount += count;
            this.compactIfConsumed();
            return bytes;
         } catch (IllegalArgumentException e) {
            // Logs the indices and array size before rethrowing the exception unchanged.
            AppLog.error("ByteDataBuffer",
                    "Caught invalid copyOfRange: requiredByteCount = " + count + ", dataStartIndex = " + this.dataStartIndex
                    + ", dataEndIndex = " + this.dataEndIndex + ", dataBuffer.size = " + this.dataBuffer.length, e);
            throw e;
         }
      }
   }

   public final void skip(int count) {
      // A negative count does nothing. Unlike takeBytesOrNull, this method throws when too few
      // bytes are available.
      if (count < 0) {
         return;
      }

      if (this.hasAvailable(count)) {
         this.dataStartIndex += count;
         this.takenByteCount += count;
      } else {
         throw new InsufficientDataException(count + " byte(s) not available to skip");
      }
   }

   public final void saveState() {
      if (!this.stateSaved) {
         this.savedStartIndex = this.dataStartIndex;
         this.stateSaved = true;
      } else {
         throw new IllegalStateException("Cannot saved state: it is already saved");
      }
   }

   public final String readString(int length) {
      // Takes exactly length bytes and decodes them as UTF-8 up to the first zero byte. For
      // example, 'a','b',0,'c' gives "ab" and still advances 4 bytes.
      return GzipCodec.INSTANCE.decodeNullTerminated(this.takeBytes(length));
   }

   public final int read7BitInt() {
      // Consumes one byte, and throws if its top bit is set, so only 0..127 is returned. The byte
      // stays consumed even when it throws.
      int value = this.readIntLittleEndian(1);
      if ((value & 128) == 0) {
         return value;
      } else {
         StringBuilder message = new StringBuilder();
         message.append("Found non-7-bit integer : ");
         message.append(value);
         throw new IllegalStateException(message.toString());
      }
   }

   public final int readUnsignedByte() {
      return this.readIntLittleEndian(1);
   }

   public final byte[] takeBytes(int count) {
      byte[] bytes = this.takeBytesOrNull(count);
      if (bytes != null) {
         return bytes;
      } else {
         throw new InsufficientDataException("Unable to take " + count + " byte(s): not enough available");
      }
   }

   /**
    * Example: count 2 with bytes 0x12, 0x34 gives 0x1234. Masking each byte with 255 keeps
    * negative bytes from sign-extending into the higher bits.
    */
   public final int readIntBigEndian(int count) {
      byte[] bytes = this.takeBytes(count);
      int result = 0;

      for(int index = 0; index < count; ++index) {
         result |= (bytes[index] & 255) << (count - index - 1) * 8;
      }

      return result;
   }

   /**
    * Example: count 2 with bytes 0x34, 0x12 gives 0x1234, because the first byte is the least
    * significant.
    */
   public final int readIntLittleEndian(int count) {
      byte[] bytes = this.takeBytes(count);
      int result = 0;

      for(int index = 0; index < count; ++index) {
         result |= (bytes[index] & 255) << index * 8;
      }

      return result;
   }

   public final long readLongLittleEndian(int count) {
      byte[] bytes = this.takeBytes(count);
      long result = 0L;

      for(int index = 0; index < count; ++index) {
         // Casting to long before shifting allows up to 8 bytes without the shift wrapping at 32
         // bits.
         result |= ((long)bytes[index] & 255L) << index * 8;
      }

      return result;
   }

   // Reads a signed 16-bit little-endian value
   public final int readShort() {
      int value = this.readIntLittleEndian(2);
      int signBits;
      // Example: bytes 0xFE, 0xFF read as 0xFFFE. Bit 15 is set, so the upper 16 bits are filled
      // and the result is -2.
      if ((value & 0x8000) != 0) {
         signBits = 0xffff0000;
      } else {
         signBits = 0;
      }

      return value | signBits;
   }

   public final float readFloat() {
      int bits = this.readIntLittleEndian(4);
      return Float.intBitsToFloat(bits);
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private Companion() {
      }
   }
}

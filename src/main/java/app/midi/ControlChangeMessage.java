/*
 * Holds a MIDI control change message (channel, controller number and value) and moves it between
 * three forms. Companion.decode reads it from a ByteDataBuffer, and writeData writes it as a
 * status byte plus two data bytes. It is also packed into an Android Parcel. The parcel holds the
 * three ints in the order channel, controller, value, and ParcelCreator passes them back through
 * the constructor, so normalizedValue is recomputed rather than stored.
 */
package app.midi;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;

import midi.MidiStatus;
import app.util.ByteDataBuffer;

public final class ControlChangeMessage extends MidiMessage implements Parcelable {
   public static final Companion Companion = new Companion();
   public static final Parcelable.Creator<ControlChangeMessage> CREATOR = new ParcelCreator();
   private final int channel;
   private final int controller;
   private final float normalizedValue;
   private final int value;

   public static final class Companion {
      private Companion() {
      }

      /**
       * Controller is read before value, the same order writeData writes them.
       */
      public final ControlChangeMessage decode(int channel, ByteDataBuffer byteDataBuffer) {
         int controller = byteDataBuffer.read7BitInt();
         int value = byteDataBuffer.read7BitInt();
         return new ControlChangeMessage(channel, controller, value);
      }
   }

   public static final class ParcelCreator implements Parcelable.Creator {
      public ControlChangeMessage createFromParcel(Parcel parcel) {
         // Argument order must match writeToParcel exactly; a mismatch would silently swap
         // channel, controller and value.
         return new ControlChangeMessage(parcel.readInt(), parcel.readInt(), parcel.readInt());
      }

      public ControlChangeMessage[] newArray(int size) {
         return new ControlChangeMessage[size];
      }
   }

   public ControlChangeMessage(int channel, int controller, int value) {
      super(MidiStatus.CONTROL_CHANGE);
      this.channel = channel;
      this.controller = controller;
      this.value = value;
      // Multiplies by about 1/127: value 127 gives about 1.0, 64 gives about 0.504, and 0 gives 0.
      this.normalizedValue = (float)value * 0.007874016F;
   }

   public String describe() {
      return this.formatDescription("  Channel index    : " + this.channel + "\n  Controller index : " + this.controller + "\n  Value            : " + this.value + "\n");
   }

   public int describeContents() {
      return 0;
   }

   public final int getChannel() {
      return this.channel;
   }

   public final int getController() {
      return this.controller;
   }

   public final int getValue() {
      return this.value;
   }

   /**
    * Writes three bytes: the status byte, then controller, then value, each cut to its low 8 bits
    * by write.
    */
   public void writeData(ByteArrayOutputStream byteArrayOutputStream) {
      this.writeStatusByte(byteArrayOutputStream, this.getMessageType(), this.channel);
      byteArrayOutputStream.write(this.controller);
      byteArrayOutputStream.write(this.value);
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.channel);
      dest.writeInt(this.controller);
      dest.writeInt(this.value);
   }
}

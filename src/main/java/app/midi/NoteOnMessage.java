/*
 * Carries a MIDI note-on message, made of a channel, a Note key and a velocity, in three forms:
 * ByteDataBuffer input, raw bytes and an Android Parcel. Companion.decode reads the key index and
 * the velocity, then maps the index to a Note through findByIndex and rejects a null result.
 * writeData writes the status byte, the key index and the velocity. The parcel keeps the key as
 * its name() string, and ParcelCreator restores it through Note.valueOf. A second constructor
 * accepts a raw key index.
 */
package app.midi;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;

import midi.MidiStatus;
import midi.Note;
import app.util.ByteDataBuffer;

public final class NoteOnMessage extends MidiMessage implements Parcelable {
   public static final Companion Companion = new Companion();
   public static final Parcelable.Creator<NoteOnMessage> CREATOR = new ParcelCreator();
   private final int channel;
   private final Note key;
   private final int velocity;

   public static final class Companion {
      private Companion() {
      }

      public final NoteOnMessage decode(int channel, ByteDataBuffer byteDataBuffer) {
         int key = byteDataBuffer.read7BitInt();
         int velocity = byteDataBuffer.read7BitInt();
         // Both data bytes are read before the lookup, so an invalid key still consumes the
         // velocity byte.
         Note k = Note.Companion.findByIndex(key);

         if (k != null) {
            return new NoteOnMessage(channel, k, velocity);
         } else {
            // Failing here keeps key non-null, which describe, writeData and writeToParcel all
            // rely on.
            throw new IllegalStateException("Invalid key: " + key);
         }
      }
   }

   public static final class ParcelCreator implements Parcelable.Creator {
      public NoteOnMessage createFromParcel(Parcel parcel) {
         // Field order must match writeToParcel: int channel, string key name, int velocity.
         return new NoteOnMessage(parcel.readInt(), Note.valueOf(parcel.readString()), parcel.readInt());
      }

      public NoteOnMessage[] newArray(int size) {
         return new NoteOnMessage[size];
      }
   }

   public NoteOnMessage(int channel, Note key, int velocity) {
      super(MidiStatus.NOTE_ON);
      this.channel = channel;
      this.key = key;
      this.velocity = velocity;
   }

   public String describe() {
      return this.formatDescription("  Channel index : " + this.channel + "\n  Key index     : " + this.key.getIndex() + " (" + this.key.name() + ")\n  Velocity      : " + this.velocity + "\n");
   }

   public int describeContents() {
      return 0;
   }

   public final int getChannel() {
      return this.channel;
   }

   public final Note getKey() {
      return this.key;
   }

   public final int getVelocity() {
      return this.velocity;
   }

   public void writeData(ByteArrayOutputStream byteArrayOutputStream) {
      this.writeStatusByte(byteArrayOutputStream, this.getMessageType(), this.channel);
      byteArrayOutputStream.write(this.key.getIndex());
      byteArrayOutputStream.write(this.velocity);
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.channel);
      dest.writeString(this.key.name());
      dest.writeInt(this.velocity);
   }

   public NoteOnMessage(int channel, int keyIndex, int velocity) {
      // Unlike decode, this path converts the index with getByIndex and does no null check of its
      // own before the Note is stored.
      this(channel, Note.Companion.getByIndex(keyIndex), velocity);
   }
}

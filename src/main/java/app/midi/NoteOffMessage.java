/*
 * Carries a MIDI note-off message, made of a channel, a key as a Note and a velocity, and converts
 * it between a ByteDataBuffer, raw bytes and an Android Parcel. Decoding reads the key index and
 * the velocity, then looks up the Note by that index. writeData writes the status byte, the key's
 * index and the velocity in that order. The parcel stores the key by name() rather than by index,
 * so ParcelCreator rebuilds it with Note.valueOf.
 */
package app.midi;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;

import midi.MidiStatus;
import midi.Note;
import app.util.ByteDataBuffer;

public final class NoteOffMessage extends MidiMessage implements Parcelable {

    public static final Companion Companion = new Companion();
    public static final Creator<NoteOffMessage> CREATOR = new ParcelCreator();
    private final int channel;
    private final Note key;
    private final int velocity;

    public static final class Companion {
        private Companion() {
        }

        public final NoteOffMessage decode(int channel, ByteDataBuffer byteDataBuffer) {
            int key = byteDataBuffer.read7BitInt();
            int velocity = byteDataBuffer.read7BitInt();
            // Both data bytes are read before the key is checked, so the velocity is consumed even
            // when the key turns out to be invalid.
            Note k = Note.Companion.findByIndex(key);

            if (k != null) {
                return new NoteOffMessage(channel, k, velocity);
            } else {
                // An index with no matching Note stops here instead of building a message whose
                // null key describe and writeData would dereference.
                throw new IllegalStateException("Invalid key: " + key);
            }
        }
    }

    public static final class ParcelCreator implements Creator<NoteOffMessage> {

        public NoteOffMessage createFromParcel(Parcel parcel) {
            // Reads in writeToParcel's order: int channel, string key name, int velocity.
            return new NoteOffMessage(parcel.readInt(), Note.valueOf(parcel.readString()), parcel.readInt());
        }

        public NoteOffMessage[] newArray(int i) {
            return new NoteOffMessage[i];
        }
    }

    public NoteOffMessage(int channel, Note key, int velocity) {
        super(MidiStatus.NOTE_OFF);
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
        writeStatusByte(byteArrayOutputStream, getMessageType(), this.channel);
        // The Note is written back as its numeric index, so decoding these bytes finds the same
        // Note again.
        byteArrayOutputStream.write(this.key.getIndex());
        byteArrayOutputStream.write(this.velocity);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.channel);
        dest.writeString(this.key.name());
        dest.writeInt(this.velocity);
    }
}

/*
 * Models a MIDI program change message: Companion.decode reads a single program number for a
 * caller-supplied channel, and writeData writes the status byte followed by that one byte.
 */
package app.midi;

import java.io.ByteArrayOutputStream;

import midi.MidiStatus;
import app.util.ByteDataBuffer;

public final class ProgramChangeMessage extends MidiMessage {

	public static final Companion Companion = new Companion();
	private final int channel;
	private final int program;

	public static final class Companion {
		private Companion() {
		}

		public final ProgramChangeMessage decode(int channel, ByteDataBuffer byteDataBuffer) {
			// Only one data byte follows the status byte for this type, so nothing else is
			// consumed.
			int program = byteDataBuffer.read7BitInt();
			return new ProgramChangeMessage(channel, program);
		}
	}

	public ProgramChangeMessage(int channel, int program) {
		super(MidiStatus.PROGRAM_CHANGE);
		this.channel = channel;
		this.program = program;
	}

	@Override
	public String describe() {
		// The program number is shown under the label "Patch index".
		return formatDescription("  Channel index : " + this.channel + "\n  Patch index   : " + this.program + "\n");
	}

	@Override
	public void writeData(ByteArrayOutputStream byteArrayOutputStream) {
		writeStatusByte(byteArrayOutputStream, getMessageType(), this.channel);
		byteArrayOutputStream.write(this.program);
	}
}

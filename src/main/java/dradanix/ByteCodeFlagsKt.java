/*
 * Classifies a byte by its low five bits, read as a code from 0 to 31 and matched against 0
 * through 6, and by the two single flag bits with values 32 and 64.
 */
package dradanix;

public abstract class ByteCodeFlagsKt {

	public static final boolean isCode0(byte code) {
		// Masking with 31 keeps bits 0 to 4 only, so 33 (32 + 1) gives 1 and counts as code 1 even
		// though bit 5 is also set.
		return (byte) (code & 31) == 0;
	}

	public static final boolean isCode1(byte code) {
		return (byte) (code & 31) == 1;
	}

	public static final boolean isCode2(byte code) {
		return (byte) (code & 31) == 2;
	}

	public static final boolean isCode3(byte code) {
		return (byte) (code & 31) == 3;
	}

	public static final boolean isCode4(byte code) {
		return (byte) (code & 31) == 4;
	}

	public static final boolean isCode5(byte code) {
		return (byte) (code & 31) == 5;
	}

	public static final boolean isCode6(byte code) {
		return (byte) (code & 31) == 6;
	}

	public static final boolean isBit5Set(byte code) {
		return (byte) (code & 32) != 0;
	}

	public static final boolean isBit6Set(byte code) {
		return (byte) (code & 64) != 0;
	}

}

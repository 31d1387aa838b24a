package dradanix.message;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The op codes of the messages this package builds or decodes, with their Art-Net values. Each
 * goes on the wire as two little-endian bytes right after the 8-byte ID.
 */
public enum OpCode {
  OpPoll(0x2000),
  OpPollReply(0x2100),
  OpDmx(0x5000);

  private final int code;
  public static final Companion Companion = new Companion(null);

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

    // Returns null for a code no constant has
    public final OpCode fromCode(final int code) {
      for (OpCode opCode : OpCode.values()) {
        if (opCode.getCode() == code) {
          return opCode;
        }
      }
      return null;
    }
  }

  OpCode(int code) {
    this.code = code;
  }

  public final int getCode() {
    return this.code;
  }
}

package dradanix.message;

import app.ext.ByteStreamKt;

import h3.t_2;

import java.io.ByteArrayOutputStream;

import s3.l_2;
import t3.h_2;
import t3.o_2;

public abstract class DradaNixMessage {

  public static final class Companion {
    public Companion(h_2 marker) {
      this();
    }

    private Companion() {
    }
  }

  public static final Companion Companion = new Companion(null);
  /**
   * Never assigned in this class, so isEnabled() returns false unless a subclass overrides it, as
   * PollReplyMessage does.
   */
  private boolean enabled;

  private static final t_2 describe$lambda$0(DradaNixMessage this$0,
      StringBuilder $this$buildFriendlyString) {
    o_2.e($this$buildFriendlyString, "$this$buildFriendlyString");
    $this$buildFriendlyString.append("Message : " + this$0.getClass().getSimpleName() + "\n");
    return t_2.a;
  }

  public abstract OpCode getOpCode();

  // Writes the "Art-Net" header and op code, then lets the subclass append its payload
  protected final byte[] buildByteArray(final l_2 buildFunction) {
    o_2.e(buildFunction, "buildFunction");
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // The ID field is 8 bytes wide and "Art-Net" has only 7 characters; MessageDecoder reads the
    // same 8 bytes back with readString(8) before comparing.
    ByteStreamKt.writeStringPadded(stream, "Art-Net", 8);
    // The op code is little-endian, while the protocol versions that subclasses write next are
    // big-endian.
    ByteStreamKt.writeIntLittleEndian(stream, getOpCode().getCode(), 2);
    // The subclass writes its payload straight after this 10-byte header, on the same stream.
    buildFunction.invoke(stream);
    byte[] byteArray = stream.toByteArray();
    o_2.d(byteArray, "toByteArray(...)");
    return byteArray;
  }

  protected final String buildFriendlyString(final l_2 buildFunction) {
    o_2.e(buildFunction, "buildFunction");
    // The text always opens with the op code line and closes with "}"; subclass lines go in
    // between.
    StringBuilder sb = new StringBuilder("{\nOpCode                           : " + getOpCode() + "\n");
    buildFunction.invoke(sb);
    String sb2 = sb.append("}").toString();
    o_2.d(sb2, "toString(...)");
    return sb2;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public String describe() {
    return buildFriendlyString(builder -> describe$lambda$0(this, (StringBuilder) builder));
  }
}

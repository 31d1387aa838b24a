/*
 * Base for the protocol messages: each subclass supplies its op code and passes a callback that
 * appends its own fields. buildByteArray frames binary packets with the shared ID and op-code
 * header. buildFriendlyString wraps a text dump in braces after an OpCode line, so subclasses only
 * write their body.
 */
package dradanix.message;

import app.ext.ByteStreamKt;

import kotlin.Unit;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class DradaNixMessage {

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }
  }

  public static final Companion Companion = new Companion(null);
  private boolean enabled;

  private static final Unit describe$lambda$0(DradaNixMessage this$0,
      StringBuilder $this$buildFriendlyString) {
    Intrinsics.checkNotNullParameter($this$buildFriendlyString, "$this$buildFriendlyString");
    $this$buildFriendlyString.append("Message : " + this$0.getClass().getSimpleName() + "\n");
    return Unit.INSTANCE;
  }

  public abstract OpCode getOpCode();

  // Writes the "Art-Net" header and op code, then lets the subclass append its payload
  protected final byte[] buildByteArray(final Function1 buildFunction) {
    Intrinsics.checkNotNullParameter(buildFunction, "buildFunction");
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // The ID goes into an eight-byte field; MessageDecoder reads the same eight bytes and compares
    // them with this string.
    ByteStreamKt.writeStringPadded(stream, "Art-Net", 8);
    // The op code is written little-endian in two bytes, matching the readIntLittleEndian(2) in
    // MessageDecoder.
    ByteStreamKt.writeIntLittleEndian(stream, getOpCode().getCode(), 2);
    buildFunction.invoke(stream);
    byte[] byteArray = stream.toByteArray();
    Intrinsics.checkNotNullExpressionValue(byteArray, "toByteArray(...)");
    return byteArray;
  }

  protected final String buildFriendlyString(final Function1 buildFunction) {
    Intrinsics.checkNotNullParameter(buildFunction, "buildFunction");
    StringBuilder sb = new StringBuilder("{\nOpCode                           : " + getOpCode() + "\n");
    buildFunction.invoke(sb);
    // The callback's output sits between the OpCode line and the closing brace, so each line it
    // appends should end in a newline.
    String sb2 = sb.append("}").toString();
    Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
    return sb2;
  }

  /**
   * The base returns the enabled field, which starts false; PollReplyMessage overrides this
   * method.
   */
  public boolean isEnabled() {
    return this.enabled;
  }

  public String describe() {
    return buildFriendlyString(builder -> describe$lambda$0(this, (StringBuilder) builder));
  }
}

/*
 * Represents a poll request and converts it in both directions. Companion.parse reads the body
 * that follows the header, and buildPacket writes the same fields back after the base class
 * header. The four-byte body is a two-byte big-endian version, one flag byte whose bits 32, 16, 8,
 * 4 and 2 hold the five options, and one priority byte. describe renders the same fields as
 * labelled text.
 */
package dradanix.message;

import app.ext.ByteStreamKt;

import app.util.ByteDataBuffer;

import kotlin.Unit;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PollMessage extends DradaNixMessage {

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

    public final PollMessage parse(final ByteDataBuffer byteDataBuffer) {
      Intrinsics.checkNotNullParameter(byteDataBuffer, "byteDataBuffer");
      final int newProtocolVersion = byteDataBuffer.readIntBigEndian(2);
      // Bits 1, 64 and 128 of the flag byte are read but ignored.
      int flags = byteDataBuffer.readUnsignedByte();
      // Example: flags 44 (32 + 8 + 4) makes targetedMode, diagnosticsUnicast and sendDiagnostics
      // true, and vlcTransmission and proactivePollReplies false.
      final boolean newTargetedMode = (flags & 32) != 0;
      final boolean newVlcTransmission = (flags & 16) != 0;
      final boolean newDiagnosticsUnicast = (flags & 8) != 0;
      final boolean newSendDiagnostics = (flags & 4) != 0;
      final boolean newProactivePollReplies = (flags & 2) != 0;
      // An unlisted priority code makes fromCode throw IllegalArgumentException, which ends the
      // parse.
      final DiagnosticsPriority newDiagnosticsPriority = DiagnosticsPriority.Companion.fromCode(byteDataBuffer.readUnsignedByte());
      return new PollMessage(newProtocolVersion, newTargetedMode, newVlcTransmission, newDiagnosticsUnicast, newSendDiagnostics, newProactivePollReplies, newDiagnosticsPriority);
    }
  }

  public static final Companion Companion = new Companion(null);
  private final int protocolVersion;
  private final boolean targetedMode;
  private final boolean vlcTransmission;
  private final boolean diagnosticsUnicast;
  private final boolean sendDiagnostics;
  private final boolean proactivePollReplies;
  private final DiagnosticsPriority diagnosticsPriority;
  private final OpCode opCode;

  // Default-arguments constructor: bits of mask select the default for each parameter
  public PollMessage(int protocolVersion, boolean targetedMode, boolean vlcTransmission, boolean diagnosticsUnicast, boolean sendDiagnostics, boolean proactivePollReplies, DiagnosticsPriority diagnosticsPriority, int mask, DefaultConstructorMarker marker) {
    // Mask bits 1 to 64 pick defaults in parameter order: version 14, the five options false
    // except diagnosticsUnicast (bit 8), which defaults to true, and priority Everything. Mask 127
    // therefore gives version 14, only diagnosticsUnicast set, and priority Everything.
    this((mask & 1) != 0 ? 14 : protocolVersion, (mask & 2) != 0 ? false : targetedMode, (mask & 4) != 0 ? false : vlcTransmission, (mask & 8) != 0 ? true : diagnosticsUnicast, (mask & 16) != 0 ? false : sendDiagnostics, (mask & 32) != 0 ? false : proactivePollReplies, (mask & 64) != 0 ? DiagnosticsPriority.Everything : diagnosticsPriority);
  }

  private static final Unit buildPacket$lambda$1(PollMessage this$0, ByteArrayOutputStream stream) {
    Intrinsics.checkNotNullParameter(stream, "$this$buildByteArray");
    ByteStreamKt.writeIntBigEndian(stream, this$0.protocolVersion, 2);
    // Each option sets its own bit, mirroring parse, so parsing this byte restores the same five
    // booleans. Bit 1 is always written as zero.
    stream.write((this$0.targetedMode ? 32 : 0) | (this$0.vlcTransmission ? 16 : 0) | (this$0.diagnosticsUnicast ? 8 : 0) | (this$0.sendDiagnostics ? 4 : 0) | (this$0.proactivePollReplies ? 2 : 0));
    // write keeps the low byte, and every listed priority code fits in one byte.
    stream.write(this$0.diagnosticsPriority.getCode());
    return Unit.INSTANCE;
  }

  private static final Unit describe$lambda$2(PollMessage this$0, StringBuilder $this$buildFriendlyString) {
    Intrinsics.checkNotNullParameter($this$buildFriendlyString, "$this$buildFriendlyString");
    // Booleans print as true or false, and the priority prints by its constant name.
    $this$buildFriendlyString.append("Protocol Version                 : " + this$0.protocolVersion + "\n");
    $this$buildFriendlyString.append("Enabled Targeted Mode            : " + this$0.targetedMode + "\n");
    $this$buildFriendlyString.append("Enabled VLC transmission         : " + this$0.vlcTransmission + "\n");
    $this$buildFriendlyString.append("Diagnostics Messages Are Unicast : " + this$0.diagnosticsUnicast + "\n");
    $this$buildFriendlyString.append("Send Diagnostics Messages        : " + this$0.sendDiagnostics + "\n");
    $this$buildFriendlyString.append("Proactively Send Poll Replies    : " + this$0.proactivePollReplies + "\n");
    $this$buildFriendlyString.append("Diagnostics Priority             : " + this$0.diagnosticsPriority + "\n");
    return Unit.INSTANCE;
  }

  @Override
  public OpCode getOpCode() {
    return this.opCode;
  }

  @Override
  public String describe() {
    return buildFriendlyString(builder -> describe$lambda$2(this, (StringBuilder) builder));
  }

  public byte[] buildPacket() {
    return buildByteArray(stream -> buildPacket$lambda$1(this, (ByteArrayOutputStream) stream));
  }

  /**
   * diagnosticsPriority must be non-null, and opCode is fixed to OpPoll whatever the arguments.
   */
  public PollMessage(int protocolVersion, boolean targetedMode, boolean vlcTransmission, boolean diagnosticsUnicast, boolean sendDiagnostics, boolean proactivePollReplies, DiagnosticsPriority diagnosticsPriority) {
    Intrinsics.checkNotNullParameter(diagnosticsPriority, "diagnosticsPriority");

    this.protocolVersion = protocolVersion;
    this.targetedMode = targetedMode;
    this.vlcTransmission = vlcTransmission;
    this.diagnosticsUnicast = diagnosticsUnicast;
    this.sendDiagnostics = sendDiagnostics;
    this.proactivePollReplies = proactivePollReplies;
    this.diagnosticsPriority = diagnosticsPriority;
    this.opCode = OpCode.OpPoll;
  }
}

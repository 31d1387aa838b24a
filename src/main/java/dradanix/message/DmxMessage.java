/*
 * Holds one DMX frame for a universe and serialises it as an OpDmx packet. buildPacket has the
 * base class write the header, then appends the version, a sequence byte, the port, the universe,
 * the length and the data. The sequence byte comes from a counter shared by every instance. Each
 * build advances that counter, so building the same message twice gives different sequence bytes.
 */
package dradanix.message;

import app.ext.ByteStreamKt;
import app.ext.IntMathKt;

import kotlin.Unit;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DmxMessage extends DradaNixMessage {

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

    // Returns the current sequence number and advances it, wrapping modulo 255
    public final int nextSequence() {
      int origValue = DmxMessage.getSequence();
      DmxMessage.setSequence(IntMathKt.positiveModuloInt(DmxMessage.getSequence() + 1, 255));
      return origValue;
    }
  }

  public static final Companion Companion = new Companion(null);
  private final int protocolVersion;
  private final int physicalPort;
  private final int universe;
  private final byte[] dmxData;
  private final int dataLength;
  private final int dataStart;
  private final OpCode opCode;
  private static int sequence = 0;

  // Default-arguments constructor: bits of mask select the default for each parameter
  public DmxMessage(int protocolVersion, int physicalPort, int universe, byte[] dmxData, int dataStart, int dataLength, int mask, DefaultConstructorMarker marker) {
    // Bit 1 defaults protocolVersion to 14, and bits 2, 4 and 16 default physicalPort, universe
    // and dataStart to 0. dmxData and dataLength are always taken as passed. For example, mask 5
    // keeps only physicalPort and dataStart from the arguments.
    this((mask & 1) != 0 ? 14 : protocolVersion, (mask & 2) != 0 ? 0 : physicalPort, (mask & 4) != 0 ? 0 : universe, dmxData, (mask & 16) != 0 ? 0 : dataStart, dataLength);
  }

  private static final Unit buildPacket$lambda$1(DmxMessage this$0, ByteArrayOutputStream stream) {
    Intrinsics.checkNotNullParameter(stream, "$this$buildByteArray");
    ByteStreamKt.writeIntBigEndian(stream, this$0.protocolVersion, 2);
    // ByteArrayOutputStream.write keeps only the low eight bits, so the sequence number and
    // physicalPort each take exactly one byte.
    stream.write(Companion.nextSequence());
    stream.write(this$0.physicalPort);
    // The universe is written little-endian, while the version and the length are written
    // big-endian.
    ByteStreamKt.writeIntLittleEndian(stream, this$0.universe, 2);
    ByteStreamKt.writeIntBigEndian(stream, this$0.dataLength, 2);
    // Writes dataLength bytes starting at dataStart in dmxData, through writeBytesPadded.
    ByteStreamKt.writeBytesPadded(stream, this$0.dmxData, this$0.dataStart, this$0.dataLength);
    return Unit.INSTANCE;
  }

  @Override
  public OpCode getOpCode() {
    return this.opCode;
  }

  public static final int getSequence() {
    return sequence;
  }

  public static final void setSequence(int i) {
    sequence = i;
  }

  public byte[] buildPacket() {
    return buildByteArray(stream -> buildPacket$lambda$1(this, (ByteArrayOutputStream) stream));
  }

  public DmxMessage(int protocolVersion, int physicalPort, int universe, byte[] dmxData, int dataStart, int dataLength) {
    Intrinsics.checkNotNullParameter(dmxData, "dmxData");

    this.protocolVersion = protocolVersion;
    this.physicalPort = physicalPort;
    this.universe = universe;
    this.dmxData = dmxData;
    this.dataStart = dataStart;
    this.dataLength = dataLength;
    this.opCode = OpCode.OpDmx;
  }
}

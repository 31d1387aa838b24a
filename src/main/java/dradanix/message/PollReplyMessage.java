/*
 * Decodes a poll-reply body into a message object and renders it as text. Companion.parse reads
 * the fixed section field by field in wire order, 197 bytes by the sizes passed. It then tries a
 * 21-byte trailing section whose fields stay null if the data ends early. The constructor stores
 * every value as given, with arrays assigned directly, and fixes opCode to OpPollReply and valid
 * to true. describe formats each field, using describePortType for the four port-type bytes.
 */
package dradanix.message;

import app.ext.HexDumpKt;

import app.util.ByteDataBuffer;

import dradanix.ByteCodeFlagsKt;

import com.gartaro.mobileappkit.utils.InsufficientDataException;

import kotlin.Unit;

import java.net.InetAddress;
import java.net.UnknownHostException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PollReplyMessage extends DradaNixMessage {
  private final InetAddress ipAddress;
  private final int netSwitch;
  private final byte[] portTypes;
  private final String longName;
  private final String portName;
  private final int subSwitch;
  /**
   * Set to true in the constructor and never changed; isEnabled returns it.
   */
  private final boolean valid;
  private final OpCode opCode;

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

    /**
     * Builds a label such as "Output | Input | DMX512": optional direction prefixes from two flag
     * checks, then the name of the first matching protocol code. When no code check matches, the
     * low five bits are shown instead, so a byte with low bits 31 that matches no check reads
     * "Unrecognised ( 31 )".
     */
    private final String describePortType(byte b) {
      StringBuilder sb = new StringBuilder();
      if (ByteCodeFlagsKt.isBit6Set(b)) {
        sb.append("Output | ");
      }
      if (ByteCodeFlagsKt.isBit5Set(b)) {
        sb.append("Input | ");
      }
      // The code checks run in order and the first match wins.
      StringBuilder sbAppend = sb.append(
          ByteCodeFlagsKt.isCode0(b) ? "DMX512" : ByteCodeFlagsKt.isCode1(b) ? "MIDI" : ByteCodeFlagsKt.isCode2(b) ? "Avab" : ByteCodeFlagsKt.isCode3(b) ? "Colortran CMX" : ByteCodeFlagsKt.isCode4(b) ? "ADB 62.5" : ByteCodeFlagsKt.isCode5(b) ? "Art-Net" : ByteCodeFlagsKt.isCode6(b) ? "DALI" : "Unrecognised ( " + ((int) ((byte) (b & 31))) + " )");
      String string = sbAppend.toString();
      Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
      return string;
    }

    public final PollReplyMessage parse(ByteDataBuffer byteDataBuffer) throws UnknownHostException {
      Intrinsics.checkNotNullParameter(byteDataBuffer, "byteDataBuffer");
      // Reading starts at the node's four-byte IPv4 address, because MessageDecoder has already
      // consumed the header.
      InetAddress ipAddress = InetAddress.getByAddress(byteDataBuffer.takeBytes(4));
      // The port is little-endian, as is estaCode below; the other multi-byte fields here are
      // big-endian.
      int port = byteDataBuffer.readIntLittleEndian(2);
      int firmwareRevision = byteDataBuffer.readIntBigEndian(2);
      int netSwitch = byteDataBuffer.readUnsignedByte();
      int subSwitch = byteDataBuffer.readUnsignedByte();
      int oemCode = byteDataBuffer.readIntBigEndian(2);
      int ubeaVersion = byteDataBuffer.readUnsignedByte();
      int status1 = byteDataBuffer.readUnsignedByte();
      int estaCode = byteDataBuffer.readIntLittleEndian(2);
      // These are fixed-width text fields of 18, 64 and 64 bytes; shortName is later stored as
      // portName.
      String shortName = byteDataBuffer.readString(18);
      String longName = byteDataBuffer.readString(64);
      String nodeReport = byteDataBuffer.readString(64);
      // numberOfPorts is stored as read and does not change the size of the five per-port arrays
      // that follow, which always take four bytes each.
      int numberOfPorts = byteDataBuffer.readIntBigEndian(2);
      byte[] portTypeArray = byteDataBuffer.takeBytes(4);
      byte[] goodInputArray = byteDataBuffer.takeBytes(4);
      byte[] goodOutputAArray = byteDataBuffer.takeBytes(4);
      byte[] swInArray = byteDataBuffer.takeBytes(4);
      byte[] swOutArray = byteDataBuffer.takeBytes(4);
      int acnPriority = byteDataBuffer.readUnsignedByte();
      int macro = byteDataBuffer.readUnsignedByte();
      int remote = byteDataBuffer.readUnsignedByte();
      // Three bytes between remote and the style byte are skipped unread.
      byteDataBuffer.skip(3);
      int styleCode = byteDataBuffer.readUnsignedByte();
      NodeStyle style = NodeStyle.Companion.fromCode(styleCode);
      // An unknown style code aborts the parse with IllegalArgumentException, which MessageDecoder
      // logs and rethrows.
      if (style == null) {
        throw new IllegalArgumentException("Invalid Style : " + styleCode);
      }
      byte[] macAddress = byteDataBuffer.takeBytes(6);
      // The trailing fields start as null so that a shorter reply still produces a message.
      InetAddress bindIp = null;
      Integer bindIndex = null;
      Integer status2 = null;
      byte[] goodOutputsB = null;
      Integer status3 = null;
      byte[] defaultResponderUid = null;
      Integer userData = null;
      Integer refreshRate = null;
      try {
        // Reads go in wire order. If the data runs out at status3, for example, bindIp, bindIndex,
        // status2 and goodOutputsB keep their values and status3 onward stay null.
        bindIp = InetAddress.getByAddress(byteDataBuffer.takeBytes(4));
        bindIndex = Integer.valueOf(byteDataBuffer.readUnsignedByte());
        status2 = Integer.valueOf(byteDataBuffer.readUnsignedByte());
        goodOutputsB = byteDataBuffer.takeBytes(4);
        status3 = Integer.valueOf(byteDataBuffer.readUnsignedByte());
        defaultResponderUid = byteDataBuffer.takeBytes(6);
        userData = Integer.valueOf(byteDataBuffer.readIntBigEndian(2));
        refreshRate = Integer.valueOf(byteDataBuffer.readIntBigEndian(2));
      } catch (InsufficientDataException e) {
        // Trailing fields are optional: keep those read so far, the rest stay null
      }
      // An InsufficientDataException raised in the fixed section above is not caught here, so it
      // leaves parse and is swallowed by MessageDecoder.
      return new PollReplyMessage(ipAddress, port, firmwareRevision, netSwitch, subSwitch, oemCode, ubeaVersion, status1, estaCode, shortName, longName, nodeReport, numberOfPorts, portTypeArray, goodInputArray, goodOutputAArray, swInArray, swOutArray, acnPriority, macro, remote, style, macAddress, bindIp, bindIndex, status2, goodOutputsB, status3, defaultResponderUid, userData, refreshRate);
    }
  }

  public static final Companion Companion = new Companion(null);
  private final int firmwareRevision;
  private final int ubeaVersion;
  private final String nodeReport;
  private final NodeStyle style;
  /**
   * The trailing-section fields are nullable; null means the reply ended before that field.
   */
  private InetAddress bindIp;
  private Integer bindIndex;
  private Integer status2;
  private byte[] goodOutputsB;
  private Integer status3;
  private byte[] defaultResponderUid;
  private Integer userData;
  private Integer refreshRate;
  private final int port;
  private final int numberOfPorts;
  private final byte[] goodInputs;
  private final byte[] goodOutputsA;
  private final byte[] swIn;
  private final byte[] swOut;
  private final int macro;
  private final int acnPriority;
  private final int remote;
  private final byte[] macAddress;
  private final int oemCode;
  private final int estaCode;
  private final int status1;

  /**
   * The eleven fixed-section references are null-checked, while the eight trailing parameters may
   * be null. Arrays are kept by reference, so later changes to a passed array show through the
   * getters and describe.
   */
  public PollReplyMessage(InetAddress ipAddress, int port, int firmwareRevision, int netSwitch, int subSwitch, int oemCode, int ubeaVersion, int status1, int estaCode, String shortName, String longName, String nodeReport, int numberOfPorts, byte[] portTypeArray, byte[] goodInputArray, byte[] goodOutputAArray, byte[] swInArray, byte[] swOutArray, int acnPriority, int macro, int remote, NodeStyle style, byte[] macAddress, InetAddress bindIp, Integer bindIndex, Integer status2, byte[] goodOutputsB, Integer status3, byte[] defaultResponderUid, Integer userData, Integer refreshRate) {
    Intrinsics.checkNotNullParameter(ipAddress, "ipAddress");
    Intrinsics.checkNotNullParameter(shortName, "shortName");
    Intrinsics.checkNotNullParameter(longName, "longName");
    Intrinsics.checkNotNullParameter(nodeReport, "nodeReport");
    Intrinsics.checkNotNullParameter(portTypeArray, "portTypeArray");
    Intrinsics.checkNotNullParameter(goodInputArray, "goodInputArray");
    Intrinsics.checkNotNullParameter(goodOutputAArray, "goodOutputAArray");
    Intrinsics.checkNotNullParameter(swInArray, "swInArray");
    Intrinsics.checkNotNullParameter(swOutArray, "swOutArray");
    Intrinsics.checkNotNullParameter(style, "style");
    Intrinsics.checkNotNullParameter(macAddress, "macAddress");
    this.ipAddress = ipAddress;
    this.port = port;
    this.firmwareRevision = firmwareRevision;
    this.netSwitch = netSwitch;
    this.subSwitch = subSwitch;
    this.oemCode = oemCode;
    this.ubeaVersion = ubeaVersion;
    this.status1 = status1;
    this.estaCode = estaCode;
    // shortName is kept under the name portName, which getPortName and describe use.
    this.portName = shortName;
    this.longName = longName;
    this.nodeReport = nodeReport;
    this.numberOfPorts = numberOfPorts;
    this.portTypes = portTypeArray;
    this.goodInputs = goodInputArray;
    this.goodOutputsA = goodOutputAArray;
    this.swIn = swInArray;
    this.swOut = swOutArray;
    this.acnPriority = acnPriority;
    this.macro = macro;
    this.remote = remote;
    this.style = style;
    this.macAddress = macAddress;
    this.bindIp = bindIp;
    this.bindIndex = bindIndex;
    this.status2 = status2;
    this.goodOutputsB = goodOutputsB;
    this.status3 = status3;
    this.defaultResponderUid = defaultResponderUid;
    this.userData = userData;
    this.refreshRate = refreshRate;
    this.opCode = OpCode.OpPollReply;
    // valid is set here and nowhere else, so isEnabled on a poll reply always returns true.
    this.valid = true;
  }

  private static final Unit describe$lambda$4(PollReplyMessage this$0, StringBuilder $this$buildFriendlyString) {
    Intrinsics.checkNotNullParameter($this$buildFriendlyString, "$this$buildFriendlyString");
    // getHostAddress gives the numeric text form of the address.
    $this$buildFriendlyString.append("IP Address                       : " + this$0.ipAddress.getHostAddress() + "\n");
    // Hex values use Integer.toString with radix 16, giving lowercase digits and no zero padding:
    // 255 prints as 0xff and 10 as 0xa.
    $this$buildFriendlyString.append("Port                             : 0x" + Integer.toString(this$0.port, kotlin.text.CharsKt.checkRadix(16)) + "\n");
    $this$buildFriendlyString.append("Firmware Revision                : 0x" + Integer.toString(this$0.firmwareRevision, kotlin.text.CharsKt.checkRadix(16)) + "\n");
    $this$buildFriendlyString.append("Net Switch                       : " + this$0.netSwitch + "\n");
    $this$buildFriendlyString.append("Sub Switch                       : " + this$0.subSwitch + "\n");
    $this$buildFriendlyString.append("OEM Code                         : 0x" + Integer.toString(this$0.oemCode, kotlin.text.CharsKt.checkRadix(16)) + "\n");
    $this$buildFriendlyString.append("UBEA Version                     : " + this$0.ubeaVersion + "\n");
    $this$buildFriendlyString.append("Status 1                         : 0x" + Integer.toString(this$0.status1, kotlin.text.CharsKt.checkRadix(16)) + "\n");
    $this$buildFriendlyString.append("ESTA Manufacturer Code           : 0x" + Integer.toString(this$0.estaCode, kotlin.text.CharsKt.checkRadix(16)) + "\n");
    $this$buildFriendlyString.append("Port Name                        : " + this$0.portName + "\n");
    $this$buildFriendlyString.append("Long Name                        : " + this$0.longName + "\n");
    $this$buildFriendlyString.append("Node Report                      : " + this$0.nodeReport + "\n");
    $this$buildFriendlyString.append("Number of Ports                  : " + this$0.numberOfPorts + "\n");
    // Indexes 0 to 3 are read directly, so portTypes must hold at least four entries; parse
    // supplies the four bytes it took.
    $this$buildFriendlyString.append("Port Types                       : [ " + Companion.describePortType(this$0.portTypes[0]) + ", " + Companion.describePortType(this$0.portTypes[1]) + ", " + Companion.describePortType(this$0.portTypes[2]) + ", " + Companion.describePortType(this$0.portTypes[3]) + " ]\n");
    $this$buildFriendlyString.append("Good Inputs                      : " + HexDumpKt.hexDump$default(this$0.goodInputs, false, false, 3, null) + "\n");
    $this$buildFriendlyString.append("Good Outputs A                   : " + HexDumpKt.hexDump$default(this$0.goodOutputsA, false, false, 3, null) + "\n");
    $this$buildFriendlyString.append("SW In Array                      : " + HexDumpKt.hexDump$default(this$0.swIn, false, false, 3, null) + "\n");
    $this$buildFriendlyString.append("SW Out Array                     : " + HexDumpKt.hexDump$default(this$0.swOut, false, false, 3, null) + "\n");
    $this$buildFriendlyString.append("ACN Priority                     : " + this$0.acnPriority + "\n");
    $this$buildFriendlyString.append("SW Macro                         : " + this$0.macro + "\n");
    $this$buildFriendlyString.append("SW Remote                        : " + this$0.remote + "\n");
    $this$buildFriendlyString.append("Style                            : " + this$0.style + "\n");
    $this$buildFriendlyString.append("MAC Address                      : " + HexDumpKt.hexDump$default(this$0.macAddress, false, false, 3, null) + "\n");
    InetAddress inetAddress = this$0.bindIp;
    // Null trailing fields print as the word null.
    $this$buildFriendlyString.append("Bind IP Address                  : " + (inetAddress != null ? inetAddress.getHostAddress() : null) + "\n");
    $this$buildFriendlyString.append("Bind Index                       : " + this$0.bindIndex + "\n");
    StringBuilder sb = new StringBuilder();
    // The 0x prefix is appended before the null check, so a missing status2 prints as 0xnull;
    // status3 behaves the same way.
    sb.append("Status 2                         : 0x");
    Integer num = this$0.status2;
    sb.append(num != null ? Integer.toString(num.intValue(), kotlin.text.CharsKt.checkRadix(16)) : null);
    sb.append("\n");
    $this$buildFriendlyString.append(sb.toString());
    StringBuilder sb2 = new StringBuilder();
    sb2.append("Good Outputs B                   : ");
    byte[] outputsB = this$0.goodOutputsB;
    sb2.append(outputsB != null ? HexDumpKt.hexDump$default(outputsB, false, false, 3, null) : null);
    sb2.append("\n");
    $this$buildFriendlyString.append(sb2.toString());
    StringBuilder sb3 = new StringBuilder();
    sb3.append("Status 3                         : 0x");
    Integer num2 = this$0.status3;
    sb3.append(num2 != null ? Integer.toString(num2.intValue(), kotlin.text.CharsKt.checkRadix(16)) : null);
    sb3.append("\n");
    $this$buildFriendlyString.append(sb3.toString());
    StringBuilder sb4 = new StringBuilder();
    sb4.append("Default Responder UID            : ");
    byte[] responderUid = this$0.defaultResponderUid;
    sb4.append(responderUid != null ? HexDumpKt.hexDump$default(responderUid, false, false, 3, null) : null);
    sb4.append("\n");
    $this$buildFriendlyString.append(sb4.toString());
    $this$buildFriendlyString.append("User Data                        : " + this$0.userData + "\n");
    $this$buildFriendlyString.append("Refresh Rate                     : " + this$0.refreshRate + "\n");
    return Unit.INSTANCE;
  }

  @Override
  public OpCode getOpCode() {
    return this.opCode;
  }

  @Override
  public boolean isEnabled() {
    return this.valid;
  }

  @Override
  public String describe() {
    return buildFriendlyString(builder -> describe$lambda$4(this, (StringBuilder) builder));
  }

  public final InetAddress getIpAddress() {
    return this.ipAddress;
  }

  public final String getLongName() {
    return this.longName;
  }

  public final int getNetSwitch() {
    return this.netSwitch;
  }

  public final int getNumberOfPorts() {
    return this.numberOfPorts;
  }

  /**
   * Returns the stored array itself, so changes made by the caller alter this message.
   */
  public final byte[] getPortTypes() {
    return this.portTypes;
  }

  /**
   * The universe (low 4 bits) of each output port; returns the stored array itself.
   */
  public final byte[] getSwOut() {
    return this.swOut;
  }

  public final String getPortName() {
    return this.portName;
  }

  public final int getSubSwitch() {
    return this.subSwitch;
  }
}

/*
 * Turns a received datagram into a message object. decode wraps the bytes in a buffer,
 * decodeBuffer checks the header and op code, and parseMessage dispatches to the poll or
 * poll-reply parser. Empty input, a wrong ID, an unknown or unsupported op code and truncated data
 * all yield null. Any other exception is logged and rethrown to the caller.
 */
package dradanix.message;

import app.util.AppLog;
import app.util.ByteDataBuffer;

import com.gartaro.mobileappkit.utils.InsufficientDataException;

import java.net.InetAddress;
import java.net.UnknownHostException;

import kotlin.jvm.internal.Intrinsics;

public final class MessageDecoder {
  public static final MessageDecoder INSTANCE = new MessageDecoder();

  private MessageDecoder() {
  }

  private final DradaNixMessage decodeBuffer(ByteDataBuffer buf, InetAddress sourceAddress) throws Throwable {
    if (buf.getAvailableByteCount() > 0) {
      try {
        buf.resetTakenByteCount();
        String packetId = buf.readString(8);
        int opCode = buf.readIntLittleEndian(2);
        // Both header fields are consumed before the check, but only the ID decides whether
        // decoding goes on.
        if (Intrinsics.areEqual(packetId, "Art-Net")) {
          OpCode it = OpCode.Companion.fromCode(opCode);
          if (it != null) {
            DradaNixMessage message = parseMessage(sourceAddress, it, buf);
            if (message != null) {
              return message;
            }
            logError("Could not parse message data: " + it, null);
          } else {
            logError("Unknown op code: " + opCode, null);
          }
        } else {
          logError("Invalid ID : " + packetId, null);
        }
      } catch (InsufficientDataException e) {
        // Truncated packet: ignored
      } catch (Throwable th) {
        // The cause is passed to logError, which rethrows it. Failures such as an unlisted
        // diagnostics priority or node style therefore leave decode as an exception, not as null.
        logError("Unable to parse message data", th);
      }
    }
    return null;
  }

  private final DradaNixMessage parseMessage(InetAddress sourceAddress, OpCode opCode, ByteDataBuffer buf) throws UnknownHostException {
    // Only these two op codes have parsers; any other op code that fromCode recognises is logged
    // here and gives null.
    if (opCode == OpCode.OpPoll) {
      return PollMessage.Companion.parse(buf);
    }
    if (opCode == OpCode.OpPollReply) {
      return PollReplyMessage.Companion.parse(buf);
    }
    AppLog.error("MessageDecoder", "Could not find matching message for " + opCode);
    return null;
  }

  // Logs the error and rethrows the cause when there is one
  private final void logError(String err, Throwable t) throws Throwable {
    if (t != null) {
      AppLog.error("MessageDecoder", err, t);
    } else {
      AppLog.error("MessageDecoder", err);
    }
    if (t != null) {
      throw t;
    }
  }

  public final DradaNixMessage decode(byte[] byteArray, InetAddress sourceAddress) throws Throwable {
    Intrinsics.checkNotNullParameter(byteArray, "byteArray");
    Intrinsics.checkNotNullParameter(sourceAddress, "sourceAddress");
    return decodeBuffer(new ByteDataBuffer(byteArray), sourceAddress);
  }
}

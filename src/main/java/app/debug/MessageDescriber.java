package app.debug;

import android.os.Message;

import com.gartaro.alratro2.service.ServiceMessageType;

/**
 * Describes a Message exchanged between the app and AppService for the message logs: its type
 * (or raw code), its arguments and its bundle keys.
 */
public final class MessageDescriber {
    private MessageDescriber() {
    }

    public static String describe(Message message) {
        ServiceMessageType type = ServiceMessageType.companion.fromCode(message.what);
        String name = type != null ? type.name() : "LIVE(" + message.what + ")";
        // peekData does not create a bundle for a message that has none.
        return name + " { arg1 = " + message.arg1 + ", arg2 = " + message.arg2 + ", data = " + (message.peekData() != null ? message.peekData().keySet() : null) + " }";
    }
}

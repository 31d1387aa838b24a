package app.callback;

import android.os.Message;

import kotlin.Unit;

/**
 * Receives each Message that LiveSetupCodec builds for a SETUP, to send it on.
 */
public interface Callback {
    Unit invoke(Message message);
}

package app.callback;

import android.os.Parcelable;

import app.live.messages.Preset;

import kotlin.Unit;

/**
 * Receives what LiveSetupCodec reads from a SETUP: the project, the message's flag and the live
 * parameters.
 */
public interface FixtureTypeBlock {
    Unit invoke(Parcelable project, boolean flagged, Preset liveParameters);
}

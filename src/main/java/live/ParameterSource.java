package live;

/**
 * Where a live parameter change comes from: the app's UI (messages from the app) or a MIDI
 * controller connected to the service.
 */
public enum ParameterSource {
    UI,
    MIDI
}

package app.midi2;

/**
 * The supported MIDI controllers, as listed by EffectTypes.getAkaiMidiDevices in the order of
 * midi.SupportedDevice.
 */
public enum EffectLevel {
    AKAI_PRO_APC_MINI,
    AKAI_PRO_APC_MINI_MK2;
}

package midi;

/**
 * The MIDI controllers the app supports, with the product name each reports (the
 * android.media.midi.MidiDeviceInfo PROPERTY_PRODUCT).
 */
public enum SupportedDevice {
    AKAI_PRO_APC_MINI("APC MINI"),
    AKAI_PRO_APC_MINI_MK2("APC mini mk2");

    private final String productName;

    SupportedDevice(String productName) {
        this.productName = productName;
    }

    public final String getProductName() {
        return this.productName;
    }
}

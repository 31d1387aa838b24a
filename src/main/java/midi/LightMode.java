package midi;

/**
 * How a pad of an APC mini mk2 lights: the status byte of the NOTE_ON that sets a pad, whose
 * channel (0 to 6) sets the brightness (10 % to 100 %).
 */
public enum LightMode {
    // Channel 2: 50 %
    BRIGHTNESS_50(0x92);

    private final int value;

    LightMode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}

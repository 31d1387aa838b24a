package midi;

/**
 * Pad colours of an APC mini mk2: the velocity of the NOTE_ON that sets a pad picks the colour
 * from the controller's palette. Velocity 0 turns the pad off.
 */
public enum Palette {
    OFF(0),
    SKY_BLUE(37);

    private final int value;

    Palette(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}

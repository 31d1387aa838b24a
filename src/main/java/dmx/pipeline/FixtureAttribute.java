/*
 * Lists fixture attribute kinds, each with an int code and a flag marking whether it counts as a
 * colour. The flag is true for RED through MINT and for DIMMER, PAN and TILT. Every other entry
 * goes through the masked constructor with mask 2, which forces the flag to false. Codes are
 * grouped by tens per family but are spaced differently from ChannelType: here DIMMER is 53, while
 * ChannelType gives it 60.
 */
package dmx.pipeline;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum FixtureAttribute {

    OTHER_EXCLUDE(0, false, 2, null),
    OTHER_ZERO(1, false, 2, null),
    OTHER_INITIALISE(2, false, 2, null),

    RED(10, true),
    GREEN(11, true),
    BLUE(12, true),
    AMBER(13, true),
    UV( 14, true),

    CYAN( 20, true),
    MAGENTA(21, true),
    YELLOW( 22, true),

    WHITE(30, true),
    WARM_WHITE( 31, true),
    COLD_WHITE( 32, true),

    LIME( 40, true),
    BLUE_GREEN(41, true),
    LIGHT_BLUE( 42, true),
    PURPLE( 43, true),
    PINK( 44, true),
    MINT( 45, true),

    HUE( 50, false, 2, null),
    SATURATION(51, false, 2, null),
    BRIGHTNESS( 52, false, 2, null),

    DIMMER( 53, true),

    IRIS( 60, false, 2, null),
    ZOOM( 61, false, 2, null),
    SHUTTER_STROBE( 62, false, 2, null),
    FOCUS( 63, false, 2, null),

    PAN( 70, true),
    TILT( 71, true),

    COLOUR_WHEEL( 80, false, 2, null),
    COLOUR_WHEEL_ROTATION( 81, false, 2, null),
    COLOUR_FILTER( 82, false, 2, null),

    EXTRA_COLOUR( 83, false, 2, null),

    BARREL_ROLL( 90, false, 2, null),
    BARREL_PAN( 91, false, 2, null),

    GOBO( 100, false, 2, null),
    GOBO_ROTATION( 101, false, 2, null),
    GOBO_INDEX( 102, false, 2, null),
    GOBO_SHAKE( 103, false, 2, null),
    GOBO_WHEEL( 104, false, 2, null),
    GOBO_BOUNCE( 105, false, 2, null),
    GOBO_WHEEL_ROTATION( 106, false, 2, null),

    PRISM( 110, false, 2, null),
    PRISM_ROTATION( 111, false, 2, null),
    PRISM_INDEX( 112, false, 2, null),

    BLADE_WHEEL( 120, false, 2, null),
    BLADE_ROTATION( 121, false, 2, null),
    BLADE_MOVE( 122, false, 2, null),

    ANIMATION_WHEEL( 123, false, 2, null),

    FROST( 130, false, 2, null),
    SPEED( 131, false, 2, null),
    LAMP( 132, false, 2, null),
    FOG_SMOKE( 133, false, 2, null),
    EFFECT( 134, false, 2, null);

    /**
     * Attribute code returned by getCode; it is independent of ordinal().
     */
    private final int code;
    /**
     * Colour flag read by isColour; it is fixed for each constant when the constant is built.
     */
    private final boolean colour;

    /**
     * Kotlin's EnumEntries list of all constants, built once from values() in declaration order.
     */
    private static final EnumEntries<FixtureAttribute> entries = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    /**
     * Two-argument form, used by every entry that is flagged as a colour.
     */
    FixtureAttribute(int i, boolean z) {
        this.code = i;
        this.colour = z;
    }

    public final int getCode() {
        return this.code;
    }

    public final boolean isColour() {
        return this.colour;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    // Bit 2 of the mask selects the default colour flag (false)
    FixtureAttribute(int i, boolean z, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Because bit 2 is set in every call shown, z is never used, and the flag is false for
        // each of these entries.
        this(i, (i2 & 2) != 0 ? false : z);
    }
}

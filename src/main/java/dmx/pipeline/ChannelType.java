/*
 * Lists channel functions, each with a fixed int code that getValue returns. Codes are grouped by
 * tens per family, for example 10–14 for RGB, amber and UV, 20–22 for CMY and 160–176 for gobo
 * functions, with gaps between the groups. Every constant has a different code. These codes do not
 * match FixtureAttribute codes for the same names: HUE is 270 here but 50 there.
 */
package dmx.pipeline;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ChannelType {

    OTHER_EXCLUDE(0),
    OTHER_INCLUDE(1),

    RED(10),
    GREEN(11),
    BLUE(12),
    AMBER(13),
    UV(14),

    CYAN(20),
    MAGENTA(21),
    YELLOW(22),

    WHITE(30),
    WARM_WHITE(31),
    COLD_WHITE(32),

    LIME(40),
    BLUE_GREEN(41),
    LIGHT_BLUE(42),
    PURPLE(43),
    PINK(44),
    MINT(45),

    EXTRA_COLOUR(50),
    HALF_COLOUR(51),
    TRI_COLOUR(52),
    QUAD_COLOUR(53),
    COLOUR_INDEX(54),

    DIMMER(60),
    DIMMER_FIX(61),
    DIMMER_PULSE(62),

    IRIS(70),
    IRIS_FIX(71),
    IRIS_PULSE(72),

    ZOOM(80),
    ZOOM_FIX(81),
    ZOOM_PULSE(82),

    SHUTTER_OPEN(90),
    SHUTTER_CLOSED(91),
    SHUTTER_FLASH(92),
    SHUTTER_STROBE(93),
    SHUTTER_SOUND_STROBE(94),
    SHUTTER_STROBE_OFF(95),
    SHUTTER_STROBE_PULSE(96),
    SHUTTER_STROBE_LIGHTNING(97),

    FOCUS(100),
    FOCUS_FIX(101),

    BLACKOUT_MOVING(110),

    PAN(120),
    CONT_PAN(121),
    TILT(122),
    CONT_TILT(123),

    ROTATION_OFF(130),

    COLOUR_FILTER(140),
    COLOUR_FILTER_FIX(141),
    COLOUR_WHEEL_ROTATION(142),
    COLOUR_WHEEL_ROTATION_OFF(143),
    BLACKOUT_COLOUR_WHEEL(144),

    BARREL_ROLL(150),
    CONT_BARREL_ROLL(151),
    BARREL_PAN(152),
    CONT_BARREL_PAN(153),

    GOBO(160),
    GOBO_SELF_ROTATION(161),
    GOBO_SELF_SHAKE(162),
    GOBO_SELF_BOUNCE(163),
    GOBO_ROTATION(164),
    GOBO_ROTATION_OFF(165),
    GOBO_BOUNCE(166),
    GOBO_BOUNCE_OFF(167),
    GOBO_INDEX(168),
    GOBO_INDEX_OFF(169),
    GOBO_SHAKE(170),
    GOBO_SHAKE_OFF(171),
    GOBO_WHEEL_ROTATION(172),
    GOBO_WHEEL_ROTATION_OFF(173),
    SHUTTER_STROBE_GOBO(174),
    BLACKOUT_GOBO_WHEEL(175),
    BLACKOUT_WHEEL_CHANGING(176),

    PRISM(180),
    PRISM_OFF(181),
    PRISM_ROTATION(182),
    PRISM_ROTATION_OFF(183),
    PRISM_INDEX(184),
    PRISM_INDEX_OFF(185),

    ROLLER_ROTATION(190),
    ROLLER_ROTATION_OFF(191),
    ROLLER_ROTATION_TILT(192),

    BLADE_WHEEL_ROTATION(200),
    BLADE_WHEEL_INDEX(201),
    BLADE_MOVE_TOP(210),
    BLADE_MOVE_RIGHT(211),
    BLADE_MOVE_BOTTOM(212),
    BLADE_MOVE_LEFT(213),
    BLADE_ROTATION_TOP(220),
    BLADE_ROTATION_RIGHT(221),
    BLADE_ROTATION_LEFT(222),
    BLADE_ROTATION_BOTTOM(223),

    FROST(230),
    FROST_FIX(231),
    FROST_PULSE(232),
    SPEED(233),
    SPEED_TRACKING(234),
    SPEED_FIX(235),

    FOG_SMOKE(240),
    FOG_SMOKE_FIX(241),
    FOG_SMOKE_OFF(242),
    FOG_SMOKE_FAN(243),

    LAMP_ON(250),
    LAMP_OFF(251),
    LAMP_RESET(252),

    EFFECT(260),
    EFFECT_OFF(261),
    ANIMATION(262),

    HUE(270),
    SATURATION(271),
    BRIGHTNESS(272);

    /**
     * Fixed code for each constant; it is separate from ordinal(), so reordering the constants
     * does not change it.
     */
    private final int value;

    /**
     * Kotlin's EnumEntries list of all constants, built once from values() in declaration order.
     */
    private static final EnumEntries<ChannelType> entries = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    ChannelType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Holds no state or methods here; it only gives the Companion field a type.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}

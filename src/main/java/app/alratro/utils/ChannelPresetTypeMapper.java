/*
 * Converts stored channel preset type strings to ChannelType constants and back, through the
 * single shared INSTANCE. parseChannelPresetType first tries an exact constant name and, only when
 * that fails, looks the string up in a table of alternative spellings that ends in OTHER_INCLUDE,
 * so it never returns null. channelPresetTypeName and channelPresetTypeLabel both return the
 * constant's name, which parseChannelPresetType maps straight back to the same constant.
 */
package app.alratro.utils;

import dmx.pipeline.ChannelType;

public final class ChannelPresetTypeMapper {

    public static final ChannelPresetTypeMapper INSTANCE = new ChannelPresetTypeMapper();

    private ChannelPresetTypeMapper() {}

    public final ChannelType parseChannelPresetType(String name) {
        // valueOf matches only exact, case-sensitive constant names; the exception it throws for
        // any other string is caught so the aliases below can be tried.
        try {
            return ChannelType.valueOf(name);
        } catch (Throwable unused) {
            // This is reached only when valueOf rejected the name, so a case here never shadows a
            // real constant; a null name also throws at this switch, so callers must pass a
            // non-null string.
            switch (name) {
                case "OTHER_COLOUR":
                    return ChannelType.EXTRA_COLOUR;
                case "COLOUR":
                    return ChannelType.EXTRA_COLOUR;
                case "FILTER":
                    return ChannelType.COLOUR_FILTER;
                case "FILTER_FIX":
                    return ChannelType.COLOUR_FILTER_FIX;
                case "COLOUR_ROTATION":
                    return ChannelType.COLOUR_WHEEL_ROTATION;
                case "PRISM_ON":
                    return ChannelType.PRISM;
                case "BLADE_WHEEL_RIGHT":
                    return ChannelType.BLADE_MOVE_RIGHT;
                case "BLADE_WHEEL_LEFT":
                    return ChannelType.BLADE_MOVE_LEFT;
                case "BLADE_WHEEL_TOP":
                    return ChannelType.BLADE_MOVE_TOP;
                case "BLADE_WHEEL_BOTTOM":
                    return ChannelType.BLADE_MOVE_BOTTOM;
                case "SOUND_STROBE":
                    return ChannelType.SHUTTER_SOUND_STROBE;
                case "STROBE":
                    return ChannelType.SHUTTER_STROBE;
                case "FOG":
                    return ChannelType.FOG_SMOKE;
                case "SMOKE":
                    return ChannelType.FOG_SMOKE;
                case "FOG_FAN":
                    return ChannelType.FOG_SMOKE_FAN;
                case "SMOKE_FAN":
                    return ChannelType.FOG_SMOKE_FAN;
                case "FOG_FIX":
                    return ChannelType.FOG_SMOKE_FIX;
                case "SMOKE_FIX":
                    return ChannelType.FOG_SMOKE_FIX;
                case "FOG_OFF":
                    return ChannelType.FOG_SMOKE_OFF;
                case "SMOKE_OFF":
                    return ChannelType.FOG_SMOKE_OFF;
                case "OTHER":
                    return ChannelType.OTHER_INCLUDE;
                // Any unmatched string, such as "fog" in lower case, becomes OTHER_INCLUDE, the
                // same as "OTHER".
                default:
                    return ChannelType.OTHER_INCLUDE;
            }
        }
    }

    public final String channelPresetTypeName(ChannelType channelPresetType) {
        return channelPresetType.name();
    }

    public final String channelPresetTypeLabel(ChannelType channelPresetType) {
        return channelPresetType.name();
    }
}

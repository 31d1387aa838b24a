/*
 * Converts channel type strings to FixtureAttribute constants and back via the shared INSTANCE,
 * trying the exact constant name first and then a table of alternative spellings. Unrecognised
 * strings become OTHER_INITIALISE, and only "RESERVED" maps to OTHER_EXCLUDE; the name and label
 * methods both return the constant name, which parses back to the same constant.
 */
package app.alratro.utils;

import dmx.pipeline.FixtureAttribute;

public final class ChannelTypeMapper {

    public static final ChannelTypeMapper INSTANCE = new ChannelTypeMapper();

    private ChannelTypeMapper() {}

    public final FixtureAttribute parseChannelType(String name) {
        try {
            return FixtureAttribute.valueOf(name);
        } catch (Throwable unused) {
            // Only names that valueOf rejected get here; a null name throws at this switch instead
            // of reaching the default.
            switch (name) {
                case "OTHER_COLOUR":
                    return FixtureAttribute.EXTRA_COLOUR;
                case "COLOUR":
                    return FixtureAttribute.EXTRA_COLOUR;
                case "FILTER":
                    return FixtureAttribute.COLOUR_FILTER;
                case "FOG":
                    return FixtureAttribute.FOG_SMOKE;
                case "SMOKE":
                    return FixtureAttribute.FOG_SMOKE;
                case "MACRO":
                    return FixtureAttribute.OTHER_INITIALISE;
                case "VIRTUAL_STROBE":
                    return FixtureAttribute.OTHER_INITIALISE;
                case "RESERVED":
                    return FixtureAttribute.OTHER_EXCLUDE;
                case "OTHER":
                    return FixtureAttribute.OTHER_INITIALISE;
                default:
                    return FixtureAttribute.OTHER_INITIALISE;
            }
        }
    }

    public final String channelTypeName(FixtureAttribute channelType) {
        return channelType.name();
    }

    public final String channelTypeLabel(FixtureAttribute channelType) {
        return channelType.name();
    }
}

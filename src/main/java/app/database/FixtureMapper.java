/*
 * Converts a parsed SSL fixture profile into a runtime Profile for one chosen mode, adding catalog
 * metadata and placement values supplied by the caller. buildFixture first resolves the mode, then
 * collects beam positions from the whole file, then walks the mode's channels. For each channel it
 * gathers beam indexes and presets into a Profile.Channel, keyed by channel index in a
 * SparseArray. Two static tables turn the file's numeric preset-type and channel-type codes into
 * ChannelType and FixtureAttribute values, with a fixed fallback for codes they lack. No state is
 * kept between calls, and the tables are only read after class initialisation.
 */
package app.database;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dlm.SslChannelUtilsKt;

import app.fixture.Profile;
import app.fixture.ProfileCatalog;

import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLDLMFile;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLSSLMode;

import dmx.pipeline.ChannelType;
import dmx.pipeline.FixtureAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * Stateless singleton. Its only shared data are the two static lookup maps, which are filled once
 * when the class loads and never written afterwards.
 */
public final class FixtureMapper {

    /**
     * Sole instance; the private constructor below stops any other from being created.
     */
    public static final FixtureMapper INSTANCE = new FixtureMapper();

    private FixtureMapper() {
    }

    /**
     * Builds a runtime [Profile] from a loaded fixture profile.
     */
    @NonNull
    public Profile buildFixture(
            @NonNull XMLDLMFile xmlDLMFile,
            @NonNull ProfileCatalog.FixtureProfile fixtureProfile,
            int fixtureMode,
            float fixturePan,
            float xHit,
            float yHit,
            Integer groupId,
            int instances
    ) {
        // Channels come only from the mode at index fixtureMode, while beam positions below come
        // from the file as a whole, so every mode of the fixture shares the same position list.
        XMLSSLMode xmlMode = SslChannelUtilsKt.requireModeAt(xmlDLMFile, fixtureMode);

        // Positions are appended in the order the callback visits beams, and beamIndex is ignored,
        // so a beam's place in this list depends only on that visiting order.
        ArrayList<Profile.Position> beamsPositions = new ArrayList<>();
        SslChannelUtilsKt.forEachPropertiesBeam(xmlDLMFile, true, (beamIndex, xmlSSLPropertiesBeam) -> {
            // floatValue is called with no null check, so every visited beam must carry both
            // SSLBEAMPOSX and SSLBEAMPOSY; either one missing throws NullPointerException and
            // aborts the whole build.
            float x = xmlSSLPropertiesBeam.SSLBEAMPOSX.floatValue();
            float y = xmlSSLPropertiesBeam.SSLBEAMPOSY.floatValue();
            beamsPositions.add(new Profile.Position(x, y));
            // The Kotlin helpers take function types returning Unit, so each Java lambda must
            // return Unit.INSTANCE explicitly.
            return Unit.INSTANCE;
        });

        // Keyed by the channelIndex the callback supplies, not by insertion count. If two channels
        // reported the same index, SparseArray.put would keep only the later one.
        SparseArray<Profile.Channel> channels = new SparseArray<>();
        SslChannelUtilsKt.forEachModeChannel(xmlMode, true, (channelIndex, xmlSSLChannel) -> {
            // The size from countChannelBeams is only a capacity hint; the list holds exactly the
            // beams the callback visits.
            List<Integer> indexes = new ArrayList<>(SslChannelUtilsKt.countChannelBeams(xmlSSLChannel));
            SslChannelUtilsKt.forEachChannelBeam(xmlSSLChannel, true, (beamIndex, xmlSSLChannelBeam) -> {
                // Stores each channel beam's own SSLBEAMINDEX value, not the callback's beamIndex,
                // so the values follow the file's numbering even when the visit order differs.
                indexes.add(xmlSSLChannelBeam.SSLBEAMINDEX);
                return Unit.INSTANCE;
            });
            // getPresetCount likewise only pre-sizes the list; its final length is the number of
            // presets visited.
            List<Profile.Channel.Beam> beams = new ArrayList<>(SslChannelUtilsKt.getPresetCount(xmlSSLChannel));
            SslChannelUtilsKt.forEachChannelPreset(xmlSSLChannel, false, (i, xmlSSLPreset) -> {
                // Each preset becomes one Channel.Beam. Its type code goes through channelTypeOf,
                // so an unknown or null code still yields a usable ChannelType. The DMX range,
                // default, four colours, flags, icon and parameter bounds are copied across or
                // read through the helpers.
                beams.add(
                        new Profile.Channel.Beam(
                                SslChannelUtilsKt.getPresetName(xmlSSLPreset),
                                channelTypeOf(xmlSSLPreset.SSLPRESETTYPE),
                                SslChannelUtilsKt.getDmxStart(xmlSSLPreset),
                                SslChannelUtilsKt.getDmxEnd(xmlSSLPreset),
                                SslChannelUtilsKt.getDmxDefault(xmlSSLPreset),
                                (xmlSSLPreset.SSLPRESETCOLOR),
                                (xmlSSLPreset.SSLPRESETCOLOR2),
                                (xmlSSLPreset.SSLPRESETCOLOR3),
                                (xmlSSLPreset.SSLPRESETCOLOR4),
                                SslChannelUtilsKt.isRotaryPreset(xmlSSLPreset),
                                SslChannelUtilsKt.isShakePreset(xmlSSLPreset),
                                xmlSSLPreset.SSLPRESETICON,
                                xmlSSLPreset.SSLPRESETPARAMMIN,
                                xmlSSLPreset.SSLPRESETPARAMMAX,
                                SslChannelUtilsKt.isDefaultPreset(xmlSSLPreset)
                        )
                );
                // The finished beams list is handed to the Channel built below and not touched
                // again in this method.
                return Unit.INSTANCE;
            });
            // A negative 16-bit index means the channel has no paired channel
            channels.put(
                    channelIndex,
                    new Profile.Channel(null, null,
                            SslChannelUtilsKt.getChannelName(xmlSSLChannel),
                            attributeTypeOf(xmlSSLChannel.SSLCHANNELTYPE),
                            SslChannelUtilsKt.isMsbChannel(xmlSSLChannel),
                            SslChannelUtilsKt.isLsbChannel(xmlSSLChannel),
                            (xmlSSLChannel.SSLCHANNEL16BITSINDEX != null && (xmlSSLChannel.SSLCHANNEL16BITSINDEX.intValue() >= 0)) ?
                                    xmlSSLChannel.SSLCHANNEL16BITSINDEX.intValue() :
                                    null,
                            (xmlSSLChannel.SSLCHANNELCOLORMIN),
                            (xmlSSLChannel.SSLCHANNELCOLORMAX),
                            0.0f,
                            1.0f,
                            indexes,
                            beams, 3, null)
            );

            // Ends one channel; the put above has already stored it, so nothing else needs to
            // happen per channel.
            return Unit.INSTANCE;
        });

        // groupId is an unannotated Integer and is passed through unchanged, so null is allowed
        // here. instances, xHit, yHit and fixturePan are also passed through with no checks or
        // scaling.
        return new Profile(
                null,
                fixturePan,
                fixtureProfile.getName(),
                fixtureProfile.getBrandName(),
                fixtureProfile.getUid(),
                fixtureProfile.getUpdatedDate(),
                fixtureMode,
                instances,
                groupId,
                xHit,
                yHit,
                0
                , beamsPositions,
                channels
        );
    }

    // Preset type codes from the SSL profile, mapped to channel types
    private static final HashMap<Integer, ChannelType> channelTypeByCode = new HashMap<Integer, ChannelType>() {{
        // The codes are not one-to-one. Codes 1 and 34 both give COLOUR_FILTER, and codes 0, 68,
        // 75–77 and 89–99 all give OTHER_INCLUDE. Codes 101–999 have no entry and only 1000 and
        // 1001 give OTHER_EXCLUDE, so codes fall into three groups: mapped, excluded, and
        // unlisted, which channelTypeOf treats as OTHER_INCLUDE.
        put(0, ChannelType.OTHER_INCLUDE);
        put(1, ChannelType.COLOUR_FILTER);
        put(2, ChannelType.HALF_COLOUR);
        put(3, ChannelType.COLOUR_WHEEL_ROTATION);
        put(4, ChannelType.DIMMER);
        put(5, ChannelType.DIMMER_FIX);
        put(6, ChannelType.DIMMER_PULSE);
        put(7, ChannelType.GOBO);
        put(8, ChannelType.GOBO_ROTATION);
        put(9, ChannelType.GOBO_INDEX);
        put(10, ChannelType.GOBO_SHAKE);
        put(11, ChannelType.GOBO_WHEEL_ROTATION);
        put(12, ChannelType.IRIS);
        put(13, ChannelType.IRIS_FIX);
        put(14, ChannelType.IRIS_PULSE);
        put(15, ChannelType.ZOOM);
        put(16, ChannelType.ZOOM_FIX);
        put(17, ChannelType.LAMP_ON);
        put(18, ChannelType.LAMP_OFF);
        put(19, ChannelType.SHUTTER_OPEN);
        put(20, ChannelType.SHUTTER_CLOSED);
        put(21, ChannelType.SHUTTER_STROBE);
        put(22, ChannelType.SHUTTER_FLASH);
        put(23, ChannelType.BLACKOUT_MOVING);
        put(24, ChannelType.FOCUS);
        put(25, ChannelType.FOCUS_FIX);
        put(26, ChannelType.FROST);
        put(27, ChannelType.FROST_FIX);
        put(28, ChannelType.SPEED);
        put(29, ChannelType.SPEED_TRACKING);
        put(30, ChannelType.SPEED_FIX);
        put(31, ChannelType.PRISM);
        put(32, ChannelType.PRISM_ROTATION);
        put(33, ChannelType.PRISM_INDEX);
        put(34, ChannelType.COLOUR_FILTER);
        put(35, ChannelType.COLOUR_FILTER_FIX);
        put(36, ChannelType.ROLLER_ROTATION);
        put(37, ChannelType.FOG_SMOKE);
        put(38, ChannelType.FOG_SMOKE_FIX);
        put(39, ChannelType.FROST_PULSE);
        put(40, ChannelType.ROTATION_OFF);
        put(41, ChannelType.LAMP_RESET);
        put(42, ChannelType.SHUTTER_STROBE_OFF);
        put(43, ChannelType.TRI_COLOUR);
        put(44, ChannelType.QUAD_COLOUR);
        put(45, ChannelType.COLOUR_INDEX);
        put(46, ChannelType.ANIMATION);
        put(47, ChannelType.BLACKOUT_GOBO_WHEEL);
        put(48, ChannelType.BLACKOUT_COLOUR_WHEEL);
        put(49, ChannelType.BLACKOUT_WHEEL_CHANGING);
        put(50, ChannelType.SHUTTER_STROBE_GOBO);
        put(51, ChannelType.BLADE_WHEEL_ROTATION);
        put(52, ChannelType.BLADE_WHEEL_INDEX);
        put(53, ChannelType.BLADE_MOVE_TOP);
        put(54, ChannelType.BLADE_MOVE_RIGHT);
        put(55, ChannelType.BLADE_MOVE_BOTTOM);
        put(56, ChannelType.BLADE_MOVE_LEFT);
        put(57, ChannelType.BLADE_ROTATION_TOP);
        put(58, ChannelType.BLADE_ROTATION_RIGHT);
        put(59, ChannelType.BLADE_ROTATION_LEFT);
        put(60, ChannelType.BLADE_ROTATION_BOTTOM);
        put(61, ChannelType.GOBO_BOUNCE);
        put(62, ChannelType.ROLLER_ROTATION_TILT);
        put(63, ChannelType.PAN);
        put(64, ChannelType.TILT);
        put(65, ChannelType.RED);
        put(66, ChannelType.GREEN);
        put(67, ChannelType.BLUE);
        put(68, ChannelType.OTHER_INCLUDE);
        put(69, ChannelType.CYAN);
        put(70, ChannelType.MAGENTA);
        put(71, ChannelType.YELLOW);
        put(72, ChannelType.HUE);
        put(73, ChannelType.SATURATION);
        put(74, ChannelType.BRIGHTNESS);
        put(75, ChannelType.OTHER_INCLUDE);
        put(76, ChannelType.OTHER_INCLUDE);
        put(77, ChannelType.OTHER_INCLUDE);
        put(78, ChannelType.WHITE);
        put(79, ChannelType.WARM_WHITE);
        put(80, ChannelType.COLD_WHITE);
        put(81, ChannelType.AMBER);
        put(82, ChannelType.UV);
        put(83, ChannelType.EXTRA_COLOUR);
        put(84, ChannelType.LIME);
        put(85, ChannelType.BLUE_GREEN);
        put(86, ChannelType.LIGHT_BLUE);
        put(87, ChannelType.PURPLE);
        put(88, ChannelType.PINK);
        put(89, ChannelType.OTHER_INCLUDE);
        put(90, ChannelType.OTHER_INCLUDE);
        put(91, ChannelType.OTHER_INCLUDE);
        put(92, ChannelType.OTHER_INCLUDE);
        put(93, ChannelType.OTHER_INCLUDE);
        put(94, ChannelType.OTHER_INCLUDE);
        put(95, ChannelType.OTHER_INCLUDE);
        put(96, ChannelType.OTHER_INCLUDE);
        put(97, ChannelType.OTHER_INCLUDE);
        put(98, ChannelType.OTHER_INCLUDE);
        put(99, ChannelType.OTHER_INCLUDE);
        put(100, ChannelType.FOG_SMOKE_FAN);
        put(1000, ChannelType.OTHER_EXCLUDE);
        put(1001, ChannelType.OTHER_EXCLUDE);
    }};

    /**
     * Never returns null; callers can pass the result straight into Channel.Beam.
     */
    @NonNull
    private ChannelType channelTypeOf(@Nullable Integer value) {
        // HashMap accepts a null key, so a null code simply finds no entry instead of throwing.
        // Examples: 63 gives PAN, 150 gives OTHER_INCLUDE through the fallback, and 1000 gives
        // OTHER_EXCLUDE.
        ChannelType attr = channelTypeByCode.get(value);
        return (attr == null) ? ChannelType.OTHER_INCLUDE : attr;
    }

    // Channel type codes from the SSL profile, mapped to fixture attributes
    private static final HashMap<Integer, FixtureAttribute> attributeByCode = new HashMap<Integer, FixtureAttribute>() {{
        // Codes 0 and 37 map to OTHER_INITIALISE, and 38, 39, 1000 and 1001 to OTHER_EXCLUDE. Any
        // code from 54 to 999 has no entry and ends up as OTHER_INITIALISE through
        // attributeTypeOf's fallback.
        put(0, FixtureAttribute.OTHER_INITIALISE);
        put(1, FixtureAttribute.PAN);
        put(2, FixtureAttribute.TILT);
        put(3, FixtureAttribute.BARREL_ROLL);
        put(4, FixtureAttribute.BARREL_PAN);
        put(5, FixtureAttribute.COLOUR_WHEEL);
        put(6, FixtureAttribute.COLOUR_WHEEL_ROTATION);
        put(7, FixtureAttribute.DIMMER);
        put(8, FixtureAttribute.GOBO);
        put(9, FixtureAttribute.GOBO_ROTATION);
        put(10, FixtureAttribute.GOBO_INDEX);
        put(11, FixtureAttribute.GOBO_SHAKE);
        put(12, FixtureAttribute.GOBO_WHEEL_ROTATION);
        put(13, FixtureAttribute.IRIS);
        put(14, FixtureAttribute.ZOOM);
        put(15, FixtureAttribute.SHUTTER_STROBE);
        put(16, FixtureAttribute.FOCUS);
        put(17, FixtureAttribute.FROST);
        put(18, FixtureAttribute.SPEED);
        put(19, FixtureAttribute.PRISM);
        put(20, FixtureAttribute.PRISM_ROTATION);
        put(21, FixtureAttribute.PRISM_INDEX);
        put(22, FixtureAttribute.LAMP);
        put(23, FixtureAttribute.COLOUR_FILTER);
        put(24, FixtureAttribute.FOG_SMOKE);
        put(25, FixtureAttribute.RED);
        put(26, FixtureAttribute.GREEN);
        put(27, FixtureAttribute.BLUE);
        put(28, FixtureAttribute.CYAN);
        put(29, FixtureAttribute.MAGENTA);
        put(30, FixtureAttribute.YELLOW);
        put(31, FixtureAttribute.WHITE);
        put(32, FixtureAttribute.GOBO_BOUNCE);
        put(33, FixtureAttribute.BLADE_WHEEL);
        put(34, FixtureAttribute.BLADE_ROTATION);
        put(35, FixtureAttribute.BLADE_MOVE);
        put(36, FixtureAttribute.ANIMATION_WHEEL);
        put(37, FixtureAttribute.OTHER_INITIALISE);
        put(38, FixtureAttribute.OTHER_EXCLUDE);
        put(39, FixtureAttribute.OTHER_EXCLUDE);
        put(40, FixtureAttribute.HUE);
        put(41, FixtureAttribute.SATURATION);
        put(42, FixtureAttribute.BRIGHTNESS);
        put(43, FixtureAttribute.WARM_WHITE);
        put(44, FixtureAttribute.COLD_WHITE);
        put(45, FixtureAttribute.AMBER);
        put(46, FixtureAttribute.UV);
        put(47, FixtureAttribute.EXTRA_COLOUR);
        put(48, FixtureAttribute.LIME);
        put(49, FixtureAttribute.BLUE_GREEN);
        put(50, FixtureAttribute.LIGHT_BLUE);
        put(51, FixtureAttribute.PURPLE);
        put(52, FixtureAttribute.PINK);
        put(53, FixtureAttribute.MINT);
        put(1000, FixtureAttribute.OTHER_EXCLUDE);
        put(1001, FixtureAttribute.OTHER_EXCLUDE);
    }};

    /**
     * Unlike channelTypeOf, the fallback here is OTHER_INITIALISE, not an "include" value, so
     * unknown channel codes behave like code 0.
     */
    @NonNull
    private FixtureAttribute attributeTypeOf(@Nullable Integer value) {
        // A null or unlisted code finds nothing and takes the fallback. For example, 53 gives
        // MINT, 54 gives OTHER_INITIALISE, and 1001 gives OTHER_EXCLUDE.
        FixtureAttribute attr = attributeByCode.get(value);
        return (attr == null) ? FixtureAttribute.OTHER_INITIALISE : attr;
    }
}

/*
 * Walks every fixture profile of a project once, during construction, and feeds each one into a
 * FixtureDataBuilder: placement, beam positions, every channel with its limits, and every preset
 * of each channel. At the same time it builds a list of fixture type configurations, looked up or
 * added per profile by FixtureUtils.getOrAddFixtureConfig, and appends the gobo and colour wheel
 * entries found in presets to the matching configuration. Fixtures without a group id are skipped.
 * The channel, beam-index and preset calls carry no fixture or channel identifier, so their order
 * is what links them to the fixture and channel added just before.
 */
package app.database;

import android.util.SparseArray;

import app.fixture.FixtureTypeInfo;
import app.fixture.FixtureUtils;
import app.fixture.Profile;
import app.fixture.Project;
import app.util.AppLog;

import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.alratro2.engine.FixtureDataBuilder;

import dmx.pipeline.ChannelType;
import dmx.pipeline.FixtureAttribute;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FixturesPresenter {
    public static final Companion Companion = new Companion(null);

    private final Project project;

    /**
     * Fixture type configurations shared across all fixtures of the project, so profiles with the
     * same data reuse one entry; getFixtures returns this same list instance.
     */
    private final ArrayList fixtures;

    public FixturesPresenter(Project project, FixtureDataBuilder fixtureDataBuilder) {
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(fixtureDataBuilder, "fixtureDataBuilder");
        this.project = project;
        fixtures = new ArrayList<>();
        // The list must exist before this call because addFixture reads presenter.fixtures; by the
        // time the constructor returns, all fixtures have been sent to the builder.
        project.forEachFixture(fixture -> addFixture(this, fixtureDataBuilder, (Profile) fixture));
    }

    public final ArrayList getFixtures() {
        return fixtures;
    }

    /**
     * Returns Unit in every case so it can serve as the forEachFixture callback; nothing is built
     * for a fixture whose group id is null.
     */
    public static Unit addFixture(FixturesPresenter presenter, FixtureDataBuilder fixtureDataBuilder, Profile fixture) {
        Intrinsics.checkNotNullParameter(fixture, "fixture");
        Number groupId = fixture.getGroupId();
        if (groupId != null) {
            int groupIdValue = groupId.intValue();
            // The first value of the pair is the type id passed to the builder; the second is the
            // configuration, which can be null and is checked before each gobo or colour wheel
            // update.
            Pair<Integer, FixtureTypeInfo> typeAndConfig = FixtureUtils.getOrAddFixtureConfig(presenter.fixtures, fixture.getProfileData());
            int fixtureTypeId = ((Number) typeAndConfig.getFirst()).intValue();
            FixtureTypeInfo fixtureConfig = (FixtureTypeInfo) typeAndConfig.getSecond();

            fixtureDataBuilder.addFixture(fixtureTypeId, groupIdValue, fixture.getIndex(), fixture.getPosX(), fixture.getPosY(), fixture.getRotation());
            fixture.forEachBeam((key, value) -> applyBeam(fixtureDataBuilder, (Integer) key, (Profile.Position) value));

            // Key of the last channel that added a gobo or colour wheel entry
            Integer fileChannelType = null;

            // SparseArray iterates keys in ascending order, so channels are added by increasing
            // position, the key used below as the channel's position.
            SparseArray<Profile.Channel> channels = fixture.getChannelSparseArray();

            for (int i = 0, size = channels.size(); i < size; i++) {
                int position = channels.keyAt(i);
                Profile.Channel channel = channels.valueAt(i);

                if (AlraTroApplication.Companion.isDebugLogging()) {
                    float pan = channel.getPan();
                    float tilt = channel.getTilt();
                    AppLog.debug("FixturesPresenter", "  Setting limits for channel " + channel + " : " + pan + ", " + tilt);
                }

                // The minimum and maximum levels, step size and pan/tilt limits come from the
                // profile channel; the remaining parameters are left to the builder's defaults.
                FixtureDataBuilder.addChannelWithDefaults(fixtureDataBuilder,
                        channel.getType(),
                        position,
                        channel.isInverted(),
                        channel.isLocked(),
                        channel.getMinLevel(),
                        null,
                        channel.getMaxLevel(),
                        channel.getStepSize(),
                        channel.getPan(),
                        channel.getTilt(),
                        32,
                        null);

                for (Integer beamIndex : channel.getBeamIndices()) {
                    fixtureDataBuilder.setBeam(beamIndex);
                }

                // Resets for each channel and counts the matching gobo or colour wheel presets
                // from 0. For example, a channel whose presets are gobo, other, gobo passes 0, 0
                // and 1 to addPresetWithDefaults below. Presets before the first match pass null.
                Integer gobo = null;                  // This is shared between gobo and colour wheel

                for (Profile.Channel.Beam beam : channel.getPresets()) {
                    if (channel.getType() == FixtureAttribute.GOBO && beam.getType() == ChannelType.GOBO) {
                        gobo = gobo != null ? gobo + 1 : 0;

                        if (fixtureConfig != null) {
                            // A new Gobo entry is added only when this channel differs from the
                            // last channel that matched. Several gobo presets on one channel
                            // therefore share one entry, while the next gobo channel starts a new
                            // one.
                            if (fileChannelType == null || position != fileChannelType) {
                                fixtureConfig.getGobos().add(new FixtureTypeInfo.Gobo(null, 1, null));
                            }

                            String label = beam.getLabel();
                            if (label != null) {
                                // The index range's last value is size minus one, so the shape
                                // goes into the entry just added or reused for this channel, at
                                // slot gobo.
                                fixtureConfig.getGobos()
                                        .get(CollectionsKt.getIndices(fixtureConfig.getGobos()).getLast())
                                        .putShape(gobo, label, beam.isFixed(), beam.isHidden());
                            }
                        }

                        // This is updated even when fixtureConfig is null, and it carries across
                        // channels of the same fixture.
                        fileChannelType = position;
                    } else if (channel.getType() == FixtureAttribute.COLOUR_WHEEL && (beam.getType() == ChannelType.COLOUR_FILTER || beam.getType() == ChannelType.EXTRA_COLOUR || beam.getType() == ChannelType.HALF_COLOUR || beam.getType() == ChannelType.TRI_COLOUR || beam.getType() == ChannelType.QUAD_COLOUR)) {
                        gobo = gobo != null ? gobo + 1 : 0;

                        if (fixtureConfig != null) {
                            if (fileChannelType == null || position != fileChannelType) {
                                fixtureConfig.getColourWheels().add(new FixtureTypeInfo.ColourWheel(null, 1, null));
                            }

                            Number highLimit = beam.getHighLimit();
                            if (highLimit != null) {
                                // Stored only when a high limit exists. All four values pass
                                // through swapChannels before they are kept in the wheel entry,
                                // while the preset call below receives them unchanged.
                                Integer[] colourType = {
                                        FixtureDataBuilder.Companion.swapChannels(highLimit.intValue()),
                                        FixtureDataBuilder.Companion.swapChannels(beam.getDefaultValue()),
                                        FixtureDataBuilder.Companion.swapChannels(beam.getResolution()),
                                        FixtureDataBuilder.Companion.swapChannels(beam.getOffset())
                                };

                                fixtureConfig.getColourWheels()
                                        .get(CollectionsKt.getIndices(fixtureConfig.getColourWheels()).getLast())
                                        .putColourList(gobo, CollectionsKt.listOf(colourType));
                            }
                        }

                        fileChannelType = position;
                    }

                    // Every preset of every channel reaches the builder, matching or not, together
                    // with the current wheel slot index.
                    FixtureDataBuilder.addPresetWithDefaults(fixtureDataBuilder,
                            beam.getType(),
                            beam.getStart(),
                            beam.getEnd(),
                            beam.getLowLimit(),
                            null,
                            null,
                            null,
                            beam.getLabel(),
                            beam.getHighLimit(),
                            beam.getDefaultValue(),
                            beam.getResolution(),
                            beam.getOffset(),
                            null,
                            null,
                            null,
                            null,
                            gobo,
                            beam.getLowerBound(),
                            beam.getUpperBound(),
                            beam.isFixed(),
                            beam.isHidden(),
                            beam.isActive(),
                            61552,
                            null);
                }
            }
        }

        return Unit.INSTANCE;
    }

    /**
     * The map key is not used; beams are positioned only by the order in which forEachBeam
     * supplies them.
     */
    public static Unit applyBeam(FixtureDataBuilder fixtureDataBuilder, int index, Profile.Position beam) {
        Intrinsics.checkNotNullParameter(beam, "beam");
        fixtureDataBuilder.addBeam(beam.getX(), beam.getY());
        return Unit.INSTANCE;
    }


    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
            // Nothing to do
        }
    }
}

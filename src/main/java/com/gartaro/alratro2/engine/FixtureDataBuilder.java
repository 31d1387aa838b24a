/*
 * Builds a description of lighting fixtures through chained calls and serialises it into a byte
 * array through BytePacker. The builder keeps cursors. addFixture makes a fixture current, and
 * addBeam and addChannel attach to that fixture. addPreset and setBeam act on the composite
 * channel that addChannel most recently created or merged. addChannel also keeps a flat
 * ChannelState list whose selected flags presets may clear. toByteArray writes the fixture count,
 * then each fixture, each fixture's composite channels and each channel's presets, so the writeTo
 * methods fix the byte layout. Calls made without a current fixture or channel do nothing.
 */
package com.gartaro.alratro2.engine;

import android.util.Log;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import dmx.pipeline.BytePacker;
import dmx.pipeline.ChannelState;
import dmx.pipeline.ChannelType;
import dmx.pipeline.FixtureAttribute;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FixtureDataBuilder {
    /**
     * Invoked by activate with this builder and the caller's callback.
     */
    private final Function2 activationFunction;
    private final ArrayList fixtures = new ArrayList();
    /**
     * One ChannelState list shared by all fixtures, indexed by the fixture's channelCount plus the
     * channel index and grown on demand by addChannel.
     */
    private final ArrayList<ChannelState> channels = new ArrayList();
    /**
     * Cursor state: addFixture sets currentFixture and clears currentChannel; addChannel sets
     * currentChannelIndex and currentChannel; addPreset and setBeam act on currentChannel, and
     * resetChannelFlag reads currentChannelIndex.
     */
    private Fixture currentFixture;
    private Integer currentChannelIndex;
    private CompositeChannel currentChannel;

    public static final Companion Companion = new Companion(null);

    public FixtureDataBuilder(Function2 activationFunction) {
        this.activationFunction = activationFunction;
    }

    /**
     * Nullable pan and tilt of one beam; setBeam copies them into a composite channel that has no
     * position yet.
     */
    public final class Beam {
        private final Float pan;
        private final Float tilt;

        public Beam(Float pan, Float tilt) {
            this.pan = pan;
            this.tilt = tilt;
        }

        public final Float getPan() {
            return pan;
        }

        public final Float getTilt() {
            return tilt;
        }
    }

    /**
     * Groups a main channel and an optional micro channel of one attribute with its beam
     * membership, position values and presets, and serialises them in writeTo.
     */
    public final class CompositeChannel {
        private final FixtureAttribute type;
        private Integer mainChannel;
        private Integer microChannel;
        private final Integer rangeStart;
        private final Integer rangeEnd;
        /**
         * 16-bit channel value, either given directly or derived from a coarse value; packed as -1
         * when null.
         */
        private Integer channelIndex;
        private Float pan;
        private Float tilt;
        /**
         * Bit n set means beam n belongs to this channel, so only beams 0 to 63 can be recorded.
         */
        private long beamFlags;
        /**
         * panValue starts at 0 and scale at 1; setPanTilt overwrites them only with non-null
         * arguments.
         */
        private float panValue;
        private float scale;
        private final ArrayList presets;
        /**
         * Index into presets of the active preset, -1 while no preset was added as enabled; packed
         * as a signed 16-bit value.
         */
        private int activePreset;

        public CompositeChannel(FixtureAttribute type, Integer mainChannel, Integer microChannel, Integer coarseChannel, Integer channelIndex, Integer rangeStart, Integer rangeEnd, Float pan, Float tilt) {
            this.type = type;
            this.mainChannel = mainChannel;
            this.microChannel = microChannel;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            this.scale = 1.0F;
            this.presets = new ArrayList();
            this.activePreset = -1;
            this.setChannelIndex(coarseChannel, channelIndex);
            // The pan and tilt arguments go through setPanTilt into panValue and scale; the pan
            // and tilt fields stay null until setBeam fills them.
            this.setPanTilt(pan, tilt);
        }

        // Without an explicit index, the coarse channel value is scaled to 16 bits.
        private final void setChannelIndex(Integer coarseChannel, Integer channelIndex) {
            if (channelIndex == null) {
                channelIndex = coarseChannel != null ? coarseChannel * 256 : null;
            }

            this.channelIndex = channelIndex;
        }

        public final void addPreset(ChannelPreset preset, boolean enabled) {
            if (enabled) {
                // The size before the add is the new preset's index, so the last enabled preset
                // wins; enabled presets added at sizes 0 and 2 leave activePreset at 2.
                this.activePreset = this.presets.size();
            }

            this.presets.add(preset);
        }

        /**
         * Field order here is the byte layout: attribute code, main, micro, beam flags, channel
         * value, range start and end, panValue, scale, active preset, pan, tilt, then a preset
         * count followed by each preset. Null integers become -1 and null floats 0.0.
         */
        public final void writeTo(ArrayList packedArrayList) {
            BytePacker.packUInt16(packedArrayList, this.type.getCode());
            BytePacker.packSInt16(packedArrayList, this.mainChannel != null ? this.mainChannel : -1);
            BytePacker.packSInt16( packedArrayList, this.microChannel != null ? this.microChannel : -1);
            BytePacker.packInt64(packedArrayList, this.beamFlags);
            BytePacker.packInt32(packedArrayList, this.channelIndex != null ? this.channelIndex : -1);
            BytePacker.packInt32(packedArrayList, this.rangeStart != null ? this.rangeStart : -1);
            BytePacker.packInt32(packedArrayList, this.rangeEnd != null ? this.rangeEnd : -1);
            BytePacker.packFraction(packedArrayList, this.panValue);
            BytePacker.packFraction(packedArrayList, this.scale);
            BytePacker.packSInt16(packedArrayList, this.activePreset);
            BytePacker.packFloat(packedArrayList, this.pan != null ? this.pan : 0.0F);
            BytePacker.packFloat(packedArrayList, this.tilt != null ? this.tilt : 0.0F);
            BytePacker.packUInt32(packedArrayList, this.presets.size());
            Iterator iterator = this.presets.iterator();

            while(iterator.hasNext()) {
                ChannelPreset preset = (ChannelPreset)iterator.next();
                preset.writeTo(packedArrayList);
            }

        }

        // Marks the beam in the 64-bit flag set and takes its position if none is set yet.
        public final void setBeam(int index, Beam beam) {
            // Indices of 64 and above are skipped because a long shift uses only the low six bits
            // of the count, so 1L << 64 would set bit 0.
            if (index < 64) {
                this.beamFlags |= (long)1 << index;
                // Copied only while both pan and tilt are null, so the first beam that supplies
                // any coordinate fixes the position; beam is null when setBeam's index has no
                // matching beam.
                if (this.pan == null && this.tilt == null && beam != null) {
                    this.pan = beam.getPan();
                    this.tilt = beam.getTilt();
                }
            }

        }

        public final long getBeamFlags() {
            return this.beamFlags;
        }

        public final Integer getMainChannel() {
            return this.mainChannel;
        }

        public final Integer getMicroChannel() {
            return this.microChannel;
        }

        public final void setPanTilt(Float pan, Float tilt) {
            // Null arguments leave panValue and scale untouched, so the merge in addChannel can
            // pass nulls without resetting earlier values.
            if (pan != null) {
                this.panValue = pan;
            }

            if (tilt != null) {
                this.scale = tilt;
            }

        }

        public final void setMainChannel(int index, Integer coarseChannel) {
            // Recomputes channelIndex from coarseChannel alone: coarse 3 gives 768, and a null
            // coarseChannel clears any earlier value.
            this.mainChannel = index;
            this.setChannelIndex(coarseChannel, null);
        }

        public final void setMicroChannel(int index, Integer coarseChannel) {
            this.microChannel = index;
            this.setChannelIndex(coarseChannel, null);
        }

        /**
         * Kotlin default-argument constructor. Each set mask bit replaces one parameter with null:
         * 16 clears channelIndex, and 18 clears mainChannel and channelIndex.
         */
        public CompositeChannel(FixtureAttribute type, Integer mainChannel, Integer microChannel, Integer coarseChannel, Integer channelIndex, Integer rangeStart, Integer rangeEnd, Float pan, Float tilt, int mask, DefaultConstructorMarker marker) {
            this(type, (mask & 2) != 0 ? null : mainChannel, (mask & 4) != 0 ? null : microChannel,
                    (mask & 8) != 0 ? null : coarseChannel, (mask & 16) != 0 ? null : channelIndex,
                    (mask & 32) != 0 ? null : rangeStart, (mask & 64) != 0 ? null : rangeEnd,
                    (mask & 128) != 0 ? null : pan, (mask & 256) != 0 ? null : tilt);
        }
    }

    /**
     * One preset range of a composite channel with its value, label and optional parameters,
     * serialised in writeTo.
     */
    public final class ChannelPreset {
        private final ChannelType type;
        private final int from;
        private final int to;
        /**
         * Receives the preset value computed in addPreset; packed as -1 when null.
         */
        private final Integer group;
        private final String label;
        private final Integer valueA;
        private final Integer valueB;
        private final Integer valueC;
        private final Integer valueD;
        private final Integer valueE;
        private final Float timeScale;
        private final Float weight;
        private Boolean enabledA;
        private Boolean enabledB;

        public ChannelPreset(ChannelType type, int from, int to, Integer group, String label, Integer valueA, Integer valueB, Integer valueC, Integer valueD, Integer valueE, Float timeScale, Float weight, Boolean enableA, Boolean enableB) {
            this.type = type;
            this.from = from;
            this.to = to;
            this.group = group;
            this.label = label;
            this.valueA = valueA;
            this.valueB = valueB;
            this.valueC = valueC;
            this.valueD = valueD;
            this.valueE = valueE;
            this.timeScale = timeScale;
            this.weight = weight;
            this.enabledA = enableA;
            this.enabledB = enableB;
        }

        public final void writeTo(ArrayList packedArrayList) {
            // Layout: type, range bounds, value, a 16-byte label, four 64-bit values (-1 when
            // null), valueE (0 when null), two proportions (0 when null), and two flags. Each flag
            // is 1 only for Boolean.TRUE, so null packs as 0.
            BytePacker.packUInt16(packedArrayList, this.type.getValue());
            BytePacker.packUInt16(packedArrayList, this.from);
            BytePacker.packUInt16(packedArrayList, this.to);
            BytePacker.packInt32(packedArrayList, this.group != null ? this.group : -1);
            BytePacker.packFixedString(packedArrayList, this.label, 16);
            BytePacker.packUInt64(packedArrayList,this.valueA != null ? (long)this.valueA : -1L);
            BytePacker.packUInt64(packedArrayList, this.valueB != null ? (long)this.valueB : -1L);
            BytePacker.packUInt64(packedArrayList, this.valueC != null ? (long)this.valueC : -1L);
            BytePacker.packUInt64(packedArrayList, this.valueD != null ? (long)this.valueD : -1L);
            BytePacker.packUInt32(packedArrayList, this.valueE != null ? this.valueE : 0);
            BytePacker.packProportion(packedArrayList, this.timeScale != null ? this.timeScale : 0.0F);
            BytePacker.packProportion(packedArrayList, this.weight != null ? this.weight : 0.0F);
            BytePacker.packUInt8(packedArrayList, Intrinsics.areEqual(this.enabledA, Boolean.TRUE) ? 1 : 0);
            BytePacker.packUInt8(packedArrayList, Intrinsics.areEqual(this.enabledB, Boolean.TRUE) ? 1 : 0);
        }
    }

    /**
     * One fixture with its beams and composite channels; channelCount also offsets this fixture's
     * entries in the builder's ChannelState list.
     */
    public final class Fixture {
        private final Integer fixtureId;
        private final int channelCount;
        private final Integer startAddress;
        private final Float x;
        private final Float y;
        private final Integer mode;
        private final ArrayList beams;
        private final ArrayList compositeChannels;

        public Fixture(Integer fixtureId, int channelCount, Integer startAddress, Float x, Float y, Integer mode) {
            this.fixtureId = fixtureId;
            this.channelCount = channelCount;
            this.startAddress = startAddress;
            this.x = x;
            this.y = y;
            this.mode = mode;
            this.beams = new ArrayList();
            this.compositeChannels = new ArrayList();
        }

        public final void addBeam(Beam beam) {
            this.beams.add(beam);
        }

        public final void addCompositeChannel(CompositeChannel compositeChannel) {
            this.compositeChannels.add(compositeChannel);
        }

        /**
         * Writes the id and start address as 8-bit values, then channel count, beam count, x, y
         * and mode, then the composite channel count followed by each channel. Null id, address,
         * coordinates and mode become 0.
         */
        public final void writeTo(ArrayList packedArrayList) {
            BytePacker.packUInt8(packedArrayList, this.fixtureId != null ? this.fixtureId : 0);
            BytePacker.packUInt16(packedArrayList, this.channelCount);
            BytePacker.packUInt16(packedArrayList, this.beams.size());
            BytePacker.packUInt8(packedArrayList, this.startAddress != null ? this.startAddress : 0);
            BytePacker.packFloat(packedArrayList, this.x != null ? this.x : 0.0F);
            BytePacker.packFloat(packedArrayList, this.y != null ? this.y : 0.0F);
            BytePacker.packSInt16(packedArrayList, this.mode != null ? this.mode : 0);
            BytePacker.packUInt32(packedArrayList, this.compositeChannels.size());
            Iterator iterator = this.compositeChannels.iterator();

            while(iterator.hasNext()) {
                CompositeChannel channel = (CompositeChannel)iterator.next();
                channel.writeTo(packedArrayList);
            }

        }

        // Returns the first composite channel whose main or micro channel is the given index.
        public final CompositeChannel findChannel(int index) {
            // Each channel's main slot is checked before its micro slot; null slots never match,
            // and null is returned when nothing matches.
            Iterator iterator = this.compositeChannels.iterator();
            CompositeChannel found;

            while(true) {
                if (iterator.hasNext()) {
                    CompositeChannel channel = (CompositeChannel)iterator.next();
                    Integer channelNumber = channel.getMainChannel();
                    if (channelNumber == null || channelNumber != index) {
                        channelNumber = channel.getMicroChannel();
                        if (channelNumber != null && channelNumber == index) {
                            found = channel;
                            break;
                        }

                        continue;
                    }

                    found = channel;
                    break;
                }

                found = null;
                break;
            }

            return found;
        }

        /**
         * Returns the internal list itself, so changes made by a caller show up in the serialised
         * output.
         */
        public final ArrayList getBeams() {
            return this.beams;
        }

        public final ArrayList getCompositeChannels() {
            return this.compositeChannels;
        }

        public final int getChannelCount() {
            return this.channelCount;
        }
    }

    public final void activate(Function1 onActivateCallback) {
        // Hands this builder and the callback to the function supplied at construction.
        this.activationFunction.invoke(this, onActivateCallback);
    }

    public final FixtureDataBuilder addFixture(Integer fixtureId, int channelCount, Integer startAddress, Float x, Float y, Integer mode) {
        Fixture fixture = new Fixture(fixtureId, channelCount, startAddress, x, y, mode);
        this.fixtures.add(fixture);
        // Later addBeam and addChannel calls attach to this fixture; clearing currentChannel stops
        // presets and beam flags from landing on the previous fixture's channel.
        this.currentFixture = fixture;
        this.currentChannel = null;
        return this;
    }

    public final FixtureDataBuilder addBeam(Float pan, Float tilt) {
        Fixture fixture = this.currentFixture;
        if (fixture != null) {
            // Beams are stored in call order, so setBeam(n) refers to the beam from the n-th
            // addBeam call (counting from 0) on the current fixture.
            fixture.addBeam(new Beam(pan, tilt));
        }

        return this;
    }

    /**
     * Kotlin default-argument bridge: each set mask bit replaces one optional parameter with null,
     * while type and index are always passed through. addChannel uses mask 20, which nulls
     * microChannel and channelIndex.
     */
    static FixtureDataBuilder addCompositeChannel$default(FixtureDataBuilder builder, FixtureAttribute type, int index, Integer microChannel, Integer coarseChannel, Integer channelIndex, Integer rangeStart, Integer rangeEnd, Float pan, Float tilt, int mask, Object marker) {
        if ((mask & 4) != 0) {
            microChannel = null;
        }

        if ((mask & 8) != 0) {
            coarseChannel = null;
        }

        if ((mask & 16) != 0) {
            channelIndex = null;
        }

        if ((mask & 32) != 0) {
            rangeStart = null;
        }

        if ((mask & 64) != 0) {
            rangeEnd = null;
        }

        if ((mask & 128) != 0) {
            pan = null;
        }

        if ((mask & 256) != 0) {
            tilt = null;
        }

        return builder.addCompositeChannel(type, index, microChannel, coarseChannel, channelIndex, rangeStart, rangeEnd, pan, tilt);
    }

    /**
     * The new channel uses index as its main channel and becomes currentChannel; without a current
     * fixture nothing is created.
     */
    private final FixtureDataBuilder addCompositeChannel(FixtureAttribute type, int index, Integer microChannel, Integer coarseChannel, Integer channelIndex, Integer rangeStart, Integer rangeEnd, Float pan, Float tilt) {
        Fixture fixture = this.currentFixture;
        if (fixture != null) {
            CompositeChannel channel = new CompositeChannel(type, index, microChannel, coarseChannel, channelIndex, rangeStart, rangeEnd, pan, tilt);
            fixture.addCompositeChannel(channel);
            this.currentChannel = channel;
        }

        return this;
    }

    /**
     * Default-argument bridge for addChannel: mask bit 4 makes main true, bit 8 makes micro false,
     * and higher bits null the remaining optional parameters.
     */
    public static FixtureDataBuilder addChannelWithDefaults(FixtureDataBuilder builder, FixtureAttribute type, int index, boolean main, boolean micro, Integer relatedChannel, Integer coarseChannel, Integer rangeStart, Integer rangeEnd, Float pan, Float tilt, int mask, Object marker) {
        if ((mask & 4) != 0) {
            main = true;
        }

        if ((mask & 8) != 0) {
            micro = false;
        }

        if ((mask & 16) != 0) {
            relatedChannel = null;
        }

        if ((mask & 32) != 0) {
            coarseChannel = null;
        }

        if ((mask & 64) != 0) {
            rangeStart = null;
        }

        if ((mask & 128) != 0) {
            rangeEnd = null;
        }

        if ((mask & 256) != 0) {
            pan = null;
        }

        if ((mask & 512) != 0) {
            tilt = null;
        }

        return builder.addChannel(type, index, main, micro, relatedChannel, coarseChannel, rangeStart, rangeEnd, pan, tilt);
    }

    // A main or micro channel is merged into the composite channel of its related channel when that slot is free.
    public final FixtureDataBuilder addChannel(FixtureAttribute type, int index, boolean main, boolean micro, Integer relatedChannel, Integer coarseChannel, Integer rangeStart, Integer rangeEnd, Float pan, Float tilt) {
        Fixture fixture = this.currentFixture;
        if (fixture != null) {
            // Position in the shared ChannelState list; channelCount 10 and index 2 give 12.
            int channelIndex = fixture.getChannelCount() + index;
            // Pads the list with new ChannelState objects until channelIndex is valid. With size 3
            // and channelIndex 5, indexSize is 2 and three entries are added, leaving size 6. When
            // channelIndex is already in range, indexSize + 1 is at most 0 and nothing is added.
            int indexSize = channelIndex - this.channels.size();
            if (indexSize + 1 > 0) {
                for (int i = 0; i < indexSize + 1; i++) {
                    this.channels.add(new ChannelState());
                }
            }

            ChannelState state = (ChannelState)this.channels.get(channelIndex);
            state.setAttribute(type);
            // Colour channels start selected; resetChannelFlag clears the flag when a preset does
            // not cover this attribute's full range.
            state.setSelected(type.isColour());
            this.currentChannelIndex = channelIndex;
            // A non-micro channel with a null or negative relatedChannel starts its own composite
            // channel, with this channel as main and channelIndex derived from coarseChannel.
            if (!micro && (relatedChannel != null ? (int)relatedChannel : -1) < 0) {
                addCompositeChannel$default(this, type, index, null, coarseChannel, null, rangeStart, rangeEnd, pan, tilt, 20, null);
            } else {
                // Only relatedChannel 0 can reach this test for a non-micro channel, since null
                // and negative values are handled above; a plain channel related to 0 also gets
                // its own composite channel.
                if (!main && !micro && (relatedChannel != null ? (int)relatedChannel : -1) <= 0) {
                    addCompositeChannel$default(this, type, index, null, coarseChannel, null, rangeStart, rangeEnd, pan, tilt, 20, null);
                } else if (main && !micro && relatedChannel != null) {
                    // A main channel joins the composite channel that already holds relatedChannel
                    // if that channel has no main yet, and the merge also applies any non-null pan
                    // and tilt. Otherwise it gets a new composite channel with only channelIndex
                    // defaulted.
                    CompositeChannel channel = fixture.findChannel((int)relatedChannel);
                    if (channel != null && channel.getMainChannel() == null) {
                        channel.setMainChannel(index, coarseChannel);
                        channel.setPanTilt(pan, tilt);
                    } else {
                        channel = new CompositeChannel(type, index, null, coarseChannel, null, rangeStart, rangeEnd, pan, tilt, 16, null);
                        fixture.addCompositeChannel(channel);
                    }

                    this.currentChannel = channel;
                } else if (!main && micro && relatedChannel != null) {
                    CompositeChannel channel = fixture.findChannel((int)relatedChannel);
                    if (channel != null && channel.getMicroChannel() == null) {
                        channel.setMicroChannel(index, coarseChannel);
                    } else {
                        channel = new CompositeChannel(type, null, index, coarseChannel, null, rangeStart, rangeEnd, pan, tilt, 18, null);
                        fixture.addCompositeChannel(channel);
                    }

                    this.currentChannel = channel;
                } else {
                    // Reached when main and micro are both set, when a micro channel has no
                    // relatedChannel, or when a plain channel has a positive relatedChannel. The
                    // ChannelState entry and currentChannelIndex are already updated, but
                    // currentChannel keeps its earlier value.
                    Log.e("FixtureDataBuilder", "Invalid combination of channel parameters: isMainChannel = " + main + ", isMicroCHannel = " + micro + ", has related channel = " + (relatedChannel != null ? true : false));
                }
            }
        }

        return this;
    }

    /**
     * Default-argument bridge for addPreset: mask bits from 2 upward null the optional arguments
     * in parameter order, and bit 2097152 makes makeActive false; type is always used.
     */
    public static FixtureDataBuilder addPresetWithDefaults(FixtureDataBuilder builder, ChannelType type, Integer coarseFrom, Integer coarseTo, Integer coarseValue, Integer from, Integer to, Integer value, String label, Integer valueA, Integer valueB, Integer valueC, Integer valueD, Integer valueAOverride, Integer valueBOverride, Integer valueCOverride, Integer valueDOverride, Integer valueE, Float timeScale, Float weight, Boolean enableA, Boolean enableB, Boolean makeActive, int mask, Object marker) {
        if ((mask & 2) != 0) {
            coarseFrom = null;
        }

        if ((mask & 4) != 0) {
            coarseTo = null;
        }

        if ((mask & 8) != 0) {
            coarseValue = null;
        }

        if ((mask & 16) != 0) {
            from = null;
        }

        if ((mask & 32) != 0) {
            to = null;
        }

        if ((mask & 64) != 0) {
            value = null;
        }

        if ((mask & 128) != 0) {
            label = null;
        }

        if ((mask & 256) != 0) {
            valueA = null;
        }

        if ((mask & 512) != 0) {
            valueB = null;
        }

        if ((mask & 1024) != 0) {
            valueC = null;
        }

        if ((mask & 2048) != 0) {
            valueD = null;
        }

        if ((mask & 4096) != 0) {
            valueAOverride = null;
        }

        if ((mask & 8192) != 0) {
            valueBOverride = null;
        }

        if ((mask & 16384) != 0) {
            valueCOverride = null;
        }

        if ((mask & 32768) != 0) {
            valueDOverride = null;
        }

        if ((mask & 65536) != 0) {
            valueE = null;
        }

        if ((mask & 131072) != 0) {
            timeScale = null;
        }

        if ((mask & 262144) != 0) {
            weight = null;
        }

        if ((mask & 524288) != 0) {
            enableA = null;
        }

        if ((mask & 1048576) != 0) {
            enableB = null;
        }

        if ((mask & 2097152) != 0) {
            makeActive = Boolean.FALSE;
        }

        return builder.addPreset(type, coarseFrom, coarseTo, coarseValue, from, to, value, label, valueA, valueB, valueC, valueD, valueAOverride, valueBOverride, valueCOverride, valueDOverride, valueE, timeScale, weight, enableA, enableB, makeActive);
    }

    // Coarse (8-bit) bounds are widened to 16 bits when no fine bounds are given.
    public final FixtureDataBuilder addPreset(ChannelType type, Integer coarseFrom, Integer coarseTo, Integer coarseValue, Integer from, Integer to, Integer value, String label, Integer valueA, Integer valueB, Integer valueC, Integer valueD,
                                              Integer valueAOverride, Integer valueBOverride, Integer valueCOverride, Integer valueDOverride, Integer valueE, Float timeScale, Float weight, Boolean enableA, Boolean enableB, Boolean makeActive) {
        // Presets attach to the composite channel last created or merged by addChannel; with none,
        // the call does nothing.
        CompositeChannel channel = this.currentChannel;
        if (channel != null) {

            // Fine bounds win over coarse ones. coarseFrom 10 gives 2560 and coarseTo 10 gives
            // 2815, which covers every fine value of coarse step 10. With neither bound given, the
            // range is the full 0 to 65535.
            int rangeFrom = from != null ? from : (coarseFrom != null ? coarseFrom * 256 : 0);
            int rangeTo = to != null ? to : (coarseTo != null ? coarseTo * 256 + 255 : 65535);
            // presetValue stays null when no value is given, and writeTo packs it as -1.
            Integer presetValue = value != null ? value : (coarseValue != null ? coarseValue * 256 : null);
            // An explicit override is used as is; otherwise the base value goes through
            // swapChannels, so 0x112233 becomes 0x332211.
            if (valueAOverride == null) {
                valueAOverride = Companion.swapChannels(valueA);
            }

            if (valueBOverride == null) {
                valueBOverride = Companion.swapChannels(valueB);
            }

            if (valueCOverride == null) {
                valueCOverride = Companion.swapChannels(valueC);
            }

            if (valueDOverride == null) {
                valueDOverride = Companion.swapChannels(valueD);
            }

            // Runs before the preset is stored and checks this preset's type and range against the
            // channel recorded by the last addChannel call.
            this.resetChannelFlag(type, rangeFrom, rangeTo);
            // A null makeActive counts as false.
            channel.addPreset(new ChannelPreset(type, rangeFrom, rangeTo, presetValue, label, valueAOverride, valueBOverride, valueCOverride, valueDOverride, valueE, timeScale, weight, enableA, enableB), makeActive != null ? makeActive : false);
        }

        return this;
    }

    // Deselects the current channel unless the preset covers the full range of the channel's own attribute.
    private final void resetChannelFlag(ChannelType channelType, int from, int to) {
        // Nothing happens until addChannel has set an index.
        Integer currentIndex = this.currentChannelIndex;
        if (currentIndex != null) {
            int index = currentIndex;
            ChannelState channel = (ChannelState)this.channels.get(index);
            ChannelType attributeType;
            // Only colour, dimmer, pan and tilt attributes map to a ChannelType; any other
            // attribute maps to null, which always deselects the channel.
            switch (channel.getAttribute()) {
                case RED -> attributeType = ChannelType.RED;

                case GREEN -> attributeType = ChannelType.GREEN;

                case BLUE -> attributeType = ChannelType.BLUE;

                case AMBER -> attributeType = ChannelType.AMBER;

                case UV -> attributeType = ChannelType.UV;

                case CYAN -> attributeType = ChannelType.CYAN;

                case MAGENTA -> attributeType = ChannelType.MAGENTA;

                case YELLOW -> attributeType = ChannelType.YELLOW;

                case WHITE -> attributeType = ChannelType.WHITE;

                case WARM_WHITE -> attributeType = ChannelType.WARM_WHITE;

                case COLD_WHITE -> attributeType = ChannelType.COLD_WHITE;

                case LIME -> attributeType = ChannelType.LIME;

                case BLUE_GREEN -> attributeType = ChannelType.BLUE_GREEN;

                case LIGHT_BLUE -> attributeType = ChannelType.LIGHT_BLUE;

                case PURPLE -> attributeType = ChannelType.PURPLE;

                case PINK -> attributeType = ChannelType.PINK;

                case MINT -> attributeType = ChannelType.MINT;

                case DIMMER -> attributeType = ChannelType.DIMMER;

                case PAN -> attributeType = ChannelType.PAN;

                case TILT -> attributeType = ChannelType.TILT;

                default -> attributeType = null;
            }

            ChannelType thisAttribute = attributeType;
            // Selection survives only a preset of the channel's own type that spans exactly 0 to
            // 65535. A RED preset from 0 to 65535 on a RED channel keeps it, while one ending at
            // 32767 clears it. Nothing here sets the flag back to true.
            if (thisAttribute == null || channelType != thisAttribute || from != 0 || to != 65535) {
                channel.setSelected(false);
            }
        }
    }

    /**
     * Marks the current composite channel as part of beam index and looks up the beam's position
     * in the current fixture; an index with no beam yields null, so only the flag is set.
     */
    public final FixtureDataBuilder setBeam(int index) {
        CompositeChannel channel = this.currentChannel;

        if (channel != null) {
            Fixture fixture = this.currentFixture;
            Beam beam;
            if (fixture != null) {
                ArrayList beams = fixture.getBeams();
                if (beams != null) {
                    beam = (Beam)CollectionsKt.getOrNull(beams, index);
                } else {
                    beam = null;
                }
            } else {
                beam = null;
            }

            channel.setBeam(index, beam);
        }

        return this;
    }

    public final ArrayList<ChannelState> getChannels() {
        return this.channels;
    }

    /**
     * Layout: the fixture count, then each fixture's writeTo output in insertion order; the packed
     * list is converted to a byte array at the end.
     */
    public final byte[] toByteArray() {
        ArrayList packed = new ArrayList();
        BytePacker.packUInt32(packed, this.fixtures.size());
        Iterator iterator = this.fixtures.iterator();

        while(iterator.hasNext()) {
            Fixture fixture = (Fixture)iterator.next();
            fixture.writeTo(packed);
        }

        return CollectionsKt.toByteArray(packed);
    }

    @Override
    public String toString() {
        // Debug summary that covers only the first fixture and the beam flags of at most its first
        // six composite channels.
        StringBuilder builder = new StringBuilder();
        builder.append("{ Fixture count = ");
        builder.append(this.fixtures.size());
        if (!this.fixtures.isEmpty()) {
            Fixture fixture = (Fixture)this.fixtures.get(0);
            builder.append("; fixture #0: beam count = ");
            builder.append(fixture.getBeams().size());
            builder.append(", composite channel count = ");
            builder.append(fixture.getCompositeChannels().size());

            for(int i = 0; i < 6; ++i) {
                if (i < fixture.getCompositeChannels().size()) {
                    CompositeChannel channel = (CompositeChannel)fixture.getCompositeChannels().get(i);
                    builder.append(", composite channel #" + i + " : beamFlags = " + channel.getBeamFlags());
                }
            }
        }

        builder.append(" }");
        return builder.toString();
    }

    public static final class Companion {
        private Companion() {
        }

        // Swaps the lowest and the third byte (0xRRGGBB <-> 0xBBGGRR).
        public final Integer swapChannels(Integer value) {
            if (value != null) {

                int packed = value;
                // Byte 2 moves to byte 0 and byte 1 stays; masking after the shift drops any
                // copied sign bits.
                int swapped = packed >> 16 & 255 | packed & '\uff00';
                // Byte 0 moves to byte 2 and byte 3 is dropped, so 0xAA112233 yields 0x332211.
                return swapped | packed << 16 & 16711680;
            } else {
                // Null passes through, so addPreset's override stays null and writeTo packs it as
                // -1.
                return null;
            }
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

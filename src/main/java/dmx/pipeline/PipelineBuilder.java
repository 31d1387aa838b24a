/*
 * Collects changes to a set of pipeline parameters through chained setters, then hands the builder
 * to an activation callback. The builder extends PipelineParameters and is built from a source set
 * of parameters. Each setter writes straight into the inherited state through its getters and
 * setters, and most return this so calls can be chained. An activated flag guards the lifecycle:
 * mutators call checkNotActivated, and activation sets the flag before invoking the callback, so
 * any later change or second activation throws. Integer bit fields are edited through BitFlags,
 * and per-channel override masks through ControlCommand pairs of code and bits.
 */
package dmx.pipeline;

import app.ext.FloatMathKt;

import app.util.BitFlags;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function3;

// Builder for an execution pipeline's parameters.
public class PipelineBuilder extends PipelineParameters {
    // Basic control commands available within a channel's override mask.
    public enum ControlCommand {
        /**
         * The blinder pair owns only bit 0: the set command writes 1 there, and the clear command
         * writes 0, leaving the limit bits alone.
         */
        SET_BLINDER(0b00000001, 0b00000001),
        CLEAR_BLINDER(0b00000001, 0b00000000),

        /**
         * All six limit commands share code 0b01111110, so each one replaces bits 1 to 6 with its
         * single bit. At most one limit is therefore held per mask, and CLEAR_LIMIT zeroes all
         * six.
         */
        SET_PAN_LOWER_LIMIT(0b01111110, 0b00000010),
        SET_PAN_UPPER_LIMIT(0b01111110, 0b00000100),
        SET_PAN_MID_LIMIT(0b01111110, 0b00001000),
        SET_TILT_LOWER_LIMIT(0b01111110, 0b00010000),
        SET_TILT_UPPER_LIMIT(0b01111110, 0b00100000),
        SET_TILT_MID_LIMIT(0b01111110, 0b01000000),
        CLEAR_LIMIT(0b01111110, 0b00000000);

        /**
         * Built once from values() in declaration order, so a position in this list equals the
         * command's ordinal.
         */
        private static final List<ControlCommand> ENTRIES = Collections.unmodifiableList(Arrays.asList(values()));
        public static final Companion Companion = new Companion();
        // The bits of the mask that the command replaces.
        private final int code;
        // The bits that the command sets within its code.
        private final int bits;

        ControlCommand(int code, int bits) {
            this.code = code;
            this.bits = bits;
        }

        public static List<ControlCommand> getEntries() {
            return ENTRIES;
        }

        public final int getCode() {
            return code;
        }

        public final int getBits() {
            return bits;
        }

        public static final class Companion {
            // Returns the command with the given ordinal, or null if there is none.
            public final ControlCommand fromOrdinal(int ordinal) {
                // Copies the cached list into a new array on every call. Any ordinal below 0 or at
                // least the entry count gives null rather than an exception.
                ControlCommand[] commands = ControlCommand.getEntries().toArray(new ControlCommand[0]);
                return ordinal >= 0 && ordinal < commands.length ? commands[ordinal] : null;
            }

            private Companion() {}
        }
    }

    // Whether or not the builder's parameters have been activated.
    private boolean activated;
    // The activation function to which activation requests are dispatched.
    private final Function3<PipelineBuilder, Long, Integer, ?> activationFunction;

    /**
     * The activation function may be null; activation then only marks the builder as activated.
     */
    public PipelineBuilder(PipelineParameters sourcePipelineParameters, Function3<PipelineBuilder, Long, Integer, ?> activationFunction) {
        super(sourcePipelineParameters);
        this.activationFunction = activationFunction;
    }

    /**
     * Passes the current flags, the flag mask and the requested state to BitFlags.withFlags and
     * stores the result. The public flag setters call it with the single-bit masks 256, 512, 1024
     * and 2048.
     */
    private PipelineBuilder setFlag(int flag, boolean enabled) {
        checkNotActivated();
        setFlags(BitFlags.INSTANCE.withFlags(getFlags(), flag, enabled));
        return this;
    }

    private void checkNotActivated() {
        if (activated) {
            throw new RuntimeException("You cannot modify or re-activate pipeline parameters once they have been activated");
        }
    }

    /**
     * Normalises a raw intensity according to the trigger source it will be used with. MANUAL and
     * ADHOC_PULSE delegate to clampProbability. The two other sources map anything below 0.03125
     * to 1.0 and clamp the rest into 0.0625 to 8. For example, 0.02 gives 1.0, 0.05 gives 0.0625,
     * 2 stays 2 and 10 gives 8.
     */
    private float convertForMode(float x, PipelineParameters.TriggerSource source) {
        switch (source) {
            case MANUAL:
            case ADHOC_PULSE:
                return FloatMathKt.clampProbability(x);
            case AVERAGED_PULSE:
            case EXTERNAL:
                if (x < 0.03125F) {
                    return 1.0F;
                }
                return Math.max(0.0625F, Math.min(x, 8.0F));
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    // Applies the enabled state and intensity of a toggle, leaving null values untouched.
    private PipelineBuilder applyOptional(PipelineParameters.ToggleRange toggle, Boolean enabled, Float intensity, boolean checkActivated) {
        // Callers pass false only after they have run the activation check themselves, as
        // setFullColour does.
        if (checkActivated) {
            checkNotActivated();
        }
        if (enabled != null) {
            setFlag(toggle.getFlag(), enabled);
        }
        if (intensity != null) {
            // Writes into the toggle object itself rather than through one of the builder's
            // setters.
            toggle.setValue(intensity);
        }
        return this;
    }

    // Clears a pan-tilt head's LFO lists.
    public final PipelineBuilder clearLists(int headIndex) {
        checkNotActivated();
        // Head indices outside 0 to 31 are ignored, but the activation check above has already
        // run. All three lists of the chosen head are emptied.
        if (headIndex >= 0 && headIndex < 32) {
            for (int listIndex = 0; listIndex < 3; listIndex++) {
                getHeads()[headIndex].getColourWheels()[listIndex].clear();
            }
        }
        return this;
    }

    public final PipelineBuilder setTiltFlag(int headIndex, boolean enabled) {
        checkNotActivated();
        // Stores this per-head state as bit number headIndex of the start index field.
        setStartIndex(BitFlags.INSTANCE.withFlag(getStartIndex(), headIndex, enabled));
        return this;
    }

    public final PipelineBuilder setPanFlag(int headIndex, boolean enabled) {
        checkNotActivated();
        // Stores this per-head state as bit number headIndex of the offset field.
        setOffset(BitFlags.INSTANCE.withFlag(getOffset(), headIndex, enabled));
        return this;
    }

    public final PipelineBuilder setValueAt(int index, float value) {
        checkNotActivated();
        // Indices of 4 or more are ignored without error.
        if (index < 4) {
            getLevels()[index] = value;
        }
        return this;
    }

    // A null head index applies the flag to all four heads.
    public final PipelineBuilder setPanFlagAll(Integer headIndex, boolean enabled) {
        checkNotActivated();
        if (headIndex != null) {
            setSpeed(BitFlags.INSTANCE.withFlag(getSpeed(), headIndex, enabled));
            return this;
        }
        // Falls back to one recursive call per head, 0 to 3, each with a non-null index, so each
        // call repeats the activation check.
        for (int head = 0; head < 4; head++) {
            setPanFlagAll(head, enabled);
        }
        return this;
    }

    public final PipelineBuilder setColourFlag(int headIndex, boolean enabled) {
        checkNotActivated();
        setPhase(BitFlags.INSTANCE.withFlag(getPhase(), headIndex, enabled));
        return this;
    }

    // A null head index applies the flag to all four heads.
    public final PipelineBuilder setColourFlagAll(Integer headIndex, boolean enabled) {
        checkNotActivated();
        if (headIndex != null) {
            setMaxLevel(BitFlags.INSTANCE.withFlag(getMaxLevel(), headIndex, enabled));
            return this;
        }
        for (int head = 0; head < 4; head++) {
            setColourFlagAll(head, enabled);
        }
        return this;
    }

    // Applies a control command to the override mask of the channel with the specified index; a null command clears the mask.
    public final PipelineBuilder setMask(int index, ControlCommand command) {
        checkNotActivated();
        SparseIntArray masks = getAltChannelMap();
        // Starting at zero means a null command ends in deletion of the channel's mask.
        int newMask = 0;
        // A channel with no stored mask reads as 0.
        int currentMask = masks.get(index, 0);
        if (command != null) {
            // Replaces the bits owned by the command with the command's bits.
            newMask = currentMask & ~command.getCode() | command.getBits();
        }
        // A mask that becomes zero is deleted rather than stored, so the map only holds channels
        // that have some override bit set.
        if (newMask != 0) {
            getAltChannelMap().put(index, newMask);
            return this;
        }
        getAltChannelMap().delete(index);
        return this;
    }

    // Adds or removes an entry in one of a pan-tilt head's LFO lists.
    public final PipelineBuilder setListEntry(int headIndex, int listIndex, int who, boolean enabled) {
        // The activation check runs only for head indices 0 to 31. Other head indices, and list
        // indices outside 0 to 2, return without any change.
        if (headIndex >= 0 && headIndex < 32) {
            checkNotActivated();
            if (listIndex >= 0 && listIndex < 3) {
                ArrayList<Integer> list = getHeads()[headIndex].getColourWheels()[listIndex];
                if (enabled) {
                    // A duplicate entry is neither added again nor moved.
                    if (!list.contains(who)) {
                        list.add(Integer.valueOf(who));
                        // Keeps only the six most recently added entries.
                        while (list.size() > 6) {
                            // Additions go to the end of the list, so index 0 always holds the
                            // oldest entry.
                            list.remove(0);
                        }
                    }
                    return this;
                }
                // Passing an Integer object removes by value; remove(int) would instead delete the
                // element at position who.
                list.remove(Integer.valueOf(who));
            }
        }
        return this;
    }

    public final PipelineBuilder setLevel(int headIndex, float value) {
        checkNotActivated();
        // Head indices of 32 or more are ignored without error.
        if (headIndex < 32) {
            getHeads()[headIndex].setPosition(value);
        }
        return this;
    }

    // A null head index applies the flag to all 32 heads.
    public final PipelineBuilder setLevelAll(Integer headIndex, boolean enabled) {
        checkNotActivated();
        if (headIndex != null) {
            // Stores this per-head state as bit number headIndex of the mode field.
            setMode(BitFlags.INSTANCE.withFlag(getMode(), headIndex, enabled));
            return this;
        }
        for (int head = 0; head < 32; head++) {
            setLevelAll(head, enabled);
        }
        return this;
    }

    // Sets the value of a colour slot of a head with the specified index.
    public final PipelineBuilder setSlotValue(int headIndex, int slotIndex, int value) {
        // The activation check and the write happen only for head indices 0 to 31 and slot indices
        // 0 to 2; anything else is ignored.
        if (headIndex >= 0 && headIndex < 32) {
            checkNotActivated();
            if (slotIndex >= 0 && slotIndex < 3) {
                getHeads()[headIndex].getGobos()[slotIndex] = value;
            }
        }
        return this;
    }

    // A null head index applies the flag to all 32 heads.
    public final PipelineBuilder setSlotAll(Integer headIndex, boolean enabled) {
        checkNotActivated();
        if (headIndex != null) {
            // Stores this per-head state as bit number headIndex of the colour index field.
            setColourIndex(BitFlags.INSTANCE.withFlag(getColourIndex(), headIndex, enabled));
            return this;
        }
        for (int head = 0; head < 32; head++) {
            setSlotAll(head, enabled);
        }
        return this;
    }

    public final PipelineBuilder setPanParameters(Boolean enabled, Float intensity) {
        // Targets the dimmer toggle; a null argument leaves that part unchanged.
        return applyOptional(getDimmerToggle(), enabled, intensity, true);
    }

    public final PipelineBuilder setTiltParameters(Boolean enabled, Float intensity) {
        // Targets the fog toggle.
        return applyOptional(getFogToggle(), enabled, intensity, true);
    }

    public final PipelineBuilder setDimmerFlag(boolean enabled) {
        // Mask 1024 is bit 10 of the flags field.
        return setFlag(1024, enabled);
    }

    public final PipelineBuilder setZoomParameters(Boolean enabled, Float intensity) {
        // Targets the haze toggle.
        return applyOptional(getHazeToggle(), enabled, intensity, true);
    }

    public final PipelineBuilder setFocusParameters(Boolean enabled, Float intensity) {
        // Targets the laser toggle.
        return applyOptional(getLaserToggle(), enabled, intensity, true);
    }

    public final PipelineBuilder setRate(float rate) {
        checkNotActivated();
        // The rate is stored as the intensity field.
        setIntensity(rate);
        return this;
    }

    public final PipelineBuilder setFullColour(
        PipelineParameters.MovementPattern pattern,
        PipelineParameters.TriggerSource chaseSource,
        Float intensity,
        Float modulation,
        Float chaseAttack,
        Float chaseDecay,
        Boolean enabled,
        Float beat
    ) {
        // The trigger source is applied before the intensity because convertForMode reads the
        // current source. When both are given, the new source decides the conversion; for example,
        // EXTERNAL with intensity 0.01 stores an attack of 1.0.
        checkNotActivated();
        if (pattern != null) {
            setMovement(pattern);
        }
        if (chaseSource != null) {
            setTriggerSource(chaseSource);
        }
        if (intensity != null) {
            setAttack(convertForMode(intensity, getTriggerSource()));
        }
        if (modulation != null) {
            setDecay(modulation);
        }
        if (chaseAttack != null) {
            setFadeIn(chaseAttack);
        }
        if (chaseDecay != null) {
            setFadeOut(chaseDecay);
        }
        // Passes false because the activation check already ran at the top of this method. The
        // strobe toggle takes its state from enabled and its value from beat.
        return applyOptional(getStrobeToggle(), enabled, beat, false);
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit in the middle of a chain.
     * dimmerFlag becomes the pan centre and prismFlag the tilt centre.
     */
    public final void setRange(Float dimmerFlag, Float prismFlag) {
        checkNotActivated();
        if (dimmerFlag != null) {
            setPanCenter(dimmerFlag);
        }
        if (prismFlag != null) {
            setTiltCenter(prismFlag);
        }
    }

    public final PipelineBuilder setShutterParameters(Boolean enabled, Float intensity) {
        return applyOptional(getShutterToggle(), enabled, intensity, true);
    }

    public final PipelineBuilder setPattern(PipelineParameters.Direction pattern) {
        checkNotActivated();
        // The pattern is stored as the direction field.
        setDirection(pattern);
        return this;
    }

    public final PipelineBuilder setStaticColours(Collection<CompositeColour> staticColours) {
        checkNotActivated();
        // Replaces the left head list entirely, in the collection's iteration order; an empty
        // collection leaves the list empty.
        getLeftHeads().clear();
        for (CompositeColour channel : staticColours) {
            getLeftHeads().add(channel);
        }
        return this;
    }

    public final PipelineBuilder setPrismParameters(Boolean enabled, Float intensity) {
        // Targets the beam toggle.
        return applyOptional(getBeamToggle(), enabled, intensity, true);
    }

    public final PipelineBuilder setPrismFlag(boolean enabled) {
        return setFlag(2048, enabled);
    }

    public final PipelineBuilder setFrostParameters(Boolean enabled, Float intensity) {
        // Targets the blackout toggle.
        return applyOptional(getBlackoutToggle(), enabled, intensity, true);
    }

    // Activates the builder's parameters without delay.
    public final void activate() {
        // Uses zero delay and zero transition time.
        activateWithTransitionAsync(0L, 0);
    }

    // Sends the builder's parameters to the activation function to be played.
    public final void activateWithTransitionAsync(long delay, int transitionTime) {
        // The flag is set before the callback runs. Any setter the callback calls on this builder
        // therefore throws, and a second activation throws even when there is no callback.
        checkNotActivated();
        activated = true;
        Function3<PipelineBuilder, Long, Integer, ?> activationFunction = this.activationFunction;
        if (activationFunction != null) {
            activationFunction.invoke(this, delay, transitionTime);
        }
    }

    // Clears a pan-tilt head's colour slots.
    public final PipelineBuilder clearValues(int headIndex) {
        checkNotActivated();
        if (headIndex >= 0 && headIndex < 32) {
            // Head indices outside 0 to 31 are ignored; each of the head's three gobo slots is
            // reset to 0.
            for (int colourSlot = 0; colourSlot < 3; colourSlot++) {
                getHeads()[headIndex].getGobos()[colourSlot] = 0;
            }
        }
        return this;
    }

    // Clears all DMX channel values.
    public final PipelineBuilder clearColours() {
        checkNotActivated();
        // Empties the channel map that setDmxChannel fills.
        getChannelMap().clear();
        return this;
    }

    // Activates a set of configurable defaults without having to re-send them manually.
    public final PipelineBuilder resetDefaults() {
        // Has no activation check of its own, so the first setter call below throws if the builder
        // is activated. Every toggle is disabled; focus and pan get intensity 1, and the rest get
        // 0.
        Boolean disabled = Boolean.FALSE;
        Float zero = 0.0F;
        setFrostParameters(disabled, zero);
        Float one = 1.0F;
        setFocusParameters(disabled, one);
        setShutterParameters(disabled, zero);
        setGoboParameters(disabled, zero);
        setZoomParameters(disabled, zero);
        setPrismParameters(disabled, zero);
        setPanParameters(disabled, one);
        setTiltParameters(disabled, zero);
        return this;
    }

    public final PipelineBuilder setGoboParameters(Boolean enabled, Float intensity) {
        // Targets the effect toggle.
        return applyOptional(getEffectToggle(), enabled, intensity, true);
    }

    public final PipelineBuilder setPanTiltMovement(
        PipelineParameters.ChaseMode chaseMode,
        PipelineParameters.TriggerSource chaseSource,
        Float intensity,
        Float modulation,
        Float chaseAttack,
        Float chaseDecay
    ) {
        // The chase source is applied before the smoothing so the conversion uses the new source
        // when both are given.
        checkNotActivated();
        if (chaseMode != null) {
            setChaseMode(chaseMode);
        }
        if (chaseSource != null) {
            setChaseSource(chaseSource);
        }
        if (intensity != null) {
            setChaseSmoothing(convertForMode(intensity, getChaseSource()));
        }
        if (modulation != null) {
            setChaseStrength(modulation);
        }
        if (chaseAttack != null) {
            setChaseVariance(chaseAttack);
        }
        if (chaseDecay != null) {
            setChaseThreshold(chaseDecay);
        }
        return this;
    }

    public final PipelineBuilder setShutterFlag(boolean enabled) {
        // Mask 256 is bit 8 of the flags field.
        return setFlag(256, enabled);
    }

    public final PipelineBuilder setStrobeFlag(boolean enabled) {
        // Mask 512 is bit 9 of the flags field.
        return setFlag(512, enabled);
    }

    // Sets the value of a DMX channel; a null value removes it.
    public final PipelineBuilder setDmxChannel(int index, Integer value) {
        checkNotActivated();
        // Valid indices run from 0 to 2047, and values from 0 to 255. For example, index 2048 or
        // value 256 throws, after the activation check has run.
        if (index < 0 || index >= 2048) {
            throw new RuntimeException("DMX multiverse index is out of range: " + index);
        }
        if (value != null) {
            if (value.intValue() < 0 || value.intValue() > 255) {
                throw new RuntimeException("DMX channel value is out of range: " + value);
            }
            getChannelMap().put(index, value);
            return this;
        }
        getChannelMap().delete(index);
        return this;
    }

    public final PipelineBuilder setDynamicMovement(
        PipelineParameters.ColourEffect colourMode,
        PipelineParameters.TriggerSource colourSource,
        Float intensity,
        Float modulation,
        Float chaseAttack,
        Float chaseDecay
    ) {
        // The colour source is applied before the smoothing so convertForMode uses the new source
        // when both are given.
        checkNotActivated();
        if (colourMode != null) {
            setColourEffect(colourMode);
        }
        if (colourSource != null) {
            setColourSource(colourSource);
        }
        if (intensity != null) {
            setSmoothing(convertForMode(intensity, getColourSource()));
        }
        if (modulation != null) {
            setStrength(modulation);
        }
        if (chaseAttack != null) {
            setVariance(chaseAttack);
        }
        if (chaseDecay != null) {
            setThreshold(chaseDecay);
        }
        return this;
    }

    public final PipelineBuilder setDynamicColours(Collection<CompositeColour> dynamicColours) {
        checkNotActivated();
        // Replaces the right head list entirely, in the collection's iteration order.
        getRightHeads().clear();
        for (CompositeColour channel : dynamicColours) {
            getRightHeads().add(channel);
        }
        return this;
    }

}

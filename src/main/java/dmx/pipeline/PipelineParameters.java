/*
 * Holds the parameters for moving heads, colour and chase effects, nine toggles and two channel
 * maps, and packs them into a flat byte stream in serialize. Callers change fields through the
 * protected accessors. serialize walks the fields in a fixed order and writes each one through
 * BytePacker, with a marker int between sections. Instance initializers run in source order, so
 * flags is already 0 when the ToggleRange blocks read it. The copy constructor copies scalars,
 * shares the head array, levels and colour lists with its source, rebuilds the toggles and clones
 * the channel maps.
 */
package dmx.pipeline;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Iterator;

public class PipelineParameters {
    public static final Companion Companion = new Companion();

    /**
     * Written as the first uint32 of the stream. Within this class only the copy constructor
     * changes it from the default of 10000.
     */
    private int maxCycleLength = 10000;

    /**
     * The colour lists and channel maps start empty, so serialize writes a count of 0 for each of
     * them. The initializers have already built the heads, levels and toggles while flags was 0,
     * so every toggle here has enabled false.
     */
    public PipelineParameters() {
        leftHeads = new ArrayList<>();
        rightHeads = new ArrayList<>();
        channelMap = new SparseIntArray();
        altChannelMap = new SparseIntArray();
    }

    // Packs all parameters, section by section, into a flat byte array.
    public byte [] serialize() {
        // Bytes are gathered in a growable boxed list because the total length depends on
        // colour-wheel sizes, colour counts and map sizes. The list is copied into an exact-size
        // array at the end.
        ArrayList<Byte> serializedBytes = new ArrayList<>();

        // Header section: cycle length, flags, intensity, mode and colour index, in that order.
        BytePacker.packUInt32(serializedBytes, maxCycleLength);
        BytePacker.packUInt32(serializedBytes, flags);
        BytePacker.packFraction(serializedBytes, intensity);
        BytePacker.packUInt32(serializedBytes, mode);
        BytePacker.packUInt32(serializedBytes, colourIndex);
        // All 32 heads are always written, used or not: position, then the three gobo numbers,
        // then each of the three colour wheels as a uint32 count followed by its indices. Example:
        // wheels [2,5], [] and [7] are written as the six uint32 values 2, 2, 5, 0, 1, 7.
        for (int i = 0; i < MAX_HEADS; ++i) {
            MovingHead head = heads[i];
            BytePacker.packFraction(serializedBytes, head.getPosition());
            for (int j = 0; j < N_MULTIPLEXED_CHANNELS; ++j) {
                // Gobos are Integer objects unboxed here. The initializer sets each one to 0, so a
                // default head never unboxes null.
                BytePacker.packUInt32(serializedBytes, head.getGobos()[j]);
            }
            for (int j = 0; j < N_MULTIPLEXED_CHANNELS; ++j) {
                ArrayList<Integer> indices = head.getColourWheels()[j];
                BytePacker.packUInt32(serializedBytes, indices.size());
                for (int index : indices) {
                    BytePacker.packUInt32(serializedBytes, index);
                }
            }
        }
        // These five ints go out as single bytes through packUInt8, unlike the uint32 header
        // fields.
        BytePacker.packUInt8(serializedBytes, startIndex);
        BytePacker.packUInt8(serializedBytes, maxLevel);
        BytePacker.packUInt8(serializedBytes, offset);
        BytePacker.packUInt8(serializedBytes, speed);
        BytePacker.packUInt8(serializedBytes, phase);
        // The four position levels, each 1.0 unless changed through getLevels.
        for (int i = 0; i < 4; ++i) {
            BytePacker.packFraction(serializedBytes, levels[i]);
        }

        // SPECIAL_BREAK is written six times in all. No marker separates the left colour list from
        // the colour-effect settings and right colour list that follow it.
        BytePacker.packUInt32(serializedBytes, SPECIAL_BREAK);
        BytePacker.packFraction(serializedBytes, panCenter);
        BytePacker.packFraction(serializedBytes, tiltCenter);

        // Enums are written by their getValue code, not their ordinal. For every enum here the
        // codes match declaration order, but the stream depends only on the codes.
        BytePacker.packUInt8(serializedBytes, movement.getValue());
        BytePacker.packUInt8(serializedBytes, triggerSource.getValue());
        BytePacker.packProportion(serializedBytes, attack);
        BytePacker.packFraction(serializedBytes, decay);
        BytePacker.packFraction(serializedBytes, fadeIn);
        BytePacker.packFraction(serializedBytes, fadeOut);

        BytePacker.packUInt32(serializedBytes, SPECIAL_BREAK);
        // The count is capped at 6 and the loop skips entries past the sixth, so the count and the
        // payload agree. Example: a list of 8 colours writes 6, then 36 fractions, and the last
        // two colours are dropped. Each colour is six fractions: red, green, blue, amber, UV,
        // white.
        BytePacker.packUInt8(serializedBytes, Math.min(leftHeads.size(), 6));
        int n = 0;
        for (CompositeColour colour : leftHeads) {
            if (n < 6) {
                BytePacker.packFraction(serializedBytes, colour.getRed());
                BytePacker.packFraction(serializedBytes, colour.getGreen());
                BytePacker.packFraction(serializedBytes, colour.getBlue());
                BytePacker.packFraction(serializedBytes, colour.getAmber());
                BytePacker.packFraction(serializedBytes, colour.getUv());
                BytePacker.packFraction(serializedBytes, colour.getWhite());
            }
            // n counts every element, skipped ones included, so the cap depends only on position
            // in the list.
            ++n;
        }

        BytePacker.packUInt8(serializedBytes, direction.getValue());
        BytePacker.packUInt8(serializedBytes, colourEffect.getValue());
        BytePacker.packUInt8(serializedBytes, colourSource.getValue());
        BytePacker.packProportion(serializedBytes, smoothing);
        BytePacker.packFraction(serializedBytes, strength);
        BytePacker.packFraction(serializedBytes, variance);
        BytePacker.packFraction(serializedBytes, threshold);

        // Same six-colour cap and layout as the left list.
        BytePacker.packUInt8(serializedBytes, Math.min(rightHeads.size(), 6));
        n = 0;
        for (CompositeColour colour : rightHeads) {
            if (n < 6) {
                BytePacker.packFraction(serializedBytes, colour.getRed());
                BytePacker.packFraction(serializedBytes, colour.getGreen());
                BytePacker.packFraction(serializedBytes, colour.getBlue());
                BytePacker.packFraction(serializedBytes, colour.getAmber());
                BytePacker.packFraction(serializedBytes, colour.getUv());
                BytePacker.packFraction(serializedBytes, colour.getWhite());
            }
            ++n;
        }

        BytePacker.packUInt32(serializedBytes, SPECIAL_BREAK);
        // Chase section, mirroring the colour-effect settings: mode, source, smoothing, strength,
        // variance, threshold.
        BytePacker.packUInt8(serializedBytes, chaseMode.getValue());
        BytePacker.packUInt8(serializedBytes, chaseSource.getValue());
        BytePacker.packProportion(serializedBytes, chaseSmoothing);
        BytePacker.packFraction(serializedBytes, chaseStrength);
        BytePacker.packFraction(serializedBytes, chaseVariance);
        BytePacker.packFraction(serializedBytes, chaseThreshold);

        BytePacker.packUInt32(serializedBytes, SPECIAL_BREAK);
        // Each toggle writes only its value as one fraction; its flag and enabled state are not
        // written. The order of these nine calls is therefore what ties each value to its toggle.
        strobeToggle.pack(serializedBytes);
        blackoutToggle.pack(serializedBytes);
        dimmerToggle.pack(serializedBytes);
        shutterToggle.pack(serializedBytes);
        fogToggle.pack(serializedBytes);
        hazeToggle.pack(serializedBytes);
        beamToggle.pack(serializedBytes);
        laserToggle.pack(serializedBytes);
        effectToggle.pack(serializedBytes);

        BytePacker.packUInt32(serializedBytes, SPECIAL_BREAK);
        // Each map is written as a uint16 entry count, then each entry as a uint16 key and a uint8
        // value. SparseIntArray keeps keys sorted, so entries go out in ascending key order.
        // Example: {513→7, 1→255} writes 2, then 1, 255, then 513, 7.
        BytePacker.packUInt16(serializedBytes, channelMap.size());
        for (int i = 0; i < channelMap.size(); ++i) {
            BytePacker.packUInt16(serializedBytes, channelMap.keyAt(i));
            BytePacker.packUInt8(serializedBytes, channelMap.valueAt(i));
        }
        BytePacker.packUInt32(serializedBytes, SPECIAL_BREAK);
        BytePacker.packUInt16(serializedBytes, altChannelMap.size());
        for (int i = 0; i < altChannelMap.size(); ++i) {
            BytePacker.packUInt16(serializedBytes, altChannelMap.keyAt(i));
            BytePacker.packUInt8(serializedBytes, altChannelMap.valueAt(i));
        }

        // Unboxes the collected bytes into an array of exactly the written length.
        byte[] bytes = new byte[serializedBytes.size()];
        for (int i = 0; i < serializedBytes.size(); i++) {
            bytes[i] = serializedBytes.get(i);
        }
        return bytes;
    }


    /**
     * Sizes the heads array, and serialize always writes this many heads.
     */
    private static final int MAX_HEADS = 32;

    private int flags = 0;
    private float intensity = 1.0f;
    private int mode = 0;
    private int colourIndex = 0;
    protected final int getColourIndex() {
        return colourIndex;
    }
    protected final void setColourIndex(int colourIndex) {
        this.colourIndex = colourIndex;
    }
    protected final int getMode() {
        return mode;
    }
    protected final void setMode(int mode) {
        this.mode = mode;
    }
    protected final int getFlags() {
        return flags;
    }
    protected final void setFlags(int flags) {
        this.flags = flags;
    }
    protected final void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * Static helper that lets ToggleRange's constructor test a bit on a given enclosing instance.
     */
    private static boolean isFlagSet(PipelineParameters instance, int flag) {
        return instance.hasFlag(flag);
    }

    /**
     * True when any bit of flag is set in flags. The toggles each use one bit from 1 to 256.
     * Example: with flags = 5, strobe (1) and dimmer (4) test true and blackout (2) tests false.
     */
    private boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    protected final ToggleRange getStrobeToggle() {
        return strobeToggle;
    }
    /**
     * Initializer blocks like the one below run in source order before any constructor body, after
     * flags above has been set to 0. So at this point every toggle's enabled comes out false.
     */
    private ToggleRange strobeToggle;
    {
        strobeToggle = new ToggleRange(1, 0.5f);
    }

    protected final ToggleRange getBlackoutToggle() {
        return blackoutToggle;
    }
    private ToggleRange blackoutToggle;
    {
        blackoutToggle = new ToggleRange(2, 0.0f);
    }

    protected final ToggleRange getDimmerToggle() {
        return dimmerToggle;
    }
    private ToggleRange dimmerToggle;
    {
        dimmerToggle = new ToggleRange(4, 1.0f);
    }

    protected final ToggleRange getShutterToggle() {
        return shutterToggle;
    }
    private ToggleRange shutterToggle;
    {
        shutterToggle = new ToggleRange(8, 0.0f);
    }

    /**
     * A head's position plus its per-channel gobo and colour-wheel arrays, held by reference. The
     * getters return the live arrays, so callers edit them in place.
     */
    protected static final class MovingHead {

        public float getPosition() {
            return position;
        }

        public Integer[] getGobos() {
            return gobos;
        }

        public ArrayList<Integer>[] getColourWheels() {
            return colourWheels;
        }

        public void setPosition(float position) {
            this.position = position;
        }

        private float position;
        /**
         * Both arrays have N_MULTIPLEXED_CHANNELS slots, and serialize reads every slot of each.
         */
        private final Integer[] gobos;
        private final ArrayList<Integer>[] colourWheels;

        public MovingHead(float position, Integer[] goboArray, ArrayList<Integer>[] colourWheelArray) {
            this.position = position;
            gobos = goboArray;
            colourWheels = colourWheelArray;
        }
    }

    /**
     * Sizes levels.
     */
    private final static int N_POSITIONS = 4;
    /**
     * Number of gobo and colour-wheel slots per head. The initializer loops below use the literal
     * 3, which equals this constant.
     */
    private final static int N_MULTIPLEXED_CHANNELS = 3;
    // Marker written between the sections of the serialized stream.
    private final static int SPECIAL_BREAK = 255556890;

    private int startIndex = 0;

    protected final int getStartIndex() {
        return startIndex;
    }
    protected final void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Defaults to 255, the largest value the single byte written for it can hold.
     */
    private int maxLevel = 255;

    protected final int getMaxLevel() {
        return maxLevel;
    }
    protected final void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    /**
     * Starts as 32 heads at position 1.0 with gobos 0 and empty wheels. The copy constructor
     * replaces this array with its source's.
     */
    private MovingHead[] heads = new MovingHead[MAX_HEADS];
    {
        for (int i = 0; i < MAX_HEADS; ++i)   {   heads[i] = new MovingHead(1.0f, new Integer[N_MULTIPLEXED_CHANNELS], new ArrayList[N_MULTIPLEXED_CHANNELS]);
            for (int j = 0; j < 3; ++j) heads[i].getGobos()[j] = 0;
            for (int j = 0; j < 3; ++j) heads[i].getColourWheels()[j] = new ArrayList<>();
        }
    }

    protected final MovingHead[] getHeads() {
        return heads;
    }

    private int offset = 0;
    private int speed = 0;
    private int phase = 0;

    protected final int getOffset() {
        return offset;
    }
    protected final void setOffset(int offset) {
        this.offset = offset;
    }
    protected final int getSpeed() {
        return speed;
    }
    protected final void setSpeed(int speed) {
        this.speed = speed;
    }
    protected final int getPhase() {
        return phase;
    }
    protected final void setPhase(int phase) {
        this.phase = phase;
    }

    /**
     * Boxed Float slots, all starting at 1.0. getLevels returns this live array.
     */
    private Float[] levels = new Float[N_POSITIONS];
    {
        for (int i = 0; i < N_POSITIONS; ++i) levels[i] = 1.0f;
    }

    protected final Float[] getLevels() {
        return levels;
    }

    private float panCenter = 0.5f;
    private float tiltCenter = 0.5f;

    protected final void setPanCenter(float panCenter) {
        this.panCenter = panCenter;
    }
    protected final void setTiltCenter(float tiltCenter) {
        this.tiltCenter = tiltCenter;
    }

    /**
     * DEFAULT_MOVEMENT is declared below but is static, so class initialization sets it before any
     * instance exists, and this field starts as TILT.
     */
    private MovementPattern movement = DEFAULT_MOVEMENT;
    private final static MovementPattern DEFAULT_MOVEMENT = MovementPattern.TILT;

    protected final void setMovement(MovementPattern movement) {
        this.movement = movement;
    }

    /**
     * Movement choice, written to the stream as one byte holding its code.
     */
    public enum MovementPattern {
        CENTER(0x00),
        TILT(0x01),
        PAN(0x02),
        CIRCLE(0x03),
        FIGURE_8(0x04),
        SWEEP(0x05),
        RANDOM(0x06),
        FLOAT(0x07),
        SWIM(0x08);

        private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
        private final int value;
        MovementPattern(int value) {
            this.value = value;
        }
        public final int getValue() {
            return value;
        }
    }

    /**
     * DEFAULT_MODE (MANUAL) is also the starting value of colourSource and chaseSource.
     */
    private TriggerSource triggerSource = DEFAULT_MODE;
    private final static TriggerSource DEFAULT_MODE = TriggerSource.MANUAL;

    protected final TriggerSource getTriggerSource() {
        return triggerSource;
    }
    protected final void setTriggerSource(TriggerSource triggerSource) {
        this.triggerSource = triggerSource;
    }

    /**
     * Shared by the main trigger, the colour source and the chase source; each is written as one
     * byte holding its code.
     */
    public enum TriggerSource {
        MANUAL(0x00),
        ADHOC_PULSE(0x01),
        AVERAGED_PULSE(0x02),
        EXTERNAL(0x03);

        private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
        private final int value;
        TriggerSource(int value) {
            this.value = value;
        }
        public final int getValue() {
            return value;
        }
    }

    private float attack = 0.2f;
    private float decay = 1.0f;

    private float fadeIn = 0.2f;
    private float fadeOut = 0.5f;

    protected final void setAttack(float attack) {
        this.attack = attack;
    }
    protected final void setDecay(float decay) {
        this.decay = decay;
    }
    protected final void setFadeIn(float fadeIn) {
        this.fadeIn = fadeIn;
    }
    protected final void setFadeOut(float fadeOut) {
        this.fadeOut = fadeOut;
    }


    /**
     * Ordered colour list; only its first six entries reach the stream.
     */
    private final ArrayList<CompositeColour> leftHeads;
    private Direction direction = Direction.ALTERNATE;
    private ColourEffect colourEffect = DEFAULT_COLOUR_EFFECT;
    private TriggerSource colourSource = DEFAULT_MODE;
    private float smoothing = 0.2f;
    private float strength = 1.0f;
    private float variance = 0.2f;
    private float threshold = 0.5f;

    protected final ArrayList<CompositeColour> getLeftHeads() {
        return leftHeads;
    }
    protected final void setDirection(Direction direction) {
        this.direction = direction;
    }
    protected final void setColourEffect(ColourEffect colourEffect) {
        this.colourEffect = colourEffect;
    }
    protected final TriggerSource getColourSource() {
        return colourSource;
    }
    protected final void setColourSource(TriggerSource colourSource) {
        this.colourSource = colourSource;
    }
    protected final void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
    }
    protected final void setStrength(float strength) {
        this.strength = strength;
    }
    protected final void setVariance(float variance) {
        this.variance = variance;
    }
    protected final void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public enum Direction {
        ALTERNATE(0x00),
        FORWARDS(0x01),
        FORWARDS_FADE(0x02),
        BACKWARDS(0x03),
        BACKWARDS_FADE(0x04),
        OUTWARDS(0x05),
        OUTWARDS_FADE(0x06),
        INWARDS(0x07),
        INWARDS_FADE(0x08);

        /**
         * Shared instance through which callers look up a Direction by name or by code.
         */
        public final static DirectionLookup companion = new DirectionLookup();
        private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
        private final int value;
        Direction(int value) {
            this.value = value;
        }
        public final int getValue() {
            return value;
        }
        public static kotlin.enums.EnumEntries getEntries() {
            return entries;
        }

        public static final class DirectionLookup {

            /**
             * Scans the entries in declaration order, comparing name() exactly and
             * case-sensitively. A mismatch clears element and breaks out of the labelled block to
             * try the next entry. A match falls through to return it, and running out of entries
             * returns null. Example: fromName("FORWARDS") returns FORWARDS after one mismatch,
             * while fromName("forwards") returns null.
             */
            public final Direction fromName(String name) {
                Iterator<Direction> iterator = getEntries().iterator();
                while (true) {
                    Direction element = null;
                    candidate:
                    {
                        if (iterator.hasNext()) {
                            element = iterator.next();
                            Direction it = (Direction)element;
                            if (!it.name().equals(name)) {
                                element = null;
                                break candidate;
                            }
                        }
                        return element;
                    }
                }
            }

            // Falls back to ALTERNATE when no direction has the given value.
            public final Direction fromValue(int value) {
                // Same labelled scan, but comparing getValue codes. Example: fromValue(3) skips
                // codes 0, 1 and 2 and returns BACKWARDS.
                Iterator<Direction> iterator = getEntries().iterator();
                while (true) {
                    Direction element = null;
                    candidate:
                    {
                        if (iterator.hasNext()) {
                            element = iterator.next();
                            Direction it = (Direction)element;
                            if (!(it.getValue() == value)) {
                                element = null;
                                break candidate;
                            }
                        }
                        Direction found = (Direction)element;
                        if (found == null) {
                            found = Direction.ALTERNATE;
                        }
                        return found;
                    }
                }
            }
        }
    }
    /**
     * Colour-effect choice, written as one byte; the default is RAINBOW.
     */
    public enum ColourEffect {
        STOP(0x00),
        RAINBOW(0x01),
        LIGHT_RIDER(0x02),
        DISCO(0x03),
        CAROUSEL(0x04),
        SPARKLE(0x05),
        CHASER_OUTWARDS(0x06),
        CHASER_INWARDS(0x07),
        CHASER_FORWARDS(0x08);

        private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
        private final int value;
        ColourEffect(int value) {
            this.value = value;
        }
        public final int getValue() {
            return value;
        }
    }

    private final static ColourEffect DEFAULT_COLOUR_EFFECT = ColourEffect.RAINBOW;

    /**
     * Second colour list, with the same six-entry cap in serialize as leftHeads.
     */
    private final ArrayList<CompositeColour> rightHeads;
    private ChaseMode chaseMode = DEFAULT_CHASE_MODE;
    private final static ChaseMode DEFAULT_CHASE_MODE = ChaseMode.LIGHT_RIDER;

    protected final ArrayList<CompositeColour> getRightHeads() {
        return rightHeads;
    }
    protected final void setChaseMode(ChaseMode chaseMode) {
        this.chaseMode = chaseMode;
    }

    /**
     * These codes differ from ColourEffect's even where names repeat: CAROUSEL is 2 here but 4
     * there. Bytes from one enum cannot be read as the other.
     */
    public enum ChaseMode {
        STOP(0x00),
        LIGHT_RIDER(0x01),
        CAROUSEL(0x02),
        SPARKLE(0x03),
        CHASER_OUTWARDS(0x04),
        CHASER_INWARDS(0x05),
        CHASER_FORWARDS(0x06);

        private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
        private final int value;
        ChaseMode(int value) {
            this.value = value;
        }
        public final int getValue() {
            return value;
        }
    }

    public static final class Companion {
        private Companion() {}
    }

    /**
     * Chase settings use the same defaults as the colour-effect settings above.
     */
    private TriggerSource chaseSource = DEFAULT_MODE;
    private float chaseSmoothing = 0.2f;
    private float chaseStrength = 1.0f;
    private float chaseVariance = 0.2f;
    private float chaseThreshold = 0.5f;

    protected final TriggerSource getChaseSource() {
        return chaseSource;
    }
    protected final void setChaseSource(TriggerSource chaseSource) {
        this.chaseSource = chaseSource;
    }
    protected final void setChaseSmoothing(float chaseSmoothing) {
        this.chaseSmoothing = chaseSmoothing;
    }
    protected final void setChaseStrength(float chaseStrength) {
        this.chaseStrength = chaseStrength;
    }
    protected final void setChaseVariance(float chaseVariance) {
        this.chaseVariance = chaseVariance;
    }
    protected final void setChaseThreshold(float chaseThreshold) {
        this.chaseThreshold = chaseThreshold;
    }

    protected final ToggleRange getFogToggle() {
        return fogToggle;
    }
    private ToggleRange fogToggle;
    {
        fogToggle = new ToggleRange(16, 0.0f);
    }

    protected final ToggleRange getHazeToggle() {
        return hazeToggle;
    }
    private ToggleRange hazeToggle;
    {
        hazeToggle = new ToggleRange(32, 0.0f);
    }

    protected final ToggleRange getBeamToggle() {
        return beamToggle;
    }
    private ToggleRange beamToggle;
    {
        beamToggle = new ToggleRange(64, 0.0f);
    }

    protected final ToggleRange getLaserToggle() {
        return laserToggle;
    }
    private ToggleRange laserToggle;
    {
        laserToggle = new ToggleRange(128, 1.0f);
    }

    protected final ToggleRange getEffectToggle() {
        return effectToggle;
    }
    private ToggleRange effectToggle;
    {
        effectToggle = new ToggleRange(256, 0.0f);
    }

    /**
     * Maps int keys to int values. Each key is written as a uint16 and each value as a uint8.
     */
    private final SparseIntArray channelMap;
    private final SparseIntArray altChannelMap;

    protected final SparseIntArray getChannelMap() {
        return channelMap;
    }

    protected final SparseIntArray getAltChannelMap() {
        return altChannelMap;
    }



    /**
     * An inner class bound to its enclosing PipelineParameters. flag is one bit of that object's
     * flags, and value is the fraction that serialize writes. enabled is captured once, at
     * construction.
     */
    protected final class ToggleRange {

        private final int flag;

        private float value;
        private final boolean enabled;

        public ToggleRange(int flag, float value) {
            this.flag = flag;
            this.value = value;
            // Reads the enclosing object's flags at this moment. Later setFlags calls do not
            // change it.
            this.enabled = isFlagSet(PipelineParameters.this, flag);

        }

        /**
         * Copies flag and value from the source toggle. enabled is recomputed from the flags of
         * the new toggle's own enclosing object, not copied.
         */
        public ToggleRange(ToggleRange sourceToggleRange) {
            this(sourceToggleRange.flag, sourceToggleRange.value);
        }

        public void pack(ArrayList<Byte> packedArrayList) {
            BytePacker.packFraction(packedArrayList, value);
        }

        public int getFlag() {
            return flag;
        }
        public void setValue(float value) { this.value = value; }
    }

    /**
     * Field initializers and initializer blocks run first, building fresh heads, levels and
     * toggles, which the body then replaces. Scalars and enums are copied by value. heads, levels,
     * leftHeads and rightHeads are assigned by reference, so an edit to a head, a level or a
     * colour list through either object shows in both.
     */
    public PipelineParameters(PipelineParameters sourcePipelineParameters) {
        this.maxCycleLength = sourcePipelineParameters.maxCycleLength;

        // flags is copied before the toggles are rebuilt below, so each new toggle's enabled
        // reflects the source's flags rather than the 0 seen by the initializer blocks. Example:
        // source flags 3 gives enabled true for strobe and blackout.
        this.flags = sourcePipelineParameters.flags;
        this.intensity = sourcePipelineParameters.intensity;
        this.mode = sourcePipelineParameters.mode;
        this.colourIndex = sourcePipelineParameters.colourIndex;
        this.heads = sourcePipelineParameters.heads;
        this.startIndex = sourcePipelineParameters.startIndex;
        this.maxLevel = sourcePipelineParameters.maxLevel;
        this.offset = sourcePipelineParameters.offset;
        this.speed = sourcePipelineParameters.speed;
        this.phase = sourcePipelineParameters.phase;
        this.levels = sourcePipelineParameters.levels;

        this.panCenter = sourcePipelineParameters.panCenter;
        this.tiltCenter = sourcePipelineParameters.tiltCenter;
        this.movement = sourcePipelineParameters.movement;
        this.triggerSource = sourcePipelineParameters.triggerSource;
        this.attack = sourcePipelineParameters.attack;
        this.decay = sourcePipelineParameters.decay;
        this.fadeIn = sourcePipelineParameters.fadeIn;
        this.fadeOut = sourcePipelineParameters.fadeOut;
        this.leftHeads = sourcePipelineParameters.leftHeads;
        this.direction = sourcePipelineParameters.direction;
        this.colourEffect = sourcePipelineParameters.colourEffect;
        this.colourSource = sourcePipelineParameters.colourSource;
        this.smoothing = sourcePipelineParameters.smoothing;
        this.strength = sourcePipelineParameters.strength;
        this.variance = sourcePipelineParameters.variance;
        this.threshold = sourcePipelineParameters.threshold;
        this.rightHeads = sourcePipelineParameters.rightHeads;
        this.chaseMode = sourcePipelineParameters.chaseMode;
        this.chaseSource = sourcePipelineParameters.chaseSource;
        this.chaseSmoothing = sourcePipelineParameters.chaseSmoothing;
        this.chaseStrength = sourcePipelineParameters.chaseStrength;
        this.chaseVariance = sourcePipelineParameters.chaseVariance;
        this.chaseThreshold = sourcePipelineParameters.chaseThreshold;

        // Each new ToggleRange is bound to this new object, so its enabled is computed from the
        // flags copied above, while its value comes from the source toggle.
        this.strobeToggle = new ToggleRange(sourcePipelineParameters.strobeToggle);
        this.blackoutToggle = new ToggleRange(sourcePipelineParameters.blackoutToggle);
        this.dimmerToggle = new ToggleRange(sourcePipelineParameters.dimmerToggle);
        this.shutterToggle = new ToggleRange(sourcePipelineParameters.shutterToggle);
        this.fogToggle = new ToggleRange(sourcePipelineParameters.fogToggle);
        this.hazeToggle = new ToggleRange(sourcePipelineParameters.hazeToggle);
        this.beamToggle = new ToggleRange(sourcePipelineParameters.beamToggle);
        this.laserToggle = new ToggleRange(sourcePipelineParameters.laserToggle);
        this.effectToggle = new ToggleRange(sourcePipelineParameters.effectToggle);

        // The maps are cloned rather than shared, so later changes to either object's channel maps
        // stay separate.
        this.channelMap = sourcePipelineParameters.channelMap.clone();
        this.altChannelMap = sourcePipelineParameters.altChannelMap.clone();
    }
}

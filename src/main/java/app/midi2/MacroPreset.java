/*
 * Holds a named preset of command mappings and keeps four views of them in step: the mappings in
 * the order they were added, a map from command-type ordinal to a mapping, a list of every
 * extended part, and a map from each range's MappingKey to the mappings that use that range.
 * addCommandMapping is the only shown method that fills all four views, and copy rebuilds a preset
 * through it. The lookup and iteration methods each read one view. Parcelling writes the four
 * views one after another, each with its own count, and MacroPresetCreator reads them back in the
 * same order.
 */
package app.midi2;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.Copyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Pair;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

/**
 * Preset with an id, name, optional tag and notes, and the mapping indexes built by
 * addCommandMapping.
 */
public final class MacroPreset implements Parcelable, Copyable
{
    public static final Companion companion = new Companion(null);
    public static final Parcelable.Creator<MacroPreset> CREATOR = new MacroPresetCreator();

    private String id;
    private String name;
    private String tag;
    private String notes;
    /**
     * Every added mapping in insertion order; it keeps several mappings of the same command type.
     */
    private final ArrayList commandMappings;
    /**
     * Keyed by ControlId ordinal; holds the most recently added mapping of each type.
     */
    private final HashMap mappingsByCommandType;
    /**
     * Extended parts in the order their mappings were added; mappings without one are absent.
     */
    private final ArrayList allOutMappings;
    /**
     * Groups whose lookup depends on MappingKey.equals and hashCode, so two keys with the same
     * type and number land in the same group.
     */
    private final HashMap allInMappings;

    /**
     * Only id, name and the four collections are checked for null; tag and notes may be null. The
     * collections are stored as given, so the caller must pass them already consistent with each
     * other.
     */
    public MacroPreset(String id, String name, String tag, String notes, ArrayList commandMappingsArrayList, HashMap commandMappingsByCommandTypeOrdinal, ArrayList allOutMappingsArrayList, HashMap allInMappingsHashMap) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(commandMappingsArrayList, "commandMappingsArrayList");
        Intrinsics.checkNotNullParameter(commandMappingsByCommandTypeOrdinal, "commandMappingsByCommandTypeOrdinal");
        Intrinsics.checkNotNullParameter(allOutMappingsArrayList, "allOutMappingsArrayList");
        Intrinsics.checkNotNullParameter(allInMappingsHashMap, "allInMappingsHashMap");
        this.id = id;
        this.name = name;
        this.tag = tag;
        this.notes = notes;
        this.commandMappings = commandMappingsArrayList;
        this.mappingsByCommandType = commandMappingsByCommandTypeOrdinal;
        this.allOutMappings = allOutMappingsArrayList;
        this.allInMappings = allInMappingsHashMap;
    }

    /**
     * Returns null both when no mapping of that ordinal was added and when the stored mapping has
     * no extended part.
     */
    private final ExtendedMapping findMapping(int invokingMappingTypeOrdinal) {
        CommandMapping commandMapping = (CommandMapping) mappingsByCommandType.get(Integer.valueOf(invokingMappingTypeOrdinal));
        return commandMapping != null ? commandMapping.getExtended() : null;
    }

    /**
     * Registers one mapping in every index that applies to it. For example, a mapping with a range
     * but no extended part goes into the list, the by-type map and its range group, but not into
     * allOutMappings.
     */
    public final void addCommandMapping(CommandMapping commandMappings) {
        Intrinsics.checkNotNullParameter(commandMappings, "commandMappings");
        this.commandMappings.add(commandMappings);
        // A later mapping with the same command type replaces the earlier one here, while
        // commandMappings still holds both.
        mappingsByCommandType.put(Integer.valueOf(commandMappings.getCommandType().ordinal()), commandMappings);
        ExtendedMapping extended = commandMappings.getExtended();
        if (extended != null) {
            allOutMappings.add(extended);
        }
        RangeMapping range = commandMappings.getRange();
        if (range != null) {
            // Mappings are grouped by the key of their incoming range
            ArrayList list = (ArrayList) allInMappings.get(range.getMappingKey());
            // The first mapping for a key creates its group, with room for one entry.
            if (list == null) {
                list = new ArrayList(1);
                allInMappings.put(range.getMappingKey(), list);
            }
            list.add(commandMappings);
        }
    }

    /**
     * Builds an empty preset and re-adds a copy of each mapping in order, so all four indexes are
     * rebuilt from the copies. The map argument is not used.
     */
    @Override
    public MacroPreset copy(HashMap map) {
        // Mask 240 is 16 + 32 + 64 + 128, so the new preset starts with all four collections
        // empty.
        MacroPreset copy = new MacroPreset(this.id, this.name, this.tag, this.notes, null, null, null, null, 240, null);
        Iterator iterator = this.commandMappings.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            // Mask 1 leaves the map argument of the copy at its default.
            copy.addCommandMapping((CommandMapping) Copyable.copy$default((CommandMapping) next, null, 1, null));
        }
        return copy;
    }

    /**
     * Visits mappings in insertion order, including disabled ones and ones whose type was later
     * replaced in the by-type map.
     */
    public final void forEachCommandMapping(Function1 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        Iterator iterator = this.commandMappings.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            block.invoke((CommandMapping) next);
        }
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Each set bit in defaultsMask (16, 32, 64, 128) replaces the matching collection with an empty one
    public MacroPreset(String id, String name, String tag, String notes, ArrayList commandMappingsArrayList, HashMap commandMappingsByCommandTypeOrdinal, ArrayList allOutMappingsArrayList, HashMap allInMappingsHashMap, int defaultsMask, DefaultConstructorMarker marker) {
        this(id, name, tag, notes, (defaultsMask & 16) != 0 ? new ArrayList() : commandMappingsArrayList, (defaultsMask & 32) != 0 ? new HashMap() : commandMappingsByCommandTypeOrdinal, (defaultsMask & 64) != 0 ? new ArrayList() : allOutMappingsArrayList, (defaultsMask & 128) != 0 ? new HashMap() : allInMappingsHashMap);
    }

    /**
     * Looks up the group for a (type, number) key and hands each mapping there, together with its
     * range, to the block. An unknown key calls the block zero times.
     */
    public final void forEachMatchingMapping(MappingType soughtMappingType, int soughtMappingNumber, Function2 matchedBlock) {
        Intrinsics.checkNotNullParameter(soughtMappingType, "soughtMappingType");
        Intrinsics.checkNotNullParameter(matchedBlock, "matchedBlock");
        MappingKey mappingKey = new MappingKey(soughtMappingType, soughtMappingNumber);
        ArrayList arrayList = (ArrayList) this.allInMappings.get(mappingKey);
        if (arrayList != null) {
            Iterator iterator = arrayList.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
            while (iterator.hasNext()) {
                Object next = iterator.next();
                Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                CommandMapping commandMapping = (CommandMapping) next;
                RangeMapping range = commandMapping.getRange();
                // Mappings enter a group only when their range is non-null, so this check fails
                // only if a group was supplied with a range-less mapping.
                Intrinsics.checkNotNull(range);
                matchedBlock.invoke(commandMapping, range);
            }
        }
    }

    /**
     * Visits extended parts in the order their mappings were added.
     */
    public final void forEachExtendedMapping(Function1 matchedBlock) {
        Intrinsics.checkNotNullParameter(matchedBlock, "matchedBlock");
        Iterator iterator = this.allOutMappings.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            matchedBlock.invoke((ExtendedMapping) next);
        }
    }

    public final String getId() {
        return this.id;
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNotes() {
        return this.notes;
    }

    /**
     * Returns whatever the block returns, or null when findMapping finds no extended part. A null
     * result can therefore also come from the block itself.
     */
    public final Object applyToMapping(int invokingMappingTypeOrdinal, Function1 matchedBlock) {
        Intrinsics.checkNotNullParameter(matchedBlock, "matchedBlock");
        ExtendedMapping aExtendedMapping = findMapping(invokingMappingTypeOrdinal);
        if (aExtendedMapping != null) {
            return matchedBlock.invoke(aExtendedMapping);
        }
        return null;
    }

    /**
     * One command paired with an optional incoming range, an optional extended part and an enabled
     * flag.
     */
    public static final class CommandMapping implements Parcelable, Copyable {
        public static final Parcelable.Creator<CommandMapping> CREATOR = new CommandMappingCreator();
        private final ControlId commandType;
        private ExtendedMapping extended;
        private boolean enabled;
        private RangeMapping range;

        public CommandMapping(ControlId commandType, RangeMapping range, ExtendedMapping extended, boolean enabled) {
            this.commandType = commandType;
            this.range = range;
            this.extended = extended;
            this.enabled = enabled;
        }

        /**
         * Copies the range and extended part when they are present and keeps null when they are
         * absent. The command type is reused as is.
         */
        @Override
        public CommandMapping copy(HashMap map) {
            RangeMapping range = this.range;
            ExtendedMapping extended = this.extended;
            return new CommandMapping(this.commandType, range != null ? (RangeMapping) Copyable.copy$default(range, null, 1, null) : null, extended != null ? (ExtendedMapping) Copyable.copy$default(extended, null, 1, null) : null, this.enabled);
        }

        public final ControlId getCommandType() {
            return this.commandType;
        }

        public final RangeMapping getRange() {
            return this.range;
        }

        public final ExtendedMapping getExtended() {
            return this.extended;
        }

        public final boolean getEnabled() {
            return this.enabled;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Layout: command type name, then a 0/1 flag before each optional part, then enabled as 0
         * or 1. createFromParcel must read in this same order.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkNotNullParameter(dest, "dest");
            dest.writeString(this.commandType.name());
            if (this.range == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                this.range.writeToParcel(dest, flags);
            }

            if (this.extended == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                this.extended.writeToParcel(dest, flags);
            }

            dest.writeInt(this.enabled ? 1 : 0);
        }

        public static final class CommandMappingCreator implements Parcelable.Creator {
            @Override
            public final CommandMapping createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Java evaluates arguments left to right, so the reads follow the write order. A
                // flag of 0 skips reading that part.
                return new CommandMapping(ControlId.valueOf(parcel.readString()), parcel.readInt() == 0 ? null : RangeMapping.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : ExtendedMapping.CREATOR.createFromParcel(parcel), parcel.readInt() != 0);
            }

            @Override
            public final CommandMapping[] newArray(int size) {
                return new CommandMapping[size];
            }
        }
    }

    /**
     * Parcelled by name, so reordering the constants does not change the parcel format.
     */
    public enum MappingType implements Parcelable
    {
        NOTE,
        CC;

        public static final MappingTypeCompanion companion = new MappingTypeCompanion(null);
        public static final Parcelable.Creator<MappingType> CREATOR = new MappingTypeCreator();
        /**
         * Cached once from values() so that getEntries returns the same collection on every call.
         */
        private static final EnumEntries allValues = EnumEntriesKt.enumEntries(values());

        public static final EnumEntries getEntries() {
            return allValues;
        }

        public static final class MappingTypeCreator implements Parcelable.Creator {
            @Override
            public final MappingType createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Relies on writeToParcel having written the constant name.
                return MappingType.valueOf(parcel.readString());
            }

            @Override
            public final MappingType[] newArray(int size) {
                return new MappingType[size];
            }
        }

        public static final class MappingTypeCompanion {
            private MappingTypeCompanion() {
            }

            public /* synthetic */ MappingTypeCompanion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Linear scan that returns null for an unknown or null name, where valueOf would throw
             * IllegalArgumentException.
             */
            public final MappingType findByName(String name) {
                Object next;
                Iterator iterator = MappingType.getEntries().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                       next = null;
                       break;
                    }

                    next = iterator.next();
                    if (Intrinsics.areEqual(((MappingType) next).name(), name)) {
                        break;
                    }
                }
                return (MappingType) next;
            }
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkNotNullParameter(dest, "dest");
            dest.writeString(name());
        }
    }

    /**
     * Key of a type and a number used to group incoming mappings.
     */
    public static final class MappingKey implements Parcelable, Copyable {
        public static final Parcelable.Creator<MappingKey> CREATOR = new MappingKeyCreator();
        private MappingType type;
        private int number;

        public MappingKey(MappingType type, int number) {
            this.type = type;
            this.number = number;
        }

        @Override // app.util.Copyable
        public MappingKey copy(HashMap map) {
            return new MappingKey(this.type, this.number);
        }

        public final int getNumber() {
            return this.number;
        }

        public final MappingType getType() {
            return this.type;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Types are compared by identity, which is sufficient for enum constants. Any
         * non-MappingKey, including null, is unequal.
         */
        public boolean equals(Object other) {
            MappingKey inDoppelgang = null;
            if (other instanceof MappingKey) {
                inDoppelgang = (MappingKey) other;
            }

            return inDoppelgang != null && inDoppelgang.type == this.type && inDoppelgang.number == this.number;
        }

        /**
         * With type hash h and number 5, the result is 31 * (31 + h) + 5 = 961 + 31h + 5. A null
         * type counts as h = 0, which matches equals treating two null types as equal.
         */
        public int hashCode() {
            MappingType mappingType = this.type;
            int hash = (mappingType != null ? mappingType.hashCode() : 0);
            return 31 * (31 + hash) + Integer.hashCode(this.number);
        }

        /**
         * The type is optional, so a 0/1 flag precedes it; the number always follows.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkNotNullParameter(dest, "dest");
            MappingType mappingType = this.type;
            if (mappingType == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                mappingType.writeToParcel(dest, flags);
            }

            dest.writeInt(this.number);
        }

        public static final class MappingKeyCreator implements Parcelable.Creator {
            @Override
            public final MappingKey createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // The flag is read first, then the optional type, then the number, following the
                // left-to-right argument order.
                return new MappingKey(parcel.readInt() == 0 ? null : MappingType.CREATOR.createFromParcel(parcel), parcel.readInt());
            }

            @Override
            public final MappingKey[] newArray(int size) {
                return new MappingKey[size];
            }
        }
    }

    /**
     * Incoming range of a key, with two value pairs at its ends.
     */
    public static final class RangeMapping implements Parcelable, Copyable {
        public static final Parcelable.Creator<RangeMapping> CREATOR = new RangeMappingCreator();
        private ValuePair minOrOff;
        private ValuePair maxOrOn;
        private final MappingKey mappingKey;


        public RangeMapping(MappingKey mappingKey, ValuePair minOrOff, ValuePair maxOrOn) {
            this.mappingKey = mappingKey;
            this.minOrOff = minOrOff;
            this.maxOrOn = maxOrOn;
        }

        @Override // app.util.Copyable
        public RangeMapping copy(HashMap map) {
            return new RangeMapping((MappingKey) Copyable.copy$default(this.mappingKey, null, 1, null), (ValuePair) Copyable.copy$default(this.minOrOff, null, 1, null), (ValuePair) Copyable.copy$default(this.maxOrOn, null, 1, null));
        }

        public final MappingKey getMappingKey() {
            return this.mappingKey;
        }

        public final ValuePair getMinOrOff() {
            return this.minOrOff;
        }

        public final ValuePair getMaxOrOn() {
            return this.maxOrOn;
        }

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
        }

        /**
         * No presence flags are written, so the key and both pairs must be non-null here.
         */
        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkNotNullParameter(dest, "dest");
            this.mappingKey.writeToParcel(dest, flags);
            this.minOrOff.writeToParcel(dest, flags);
            this.maxOrOn.writeToParcel(dest, flags);
        }

        public static final class RangeMappingCreator implements Parcelable.Creator {
            @Override
            public final RangeMapping createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                return new RangeMapping(MappingKey.CREATOR.createFromParcel(parcel), ValuePair.CREATOR.createFromParcel(parcel), ValuePair.CREATOR.createFromParcel(parcel));
            }

            @Override
            public final RangeMapping[] newArray(int size) {
                return new RangeMapping[size];
            }
        }
    }

    /**
     * Two ints; the Pair constructor unboxes any Number values to int.
     */
    public static final class ValuePair implements Parcelable, Copyable {
        public static final Parcelable.Creator<ValuePair> CREATOR = new ValuePairCreator();
        private int first;
        private int second;

        public ValuePair(int first, int second) {
            this.first = first;
            this.second = second;
        }

        /**
         * Both pair elements must be Numbers, or the casts throw ClassCastException.
         */
        public ValuePair(Pair mappingValuePair) {
            this(((Number) mappingValuePair.getFirst()).intValue(), ((Number) mappingValuePair.getSecond()).intValue());
        }

        @Override // app.util.Copyable
        public ValuePair copy(HashMap map) {
            return new ValuePair(this.first, this.second);
        }

        public final int getFirst() {
            return this.first;
        }

        public final int getSecond() {
            return this.second;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkNotNullParameter(dest, "dest");
            dest.writeInt(this.first);
            dest.writeInt(this.second);
        }

        public static final class ValuePairCreator implements Parcelable.Creator {
            @Override
            public final ValuePair createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                return new ValuePair(parcel.readInt(), parcel.readInt());
            }

            @Override
            public final ValuePair[] newArray(int size) {
                return new ValuePair[size];
            }
        }
    }

    /**
     * Outgoing mapping of a key, with required low and high pairs and an optional middle pair.
     */
    public static final class ExtendedMapping implements Parcelable, Copyable {
        public static final Parcelable.Creator<ExtendedMapping> CREATOR = new ExtendedMappingCreator();
        private final MappingKey mappingKey;
        private IntPair minOrOff;
        private IntPair mid;
        private IntPair maxOrOn;


        public ExtendedMapping(MappingKey mappingKey, IntPair minOrOff, IntPair mid, IntPair maxOrOn) {
            Intrinsics.checkNotNullParameter(mappingKey, "mappingKey");
            Intrinsics.checkNotNullParameter(minOrOff, "minOrOff");
            Intrinsics.checkNotNullParameter(maxOrOn, "maxOrOn");
            this.mappingKey = mappingKey;
            this.minOrOff = minOrOff;
            this.mid = mid;
            this.maxOrOn = maxOrOn;
        }

        @Override // app.util.Copyable
        public ExtendedMapping copy(HashMap map) {
            IntPair mid = this.mid;
            return new ExtendedMapping((MappingKey) Copyable.copy$default(this.mappingKey, null, 1, null), (IntPair) Copyable.copy$default(this.minOrOff, null, 1, null), mid != null ? (IntPair) Copyable.copy$default(mid, null, 1, null) : null, (IntPair) Copyable.copy$default(this.maxOrOn, null, 1, null));
        }

        public final MappingKey getMappingKey() {
            return this.mappingKey;
        }

        public final IntPair getMinOrOff() {
            return this.minOrOff;
        }

        public final IntPair getMid() {
            return this.mid;
        }

        public final IntPair getMaxOrOn() {
            return this.maxOrOn;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Only the middle pair is optional, so it is the only part written with a 0/1 flag.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkNotNullParameter(dest, "dest");
            this.mappingKey.writeToParcel(dest, flags);
            this.minOrOff.writeToParcel(dest, flags);
            if (this.mid == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                this.mid.writeToParcel(dest, flags);
            }

            this.maxOrOn.writeToParcel(dest, flags);
        }

        public static final class ExtendedMappingCreator implements Parcelable.Creator {
            @Override
            public final ExtendedMapping createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Read order matches the write order above: key, low, flag with optional middle,
                // then high.
                return new ExtendedMapping(MappingKey.CREATOR.createFromParcel(parcel), IntPair.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : IntPair.CREATOR.createFromParcel(parcel), IntPair.CREATOR.createFromParcel(parcel));
            }

            @Override
            public final ExtendedMapping[] newArray(int size) {
                return new ExtendedMapping[size];
            }
        }
    }

    /**
     * Same two-int parcel layout as ValuePair.
     */
    public static final class IntPair implements Parcelable, Copyable {
        public static final Parcelable.Creator<IntPair> CREATOR = new IntPairCreator();
        private int first;
        private int second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public IntPair(Pair mappingValuePair) {
            this(((Number) mappingValuePair.getFirst()).intValue(), ((Number) mappingValuePair.getSecond()).intValue());
        }

        @Override // app.util.Copyable
        public IntPair copy(HashMap map) {
            return new IntPair(this.first, this.second);
        }

        public final int getFirst() {
            return this.first;
        }

        public final int getSecond() {
            return this.second;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkNotNullParameter(dest, "dest");
            dest.writeInt(this.first);
            dest.writeInt(this.second);
        }

        public static final class IntPairCreator implements Parcelable.Creator {
            @Override
            public final IntPair createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                return new IntPair(parcel.readInt(), parcel.readInt());
            }

            @Override
            public final IntPair[] newArray(int size) {
                return new IntPair[size];
            }
        }
    }

    /**
     * Rebuilds a preset from the layout written by writeToParcel. Each view is read as its own
     * objects, so after a round trip a mapping that appeared in several views becomes several
     * separate instances.
     */
    public static final class MacroPresetCreator implements Parcelable.Creator {
        @Override
        public final MacroPreset createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            String id = parcel.readString();
            String name = parcel.readString();
            String tag = parcel.readString();
            String notes = parcel.readString();
            // Count of command mappings, followed by each mapping.
            int arrayListSize = parcel.readInt();
            ArrayList arrayList = new ArrayList(arrayListSize);
            for (int i = 0; i != arrayListSize; i++) {
                arrayList.add(CommandMapping.CREATOR.createFromParcel(parcel));
            }

            // Count of by-type entries, each an int ordinal followed by its mapping.
            int hashMapSize = parcel.readInt();
            HashMap hashMap = new HashMap(hashMapSize);
            for (int i = 0; i != hashMapSize; i++) {
                hashMap.put(parcel.readInt(), CommandMapping.CREATOR.createFromParcel(parcel));
            }
            // The size variable is reused for the count of extended parts.
            arrayListSize = parcel.readInt();
            ArrayList list = new ArrayList(arrayListSize);
            for (int i = 0; i != arrayListSize; i++) {
                list.add(ExtendedMapping.CREATOR.createFromParcel(parcel));
            }

            // Count of range groups; each group is its key, its own count and that many mappings.
            hashMapSize = parcel.readInt();
            HashMap hashMap1 = new HashMap(hashMapSize);
            for (int i = 0; i != hashMapSize; i++) {
                MappingKey key = MappingKey.CREATOR.createFromParcel(parcel);
                arrayListSize = parcel.readInt();
                ArrayList arrayList1 = new ArrayList(arrayListSize);
                for (int i1 = 0; i1 != arrayListSize; i1++) {
                    arrayList1.add(CommandMapping.CREATOR.createFromParcel(parcel));
                }

                hashMap1.put(key, arrayList1);
            }

            // The main constructor takes the collections as read, without passing them through
            // addCommandMapping.
            return new MacroPreset(id, name, tag, notes, arrayList, hashMap, list, hashMap1);
        }

        @Override
        public final MacroPreset[] newArray(int size) {
            return new MacroPreset[size];
        }
    }

    /**
     * Writes the four views in the order createFromParcel reads them; changing one side requires
     * the same change on the other.
     */
    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.tag);
        dest.writeString(this.notes);
        ArrayList commandMappingsContents = this.commandMappings;
        dest.writeInt(commandMappingsContents.size());
        int indexIterator = commandMappingsContents.size();
        int arrayIterator = 0;
        for (; arrayIterator < indexIterator; arrayIterator++) {
            ((CommandMapping) commandMappingsContents.get(arrayIterator)).writeToParcel(dest, flags);
        }

        HashMap mappingsByCommandType = this.mappingsByCommandType;
        dest.writeInt(mappingsByCommandType.size());
        Iterator iterator = mappingsByCommandType.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            // The key is the boxed ControlId ordinal, written as a plain int.
            dest.writeInt(((Number) entry.getKey()).intValue());
            ((CommandMapping) entry.getValue()).writeToParcel(dest, flags);
        }

        ArrayList commandOutsContents = this.allOutMappings;
        dest.writeInt(commandOutsContents.size());
        int iteratee = commandOutsContents.size();
		for (int i = 0; i < iteratee; i++) {
			((ExtendedMapping) commandOutsContents.get(i)).writeToParcel(dest, flags);
		}

        HashMap allCommandOuts = this.allInMappings;
        dest.writeInt(allCommandOuts.size());
        Iterator iterator1 = allCommandOuts.entrySet().iterator();
        while (iterator1.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator1.next();

            ((MappingKey) entry.getKey()).writeToParcel(dest, flags);
            ArrayList allInstances = (ArrayList) entry.getValue();
            dest.writeInt(allInstances.size());
            int allInstancesSize = allInstances.size();
            for (int i = 0; i < allInstancesSize; i++) {
                ((CommandMapping) allInstances.get(i)).writeToParcel(dest, flags);
            }
        }
    }
}

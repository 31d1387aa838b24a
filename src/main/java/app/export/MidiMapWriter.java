/*
 * Serialises MacroPreset objects into JSON using the same keys MidiMapReader reads. toJsonString
 * builds one compact document and lets writeMap fill its root object. writeMaps writes a
 * collection as consecutive objects into an array scope supplied by the caller. Inside writeMap
 * each command mapping becomes an object whose in and out entries come from writeNamedInput and
 * writeNamedOutput, which call writeValueFields or writeOutputFields for each bound. All writing
 * happens inside nested callbacks, so each field lands in the JsonWriter scope that encloses the
 * lambda writing it.
 */
package app.export;

import app.midi2.MacroPreset;
import app.midi2.MacroPreset.ExtendedMapping;
import app.midi2.MacroPreset.IntPair;
import app.midi2.MacroPreset.MappingType;
import app.midi2.MacroPreset.RangeMapping;
import app.midi2.MacroPreset.ValuePair;
import app.util.JsonWriter;
import app.util.JsonWriter.ArrayScope;
import app.util.JsonWriter.ObjectScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

public final class MidiMapWriter extends JsonFieldReader {

    public static final MidiMapWriter INSTANCE = new MidiMapWriter();

    private MidiMapWriter() {
    }

    /**
     * The lambda only delegates to writeMap for the root object; the text comes back from
     * JsonWriter.buildCompact.
     */
    public final String toJsonString(final MacroPreset midiMap) {
        Intrinsics.checkNotNullParameter(midiMap, "midiMap");
        return JsonWriter.Companion.buildCompact((Function1<ObjectScope, Unit>) json -> {
            Intrinsics.checkNotNullParameter(json, "$this$buildCompactString");
            INSTANCE.writeMap(json, midiMap);
            return Unit.INSTANCE;
        });
    }

    /**
     * The preset's tag and notes are written under manufacturer and product, the keys the reader
     * maps back to them. Null values are left out rather than written as null, and the reader
     * turns a missing string back into null.
     */
    public final void writeMap(final ObjectScope json, final MacroPreset midiMap) {
        Intrinsics.checkNotNullParameter(json, "<this>");
        Intrinsics.checkNotNullParameter(midiMap, "midiMap");
        json.writeField("uid", midiMap.getId());
        json.writeField("name", midiMap.getName());
        String tag = midiMap.getTag();
        if (tag != null) {
            json.writeField("manufacturer", tag);
        }
        String notes = midiMap.getNotes();
        if (notes != null) {
            json.writeField("product", notes);
        }
        // Commands are written in the order forEachCommandMapping yields them.
        json.writeArray("commands", (Function1<ArrayScope, Unit>) json2 -> {
            Intrinsics.checkNotNullParameter(json2, "$this$jsonArray");
            midiMap.forEachCommandMapping((Function1<MacroPreset.CommandMapping, Unit>) command -> {
                Intrinsics.checkNotNullParameter(command, "command");
                json2.writeObject((Function1<ObjectScope, Unit>) json3 -> {
                    Intrinsics.checkNotNullParameter(json3, "$this$jsonObject");
                    json3.writeField("type", command.getCommandType());
                    MidiMapWriter.INSTANCE.writeNamedInput(json3, command.getRange(), "in");
                    MidiMapWriter.INSTANCE.writeNamedOutput(json3, command.getExtended(), "out");
                    // Stored under the sendFeedback key, which the reader passes back as the
                    // fourth CommandMapping argument.
                    json3.writeField("sendFeedback", Boolean.valueOf(command.getEnabled()));
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * Returns null and writes nothing when maps is null, and Unit otherwise. Each preset becomes
     * its own object in the enclosing array, in iteration order.
     */
    public final Unit writeMaps(final ArrayScope json, final Collection<MacroPreset> maps) {
        Intrinsics.checkNotNullParameter(json, "<this>");
        if (maps == null) {
            return null;
        }
        for (final MacroPreset midiMap : maps) {
            json.writeObject((Function1<ObjectScope, Unit>) json2 -> {
                Intrinsics.checkNotNullParameter(json2, "$this$jsonObject");
                INSTANCE.writeMap(json2, midiMap);
                return Unit.INSTANCE;
            });
        }
        return Unit.INSTANCE;
    }

    /**
     * A null mapping writes no out key at all, and the reader turns a missing out object back into
     * null.
     */
    private final void writeNamedOutput(final ObjectScope json, final ExtendedMapping extendedMapping, final String name) {
        if (extendedMapping != null) {
            json.writeObject(name, (Function1<ObjectScope, Unit>) json2 -> {
                Intrinsics.checkNotNullParameter(json2, "$this$jsonObject");
                final MappingType type = extendedMapping.getMappingKey().getType();
                String str;
                // Enum name() is never null, so "OFF" is written only when the mapping key has no
                // type.
                if ((type == null || (str = type.name()) == null)) {
                    str = "OFF";
                }
                json2.writeField("type", str);
                json2.writeField("keyOrControllerIndex", extendedMapping.getMappingKey().getNumber());
                final IntPair minOrOff = extendedMapping.getMinOrOff();
                json2.writeObject("minOrOff", (Function1<ObjectScope, Unit>) json3 -> {
                    Intrinsics.checkNotNullParameter(json3, "$this$jsonObject");
                    INSTANCE.writeOutputFields(json3, minOrOff);
                    return Unit.INSTANCE;
                });
                final IntPair maxOrOn = extendedMapping.getMaxOrOn();
                json2.writeObject("maxOrOn", (Function1<ObjectScope, Unit>) json4 -> {
                    Intrinsics.checkNotNullParameter(json4, "$this$jsonObject");
                    INSTANCE.writeOutputFields(json4, maxOrOn);
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * A null range mapping writes no in key. Otherwise type, key number and both bound objects are
     * always written, so the reader's defaults for missing bounds don't come into play for this
     * output.
     */
    private final void writeNamedInput(final ObjectScope json, final RangeMapping input, final String name) {
        if (input != null) {
            json.writeObject(name, (Function1<ObjectScope, Unit>) json2 -> {
                Intrinsics.checkNotNullParameter(json2, "$this$jsonObject");
                final MappingType type = input.getMappingKey().getType();
                String str;
                if ((type == null || (str = type.name()) == null)) {
                    str = "OFF";
                }
                json2.writeField("type", str);
                json2.writeField("keyOrControllerIndex", input.getMappingKey().getNumber());
                final ValuePair minOrOff = input.getMinOrOff();
                json2.writeObject("minOrOff", (Function1<ObjectScope, Unit>) json3 -> {
                    Intrinsics.checkNotNullParameter(json3, "$this$jsonObject");
                    writeValueFields(json3, minOrOff);
                    return Unit.INSTANCE;
                });
                ValuePair maxOrOn = input.getMaxOrOn();
                json2.writeObject("maxOrOn", (Function1<ObjectScope, Unit>) json4 -> {
                    Intrinsics.checkNotNullParameter(json4, "$this$jsonObject");
                    this.writeValueFields(json4, maxOrOn);
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Input bounds go through writeOptional, while output bounds use writeField. The reader's
     * readValue requires both keys in either case.
     */
    private final void writeValueFields(final ObjectScope json, final ValuePair values) {
        json.writeOptional("channelIndex", values.getFirst());
        json.writeOptional("velocityOrValue", values.getSecond());
    }

    /**
     * For output bounds both components are written unconditionally, matching the reader's
     * required minOrOff and maxOrOn objects.
     */
    private final void writeOutputFields(final ObjectScope json, final IntPair values) {
        json.writeField("channelIndex", values.getFirst());
        json.writeField("velocityOrValue", values.getSecond());
    }
}

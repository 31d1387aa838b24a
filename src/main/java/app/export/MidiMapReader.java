/*
 * Parses a JSON string into a MacroPreset. fromJson builds a JSONObject, and readMap reads the
 * header fields and creates the preset. readMap then walks the optional commands array and adds
 * one CommandMapping per command whose type name resolves to a ControlId. readInput and readOutput
 * decode the optional in and out objects, reading each channel/value pair through readValue.
 * Checked JSONExceptions from any step are rethrown unchanged through sneakyThrow, so callers
 * receive them without a throws clause.
 */
package app.export;

import app.midi2.ControlId;
import app.midi2.MacroPreset;
import app.midi2.MacroPreset.CommandMapping;
import app.midi2.MacroPreset.ExtendedMapping;
import app.midi2.MacroPreset.IntPair;
import app.midi2.MacroPreset.MappingKey;
import app.midi2.MacroPreset.MappingType;
import app.midi2.MacroPreset.RangeMapping;
import app.midi2.MacroPreset.ValuePair;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MidiMapReader extends JsonFieldReader {

    public static final MidiMapReader INSTANCE = new MidiMapReader();

    private MidiMapReader() {
    }

    /**
     * Malformed text or a missing required field surfaces here as the original JSONException,
     * thrown without being declared.
     */
    public final MacroPreset fromJson(final String mapJSONString) {
        try {
            Intrinsics.checkNotNullParameter(mapJSONString, "mapJSONString");
            return readMap(new JSONObject(mapJSONString));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    private final MacroPreset readMap(final JSONObject object) throws JSONException {
        // uid is mandatory and getString throws if it is absent. name falls back to "Unknown".
        // manufacturer and product become the preset's tag and notes only when they hold strings.
        String uid = object.getString("uid");
        String name = object.optString("name", "Unknown");
        String tag = readStringOrNull(object, "manufacturer");
        String notes = readStringOrNull(object, "product");
        Intrinsics.checkNotNull(uid);
        Intrinsics.checkNotNull(name);
        MacroPreset midiMap = new MacroPreset(uid, name, tag, notes, null, null, null, null, 240, null);
        JSONArray commands = object.optJSONArray("commands");
        if (commands != null) {
            // Commands are added in array order. When findByName returns null the command is
            // skipped, but a missing type key throws. sendFeedback defaults to false.
            forEachObject(commands, commandJSONObject -> {
                try {
                    Intrinsics.checkNotNullParameter(commandJSONObject, "commandJSONObject");
                    ControlId controlId = ControlId.companion.findByName(commandJSONObject.getString("type"));
                    if (controlId != null) {
                        midiMap.addCommandMapping(new CommandMapping(controlId, INSTANCE.readInput(commandJSONObject, "in"), INSTANCE.readOutput(commandJSONObject, "out"), commandJSONObject.optBoolean("sendFeedback", false)));
                    }
                    return Unit.INSTANCE;
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            });
        }
        return midiMap;
    }

    /**
     * Both keys are required; getInt throws if either is absent.
     */
    private final Pair<Integer, Integer> readValue(final JSONObject object) throws JSONException {
        return new Pair<>(object.getInt("channelIndex"), object.getInt("velocityOrValue"));
    }

    /**
     * A missing input object gives null, and keyOrControllerIndex is required. A missing minOrOff
     * defaults to ValuePair(0, 0), and a missing maxOrOn defaults to ValuePair(15, 127).
     */
    private final RangeMapping readInput(final JSONObject object, final String name) throws JSONException {
        JSONObject jsonInput = object.optJSONObject(name);
        if (jsonInput != null) {
            MappingKey mappingKey = new MappingKey(MappingType.companion.findByName(readStringOrNull(jsonInput, "type")), jsonInput.getInt("keyOrControllerIndex"));
            JSONObject jsonMinInput = jsonInput.optJSONObject("minOrOff");
            ValuePair minOrOff = jsonMinInput != null ? new ValuePair(readValue(jsonMinInput)) : new ValuePair(0, 0);
            JSONObject jsonMaxInput = jsonInput.optJSONObject("maxOrOn");
            return new RangeMapping(mappingKey, minOrOff, jsonMaxInput != null ? new ValuePair(readValue(jsonMaxInput)) : new ValuePair(15, 127));
        }
        return null;
    }

    /**
     * Unlike readInput, both minOrOff and maxOrOn must be present or getJSONObject throws. Only
     * partiallyOn is optional, and it stays null when absent.
     */
    private final ExtendedMapping readOutput(final JSONObject object, final String key) throws JSONException {
        JSONObject jsonOutput = object.optJSONObject(key);
        if (jsonOutput != null) {
            MappingKey mappingKey = new MappingKey(MappingType.companion.findByName(readStringOrNull(jsonOutput, "type")), jsonOutput.getInt("keyOrControllerIndex"));
            JSONObject jsonMinOutput = jsonOutput.getJSONObject("minOrOff");
            Intrinsics.checkNotNull(jsonMinOutput);
            IntPair intPair = new IntPair(readValue(jsonMinOutput));
            IntPair partiallyOnPair = null;
            JSONObject jsonPartiallyOn = jsonOutput.optJSONObject("partiallyOn");
            if (jsonPartiallyOn != null) {
                partiallyOnPair = new IntPair(readValue(jsonPartiallyOn));
            }
            JSONObject jsonMaxOutput = jsonOutput.getJSONObject("maxOrOn");
            Intrinsics.checkNotNull(jsonMaxOutput);
            return new ExtendedMapping(mappingKey, intPair, partiallyOnPair, new IntPair(readValue(jsonMaxOutput)));
        }
        return null;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked at runtime, so the original checked exception
        // propagates unwrapped. The RuntimeException return type lets call sites write throw
        // sneakyThrow(e), which tells the compiler the flow ends there.
        throw (T) thrown;
    }
}

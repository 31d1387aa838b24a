/*
 * Supplies protected helpers over org.json for subclasses that convert presets to and from JSON:
 * loops that hand each int or object of a JSONArray to a Kotlin callback, and typed field reads
 * from a JSONObject. The loop helpers and readFloat propagate JSONException on a missing or
 * mistyped element. The OrNull readers return null instead, so callers can treat those fields as
 * optional. readFloatOr puts a default over readFloatOrNull. No state is shared; each method works
 * only on its arguments.
 */
package app.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Base class for MidiMapReader and MidiMapWriter
public abstract class JsonFieldReader {
    public static final Companion companion = new Companion(null);

    /**
     * Holder with no fields or methods; the marker constructor only delegates to the private
     * no-argument one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * Walks indices 0 to length-1 in order. getInt throws JSONException on the first element that
     * can't be read as an int, and by then every earlier element has already reached the callback.
     * An empty array makes no calls.
     */
    protected final void forEachInt(JSONArray array, Function1<? super Integer, Unit> callback) throws JSONException {
        Intrinsics.checkNotNullParameter(array, "<this>");
        Intrinsics.checkNotNullParameter(callback, "objectFunction");
        int length = array.length();
        for (int i = 0; i < length; i++) {
            callback.invoke(Integer.valueOf(array.getInt(i)));
        }
    }

    /**
     * Same walk as forEachInt, but the zero-based position is passed first: [7, 9] gives
     * callback(0, 7) then callback(1, 9).
     */
    protected final void forEachIndexedInt(JSONArray array, Function2<? super Integer, ? super Integer, Unit> callback) throws JSONException {
        Intrinsics.checkNotNullParameter(array, "<this>");
        Intrinsics.checkNotNullParameter(callback, "objectFunction");
        int length = array.length();
        for (int i = 0; i < length; i++) {
            callback.invoke(Integer.valueOf(i), Integer.valueOf(array.getInt(i)));
        }
    }

    /**
     * Every element must be a JSONObject; getJSONObject throws otherwise, which stops the loop
     * after the earlier elements were handled.
     */
    protected final void forEachObject(JSONArray array, Function1<? super JSONObject, Unit> callback) throws JSONException {
        Intrinsics.checkNotNullParameter(array, "<this>");
        Intrinsics.checkNotNullParameter(callback, "objectFunction");
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = array.getJSONObject(i);
            Intrinsics.checkNotNullExpressionValue(object, "getJSONObject(...)");
            callback.invoke(object);
        }
    }

    /**
     * Indexed form of forEachObject: the callback receives the position, then the object.
     */
    protected final void forEachIndexedObject(JSONArray array, Function2<? super Integer, ? super JSONObject, Unit> callback) throws JSONException {
        Intrinsics.checkNotNullParameter(array, "<this>");
        Intrinsics.checkNotNullParameter(callback, "objectFunction");
        int length = array.length();
        for (int i = 0; i < length; i++) {
            Integer index = Integer.valueOf(i);
            JSONObject object = array.getJSONObject(i);
            Intrinsics.checkNotNullExpressionValue(object, "getJSONObject(...)");
            callback.invoke(index, object);
        }
    }

    /**
     * Required float field. getDouble is tried first and getInt only if it fails, so both a
     * missing key and a non-numeric value end in a JSONException thrown by getInt. The result
     * narrows to float, so 0.1 becomes 0.1f.
     */
    protected final float readFloat(JSONObject object, String key) throws JSONException {
        double d;
        Intrinsics.checkNotNullParameter(object, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        try {
            d = object.getDouble(key);
        } catch (JSONException e) {
            d = object.getInt(key);
        }
        return (float) d;
    }

    /**
     * Returns the value only when it is a JSON boolean; a missing key, a null value or the string
     * "true" all yield null.
     */
    protected final Boolean readBooleanOrNull(JSONObject object, String key) {
        Intrinsics.checkNotNullParameter(object, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Object value = object.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return null;
    }

    /**
     * Only an Integer instance passes, so a Double such as 3.5, or any other Number type, yields
     * null rather than a converted int.
     */
    protected final Integer readIntOrNull(JSONObject object, String key) {
        Intrinsics.checkNotNullParameter(object, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Object value = object.opt(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return null;
    }

    /**
     * Accepts any Number and narrows it, so 3 gives 3.0f; missing keys and non-numeric values give
     * null.
     */
    protected final Float readFloatOrNull(JSONObject object, String key) {
        Intrinsics.checkNotNullParameter(object, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Object value = object.opt(key);
        if (value instanceof Number) {
            return Float.valueOf(((Number) value).floatValue());
        }
        return null;
    }

    /**
     * Falls back to f when the key is missing or not numeric: readFloatOr(obj, "x", 1f) returns 1f
     * if x holds a string.
     */
    protected final float readFloatOr(JSONObject object, String key, float f) {
        Intrinsics.checkNotNullParameter(object, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Float floatOrNull = readFloatOrNull(object, key);
        return floatOrNull != null ? floatOrNull.floatValue() : f;
    }

    /**
     * Only String values pass. Numbers are not converted, and JSONObject.NULL is not a String, so
     * both give null.
     */
    protected final String readStringOrNull(JSONObject object, String key) {
        Intrinsics.checkNotNullParameter(object, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Object value = object.opt(key);
        if (value instanceof String) {
            return (String) value;
        }
        return null;
    }
}

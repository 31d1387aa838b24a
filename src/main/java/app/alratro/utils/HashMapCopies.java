/*
 * Copies maps of per-key values into new or existing HashMaps, transforming each value on the way.
 * Each copyX method allocates a HashMap sized to the source and delegates to its copyXInto partner
 * with clearTarget false. The Into methods put every source entry into the target under the same
 * key object, replacing any value already stored there, while target keys absent from the source
 * survive unless clearTarget is set.
 */
package app.alratro.utils;

import app.ext.SparseArrayKt;

import android.util.SparseArray;
import android.util.SparseIntArray;

import app.util.Copyable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class HashMapCopies {

    public static final HashMap copyLightMap(HashMap hashMap) {
        HashMap copy = new HashMap<>(hashMap.size());
        copyLightMapInto(hashMap, copy, false);
        return copy;
    }

    public static final void copyLightMapInto(HashMap hashMap, HashMap targetHashMap, boolean clearTarget) {
        // Clearing happens before copying, so passing one map as both source and target with
        // clearTarget true leaves it empty.
        if (clearTarget) {
            targetHashMap.clear();
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            // The target stores whatever Copyable.copy returns, with its one optional argument
            // defaulted by mask 1; a value that is not Copyable throws ClassCastException.
            targetHashMap.put(entry.getKey(), Copyable.copy$default((Copyable) entry.getValue(), null, 1, null));
        }
    }

    public static final HashMap copyFloatMap(HashMap hashMap) {
        HashMap copy = new HashMap<>(hashMap.size());
        copyFloatMapInto(hashMap, copy, false);
        return copy;
    }

    public static final void copyFloatMapInto(HashMap hashMap, HashMap targetHashMap, boolean clearTarget) {
        if (clearTarget) {
            targetHashMap.clear();
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            // Values are read as any Number and stored as Float, so an Integer 3 becomes 3.0f; a
            // null value throws.
            targetHashMap.put(entry.getKey(), ((Number) entry.getValue()).floatValue());
        }
    }

    public static final HashMap copySparseMap(HashMap hashMap) {
        HashMap copy = new HashMap<>(hashMap.size());
        copySparseMapInto(hashMap, copy, false);
        return copy;
    }

    public static final void copySparseMapInto(HashMap hashMap, HashMap targetHashMap, boolean clearTarget) {
        if (clearTarget) {
            targetHashMap.clear();
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            targetHashMap.put(entry.getKey(), SparseArrayKt.copyIntArrays((SparseArray) entry.getValue()));
        }
    }

    public static final HashMap copySparseIntMap(HashMap hashMap) {
        HashMap copy = new HashMap<>(hashMap.size());
        copySparseIntMapInto(hashMap, copy, false);
        return copy;
    }

    public static final void copySparseIntMapInto(HashMap hashMap, HashMap targetHashMap, boolean clearTarget) {
        if (clearTarget) {
            targetHashMap.clear();
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            targetHashMap.put(entry.getKey(), SparseArrayKt.copy((SparseIntArray) entry.getValue()));
        }
    }
}

/*
 * Helpers for Android's SparseArray and SparseIntArray that copy them with a different depth for
 * each value kind, add entries under the next free key, search them, iterate them and read out
 * their values. They rely on these containers keeping keys sorted ascending, so index 0 holds the
 * smallest key and the last index holds the largest. Each copy function builds a target sized to
 * the source and hands the work to its matching Into function, which can also refill an existing
 * target.
 */
package app.ext;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.Copyable;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public abstract class SparseArrayKt
{
    /**
     * Puts value under one past the largest key, so keys {0, 3} give the new entry key 4, and an
     * empty array starts at key 0.
     */
    public static final void append(SparseIntArray $this$append, int value) {
        Intrinsics.checkNotNullParameter((Object)$this$append, "<this>");
        $this$append.put(nextKey($this$append), value);
    }

    /**
     * The values are plain ints, so the new array shares nothing with the source, and later
     * changes to either leave the other unchanged.
     */
    public static final SparseIntArray copy(SparseIntArray $this$copy) {
        Intrinsics.checkNotNullParameter((Object)$this$copy, "<this>");
        final SparseIntArray newArray = new SparseIntArray($this$copy.size());
        for (int n = $this$copy.size(), i = 0; i < n; ++i) {
            newArray.put($this$copy.keyAt(i), $this$copy.valueAt(i));
        }
        return newArray;
    }

    /**
     * Each value is copied through Copyable.copy; a value that is not Copyable throws
     * ClassCastException.
     */
    public static final SparseArray copyMapped(SparseArray $this$copyMapped, HashMap identityMap) {
        Intrinsics.checkNotNullParameter($this$copyMapped, "<this>");
        final SparseArray newArray = new SparseArray($this$copyMapped.size());
        copyMappedInto($this$copyMapped, newArray, false, identityMap);
        return newArray;
    }

    // Applies the default arguments selected by the mask bits.
    public static SparseArray copyMapped$default(SparseArray $this$copyMapped, HashMap identityMap, int mask, Object marker) {
        return copyMapped($this$copyMapped, (mask & 1) != 0 ? null : identityMap);
    }

    /**
     * With doClearTarget false, entries already in the target stay, and only keys that are also in
     * the source are overwritten. The same identityMap instance, which may be null, is passed to
     * the copy call of every value.
     */
    public static final void copyMappedInto(SparseArray $this$copyMappedInto, SparseArray targetSparseArray, boolean doClearTarget, HashMap identityMap) {
        Intrinsics.checkNotNullParameter((Object)$this$copyMappedInto, "<this>");
        Intrinsics.checkNotNullParameter((Object)targetSparseArray, "targetSparseArray");
        if (doClearTarget) {
            targetSparseArray.clear();
        }
        for (int n = $this$copyMappedInto.size(), i = 0; i < n; ++i) {
            final int key = $this$copyMappedInto.keyAt(i);
            targetSparseArray.put(key, ((Copyable)$this$copyMappedInto.valueAt(i)).copy(identityMap));
        }
    }

    // Applies the default arguments selected by the mask bits.
    public static void copyMappedInto$default(SparseArray $this$copyMappedInto, SparseArray targetSparseArray, boolean doClearTarget, HashMap identityMap, int mask, Object marker) {
        copyMappedInto($this$copyMappedInto, targetSparseArray, doClearTarget, (mask & 4) != 0 ? null : identityMap);
    }

    public static final SparseArray copyEnums(SparseArray $this$copyEnums) {
        Intrinsics.checkNotNullParameter($this$copyEnums, "<this>");
        final SparseArray newArray = new SparseArray($this$copyEnums.size());
        copyEnumsInto($this$copyEnums, newArray, false);
        return newArray;
    }

    /**
     * Values are put by reference, not copied, so source and target hold the same objects; this
     * fits immutable values such as enum constants.
     */
    public static final void copyEnumsInto(SparseArray $this$copyEnumsInto, SparseArray targetSparseArray, boolean doClearTarget) {
        Intrinsics.checkNotNullParameter((Object)$this$copyEnumsInto, "<this>");
        Intrinsics.checkNotNullParameter((Object)targetSparseArray, "targetSparseArray");
        if (doClearTarget) {
            targetSparseArray.clear();
        }
        for (int n = $this$copyEnumsInto.size(), i = 0; i < n; ++i) {
            targetSparseArray.put($this$copyEnumsInto.keyAt(i), $this$copyEnumsInto.valueAt(i));
        }
    }

    public static final SparseArray copyIntArrays(SparseArray $this$copyIntArrays) {
        Intrinsics.checkNotNullParameter($this$copyIntArrays, "<this>");
        final SparseArray newArray = new SparseArray($this$copyIntArrays.size());
        copyIntArraysInto($this$copyIntArrays, newArray, false);
        return newArray;
    }

    /**
     * Unlike copyEnumsInto, this duplicates each SparseIntArray value through copy, so later
     * changes to a source value do not show in the target.
     */
    public static final void copyIntArraysInto(SparseArray $this$copyIntArraysInto, SparseArray targetSparseArray, boolean doClearTarget) {
        Intrinsics.checkNotNullParameter((Object)$this$copyIntArraysInto, "<this>");
        Intrinsics.checkNotNullParameter((Object)targetSparseArray, "targetSparseArray");
        if (doClearTarget) {
            targetSparseArray.clear();
        }
        for (int n = $this$copyIntArraysInto.size(), i = 0; i < n; ++i) {
            final int key = $this$copyIntArraysInto.keyAt(i);
            targetSparseArray.put(key, (Object)copy((SparseIntArray)$this$copyIntArraysInto.valueAt(i)));
        }
    }

    /**
     * Returns the first key, in ascending order, whose entry satisfies predicate(key, value), or
     * null if none does. Once a key is found, the null check short-circuits and the predicate is
     * not called for later entries, though the loop still runs to the end.
     */
    public static final Integer findKey(SparseArray $this$findKey, final Function2 predicate) {
        Intrinsics.checkNotNullParameter($this$findKey, "<this>");
        Intrinsics.checkNotNullParameter((Object)predicate, "predicate");
        Integer key = null;
        for (int size = $this$findKey.size(), i = 0; i < size; ++i) {
            final int key2 = $this$findKey.keyAt(i);
            final Object value = $this$findKey.valueAt(i);
            if (key == null && (Boolean)predicate.invoke((Object)key2, value)) {
                key = key2;
            }
        }
        return key;
    }

    /**
     * The block receives the storage index, the key and the value; the index counts 0, 1, 2 even
     * when the keys have gaps.
     */
    public static final void forEachIndexed(SparseArray $this$forEachIndexed, final Function3 block) {
        Intrinsics.checkNotNullParameter($this$forEachIndexed, "<this>");
        Intrinsics.checkNotNullParameter((Object)block, "block");
        for (int n = $this$forEachIndexed.size(), i = 0; i < n; ++i) {
            block.invoke((Object)i, (Object)$this$forEachIndexed.keyAt(i), $this$forEachIndexed.valueAt(i));
        }
    }

    /**
     * Works like the SparseArray overload, with each int value boxed before it is passed to the
     * block.
     */
    public static final void forEachIndexed(SparseIntArray $this$forEachIndexed, final Function3 block) {
        Intrinsics.checkNotNullParameter((Object)$this$forEachIndexed, "<this>");
        Intrinsics.checkNotNullParameter((Object)block, "block");
        for (int n = $this$forEachIndexed.size(), i = 0; i < n; ++i) {
            block.invoke((Object)i, (Object)$this$forEachIndexed.keyAt(i), (Object)$this$forEachIndexed.valueAt(i));
        }
    }

    /**
     * Returns the largest key, or -1 when the array is empty.
     */
    public static final <T> int lastKey(SparseArray<T> $this$lastKey) {
        Intrinsics.checkNotNullParameter((Object)$this$lastKey, "<this>");
        if ($this$lastKey.size() > 0) {
            return $this$lastKey.keyAt($this$lastKey.size() - 1);
        }
        return -1;
    }

    /**
     * Returns the largest key plus one, or 0 when the array is empty; append uses this to pick its
     * key.
     */
    public static final int nextKey(SparseIntArray $this$nextKey) {
        Intrinsics.checkNotNullParameter((Object)$this$nextKey, "<this>");
        if ($this$nextKey.size() > 0) {
            return 1 + $this$nextKey.keyAt($this$nextKey.size() - 1);
        }
        return 0;
    }

    /**
     * Removes the entry with the smallest key and does nothing on an empty array.
     */
    public static final void removeFirst(SparseIntArray $this$removeFirst) {
        Intrinsics.checkNotNullParameter((Object)$this$removeFirst, "<this>");
        if ($this$removeFirst.size() > 0) {
            $this$removeFirst.removeAt(0);
        }
    }

    /**
     * indexOfValue gives the first index that holds the value, so only the entry with the smallest
     * such key is removed and any duplicates remain. Returns whether anything was removed.
     */
    public static final boolean removeValue(SparseIntArray $this$removeValue, int value) {
        Intrinsics.checkNotNullParameter((Object)$this$removeValue, "<this>");
        final int indexOfValue = $this$removeValue.indexOfValue(value);
        if (indexOfValue >= 0) {
            $this$removeValue.removeAt(indexOfValue);
            return true;
        }
        return false;
    }

    /**
     * Returns a new list of the values in ascending key order, without their keys.
     */
    public static final <T> List<T> values(SparseArray<T> $this$values) {
        Intrinsics.checkNotNullParameter((Object)$this$values, "<this>");
        final ArrayList<T> list = new ArrayList<T>($this$values.size());
        for (int n = 0, i = $this$values.size(); n < i; ++n) {
            list.add($this$values.valueAt(n));
        }
        return list;
    }
}

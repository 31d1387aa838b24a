/*
 * Copies SparseArrays of envelope values into new or existing arrays. Each copyX method allocates
 * an array with capacity equal to the source size and delegates to its copyXInto partner with
 * clearTarget false. copyAttributeArray handles BeamEnvelope values, copyValueArray ColourEnvelope
 * values and copyEntryArray MoveEnvelope values, and each stored value is the result of
 * Copyable.copy with its optional argument defaulted.
 */
package app.alratro.utils;

import android.util.SparseArray;

import app.fixture.Envelope.BeamEnvelope;
import app.fixture.Envelope.ColourEnvelope;
import app.fixture.Envelope.MoveEnvelope;

import app.util.Copyable;

public abstract class SparseArrayCopies {

    public static final SparseArray copyAttributeArray(SparseArray sparseArray) {
        SparseArray copy = new SparseArray<>(sparseArray.size());
        copyAttributeArrayInto(sparseArray, copy, false);
        return copy;
    }

    public static final void copyAttributeArrayInto(SparseArray sparseArray, SparseArray targetSparseArray, boolean clearTarget) {
        if (clearTarget) {
            targetSparseArray.clear();
        }
        // Entries are walked by index with keyAt and valueAt in ascending key order; a key already
        // in the target is overwritten, and other target keys stay unless clearTarget was set.
        int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            // A value of another envelope type fails the cast with ClassCastException.
            targetSparseArray.put(sparseArray.keyAt(i), Copyable.copy$default((BeamEnvelope) sparseArray.valueAt(i), null, 1, null));
        }
    }

    public static final SparseArray copyValueArray(SparseArray sparseArray) {
        SparseArray copy = new SparseArray<>(sparseArray.size());
        copyValueArrayInto(sparseArray, copy, false);
        return copy;
    }

    public static final void copyValueArrayInto(SparseArray sparseArray, SparseArray targetSparseArray, boolean clearTarget) {
        if (clearTarget) {
            targetSparseArray.clear();
        }
        int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            targetSparseArray.put(sparseArray.keyAt(i), Copyable.copy$default((ColourEnvelope) sparseArray.valueAt(i), null, 1, null));
        }
    }

    public static final SparseArray copyEntryArray(SparseArray sparseArray) {
        SparseArray copy = new SparseArray<>(sparseArray.size());
        copyEntryArrayInto(sparseArray, copy, false);
        return copy;
    }

    public static final void copyEntryArrayInto(SparseArray sparseArray, SparseArray targetSparseArray, boolean clearTarget) {
        if (clearTarget) {
            targetSparseArray.clear();
        }
        int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            targetSparseArray.put(sparseArray.keyAt(i), Copyable.copy$default((MoveEnvelope) sparseArray.valueAt(i), null, 1, null));
        }
    }
}

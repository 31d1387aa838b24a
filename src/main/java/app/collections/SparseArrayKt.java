/*
 * Iterates the values of an Android SparseArray in index order. hasNext reads size() on every
 * call, so the bound follows the array's current size rather than its size when the iterator was
 * created.
 */
package app.collections;

import android.util.SparseArray;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class SparseArrayKt {
    public static final Iterator valueIterator(final SparseArray $this$valueIterator) {
        // Read-only iterator over the values of the sparse array
        final class ValueIterator implements Iterator, KMappedMarker {
            private int index;

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

            @Override
            public boolean hasNext() {
                return this.index < $this$valueIterator.size();
            }

            @Override
            public Object next() {
                // Returns the value at the current position and then advances. It does not check
                // hasNext first, so callers must check it before each call.
                SparseArray sparseArray = $this$valueIterator;
                int i = this.index;
                this.index = i + 1;
                return sparseArray.valueAt(i);
            }
        }
        return new ValueIterator();
    }
}

/*
 * Abstract base whose static helper b fills in a default list, then delegates to the abstract a on
 * the given receiver.
 */
package W3;

import i3.CollectionsKt;

import java.util.List;

import t3.DefaultConstructorMarker;

public abstract class b_2 {
    public abstract P3.b_2 a(A3.b_2 key, List list);

    public static P3.b_2 b(b_2 receiver, A3.b_2 key, List list, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContextual");
        }
        // Mask 2 swaps the passed list for an empty one, while mask 0 keeps the caller's list.
        if ((mask & 2) != 0) {
            list = CollectionsKt.emptyList();
        }
        return receiver.a(key, list);
    }

    private b_2() {
    }

    public b_2(DefaultConstructorMarker marker) {
        this();
    }
}

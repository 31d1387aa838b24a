/*
 * Counts the values in an inclusive integer range as end minus start plus one, so 3..7 gives 5 and
 * 5..3 gives -1.
 */
package app.ext;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.ClosedRange;

public abstract class ClosedRangeKt {
    public static final int rangeLength(ClosedRange closedRange) {
        Intrinsics.checkNotNullParameter(closedRange, "<this>");
        return ((Number) closedRange.getEndInclusive()).intValue() - ((Number) closedRange.getStart()).intValue() + 1;
    }
}

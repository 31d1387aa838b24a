/*
 * One segment in a chain, holding getSegmentSize slots in an atomic array. The base Segment links
 * segments by id and prev.
 */
package app.sync;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

final class SemaphoreSegment extends Segment<SemaphoreSegment> {

    private final AtomicReferenceArray slots;

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        // The array is sized from the same value that getNumberOfSlots returns, so the two always
        // agree.
        this.slots = new AtomicReferenceArray(SemaphoreKt.getSegmentSize());
    }

    @Override
    public int getNumberOfSlots() {
        return SemaphoreKt.getSegmentSize();
    }

    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        // A cancelled waiter's slot is set to the taken token before onSlotCleaned reports it to
        // the base Segment.
        Symbol symbol = SemaphoreKt.getTakenToken();
        getSlots().set(index, symbol);
        onSlotCleaned();
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + ']';
    }

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }
}

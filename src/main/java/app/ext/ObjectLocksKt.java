/*
 * Wraps Java's monitor wait and notifyAll on an arbitrary lock object, so a caller can run a step
 * and then signal or wait inside one synchronized block. Each helper first takes the object's own
 * monitor, which wait and notifyAll require; without it they throw IllegalMonitorStateException.
 * Waiting and notifying threads must use the same object for a signal to reach a waiter.
 */
package app.ext;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class ObjectLocksKt
{
    public static final void notifyAllWith(Object $this$notifyAllWith, final Function0 callBefore) {
        Intrinsics.checkNotNullParameter($this$notifyAllWith, "<this>");
        synchronized ($this$notifyAllWith) {
            // The optional callback runs under the lock before waiters are woken, so a state
            // change it makes is visible to any thread that then re-acquires this monitor.
            if (callBefore != null) {
                callBefore.invoke();
            }
            $this$notifyAllWith.notifyAll();
            final Unit instance = Unit.INSTANCE;
        }
    }

    // Applies the default arguments selected by the mask bits.
    public static void notifyAllWith$default(Object $this$notifyAllWith, Function0 callBefore, int mask, Object marker) {
        notifyAllWith($this$notifyAllWith, (mask & 1) != 0 ? null : callBefore);
    }

    public static final void waitWhile(final Object $this$waitWhile, long timeout, final Function0 block) {
        try {
            Intrinsics.checkNotNullParameter($this$waitWhile, "<this>");
            Intrinsics.checkNotNullParameter((Object)block, "block");
            synchronized ($this$waitWhile) {
                // The condition is checked once under the lock and the thread waits at most one
                // time. It returns after a notify, after the timeout or after a spurious wakeup,
                // without checking the condition again.
                if ((boolean)block.invoke()) {
                    // A timeout of 0 waits until notified; a negative timeout makes wait throw
                    // IllegalArgumentException.
                    $this$waitWhile.wait(timeout);
                }
                final Unit instance = Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // An InterruptedException from wait is rethrown unchanged even though the method
            // declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    public static final void waitWith(Object $this$waitWith, long timeout, final Function0 callBefore) {
        try {
            Intrinsics.checkNotNullParameter($this$waitWith, "<this>");
            synchronized ($this$waitWith) {
                if (callBefore != null) {
                    callBefore.invoke();
                }
                $this$waitWith.wait(timeout);
                final Unit instance = Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Applies the default arguments selected by the mask bits.
    public static void waitWith$default(Object $this$waitWith, long timeout, Function0 callBefore, int mask, Object marker) {
        waitWith($this$waitWith, (mask & 1) != 0 ? 1000L : timeout, (mask & 2) != 0 ? null : callBefore);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

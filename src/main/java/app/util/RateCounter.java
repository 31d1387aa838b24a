/*
 * Measures how often tick is called and, once per interval, reports the rate in events per second
 * to onRate, or to AppLog.debug when onRate is null. The state lives in the instance fields: the
 * window start, its deadline and a count of ticks since the window began.
 */
package app.util;

import android.os.SystemClock;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RateCounter {

    public static final Companion Companion = new Companion(null);
    private final String eventName;
    private int frameCount;
    private long intervalMs;
    private long lastReportTime;
    private long nextReportTime;
    private Function1 onRate;
    private final String rateName;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        private Companion() {
        }
    }

    public RateCounter(String rateName, String eventName, long intervalMs, Function1 onRate) {
        Intrinsics.checkNotNullParameter(rateName, "rateName");
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        this.rateName = rateName;
        this.eventName = eventName;
        this.intervalMs = intervalMs;
        this.onRate = onRate;
        // -1 marks that no window has started yet, so the first tick only opens one.
        this.lastReportTime = -1L;
    }

    public RateCounter(String rateName, String eventName, long intervalMs, Function1 onRate, int mask, DefaultConstructorMarker marker) {
        // Mask bit 4 sets a 10000 ms interval and bit 8 leaves onRate null.
        this(rateName, eventName, (mask & 4) != 0 ? 10000L : intervalMs, (mask & 8) != 0 ? null : onRate);
    }

    private final void reset(long now) {
        this.lastReportTime = now;
        this.nextReportTime = now + this.intervalMs;
        // The count starts at 1 because the tick that opens a window counts toward it.
        this.frameCount = 1;
    }

    public final void tick() {
        long now = SystemClock.elapsedRealtime();
        long last = this.lastReportTime;
        if (last <= 0) {
            reset(now);
            return;
        }
        if (now >= this.nextReportTime) {
            // Rate = ticks × 1000 / elapsed ms, so 300 ticks over 10000 ms give 30.0 per second.
            // The reporting tick is not in this count; reset counts it toward the next window.
            float scaledCount = 1000.0f * this.frameCount;
            long elapsed = now - last;
            Function1 callback = this.onRate;
            if (callback != null) {
                callback.invoke(Float.valueOf(scaledCount / elapsed));
            } else {
                AppLog.debug("RateCounter", this.rateName + " rate = " + (scaledCount / elapsed) + " " + this.eventName + " / s");
            }
            reset(now);
            return;
        }
        this.frameCount++;
    }
}

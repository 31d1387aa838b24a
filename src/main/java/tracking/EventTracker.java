package tracking;

import android.content.Context;

import app.util.AppLog;

import kotlin.jvm.internal.Intrinsics;

/**
 * Records the cloud sign-in event. There is no analytics back end in this app, so the event is
 * written to the log.
 */
public final class EventTracker {
    public static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public final void trackEvent(Context context, boolean failed) {
        Intrinsics.checkNotNullParameter(context, "context");
        AppLog.info("EventTracker", "Cloud sign-in " + (failed ? "failed" : "started") + " : " + context.getPackageName());
    }

    // Bit 1 of the mask selects the default false for failed.
    public static void trackEvent$default(EventTracker tracker, Context context, boolean failed, int mask, Object marker) {
        tracker.trackEvent(context, (mask & 2) != 0 ? false : failed);
    }
}

/*
 * Gesture callbacks for a LabelledDial that react only to long presses, which pass the dial itself
 * to the dial's long-press listener when one is set. Every other gesture is ignored, and the
 * boolean handlers return false so those gestures are reported as not consumed.
 */
package com.gartaro.alratro2.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LabelledDialGestureListener implements GestureDetector.OnGestureListener {
    final LabelledDial dial;

    LabelledDialGestureListener(LabelledDial dial) {
        this.dial = dial;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "p0");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "p0");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "p0");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only e2 is checked because the platform may pass a null e1 to onScroll and onFling.
        Intrinsics.checkNotNullParameter(e2, "p1");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "p0");
        // The listener is read at press time, so replacing it on the dial takes effect on the next
        // long press.
        Function1 callback = dial.getOnLongPressListener();
        if (callback != null) {
            callback.invoke(dial);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(e2, "p1");
        return false;
    }
}

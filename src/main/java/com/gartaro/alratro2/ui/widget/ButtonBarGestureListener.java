/*
 * Turns a long press recognized by a gesture detector into a per-button callback on a
 * MultiButtonBar. The touch position is mapped to a button index, and the bar's long-press
 * listener, if one is set, receives that index.
 */
package com.gartaro.alratro2.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ButtonBarGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MultiButtonBar bar;

    ButtonBarGestureListener(MultiButtonBar bar) {
        this.bar = bar;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        // A null result means the press landed outside every button, so nothing is reported.
        Number idx = MultiButtonBar.findButtonAt(this.bar, motionEvent);
        if (idx != null) {
            MultiButtonBar bar = this.bar;
            int intValue = idx.intValue();
            Function1 callback = bar.getOnButtonLongPressListener();
            if (callback != null) {
                callback.invoke(intValue);
            }
        }
    }
}

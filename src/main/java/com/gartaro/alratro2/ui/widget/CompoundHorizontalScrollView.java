/*
 * Horizontal scroll view whose onInterceptTouchEvent always returns false, so it never takes a
 * gesture from a child; events reach children first, and it scrolls only from touches they leave
 * unhandled.
 */
package com.gartaro.alratro2.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** A horizontal scroll view that never intercepts touch events meant for its children. */
public final class CompoundHorizontalScrollView extends HorizontalScrollView {
    public static final Companion Companion = new Companion();
    private boolean scrollEnabled = true;

    public CompoundHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public static final class Companion {
        private Companion() { }
    }
}

/*
 * Routes gesture callbacks for the CircularButton held in the button field and acts only on long
 * presses. onLongPress fetches the button's current long-press listener and calls it with the
 * button. Every other callback does nothing, and each one that returns a value returns false. The
 * listener is read when the event arrives, so a listener set or cleared later on the button
 * applies to the next long press.
 */
package com.gartaro.alratro2.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.jvm.functions.Function1;

public final class CircularButtonGestureListener implements android.view.GestureDetector.OnGestureListener {
    @org.jetbrains.annotations.NotNull()
    final com.gartaro.alratro2.ui.widget.CircularButton button;
    
    CircularButtonGestureListener(@org.jetbrains.annotations.NotNull()
    com.gartaro.alratro2.ui.widget.CircularButton button) {
        super();
        this.button = button;
    }
    
    @java.lang.Override()
    public boolean onDown(@org.jetbrains.annotations.NotNull()
    android.view.MotionEvent event) {
        return false;
    }
    
    @java.lang.Override()
    public void onLongPress(@org.jetbrains.annotations.NotNull()
    android.view.MotionEvent event) {
        // A null listener means no long-press handling is wanted, so the event is dropped without
        // effect.
        Function1 onLongPressListener = button.getOnLongPressListener();
        if (onLongPressListener != null) {
            onLongPressListener.invoke(button);
        }
    }
    
    @java.lang.Override()
    public boolean onFling(@org.jetbrains.annotations.Nullable()
    android.view.MotionEvent e1, @org.jetbrains.annotations.NotNull()
    android.view.MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    
    @java.lang.Override()
    public boolean onScroll(@org.jetbrains.annotations.Nullable()
    android.view.MotionEvent e1, @org.jetbrains.annotations.NotNull()
    android.view.MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    
    @java.lang.Override()
    public void onShowPress(@org.jetbrains.annotations.NotNull()
    android.view.MotionEvent event) {
    }
    
    @java.lang.Override()
    public boolean onSingleTapUp(@org.jetbrains.annotations.NotNull()
    android.view.MotionEvent event) {
        return false;
    }
}

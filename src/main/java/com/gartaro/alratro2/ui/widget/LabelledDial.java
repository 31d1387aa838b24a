package com.gartaro.alratro2.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gartaro.alratro2.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * A Dial with a text label under it. State changes of the dial are reported with this view as the
 * source, and a long press anywhere on it calls the long-press listener.
 */
public final class LabelledDial extends LinearLayout {
    private final Dial dial;
    private final TextView label;
    private final GestureDetector gestureDetector;
    private Function3 onStateChangedListener;
    private Function1 onLongPressListener;

    public LabelledDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.dial = new Dial(context, attrs);
        this.dial.setId(NO_ID);
        addView(this.dial, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        this.label = new TextView(context);
        this.label.setGravity(Gravity.CENTER);
        this.label.setSingleLine(true);
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defaultTextSize));
        this.label.setTextColor(ContextCompat.getColor(context, R.color.label));
        addView(this.label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.gestureDetector = new GestureDetector(context, new LabelledDialGestureListener(this));
        this.dial.setOnStateChangedListener((source, on, level) -> onDialStateChanged(this, (Boolean) on, (Float) level));
    }

    private static Unit onDialStateChanged(LabelledDial view, Boolean on, Float level) {
        Function3 listener = view.onStateChangedListener;
        if (listener != null) {
            listener.invoke(view, on, level);
        }
        return Unit.INSTANCE;
    }

    /**
     * The gesture detector sees every touch first, so a long press is noticed while the dial
     * still handles the same touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * A null on or level leaves that part as it is. The state listener is called only when
     * alertConsumer is true.
     */
    public final void setState(Boolean on, Float level, boolean alertConsumer) {
        this.dial.update(on, level, alertConsumer);
    }

    /** Mask bits 2 and 4 default the level to null (unchanged) and alertConsumer to false. */
    public static void setState$default(LabelledDial view, Boolean on, Float level, boolean alertConsumer, int mask, Object marker) {
        view.setState((mask & 1) != 0 ? null : on, (mask & 2) != 0 ? null : level, (mask & 4) != 0 ? false : alertConsumer);
    }

    public final void setLabel(String text) {
        this.label.setText(text);
    }

    public final Dial getDial() {
        return this.dial;
    }

    public final Function3 getOnStateChangedListener() {
        return this.onStateChangedListener;
    }

    public final void setOnStateChangedListener(Function3 listener) {
        this.onStateChangedListener = listener;
    }

    public final Function1 getOnLongPressListener() {
        return this.onLongPressListener;
    }

    public final void setOnLongPressListener(Function1 listener) {
        this.onLongPressListener = listener;
    }
}

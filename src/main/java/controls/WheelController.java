package controls;

import android.view.MotionEvent;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Turns circular drags around a wheel's centre into a value from 0 to 1. A full 270 degrees of
 * turning clockwise covers the whole range, matching the value arc the wheel draws. A tap (a touch
 * that ends within tapSlop pixels of where it started) on the inner disc calls the reset callback.
 */
public final class WheelController {
    private final float maxStepDegrees;
    private final float tapSlop;
    private final float deadRadius;
    private float centerX;
    private float centerY;
    private float innerRadius;
    private float value;
    private Float lastAngle;
    private float downX;
    private float downY;
    private float downDistance;
    private boolean moved;
    private Function0 onReset;
    private Function1 onValueChanged;

    /**
     * maxStepDegrees: a larger jump between two moves (a finger crossing the centre) is ignored.
     * tapSlop: pixels a touch may travel and still count as a tap. deadRadius: moves this close to
     * the centre give no usable angle and are ignored.
     */
    public WheelController(float maxStepDegrees, float tapSlop, float deadRadius) {
        this.maxStepDegrees = maxStepDegrees;
        this.tapSlop = tapSlop;
        this.deadRadius = deadRadius;
    }

    public final void setOnReset(Function0 onReset) {
        this.onReset = onReset;
    }

    public final void setOnValueChanged(Function1 onValueChanged) {
        this.onValueChanged = onValueChanged;
    }

    /** Sets the value turning starts from, without calling the listener. */
    public final void setValue(float value) {
        this.value = value;
    }

    public final void setGeometry(float centerX, float centerY, float innerRadius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.innerRadius = innerRadius;
    }

    /**
     * The touch as (angle, distance) around the centre. The angle is in degrees from 0 to 360,
     * clockwise on screen from 3 o'clock, so 90 is straight below the centre.
     */
    public final Pair getTouchPoint(MotionEvent event) {
        float dx = event.getX() - this.centerX;
        float dy = event.getY() - this.centerY;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0.0f) {
            angle += 360.0f;
        }
        return new Pair(angle, (float) Math.hypot(dx, dy));
    }

    /**
     * Down starts a gesture, moves turn the value by the angle travelled and report it, and an up
     * that never left the tap slop of a down on the inner disc resets the wheel.
     */
    public final void handleRotaryTouch(MotionEvent event, float angle, float distance) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                this.downDistance = distance;
                this.moved = false;
                this.lastAngle = distance > this.deadRadius ? angle : null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - this.downX, event.getY() - this.downY) > this.tapSlop) {
                    this.moved = true;
                }
                if (distance <= this.deadRadius) {
                    this.lastAngle = null;
                    break;
                }
                Float last = this.lastAngle;
                this.lastAngle = angle;
                if (last == null || !this.moved) {
                    break;
                }
                float step = angle - last;
                // The angle wraps at 0/360, so a step across it is folded back, e.g. 355 to 5 is +10.
                if (step > 180.0f) {
                    step -= 360.0f;
                } else if (step < -180.0f) {
                    step += 360.0f;
                }
                if (Math.abs(step) > this.maxStepDegrees) {
                    break;
                }
                this.value = Math.max(0.0f, Math.min(1.0f, this.value + step / 270.0f));
                Function1 listener = this.onValueChanged;
                if (listener != null) {
                    listener.invoke(this.value);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!this.moved && this.downDistance < this.innerRadius) {
                    Function0 reset = this.onReset;
                    if (reset != null) {
                        reset.invoke();
                    }
                }
                this.lastAngle = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                this.lastAngle = null;
                break;
            default:
                break;
        }
    }
}

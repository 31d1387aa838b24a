/*
 * Custom view that draws a round button: an outer disc, an inner disc, a stroked ring in the inset
 * colour, then an on or off icon and an optional label. Touches reach a gesture detector first and
 * then onTouchEvent, which uses the ButtonMode to ask changeState to switch between OFF and ON.
 * changeState is the only place the state changes: it lets the will-change listener veto,
 * recomputes icon bounds and colours, redraws and reports to the changed listener. All geometry
 * comes from onSizeChanged, so drawing and icon placement use zero sizes until the first layout.
 */
package com.gartaro.alratro2.ui.widget;

import androidx.core.view.GestureDetectorCompat;

import app.ext.DrawableKt;
import app.ext.MotionEventKt;

import app.resources.StyleableIds;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** A circular button that can be momentary or toggle and may contain a label or an icon. */
public final class CircularButton extends View {

    public static final Companion Companion = new Companion();

    /**
     * Two states, each carrying the boolean that isOn and the listeners see.
     */
    public enum ButtonState {
        OFF(false),
        ON(true);

        private final boolean on;

        ButtonState(boolean on) {
            this.on = on;
        }

        public final boolean isOn() {
            return on;
        }
    }

    public enum ButtonMode {
        MOMENTARY,      // on while pressed
        TOGGLE,         // switches state when released inside the button
        LATCHABLE,      // on when pressed, off when released inside the button
        MANUAL,         // state is only changed in code
        UNTOUCHABLE;    // state is only changed in code, touches are ignored

        public static final Companion Companion = new Companion();

        public static final class Companion {
            private Companion() { }

            /**
             * Maps the integer from layout attributes to a mode: 1 is TOGGLE, 2 LATCHABLE, 3
             * MANUAL, 4 UNTOUCHABLE, and every other value, including 0 and negatives, is
             * MOMENTARY. These values match the enum ordinals, and applyAttributes passes an
             * ordinal as the default.
             */
            public final ButtonMode fromInt(int value) {
                if (value == 1) {
                    return ButtonMode.TOGGLE;
                }
                if (value == 2) {
                    return ButtonMode.LATCHABLE;
                }
                if (value != 3) {
                    return value != 4 ? ButtonMode.MOMENTARY : ButtonMode.UNTOUCHABLE;
                }
                return ButtonMode.MANUAL;
            }
        }
    }

    /**
     * Starts as MOMENTARY and may be replaced from attributes; it decides what onTouchEvent does
     * with each down, up and cancel.
     */
    private ButtonMode mode;
    /**
     * Ring colours while off and while on. A value of 0 counts as unset and is replaced with
     * resource colours in applyAttributes, so a fully transparent ring can't be chosen through
     * attributes.
     */
    private int insetColour;
    private int insetColourOn;
    /**
     * The off icon also decides layout: bounds for both icons are set only when it is non-null,
     * and a label moves them into the upper part.
     */
    private Drawable offDrawable;
    private Drawable onDrawable;
    /**
     * Boxed so that null is allowed: a null colour clears the on icon's tint in updateColours,
     * while 0 marks a colour that applyAttributes still has to fill.
     */
    private Integer contentColour;
    private Integer activeContentColour;
    /**
     * The proportion of space inside the button you want the icons to take up.
     * A value of 1.0 will maximise the space they occupy.
     */
    private float iconSizeProportion;
    /** If label is non-null, then the icons will be positioned in the upper half. */
    private String label;
    private final Paint fillPaint;
    private final Paint ringPaint;
    private final Paint strokePaint;
    private final Paint textPaint;

    /**
     * Set in onSizeChanged from the view size; radius is half the smaller side and the other two
     * radii are fractions of it.
     */
    private float centerX;
    private float centerY;
    private float radius;
    private float fillRadius;
    private float strokeRadius;

    /**
     * Starts OFF and is changed only through changeState.
     */
    private ButtonState state;
    /**
     * Function1 listeners receive the button. Function2 listeners receive the button and the new
     * on value, and the will-change listener must return a Boolean that allows or vetoes the
     * change.
     */
    private Function1 clickListener;
    private Function1 longPressListener;
    private Function2 stateChangedListener;
    private Function2 stateWillChangeListener;
    private Function1 tapDownListener;

    private final GestureDetectorCompat gestureDetector;

    public CircularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButtonMode buttonMode;
        this.contentColour = 0;
        this.activeContentColour = 0;
        iconSizeProportion = 1.0f;
        state = ButtonState.OFF;
        // The detector is given every touch before onTouchEvent runs its own handling; its
        // listener is built around this button.
        this.gestureDetector = new GestureDetectorCompat(getContext(), new CircularButtonGestureListener(this));
        buttonMode = ButtonMode.MOMENTARY;
        this.mode = buttonMode;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        this.fillPaint = paint;
        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.FILL);
        paint2.setAntiAlias(true);
        this.ringPaint = paint2;
        Paint paint3 = new Paint();
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setAntiAlias(true);
        this.strokePaint = paint3;
        Paint paint4 = new Paint();
        paint4.setStyle(Paint.Style.FILL);
        paint4.setTextAlign(Paint.Align.CENTER);
        paint4.setAntiAlias(true);
        this.textPaint = paint4;
        // Runs last, after every paint exists, because it sets paint colours through
        // updateColours.
        applyAttributes(context, attrs);
    }

    /**
     * Reads styled attributes when given: index 9 is the mode, 5 and 6 the inset colours, 2 and 3
     * the icons, 0 and 1 the content colours, 4 the icon proportion, 7 the label, 8 the text size.
     * It then fills every colour left at 0 with a default. The TypedArray is recycled once read
     * and must not be used after that.
     */
    private final void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.circularButton, 0, 0);
            ButtonMode.Companion companion = ButtonMode.Companion;
            this.mode = companion.fromInt(obtainStyledAttributes.getInteger(9, ButtonMode.MOMENTARY.ordinal()));
            this.insetColour = obtainStyledAttributes.getColor(5, 0);
            this.insetColourOn = obtainStyledAttributes.getColor(6, 0);
            this.offDrawable = obtainStyledAttributes.getDrawable(2);
            // With no on icon given, the off icon is used for both states.
            Drawable drawable = obtainStyledAttributes.getDrawable(3);
            if (drawable == null) {
                drawable = this.offDrawable;
            }
            this.onDrawable = drawable;
            this.contentColour = Integer.valueOf(obtainStyledAttributes.getColor(0, 0));
            this.activeContentColour = Integer.valueOf(obtainStyledAttributes.getColor(1, 0));
            this.iconSizeProportion = obtainStyledAttributes.getFloat(4, 1.0f);
            this.label = obtainStyledAttributes.getString(7);
            this.textPaint.setTextSize(obtainStyledAttributes.getDimension(8, obtainStyledAttributes.getResources().getDimension(2131100611)));
            obtainStyledAttributes.recycle();
        } else if (context.getResources() != null) {
            this.mode = ButtonMode.MOMENTARY;
            this.contentColour = ContextCompat.getColor(context, 2131034268);
            this.activeContentColour = ContextCompat.getColor(context, android.R.color.white);
        }
        // Apply defaults.
        int inset = this.insetColour;
        // An explicit off inset colour also serves as the on colour when no on colour is set. With
        // no off colour, both come from resources, but an explicit on colour is kept.
        if (inset != 0) {
            if (this.insetColourOn == 0) {
                this.insetColourOn = inset;
            }
        } else {
            this.insetColour = ContextCompat.getColor(context, 2131034266);
            if (this.insetColourOn == 0) {
                this.insetColourOn = ContextCompat.getColor(context, 2131034284);
            }
        }
        Integer content = this.contentColour;
        // Content colours follow the same rule. Example: a set content colour with active 0 makes
        // active equal to content; both at 0 give a resource colour for content and white for
        // active.
        if (content == null || content.intValue() != 0) {
            Integer activeContent = this.activeContentColour;
            if (activeContent != null && activeContent.intValue() == 0) {
                this.activeContentColour = this.contentColour;
            }
        } else {
            this.contentColour = ContextCompat.getColor(context, 2131034268);
            Integer activeContent = this.activeContentColour;
            if (activeContent != null && activeContent.intValue() == 0) {
                this.activeContentColour = ContextCompat.getColor(context, android.R.color.white);
            }
        }
        this.fillPaint.setColor(-16777216);
        this.ringPaint.setColor(context.getColor(2131034267));
        // Applies the resolved colours for the current state, which is OFF at construction.
        updateColours();
    }

    /**
     * Places the icons in a square centred on the button with half side radius ×
     * iconSizeProportion × 0.5. With both a label and an off icon, it uses a quarter-scale square
     * raised by 0.3 of the radius. Example: radius 50 and proportion 1 give a 50-pixel centred
     * square, or with a label a 25-pixel square centred 15 pixels above centre. An on icon with no
     * off icon keeps whatever bounds it had.
     */
    private final void updateIconBounds() {
        Drawable drawable = this.offDrawable;
        if (drawable == null || this.label == null) {
            if (drawable != null) {
                float halfSize = (this.radius * this.iconSizeProportion) * 0.5f;
                RectF bounds = new RectF(this.centerX - halfSize, this.centerY - halfSize, this.centerX + halfSize, this.centerY + halfSize);
                Drawable off = this.offDrawable;
                if (off != null) {
                    DrawableKt.centerDrawableInRect(off, bounds);
                }
                Drawable on = this.onDrawable;
                if (on != null) {
                    DrawableKt.centerDrawableInRect(on, bounds);
                    return;
                }
                return;
            }
            return;
        }
        float halfSize = (this.radius * this.iconSizeProportion) * 0.25f;
        RectF bounds = new RectF(this.centerX - halfSize, (this.centerY - (this.radius * 0.3f)) - halfSize, this.centerX + halfSize, (this.centerY - (this.radius * 0.3f)) + halfSize);
        Drawable off = this.offDrawable;
        if (off != null) {
            DrawableKt.centerDrawableInRect(off, bounds);
        }
        Drawable on = this.onDrawable;
        if (on != null) {
            DrawableKt.centerDrawableInRect(on, bounds);
        }
    }

    /**
     * The single path for state changes. force skips the will-change veto and notifyListener
     * controls the changed callback; touches pass false and true, setState passes true and false.
     * The new state is not compared with the current one, so a listener can be told of the state
     * the button already has.
     */
    private final void changeState(ButtonState newState, boolean force, boolean notifyListener) {
        boolean proceed;
        if (force) {
            proceed = true;
        } else {
            Function2 willChangeListener = this.stateWillChangeListener;
            if (willChangeListener != null) {
                proceed = ((Boolean) willChangeListener.invoke(this, Boolean.valueOf(newState.isOn()))).booleanValue();
            } else {
                proceed = true;
            }
        }
        // A veto leaves state, colours and drawing unchanged and skips the changed listener.
        if (!proceed) {
            return;
        }
        this.state = newState;
        // Bounds and colours are recomputed before invalidate so that the redraw shows the new
        // state's icon and tint.
        updateIconBounds();
        updateColours();
        invalidate();
        if (notifyListener) {
            Function2 changedListener = this.stateChangedListener;
            if (changedListener != null) {
                changedListener.invoke(this, Boolean.valueOf(newState.isOn()));
            }
        }
    }

    /**
     * Chooses the ring and content colours by state. On uses insetColourOn and the active colour,
     * falling back to contentColour when active is null; off uses insetColour and contentColour.
     * Content tints only the on icon, using SRC_IN so that the icon's shape and alpha stay while
     * its colour is replaced, and it also sets the label colour.
     */
    private final void updateColours() {
        int inset;
        Integer content;
        if (isOn()) {
            inset = this.insetColourOn;
            Integer activeContent = this.activeContentColour;
            content = activeContent == null ? this.contentColour : activeContent;
        } else {
            inset = this.insetColour;
            content = this.contentColour;
        }
        this.strokePaint.setColor(inset);
        if (content != null) {
            Drawable drawable = this.onDrawable;
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(content.intValue(), PorterDuff.Mode.SRC_IN));
            }
            this.textPaint.setColor(content.intValue());
            return;
        }
        // With null content, the on icon's filter is cleared and the label keeps its last colour.
        Drawable drawable = this.onDrawable;
        if (drawable != null) {
            drawable.setColorFilter(null);
        }
    }

    public final boolean isOn() {
        return this.state.isOn();
    }

    /**
     * Only the bounds are recomputed here; the new on icon gets its tint at the next updateColours
     * call. Either argument may be null, and the off icon alone decides whether both get placed.
     */
    public final void setIcons(Drawable offIcon, Drawable onIcon) {
        this.offDrawable = offIcon;
        this.onDrawable = onIcon;
        updateIconBounds();
        invalidate();
    }

    public final Function1 getOnClickListener() {
        return this.clickListener;
    }

    public final Function1 getOnLongPressListener() {
        return this.longPressListener;
    }

    public final Function2 getOnStateChangedListener() {
        return this.stateChangedListener;
    }

    public final Function2 getOnStateWillChangeListener() {
        return this.stateWillChangeListener;
    }

    public final Function1 getOnTapDownListener() {
        return this.tapDownListener;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        Drawable drawable;
        // Drawn back to front: the outer disc, the inner disc at 0.92 of the radius covering most
        // of it, then the inset ring at 0.78.
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.fillPaint);
        canvas.drawCircle(this.centerX, this.centerY, this.fillRadius, this.ringPaint);
        canvas.drawCircle(this.centerX, this.centerY, this.strokeRadius, this.strokePaint);
        // When the button is on but has no on icon, the off icon is drawn instead.
        if (isOn()) {
            drawable = this.onDrawable;
            if (drawable == null) {
                drawable = this.offDrawable;
            }
        } else {
            drawable = this.offDrawable;
        }
        if (drawable != null) {
            drawable.draw(canvas);
        }
        Drawable icon = this.offDrawable;
        // With an icon, the label baseline sits one text size below a point 0.1 radius under
        // centre, which is below the raised icon. Without an icon, the baseline is half a text
        // size below centre, so the text sits roughly centred.
        if (icon != null && this.label != null) {
            canvas.drawText(this.label, this.centerX, this.centerY + (this.radius * 0.1f) + this.textPaint.getTextSize(), this.textPaint);
        } else if (icon == null && this.label != null) {
            canvas.drawText(this.label, this.centerX, this.centerY + (this.textPaint.getTextSize() * 0.5f), this.textPaint);
        }
    }

    @Override // android.view.View
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Example: 100 by 80 gives centre (50, 40), radius 40, inner disc 36.8, and the ring at
        // 31.2 with stroke 3.2, so the ring spans 29.6 to 32.8.
        this.centerX = width * 0.5f;
        this.centerY = height * 0.5f;
        float min = Math.min(width, height) * 0.5f;
        this.radius = min;
        this.fillRadius = min * 0.92f;
        this.strokeRadius = min * 0.78f;
        this.strokePaint.setStrokeWidth(min * 0.08f);
        updateIconBounds();
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, and the gesture detector never sees it.
        if (this.mode == ButtonMode.UNTOUCHABLE) {
            return false;
        }
        // The detector gets the event even when the view is disabled. The state logic below runs
        // only when enabled, and true is returned either way.
        this.gestureDetector.onTouchEvent(motionEvent);
        if (isEnabled()) {
            // Actions are MotionEvent codes: 0 is down, 1 up, 3 cancel.
            int action = motionEvent.getAction();
            if (action != 0) {
                // Up and cancel both end the press. MOMENTARY turns off wherever the finger is.
                // TOGGLE flips only when released inside. LATCHABLE turns off only when released
                // inside, so a release outside leaves it on.
                if (action == 1 || action == 3) {
                    switch (this.mode) {
                        case MOMENTARY:
                            changeState(ButtonState.OFF, false, true);
                            break;
                        case TOGGLE:
                            if (MotionEventKt.isTouchInside(motionEvent, getWidth(), getHeight())) {
                                if (isOn()) {
                                    changeState(ButtonState.OFF, false, true);
                                    break;
                                } else {
                                    changeState(ButtonState.ON, false, true);
                                    break;
                                }
                            }
                            break;
                        case MANUAL:
                        case UNTOUCHABLE:
                            break;
                        case LATCHABLE:
                            if (MotionEventKt.isTouchInside(motionEvent, getWidth(), getHeight())) {
                                changeState(ButtonState.OFF, false, true);
                                break;
                            }
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    // While enabled, click fires on up but not on cancel, in every touchable mode.
                    // It fires even when the release was outside or the change was vetoed.
                    if (action == 1) {
                        Function1 callback = this.clickListener;
                        if (callback != null) {
                            callback.invoke(this);
                        }
                    }
                }
            } else {
                // The tap-down listener runs before any state change. Down turns MOMENTARY and
                // LATCHABLE on; TOGGLE waits for the release.
                Function1 tapDownCallback = this.tapDownListener;
                if (tapDownCallback != null) {
                    tapDownCallback.invoke(this);
                }
                switch (this.mode) {
                    case MOMENTARY:
                        changeState(ButtonState.ON, false, true);
                        break;
                    case TOGGLE:
                    case MANUAL:
                    case UNTOUCHABLE:
                        break;
                    case LATCHABLE:
                        changeState(ButtonState.ON, false, true);
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            }
        }
        return true;
    }

    /**
     * Sets both colours, so the button uses one content colour in both states; null clears the on
     * icon's tint.
     */
    public final void setContentColour(Integer colour) {
        this.contentColour = colour;
        this.activeContentColour = colour;
        updateColours();
        invalidate();
    }

    @Override // android.view.View
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is drawn at 10% opacity but still consumes touches.
        setAlpha(enabled ? 1.0f : 0.1f);
    }

    public final void setIconSizeProportion(float proportion) {
        this.iconSizeProportion = proportion;
        updateIconBounds();
    }

    public final void setInsetColourOn(int colour) {
        this.insetColourOn = colour;
        updateColours();
        invalidate();
    }

    public final void setInsetColours(int colour) {
        this.insetColour = colour;
        this.insetColourOn = colour;
        updateColours();
        invalidate();
    }

    public final void setOnClickListener(Function1 callback) {
        this.clickListener = callback;
    }

    public final void setOnLongPressListener(Function1 callback) {
        this.longPressListener = callback;
    }

    public final void setOnStateChangedListener(Function2 listener) {
        this.stateChangedListener = listener;
    }

    public final void setOnStateWillChangeListener(Function2 listener) {
        this.stateWillChangeListener = listener;
    }

    public final void setOnTapDownListener(Function1 callback) {
        this.tapDownListener = callback;
    }

    /**
     * Changes state from code: it bypasses the will-change veto and does not call the changed
     * listener, so listeners hear only touch-driven changes.
     */
    public final void setState(boolean on) {
        changeState(on ? ButtonState.ON : ButtonState.OFF, true, false);
    }

    public static final class Companion {
        private Companion() { }
    }
}

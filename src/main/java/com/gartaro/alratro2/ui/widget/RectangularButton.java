/*
 * Draws a rounded rectangular button with an inner fill and an optional icon and label, acting
 * either as a momentary push button or as a toggle. Touch events drive changeState, which records
 * the state, recolours paints and icons through updateColours, redraws and optionally reports
 * through the state listener; the click listener fires separately on each release. PENDING_OFF
 * lets a toggle pressed while on keep looking on until the finger lifts, and fall back to ON if
 * the gesture is cancelled. Corner radius, frame inset and icon box are derived from the view size
 * in onSizeChanged.
 */
package com.gartaro.alratro2.ui.widget;

import app.ext.DrawableKt;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.gartaro.alratro2.R;

import app.resources.StyleableIds;

import app.util.ColorUtils;

import widget.AspectRatioView;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RectangularButton extends AspectRatioView {
    public static final Companion Companion = new Companion(null);
    /**
     * Set only from attributes; fromInt maps 1 to TOGGLE and any other value to MOMENTARY.
     */
    private RectangularButton.ButtonMode mode;
    /**
     * Both ON and PENDING_OFF count as on for drawing and for isOn.
     */
    private RectangularButton.State state;
    private float cornerRadius;
    private final RectF outerRect;
    private final Paint outerPaint;
    private final RectF innerRect;
    private final Paint innerPaint;
    /**
     * Width of the frame between the outer and inner rects: 6% of the shorter side.
     */
    private float insetWidth;
    /**
     * Blended with onFillColour to form the top end of the on gradient.
     */
    private int borderColour;
    private int offFillColour;
    private int offContentColour;
    private int onFillColour;
    private int onContentColour;
    /**
     * Fires with this button on every ACTION_UP, in both modes, after any state change.
     */
    private Function1<RectangularButton, Unit> onClickListener;
    /**
     * Receives the new active flag; it stays silent for PENDING_OFF and for changes made through
     * setState.
     */
    private Function1<Boolean, Unit> onStateChangedListener;
    private Drawable offIcon;
    /**
     * When no on icon is given, this holds the same drawable as offIcon, so both states share one
     * drawable.
     */
    private Drawable onIcon;
    private String offLabel;
    private String onLabel;
    private final Paint textPaint;

    // Default-argument bridge: each set bit in mask passes null, leaving that colour unchanged.
    public static void setColours$default(RectangularButton rectangularButton, Integer num, Integer num2, Integer num3, Integer num4, int i, Object obj) {
        if ((i & 1) != 0) {
            num = null;
        }

        if ((i & 2) != 0) {
            num2 = null;
        }

        if ((i & 4) != 0) {
            num3 = null;
        }

        if ((i & 8) != 0) {
            num4 = null;
        }

        rectangularButton.setColours(num, num2, num3, num4);
    }

    public RectangularButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mode = RectangularButton.ButtonMode.MOMENTARY;
        this.state = RectangularButton.State.OFF;
        this.outerRect = new RectF();
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        this.outerPaint = paint;
        this.innerRect = new RectF();
        Paint paint2 = new Paint();

        paint2.setAntiAlias(true);
        this.innerPaint = paint2;
        Paint paint3 = new Paint();

        paint3.setAntiAlias(true);
        paint3.setStyle(Paint.Style.FILL);
        paint3.setTextAlign(Paint.Align.CENTER);
        this.textPaint = paint3;
        readAttributes(context, attributeSet);
    }

    /**
     * Reads mode, colours, icons, labels and text size from the rectangularButton styleable, or
     * from resource defaults when there are no attributes, leaving icons and labels null. With no
     * resources, only the outer colour gets a value and the other colours keep their field
     * defaults. borderColour is always read from resources, and updateColours runs last so the
     * paints match the initial OFF state.
     */
    private final void readAttributes(Context context, AttributeSet attributeSet) {
        int outerColour;
        Resources resources = context.getResources();
        if (resources != null) {
            if (attributeSet != null) {
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, StyleableIds.rectangularButton, 0, 0);
                // A missing attribute defaults to MOMENTARY's ordinal 0.
                this.mode = RectangularButton.ButtonMode.Companion.fromInt(typedArray.getInteger(7, RectangularButton.ButtonMode.MOMENTARY.ordinal()));
                outerColour = typedArray.getColor(0, ContextCompat.getColor(context, android.R.color.black));
                this.offFillColour = typedArray.getColor(5, ContextCompat.getColor(context, R.color.lrInnerElementOffButtonDefault));
                this.onFillColour = typedArray.getColor(6, ContextCompat.getColor(context, R.color.lrRectangularButtonOnDefault));
                this.offIcon = typedArray.getDrawable(3);
                Drawable onIcon = typedArray.getDrawable(4);
                if (onIcon == null) {
                    onIcon = this.offIcon;
                }
                this.onIcon = onIcon;
                this.offLabel = typedArray.getString(8);
                this.onLabel = typedArray.getString(9);
                this.textPaint.setTextSize(typedArray.getDimension(10, resources.getDimension(R.dimen.defaultTextSize)));
                this.offContentColour = typedArray.getColor(1, ContextCompat.getColor(context, R.color.label));
                this.onContentColour = typedArray.getColor(2, ContextCompat.getColor(context, android.R.color.white));
                typedArray.recycle();
            } else {
                this.mode = RectangularButton.ButtonMode.MOMENTARY;
                outerColour = ContextCompat.getColor(context, android.R.color.black);
                this.offFillColour = ContextCompat.getColor(context, R.color.lrInnerElementOffButtonDefault);
                this.onFillColour = ContextCompat.getColor(context, R.color.lrRectangularButtonOnDefault);
                this.textPaint.setTextSize(resources.getDimension(R.dimen.defaultTextSize));
                this.offContentColour = ContextCompat.getColor(context, R.color.label);
                this.onContentColour = ContextCompat.getColor(context, android.R.color.white);
            }
        } else {
            outerColour = -16777216;
        }

        this.borderColour = ContextCompat.getColor(context, R.color.lrButtonGradientBlend);
        this.outerPaint.setColor(outerColour);
        updateColours();
    }

    /**
     * Central state transition; callers use notify to decide whether the listener hears about it.
     */
    private final void changeState(RectangularButton.State newState, boolean notify) {
        this.state = newState;
        updateColours();
        this.invalidate();
        if (notify) {
            Function1<Boolean, Unit> listener = this.onStateChangedListener;
            if (listener != null) {
                // Reports isActive, so ON and PENDING_OFF both report true.
                listener.invoke(newState.isActive());
            }
        }

    }

    /**
     * Sets the fill, shader, icon tint and text colour for the current on or off look. The
     * gradient uses getHeight, so onSizeChanged rebuilds it once the height is known; it runs from
     * onFillColour at the bottom to the blend with borderColour at the top. Only the icon about to
     * be drawn is tinted, which matters when onIcon and offIcon are one shared drawable.
     */
    private final void updateColours() {
        Paint paint;
        if (this.isOn()) {
            paint = this.innerPaint;
            paint.setColor(this.onFillColour);
            paint.setShader(new LinearGradient((float)0, (float)this.getHeight(), (float)0, (float)0, this.onFillColour, ColorUtils.INSTANCE.blend(this.onFillColour, this.borderColour), Shader.TileMode.CLAMP));
            Drawable icon = this.onIcon;
            if (icon != null) {
                icon.setColorFilter(new PorterDuffColorFilter(this.onContentColour, PorterDuff.Mode.SRC_IN));
            }

            this.textPaint.setColor(this.onContentColour);
        } else {
            paint = this.innerPaint;
            paint.setColor(this.offFillColour);
            // The off fill is flat; clearing the shader stops the on gradient from painting over
            // offFillColour.
            paint.setShader(null);
            Drawable icon = this.offIcon;
            if (icon != null) {
                icon.setColorFilter(new PorterDuffColorFilter(this.offContentColour, PorterDuff.Mode.SRC_IN));
            }

            this.textPaint.setColor(this.offContentColour);
        }

    }

    public final boolean isOn() {
        return this.state.isActive();
    }

    /**
     * Null arguments keep the current colour and non-null ones replace it; the paints are then
     * refreshed and the view redrawn.
     */
    public final void setColours(Integer offFill, Integer onFill, Integer offContent, Integer onContent) {
        if (offFill != null) {
            this.offFillColour = offFill;
        }

        if (onFill != null) {
            this.onFillColour = onFill;
        }

        if (offContent != null) {
            this.offContentColour = offContent;
        }

        if (onContent != null) {
            this.onContentColour = onContent;
        }

        this.updateColours();
        this.invalidate();
    }

    public final Function1<RectangularButton, Unit> getOnClickListener() {
        return this.onClickListener;
    }

    public final void setOnClickListener(Function1<RectangularButton, Unit> listener) {
        this.onClickListener = listener;
    }

    public final Function1<Boolean, Unit> getOnStateChangedListener() {
        return this.onStateChangedListener;
    }

    public final void setOnStateChangedListener(Function1<Boolean, Unit> listener) {
        this.onStateChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer frame and the inner fill share the same corner radius.
        float radius = this.cornerRadius;
        canvas.drawRoundRect(this.outerRect, radius, radius, this.outerPaint);
        radius = this.cornerRadius;
        canvas.drawRoundRect(this.innerRect, radius, radius, this.innerPaint);
        Drawable icon;
        if (this.isOn()) {
            icon = this.onIcon;
        } else {
            icon = this.offIcon;
        }

        if (icon != null) {
            icon.draw(canvas);
        }

        // The off label is also used when on and no on label is set
        String label = null;
        if (this.isOn()) {
            label = this.onLabel;
        }

        if (label == null) {
            label = this.offLabel;
        }

        if (label != null) {
            // The label is centred horizontally; its baseline is half the height minus half of
            // top+bottom+descent.
            canvas.drawText(label, (float)canvas.getWidth() * 0.5F, (float)canvas.getHeight() * 0.5F - (this.textPaint.getFontMetrics().top + this.textPaint.getFontMetrics().bottom + this.textPaint.getFontMetrics().descent) * 0.5F, this.textPaint);
        }

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Example for 125x100: corner radius 14, inset 6, inner rect (6,6,119,94) and icon inset
        // 24, so icons are placed in (24,24,101,76).
        this.cornerRadius = Math.min(width, height) * 0.14F;
        this.outerRect.left = (float)0;
        this.outerRect.top = (float)0;
        RectF outer = this.outerRect;
        outer.right = (float)width;
        outer.bottom = (float)height;
        this.insetWidth = Math.min(width, height) * 0.06F;
        RectF inner = this.innerRect;
        float inset = this.insetWidth;
        inner.left = inset;
        inner.top = inset;
        inner.right = (float)width - inset;
        inner.bottom = (float)height - inset;
        // The icon box is inset by 24% of the shorter side on every side, and both icons get the
        // same box.
        int iconInset = (int)Math.min((float)width * 0.24F, (float)height * 0.24F);
        Drawable icon = this.offIcon;
        if (icon != null) {
            DrawableKt.centerDrawableIn(icon, iconInset, iconInset, width - iconInset, height - iconInset);
        }

        icon = this.onIcon;
        if (icon != null) {
            DrawableKt.centerDrawableIn(icon, iconInset, iconInset, width - iconInset, height - iconInset);
        }

        // Rebuilds the on gradient now that the height is known.
        this.updateColours();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Function1<RectangularButton, Unit> listener;
        // Other actions change nothing but are still consumed.
        switch(event.getAction()) {
            // Momentary: a press turns the button on and notifies. Toggle: a press while on only
            // marks PENDING_OFF, silently, so the button still looks on; a press while off turns
            // it on and notifies.
            case MotionEvent.ACTION_DOWN:
                switch(this.mode) {
                    case MOMENTARY:
                        this.changeState(RectangularButton.State.ON, true);
                        break;
                    case TOGGLE:
                        if (this.isOn()) {
                            this.changeState(RectangularButton.State.PENDING_OFF, false);
                        } else {
                            this.changeState(RectangularButton.State.ON, true);
                        }
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                break;
            // Cancel undoes the press. A momentary button turns off and notifies; a pending toggle
            // returns to ON silently, as it was before the press.
            case MotionEvent.ACTION_CANCEL:
                if (this.mode == RectangularButton.ButtonMode.MOMENTARY) {
                    this.changeState(RectangularButton.State.OFF, true);
                } else if (this.state == RectangularButton.State.PENDING_OFF) {
                    this.changeState(RectangularButton.State.ON, false);
                }
                break;
            // Release completes the press. A momentary button turns off, a pending toggle turns
            // off and notifies, and a toggle that this press turned on stays on.
            case MotionEvent.ACTION_UP:
               switch(this.mode) {
                   case MOMENTARY:
                       this.changeState(RectangularButton.State.OFF, true);
                       break;
                   case TOGGLE:
                       if (this.state == RectangularButton.State.PENDING_OFF) {
                           this.changeState(RectangularButton.State.OFF, true);
                       }
                       break;
                   default:
                       throw new NoWhenBranchMatchedException();
               }

               // The click listener fires on every release, whatever the mode and whether or not
               // the state changed.
               listener = this.onClickListener;
               if (listener != null) {
                   listener.invoke(this);
               }
        }

        // Returning true for every event keeps the gesture's later events coming to this view.
        return true;
    }

    @Override
    public float getDefaultAspectRatio() {
        return 1.25F;
    }

    /**
     * Programmatic setter for toggles only; it is ignored in MOMENTARY mode and never notifies the
     * state listener.
     */
    public final void setState(boolean on) {
        if (this.mode == RectangularButton.ButtonMode.TOGGLE) {
            RectangularButton.State newState;
            if (on) {
                newState = RectangularButton.State.ON;
            } else {
                newState = RectangularButton.State.OFF;
            }

            this.changeState(newState, false);
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static enum ButtonMode {
        MOMENTARY,
        TOGGLE;

        private static final EnumEntries<ButtonMode> entries = EnumEntriesKt.enumEntries(values());
        public static final RectangularButton.ButtonMode.Companion Companion = new Companion(null);

        private ButtonMode() {
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * Example: 1 gives TOGGLE, while 0, 2 or -1 give MOMENTARY.
             */
            public final RectangularButton.ButtonMode fromInt(int value) {
                RectangularButton.ButtonMode mode;
                if (value != 1) {
                    mode = RectangularButton.ButtonMode.MOMENTARY;
                } else {
                    mode = RectangularButton.ButtonMode.TOGGLE;
                }

                return mode;
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * PENDING_OFF is active so that a toggle held down after being pressed while on still draws as
     * on.
     */
    public static enum State {
        OFF(false),
        ON(true),
        PENDING_OFF(true);

        private static final EnumEntries<State> entries = EnumEntriesKt.enumEntries(values());
        private final boolean active;

        private State(boolean active) {
            this.active = active;
        }

        public final boolean isActive() {
            return this.active;
        }
    }
}

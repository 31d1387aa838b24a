/*
 * Draws a rounded three-state button that steps from OFF to MODE1 to MODE2 and back to OFF on each
 * tap released inside its inner rectangle. The constructor reads colours, icons, labels and sizes
 * from attributes and resources. onSizeChanged then derives the outer and inner rectangles, the
 * on-state gradient and each icon's bounds, so icons are sized only once the view has dimensions.
 * onDraw picks the fill, content colour, icon and label from the current state. Taps report the
 * new ordinal through the listener, while both setState overloads change the state silently.
 */
package com.gartaro.alratro2.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gartaro.alratro2.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.resources.StyleableIds;

public final class MultiModeButton extends View {
    public static final Companion Companion = new Companion(null);
    private String mode2Label;
    private float inset;
    private float innerRadius;
    private float outerRadius;
    private float touchX;
    private float touchY;
    /**
     * Receives the new state's ordinal (0 OFF, 1 MODE1, 2 MODE2) after a tap; setState never calls
     * it.
     */
    private Function1<Integer, Unit> onStateChangedListener;
    /**
     * Only fitIcon writes these, as scratch for whichever icon it is fitting, so the three icons
     * share them.
     */
    private float drawableWidth;
    private float drawableHeight;
    /**
     * Per-icon margins that fitIcon subtracts from the button size; 0 means fall back to
     * defaultIconSize.
     */
    private float offIconSize;
    private float mode1IconSize;
    private float mode2IconSize;
    private float defaultIconSize;
    /**
     * Built in onSizeChanged from innerRect and onColour; null until the first layout.
     */
    private LinearGradient gradient;
    private Drawable offIcon;
    private String offLabel;
    private Drawable mode1Icon;
    private String mode1Label;
    private Drawable mode2Icon;

    public enum Mode {
        OFF,
        MODE1,
        MODE2;

        private static final EnumEntries<Mode> entries = EnumEntriesKt.enumEntries(values());

        private Mode() {
        }
    }
    /**
     * Both rectangles are replaced in onSizeChanged and stay zero-sized until then.
     */
    private RectF innerRect = new RectF();
    private RectF outerRect = new RectF();
    /**
     * Fallback colours, kept only when readAttributes gets no context or resources; the two
     * content colours are overwritten whenever resources exist.
     */
    private int outerColour = -16777216;
    private int offColour = -16777216;
    private int onColour = -16777216;
    private int offContentColour = -16777216;
    private int onContentColour = -1;
    private MultiModeButton.Mode state = MultiModeButton.Mode.OFF;
    private final Paint shapePaint;
    private final Paint textPaint;

    public final Function1<Integer, Unit> getOnStateChangedListener() {
        return this.onStateChangedListener;
    }

    public final void setOnStateChangedListener(Function1<Integer, Unit> listener) {
        this.onStateChangedListener = listener;
    }

    public MultiModeButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        this.shapePaint = paint;
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setTextAlign(Paint.Align.CENTER);
        this.textPaint = paint2;
        readAttributes(context, attributeSet);
    }

    /**
     * Fills the fields from the multiModeButton styleable when attributes exist, otherwise from
     * resource defaults only, leaving icons and labels null. The inset, both radii and both
     * content colours always come from resources, so no attribute can set them. The typed array is
     * recycled once read, and nothing at all is read when context is null.
     */
    private final void readAttributes(Context context, AttributeSet attributeSet) {
        if (context != null) {
            if (attributeSet != null) {
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, StyleableIds.multiModeButton, 0, 0);
                this.onColour = typedArray.getColor(11, context.getResources().getColor(R.color.lrButtonOnDefault));
                this.offColour = typedArray.getColor(13, context.getResources().getColor(R.color.lrInnerElementOffButtonDefault));
                this.outerColour = typedArray.getColor(0, context.getResources().getColor(android.R.color.black));
                this.offIcon = typedArray.getDrawable(8);
                this.offLabel = typedArray.getString(10);
                this.mode1Icon = typedArray.getDrawable(2);
                this.mode1Label = typedArray.getString(4);
                this.mode2Icon = typedArray.getDrawable(5);
                this.mode2Label = typedArray.getString(7);
                this.offIconSize = typedArray.getDimension(9, 0.0f);
                this.mode1IconSize = typedArray.getDimension(3, 0.0f);
                this.mode2IconSize = typedArray.getDimension(6, 0.0f);
                this.defaultIconSize = typedArray.getDimension(1, 0.0f);
                // Text size falls back to defaultTextSize when the attribute is absent.
                this.textPaint.setTextSize(typedArray.getDimension(12, typedArray.getResources().getDimension(R.dimen.defaultTextSize)));
                typedArray.recycle();
            } else if (context.getResources() != null) {
                this.onColour = ContextCompat.getColor(context, R.color.lrButtonOnDefault);
                this.offColour = ContextCompat.getColor(context, R.color.lrInnerElementOffButtonDefault);
                this.outerColour = ContextCompat.getColor(context, android.R.color.black);
                this.textPaint.setTextSize(getResources().getDimension(R.dimen.defaultTextSize));
            }
            Resources resources = context.getResources();
            if (resources != null) {
                this.inset = resources.getDimension(R.dimen.multiModeButtonPadding);
                this.innerRadius = resources.getDimension(R.dimen.multiModeButtonInnerRadius);
                this.outerRadius = resources.getDimension(R.dimen.multiModeButtonOuterRadius);
                this.offContentColour = ContextCompat.getColor(context, R.color.lrDarkestGrey);
                this.onContentColour = ContextCompat.getColor(context, R.color.lrContentColor);
            }
        }
    }

    // Centres the drawable, scaling its longer side to the button size minus the given margin.
    private final void fitIcon(Drawable drawable, float f) {
        if (drawable != null) {
            // A margin of 0 uses defaultIconSize; if that is also 0, the icon spans the full outer
            // height or width.
            if (f == 0.0f) {
                f = this.defaultIconSize;
            }
            // Landscape or square icon: its height becomes the outer height minus the margin, and
            // its width follows the aspect ratio. Example: outer 100x60, margin 20 and icon 48x24
            // give width (60-20)*48/24 = 80 and bounds (10,10,90,50).
            if (drawable.getIntrinsicWidth() >= drawable.getIntrinsicHeight()) {
                this.drawableWidth = ((this.outerRect.height() - f) * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
                RectF rectF = new RectF((this.outerRect.width() / 2) - (this.drawableWidth / 2), (this.outerRect.height() / 2) - ((this.outerRect.height() - f) / 2), (this.outerRect.width() / 2) + (this.drawableWidth / 2), (this.outerRect.height() / 2) + ((this.outerRect.height() - f) / 2));
                Rect rect = new Rect();
                // roundOut widens to whole pixels so the integer bounds cover the float rectangle.
                rectF.roundOut(rect);
                drawable.setBounds(rect);
                return;
            }
            // Portrait icon: its width becomes the outer width minus the margin, and its height
            // follows the aspect ratio.
            this.drawableHeight = ((this.outerRect.width() - f) * drawable.getIntrinsicHeight()) / drawable.getIntrinsicWidth();
            RectF rectF2 = new RectF((this.outerRect.width() / 2) - ((this.outerRect.width() - f) / 2), (this.outerRect.height() / 2) - (this.drawableHeight / 2), (this.outerRect.width() / 2) + ((this.outerRect.width() - f) / 2), (this.outerRect.height() / 2) + (this.drawableHeight / 2));
            Rect rect2 = new Rect();
            rectF2.roundOut(rect2);
            drawable.setBounds(rect2);
        }
    }

    @Override  // android.view.View
    protected void onDraw(Canvas canvas) {
        String str;
        super.onDraw(canvas);
        // The outer frame is drawn in every state, and the inner fill is then drawn on top of it.
        this.shapePaint.setColor(this.outerColour);
        float f = this.outerRadius;
        canvas.drawRoundRect(this.outerRect, f, f, this.shapePaint);
        if (this.state != MultiModeButton.Mode.OFF) {
            this.shapePaint.setColor(this.onColour);
            this.textPaint.setColor(this.onContentColour);
            float f2 = this.innerRadius;
            // The shape is drawn first in solid onColour, then again with the gradient shader so
            // the gradient lies over the solid fill.
            canvas.drawRoundRect(this.innerRect, f2, f2, this.shapePaint);
            this.shapePaint.setShader(this.gradient);
            float f3 = this.innerRadius;
            canvas.drawRoundRect(this.innerRect, f3, f3, this.shapePaint);
            switch (this.state) {
                case MODE1: {
                    Drawable drawable = this.mode1Icon;
                    if (drawable != null) {
                        drawable.setColorFilter(this.onContentColour, PorterDuff.Mode.SRC_IN);
                    }
                    Drawable drawable2 = this.mode1Icon;
                    if (drawable2 != null) {
                        drawable2.draw(canvas);
                    }
                    str = this.mode1Label;
                    break;
                }
                case MODE2: {
                    Drawable drawable3 = this.mode2Icon;
                    if (drawable3 != null) {
                        drawable3.setColorFilter(this.onContentColour, PorterDuff.Mode.SRC_IN);
                    }
                    Drawable drawable4 = this.mode2Icon;
                    if (drawable4 != null) {
                        drawable4.draw(canvas);
                    }
                    str = this.mode2Label;
                    break;
                }
                // Not reached, because OFF is handled by the outer else; it leaves no label.
                default:
                    str = null;
                    break;
            }
        } else {
            this.shapePaint.setColor(this.offColour);
            this.textPaint.setColor(this.offContentColour);
            float f4 = this.innerRadius;
            canvas.drawRoundRect(this.innerRect, f4, f4, this.shapePaint);
            Drawable drawable5 = this.offIcon;
            if (drawable5 != null) {
                drawable5.setColorFilter(this.offContentColour, PorterDuff.Mode.SRC_IN);
            }
            Drawable drawable6 = this.offIcon;
            if (drawable6 != null) {
                drawable6.draw(canvas);
            }
            str = this.offLabel;
        }
        if (str != null) {
            // The baseline is half the view height minus half of top+bottom+descent from the font
            // metrics, which places the label around the vertical middle.
            canvas.drawText(str, getWidth() * 0.5f, (getHeight() * 0.5f) - (((this.textPaint.getFontMetrics().top + this.textPaint.getFontMetrics().bottom) + this.textPaint.getFontMetrics().descent) * 0.5f), this.textPaint);
        }
        // Clearing the shader lets the next frame draw the outer frame and the solid on fill as
        // plain colours.
        this.shapePaint.setShader(null);
    }

    @Override  // android.view.View
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // The outer rect covers the whole view, and the inner rect is shrunk by inset on every
        // side; for example, 200x80 with inset 8 gives (8,8,192,72).
        this.outerRect = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        RectF rectF = new RectF(this.outerRect.left + this.inset, this.outerRect.top + this.inset, this.outerRect.right - this.inset, this.outerRect.bottom - this.inset);
        this.innerRect = rectF;
        // Vertical gradient from the top to the bottom of the inner rect, from the fixed start
        // colour to onColour with the constant's bits ORed in.
        LinearGradient linearGradient = new LinearGradient(rectF.left, rectF.top, rectF.left, rectF.bottom, -2130706433, -16777216 | this.onColour, Shader.TileMode.CLAMP);
        this.gradient = linearGradient;
        // Icons are fitted here because fitIcon needs outerRect at its final size.
        fitIcon(this.offIcon, this.offIconSize);
        fitIcon(this.mode1Icon, this.mode1IconSize);
        fitIcon(this.mode2Icon, this.mode2IconSize);
    }

    @Override  // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Mode mode;
        this.touchX = motionEvent.getX();
        this.touchY = motionEvent.getY();
        // Only a release inside the inner rect advances the state; presses, moves and releases
        // outside it just redraw.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.innerRect != null && this.innerRect.contains(this.touchX, this.touchY)) {
            // Cycles OFF -> MODE1 -> MODE2 -> OFF
            switch (this.state) {
                case MODE1:
                    mode = Mode.MODE2;
                    break;
                case MODE2:
                    mode = Mode.OFF;
                    break;
                case OFF:
                    mode = Mode.MODE1;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            this.state = mode;
            Function1<Integer, Unit> listener = this.onStateChangedListener;
            if (listener != null) {
                // The listener gets the ordinal, not the enum value.
                listener.invoke(Integer.valueOf(mode.ordinal()));
            }
        }
        // Every event triggers a redraw, and returning true consumes the gesture so that its
        // ACTION_UP reaches this view.
        invalidate();
        return true;
    }

    /**
     * Ordinal-based setter; values outside the enum's range, such as -1 or 3, are ignored. Neither
     * setter notifies the listener.
     */
    public final void setState(int i) {
        MultiModeButton.Mode[] values = MultiModeButton.Mode.values();
        if (i >= 0 && i < values.length) {
            this.state = MultiModeButton.Mode.values()[i];
            invalidate();
        }
    }

    /**
     * Stores the mode as given and redraws.
     */
    public final void setState(MultiModeButton.Mode mode) {
        this.state = mode;
        invalidate();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

/*
 * Shows an integer as text and lets the user change it through a popup slider. The state is a
 * fraction, clamped by clampFraction, which refreshValue maps onto minimum..maximum (0..255 unless
 * setRange changes it), writes as the text, and pushes to any open SliderDialog. A click toggles
 * the popup, and drags in its Slider come back through onFractionPicked, which updates the
 * fraction and then fires the fraction and value listeners. Setting the fraction, value or range
 * from code updates the text and popup but notifies no listener.
 */
package com.gartaro.alratro2.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.ext.FloatMathKt;
import app.util.MathHelper;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import widget.AnchoredPopup;
import widget.PaletteRef;

import kotlin.ranges.RangesKt;

public final class SliderPicker extends androidx.appcompat.widget.AppCompatTextView {

    @org.jetbrains.annotations.NotNull()
    public static final com.gartaro.alratro2.ui.widget.SliderPicker.Companion Companion = new Companion();
    private float fraction;
    private int minimum;
    private int maximum = 255;
    private kotlin.jvm.functions.Function2 onFractionChangedListener;
    private kotlin.jvm.functions.Function2 onValueChangedListener;

    @org.jetbrains.annotations.Nullable()
    private com.gartaro.alratro2.ui.widget.SliderPicker.SliderDialog dialog;

    private static final void onClick(SliderPicker picker, View view) {
        picker.toggleDialog();
    }

    /**
     * Returns the displayed integer so callers can reuse it. setSliderFraction moves the popup's
     * slider without notifying, so this call never loops back into onFractionPicked.
     */
    private final int refreshValue() {
        int value = MathHelper.INSTANCE.lerpInt(fraction, minimum, maximum, 0.5F);
        setText(String.valueOf(value));
        SliderDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.setSliderFraction(fraction);
        }
        return value;
    }

    /**
     * A click on an open popup dismisses it and clears the reference. The dismiss listener also
     * clears it, so a popup closed some other way is not dismissed again and the next click opens
     * a new one.
     */
    private final void toggleDialog() {
        AnchoredPopup dialog = this.dialog;
        if (dialog != null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            this.dialog = null;
            return;
        }
        Context context = getContext();
        float fraction = this.fraction;
        SliderDialog popup = new SliderDialog(context, 2131100590, 2131100589, fraction);
        // The popup's slider may not exist yet; in that case setSliderFraction only stores the
        // fraction, and onContentCreated applies it.
        popup.setSliderFraction(this.fraction);
        SliderPicker picker = this;
        popup.setOnDismissListener(() -> onDialogDismissed(picker));
        popup.setFractionListener(value -> onFractionPicked(this, (Float) value));
        AnchoredPopup.show(popup, this, null, PaletteRef.Companion.sliderPalette(), 2, null);
        this.dialog = popup;
    }

    private static final Unit onDialogDismissed(SliderPicker picker) {
        picker.dialog = null;
        return Unit.INSTANCE;
    }

    /**
     * refreshValue runs twice: once to update the text and popup, and again so the value listener
     * gets the integer for the clamped fraction. The fraction listener always runs before the
     * value listener.
     */
    private static final Unit onFractionPicked(SliderPicker picker, float value) {
        picker.fraction = FloatMathKt.clampFraction(value);
        picker.refreshValue();
        Function2 fractionListener = picker.onFractionChangedListener;
        if (fractionListener != null) {
            fractionListener.invoke(picker, picker.fraction);
        }
        Function2 valueListener = picker.onValueChangedListener;
        if (valueListener != null) {
            valueListener.invoke(picker, picker.refreshValue());
        }
        return Unit.INSTANCE;
    }
    
    /**
     * A null bound keeps its current value. minimum is first capped at the new or current maximum,
     * then maximum is raised to at least minimum, so minimum ≤ maximum holds. Example:
     * setRange(50, 20) gives 20..20, and from 0..255, setRange(300, null) gives 255..255. The
     * fraction is kept, so the shown value moves with the range.
     */
    public final void setRange(@org.jetbrains.annotations.Nullable()
    java.lang.Integer minimum, @org.jetbrains.annotations.Nullable()
    java.lang.Integer maximum) {
        if (minimum != null) {
            this.minimum = RangesKt.coerceAtMost((int) minimum, maximum != null ? (int) maximum : this.maximum);
        }
        if (maximum != null) {
            this.maximum = RangesKt.coerceAtLeast((int) maximum, this.minimum);
        }
        refreshValue();
    }
    
    @org.jetbrains.annotations.Nullable()
    public final kotlin.jvm.functions.Function2 getOnFractionChangedListener() {
        return onFractionChangedListener;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final kotlin.jvm.functions.Function2 getOnValueChangedListener() {
        return onValueChangedListener;
    }
    
    /**
     * Notifies no listener; the popup's slider, if open, is moved without notification.
     */
    public final void setFraction(float value) {
        fraction = FloatMathKt.clampFraction(value);
        refreshValue();
        SliderDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.setSliderFraction(fraction);
        }
    }
    
    public final void setOnFractionChangedListener(@org.jetbrains.annotations.Nullable()
    kotlin.jvm.functions.Function2 value) {
        onFractionChangedListener = value;
    }
    
    public final void setOnValueChangedListener(@org.jetbrains.annotations.Nullable()
    kotlin.jvm.functions.Function2 value) {
        onValueChangedListener = value;
    }
    
    /**
     * Converts the integer to a fraction with inverseLerp over minimum..maximum and clamps it, so
     * a value outside the range is shown as the nearest end. No listener is called.
     */
    public final void setValue(int valueArgument) {
        fraction = FloatMathKt.clampFraction(MathHelper.INSTANCE.inverseLerp(minimum, maximum, valueArgument));
        refreshValue();
    }
    
    public SliderPicker(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attributeSet) {
        super(context, attributeSet);
        // 17 is Android's Gravity.CENTER, which centres the number in the view.
        setGravity(17);
        SliderPicker picker = this;
        setOnClickListener(view -> onClick(picker, view));
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
    
    /**
     * Popup hosting a single Slider. fraction keeps the last requested level so it can be applied
     * when the content view is created, which may happen after setSliderFraction is first called.
     */
    private static final class SliderDialog extends widget.AnchoredPopup {
        private final float initialFraction;
        private float fraction;
        
        @org.jetbrains.annotations.Nullable()
        private com.gartaro.alratro2.ui.widget.Slider slider;
        
        @org.jetbrains.annotations.Nullable()
        private kotlin.jvm.functions.Function1 fractionListener;
        
        @org.jetbrains.annotations.NotNull()
        public static final com.gartaro.alratro2.ui.widget.SliderPicker.SliderDialog.Companion Companion = new Companion();

        private static final Unit onSliderChanged(SliderDialog dialog, Slider slider, float value) {
            Function1 listener = dialog.fractionListener;
            if (listener != null) {
                listener.invoke(value);
            }
            return Unit.INSTANCE;
        }
        
        @java.lang.Override()
        public void onContentCreated(@org.jetbrains.annotations.NotNull()
        android.view.View contentView) {
            super.onContentCreated(contentView);
            // The stored fraction is applied with notify off, so opening the popup reports no
            // change; only later user drags reach the slider's listener and are forwarded to
            // fractionListener.
            Slider slider = (Slider) contentView.findViewById(2131231532);
            Slider.setLevelFraction$default(slider, fraction, false, 2, null);
            slider.setOnLevelFractionChangedListener((view, value) -> onSliderChanged(this, (Slider) view,
                    (Float) value));
            this.slider = slider;
        }
        
        /**
         * Before onContentCreated, slider is null and only fraction is updated.
         */
        public final void setSliderFraction(float value) {
            fraction = value;
            Slider slider = this.slider;
            if (slider != null) {
                slider.setLevelFraction(value, false);
            }
        }
        
        public final void setFractionListener(@org.jetbrains.annotations.Nullable()
        kotlin.jvm.functions.Function1 value) {
            fractionListener = value;
        }
        
        public SliderDialog(@org.jetbrains.annotations.NotNull()
        android.content.Context context, int widthRes, int heightRes, float initialFraction) {
            super(context, widthRes, 0, heightRes, 0, 0, 0, 2131427522, null, 372, null);
            this.initialFraction = initialFraction;
        }
        
        public static final class Companion {
            
            private Companion() {
                super();
            }
        }
    }
}

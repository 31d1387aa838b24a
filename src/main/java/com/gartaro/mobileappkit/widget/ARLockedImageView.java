/*
 * An AppCompatImageView that stores its own aspect ratio, which starts at 1.0, and relies on the
 * PresetBank default methods to read attributes and to take part in measurement. The constructor
 * reads attributes once, and each onMeasure call sends the specs through measureAspect, whose
 * callback performs the normal image view measurement.
 */
package com.gartaro.mobileappkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import widget.PresetBank;

/**
 * An image view with aspect ratio locked in measurement.
 */

public final class ARLockedImageView extends AppCompatImageView implements PresetBank {

    public ARLockedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The aspectRatio initializer has already run by this point, so a ratio set during
        // attribute reading through setAspectRatio is kept rather than reset to 1.0.
        initAttributes(context, attrs, 0, 0);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PresetBank.super.initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }
    
    @Override
    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PresetBank.super.measureAspect(widthMeasureSpec, heightMeasureSpec, (newWidthMeasureSpec, newHeightMeasureSpec) -> {
            // Specs arrive as boxed objects and are cast back to int before the image view
            // measures itself.
            super.onMeasure((Integer) newWidthMeasureSpec, (Integer) newHeightMeasureSpec);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    private float aspectRatio = getDefaultAspectRatio();

    @Override
    public float getDefaultAspectRatio() {
        return 1.0F;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

}

/*
 * A View that keeps a float aspect ratio and sends its measuring through the PresetBank interface.
 * The ratio starts from getDefaultAspectRatio, and attribute handling then runs through
 * PresetBank's default initAttributes. onMeasure calls PresetBank's measureAspect, whose callback
 * passes the chosen width and height specs on to View.onMeasure.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public abstract class AspectRatioView extends View implements PresetBank {
    public static final Companion Companion = new Companion();
    private float aspectRatio;

    public AspectRatioView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // Because the ratio is set before initAttributes runs, any ratio that attribute handling
        // sets replaces this default and is not overwritten by it.
        this.aspectRatio = getDefaultAspectRatio();
        initAttributes(context, attributeSet, 0, 0);
    }

    @Override // widget.PresetBank
    public void initAttributes(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        PresetBank.super.initAttributes(context, set, defStyleAttr, defStyleRes);
    }

    @Override // widget.PresetBank
    public final float getAspectRatio() {
        return this.aspectRatio;
    }

    @Override // widget.PresetBank
    public float getDefaultAspectRatio() {
        return 1.0f;
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The callback gets the two measure specs boxed, unboxes them for View.onMeasure, and
        // returns Unit as the Kotlin function type requires.
        PresetBank.super.measureAspect(widthMeasureSpec, heightMeasureSpec, (width, height) -> {
            super.onMeasure((Integer) width, (Integer) height);
            return Unit.INSTANCE;
        });
    }

    @Override // widget.PresetBank
    public final void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

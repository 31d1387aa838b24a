package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.functions.Function2;

/**
 * A view whose measured size keeps a fixed width to height ratio. Implementers store the ratio and
 * call measureAspect from onMeasure with their superclass measure as the callback.
 */
public interface PresetBank {
    float getAspectRatio();

    void setAspectRatio(float aspectRatio);

    /** Width divided by height; 1.0 gives a square. */
    float getDefaultAspectRatio();

    /**
     * Reads the view's attributes. No styleable of this app defines an aspect ratio attribute, so
     * the ratio keeps its default unless set in code.
     */
    default void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    /**
     * Passes exact specs with the ratio applied to measure. A side given exactly (or as a maximum
     * when the other side is free) is kept and the other side follows from the ratio; when both are
     * bounded the largest box of that ratio inside them is used. For example ratio 2 with an exact
     * width of 300 gives 300 x 150. A ratio of zero or less measures with the given specs.
     */
    default void measureAspect(int widthMeasureSpec, int heightMeasureSpec, Function2 measure) {
        float ratio = getAspectRatio();
        if (ratio <= 0.0f) {
            measure.invoke(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY) {
            int fitted = (int) (width / ratio);
            height = heightMode == View.MeasureSpec.AT_MOST ? Math.min(height, fitted) : fitted;
        } else if (heightMode == View.MeasureSpec.EXACTLY && widthMode != View.MeasureSpec.EXACTLY) {
            int fitted = (int) (height * ratio);
            width = widthMode == View.MeasureSpec.AT_MOST ? Math.min(width, fitted) : fitted;
        } else if (widthMode != View.MeasureSpec.EXACTLY) {
            if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                height = (int) (width / ratio);
            } else if (widthMode == View.MeasureSpec.UNSPECIFIED || width / ratio > height) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
        }
        measure.invoke(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}

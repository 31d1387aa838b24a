/*
 * Draws a vertical meter of six rounded bars stacked from the bottom, lighting each bar whose
 * threshold the stored level reaches. onSizeChanged derives the bar geometry from the height, and
 * setLevelProportion stores a level and requests a redraw.
 */
package com.gartaro.alratro2.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gartaro.alratro2.R;

/**
 * Displays audio level in six segmented bars.
 */
public final class AudioLevel extends View {

    private float barSpacing;
    private float barRadius;
    private float barWidth;
    private Paint inactivePaint;
    private Paint activePaint;

    private float levelProportion;

    public AudioLevel(Context context, AttributeSet attrs) {
        super(context, attrs);

        inactivePaint = new Paint();
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setAntiAlias(true);
        activePaint = new Paint();
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setAntiAlias(true);

        applyColors(context, attrs);
    }

    private void applyColors(Context context, AttributeSet attrs) {

        inactivePaint.setColor(context.getColor(R.color.tc_audio_level_inactive));
        activePaint.setColor(context.getColor(R.color.tc_audio_level_active));
    }

    public float getLevelProportion() {
        return levelProportion;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bars go bottom-up, one barSpacing apart. Bar i lights when the level is at least (i + 1)
        // / 6, so 0.4 lights two bars, anything under 1/6 lights none and anything above 1 lights
        // all six.
        float y = canvas.getHeight() - barRadius;
        float barProportion = 1f / 6f;
        float level = barProportion;
        for (int i = 0; i < 6; i++) {
            Paint p = levelProportion >= level ? activePaint : inactivePaint;
            canvas.drawRoundRect(0, y - barRadius, canvas.getWidth(), y + barRadius, barRadius, barRadius, p);
            y -= barSpacing;
            level += barProportion;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barWidth = h * 0.12f;
        barRadius = barWidth * 0.5f;
        // Five gaps span the height minus one bar, so the top bar touches the top edge. For h =
        // 100 the thickness is 12, the radius 6 and the spacing 17.6, which puts bar centers from
        // 94 up to 6.
        barSpacing = (h - barWidth) / 5;
    }

    public void setLevelProportion(float levelProportion) {
        this.levelProportion = levelProportion;
        invalidate();
    }
}

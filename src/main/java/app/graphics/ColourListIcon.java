package app.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * A disc divided into equal pie slices, one per colour of the list, the first starting at the
 * top and the rest following clockwise. An empty list draws nothing.
 */
public final class ColourListIcon extends Drawable {
    private final List<Integer> colours;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int alpha = 255;

    public ColourListIcon(List<Integer> colours) {
        Intrinsics.checkNotNullParameter(colours, "colours");
        this.colours = colours;
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = this.colours.size();
        if (count == 0) {
            return;
        }
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        this.oval.set(bounds.exactCenterX() - size * 0.5f, bounds.exactCenterY() - size * 0.5f,
                bounds.exactCenterX() + size * 0.5f, bounds.exactCenterY() + size * 0.5f);
        float sweep = 360.0f / count;
        for (int i = 0; i < count; i++) {
            // Colours are opaque RGB values; the icon's alpha applies on top.
            this.paint.setColor(this.colours.get(i) | 0xFF000000);
            this.paint.setAlpha(this.alpha);
            canvas.drawArc(this.oval, -90.0f + i * sweep, sweep, true, this.paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

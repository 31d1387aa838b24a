/*
 * Shows a hue and saturation field as a bitmap, with a crosshair pointer that picks a fully bright
 * colour. onSizeChanged rebuilds the bitmap and sets the crosshair's bounds. Touches go to the
 * Crosshair, whose position callback turns the point back into a colour, recolours the pointer and
 * notifies the listener. setColour goes the other way, converting an RGB colour to hue and
 * saturation to move the pointer without notifying.
 */
package com.gartaro.alratro2.ui.widget;

import app.ext.IntMathKt;
import app.ext.RectFsKt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gartaro.alratro2.R;

import widget.Crosshair;

import kotlin.Unit;

import dmx.pipeline.CompositeColour;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RectangularHWColourPicker extends View {
    public static final Companion Companion = new Companion(null);
    /**
     * Last picked or set colour; syncPointer derives the pointer position from it.
     */
    private int currentRGB;
    private final Crosshair wheel;
    private Function1<Integer, Unit> onColourChangedListener;
    private Crosshair.PointerDrawer pointerDrawer;
    private final Rect bitmapSourceRect;
    private final RectF bitmapTargetRectF;
    private final Paint paint;
    private Bitmap colourBitmap;

    public RectangularHWColourPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Crosshair crosshair = new Crosshair();

        // Every crosshair move is turned into a colour through setColourFromPoint.
        crosshair.setOnPositionChanged((x, y) -> updateFromPointer$lambda$0(this, (Float) x, (Float) y));
        this.wheel = crosshair;
        // 1x1 placeholder so onDraw has a bitmap before the first layout; updateBitmap replaces
        // it.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        this.colourBitmap = bitmap;
        this.bitmapSourceRect = new Rect(0, 0, this.colourBitmap.getWidth(), this.colourBitmap.getHeight());
        this.bitmapTargetRectF = new RectF();
        this.paint = new Paint();
        this.readAttributes(context, attributeSet);
    }

    private static final Unit updateFromPointer$lambda$0(RectangularHWColourPicker picker, float x, float y) {
        picker.setColourFromPoint(x, y);
        return Unit.INSTANCE;
    }

    // Hue runs along the x axis, saturation falls from top to bottom, value is always full.
    private final void paintHsvPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        float[] hsv = new float[]{0.0F, 1.0F, 1.0F};

        int x;
        for(x = 0; x < width; ++x) {
            // Example: width 360 gives hue 90 at x 90; hue stays below 360 because x ends at
            // width-1.
            hsv[0] = (float)x * 360.0F / (float)width;

            for(int y = 0; y < height; ++y) {
                // Row 0 has saturation 1 and the last row 1/height, e.g. 0.01 for height 100.
                hsv[1] = (float)(height - y) / (float)height;
                // The row-major index matches the stride of width passed to setPixels.
                pixels[y * width + x] = Color.HSVToColor(hsv);
            }
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private final void readAttributes(Context context, AttributeSet attributeSet) {
        Resources resources = context.getResources();
        float pointerSize = resources.getDimension(R.dimen.crosshairPointerMiniSize);
        float borderSize = resources.getDimension(R.dimen.crosshairPointerBorderSize);
        // The Crosshair is given this same drawer, so later colour and contrast changes made on it
        // show in the pointer.
        Crosshair.PointerDrawer drawer = new Crosshair.PointerDrawer(pointerSize, borderSize, 0, -16777216, 4, null);
        this.pointerDrawer = drawer;
        this.wheel.setStyle(this.pointerDrawer);
    }

    private final void updateBitmap() {
        // The source rect keeps left and top at 0 and ends at the view size minus the right and
        // bottom padding; the target starts at the left and top padding and ends at the source's
        // width and height. Example: 200x100 with padding 10 gives source (0,0,190,90), target
        // (10,10,190,90) and a 190x90 bitmap.
        this.bitmapSourceRect.right = this.getWidth() - this.getPaddingRight();
        this.bitmapSourceRect.bottom = this.getHeight() - this.getPaddingBottom();
        this.bitmapTargetRectF.left = (float)this.getPaddingLeft();
        this.bitmapTargetRectF.top = (float)this.getPaddingTop();
        this.bitmapTargetRectF.right = (float)this.bitmapSourceRect.width();
        this.bitmapTargetRectF.bottom = (float)this.bitmapSourceRect.height();
        Bitmap bitmap = Bitmap.createBitmap(this.bitmapSourceRect.width(), this.bitmapSourceRect.height(), Bitmap.Config.ARGB_8888);
        this.colourBitmap = bitmap;
        this.paintHsvPixels(bitmap);
        // The crosshair bounds match the target rect, and syncPointer then repositions the pointer
        // for the new size.
        this.wheel.setBounds(this.bitmapTargetRectF);
        this.syncPointer();
    }

    private final void setColourFromPoint(float x, float y) {
        // Inverse of syncPointer: the x fraction times 360 gives hue, 1 minus the y fraction gives
        // saturation, and value is fixed at 1. Example: the middle of the target gives hue 180 and
        // saturation 0.5.
        float[] hsv = new float[]{RectFsKt.clampedFractionX(this.bitmapTargetRectF, x) * 360.0F, 1.0F - RectFsKt.clampedFractionY(this.bitmapTargetRectF, y), 1.0F};
        this.currentRGB = Color.HSVToColor(hsv);
        this.applyColour(this.currentRGB, hsv);
        Function1<Integer, Unit> listener = this.onColourChangedListener;
        if (listener != null) {
            listener.invoke(this.currentRGB);
        }

        this.invalidate();
    }

    private final void applyColour(int colour, float[] hsv) {
        // Overwrites the caller's value component, so the pointer takes the full-brightness
        // version of the colour.
        hsv[2] = 1.0F;
        Crosshair.PointerDrawer drawer = this.pointerDrawer;
        if (drawer != null) {
            Crosshair.CrosshairStyle.setColour$default(drawer, null, Color.HSVToColor(hsv), 1, null);
        }

        int lightness = IntMathKt.lightenColor(colour);
        Crosshair.CrosshairStyle style = this.pointerDrawer;
        if (style != null) {
            // Contrast is 0 when lightenColor returns 0 and 1 otherwise.
            style.setContrast(lightness == 0 ? 0.0F : 1.0F);
        }

    }

    private final void syncPointer() {
        float[] hsv = new float[3];
        Color.colorToHSV(this.currentRGB, hsv);
        // Places the pointer from hue and saturation only, so colours that differ only in value
        // land on the same point.
        this.wheel.setPosition(RectFsKt.lerpX(this.bitmapTargetRectF, hsv[0] / 360.0F), RectFsKt.lerpY(this.bitmapTargetRectF, 1.0F - hsv[1]));
        this.applyColour(this.currentRGB, hsv);
    }

    public final Bitmap getBitmap() {
        return this.colourBitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.colourBitmap = bitmap;
    }

    public final Rect getBitmapSourceRect() {
        return this.bitmapSourceRect;
    }

    public final RectF getBitmapTargetRectF() {
        return this.bitmapTargetRectF;
    }

    public final int getCurrentRGB() {
        return this.currentRGB;
    }

    public final void setCurrentRGB(int currentRGB) {
        // Only stores the value; the pointer moves at the next syncPointer, from a size change or
        // setColour.
        this.currentRGB = currentRGB;
    }

    public final Function1<Integer, Unit> getOnColourChangedListener() {
        return this.onColourChangedListener;
    }

    public final void setOnColourChangedListener(Function1<Integer, Unit> listener) {
        this.onColourChangedListener = listener;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final Crosshair.PointerDrawer getPointerDrawer() {
        return this.pointerDrawer;
    }

    public final void setPointerDrawer(Crosshair.PointerDrawer pointerDrawer) {
        this.pointerDrawer = pointerDrawer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(this.colourBitmap, this.bitmapSourceRect, this.bitmapTargetRectF, this.paint);
        this.wheel.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.updateBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the Crosshair, which reports moves through its position callback.
        this.wheel.handleTouch(event);
        return true;
    }

    public final void setColour(CompositeColour compositeColour) {
        // Components are scaled to 0..255 and truncated, e.g. 0.5 gives 127. Unlike a touch, this
        // does not call the colour listener.
        this.currentRGB = Color.rgb((int)(compositeColour.getRed() * (float)255), (int)(compositeColour.getGreen() * (float)255), (int)(compositeColour.getBlue() * (float)255));
        this.syncPointer();
        this.invalidate();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

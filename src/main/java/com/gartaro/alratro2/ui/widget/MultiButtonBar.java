/*
 * Draws a horizontal bar of up to five equal-width buttons, each with an optional label and icon,
 * and keeps track of which buttons are selected. The constructor creates the button slots and
 * reads colors, dimensions, the button count and each button's icon, label and colors through
 * readAttributes. onSizeChanged then works out the bar rectangle, each button's rectangle, the
 * icon bounds, the corner radii and the shared selection gradient, and onDraw paints from that
 * stored state. Button bounds stay null until onSizeChanged runs, so drawing and hit-testing
 * depend on layout having happened first. Taps in onTouchEvent and calls to selectButton change
 * the selection, either one-at-a-time or as independent toggles depending on singleSelection, and
 * only taps report the change to the changed listener.
 */
package com.gartaro.alratro2.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.resources.StyleableIds;
import app.util.TouchTracker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Selection state lives in the Button objects. Layout values computed in onSizeChanged (bounds,
 * corner radii, gradient, icon bounds) are kept in fields and reused by every onDraw until the
 * next size change.
 */
public final class MultiButtonBar extends View {
   public static final MultiButtonBar.Companion Companion;
   private float textSize;
   private float iconWidth;
   private int buttonCount;
   private float barCornerRadius;
   private int borderColor;
   private int defaultSelectedIconColor;
   /**
    * Used only for labels; its alignment is CENTER, so the x passed to drawText is the button's
    * horizontal centre.
    */
   private final TextPaint textPaint;
   /**
    * Always five slots, created in the constructor. Only the first buttonCount slots are laid out,
    * drawn and hit-tested, so buttonCount indexes into this fixed array.
    */
   private final MultiButtonBar.Button[] buttons;
   private Function1 onButtonLongPressListener;
   private int unselectedBackgroundColor;
   private float iconPadding;
   private int selectedTextColor;
   private LinearGradient selectedGradient;
   /**
    * Compared against each button's icon color in onDraw; a button whose color equals it has its
    * color filter cleared and its icon drawn untinted.
    */
   private int unsetColor;
   private Function2 onButtonChangedListener;
   private int selectedBackgroundColor;
   private float buttonCornerRadius;
   private final Paint paint;
   /**
    * Radii for Path.addRoundRect, as an x and y pair for each corner in the order top-left,
    * top-right, bottom-right, bottom-left; empty until onSizeChanged fills them.
    */
   private float[] firstCornerRadii;
   private float[] lastCornerRadii;
   private final GestureDetector gestureDetector;
   private float touchX;
   /**
    * iconWidth and iconHeight hold the result of the most recent icon layout in onSizeChanged;
    * each icon overwrites them.
    */
   private float iconHeight;
   private final Path firstButtonPath;
   private final TouchTracker touchTracker;
   private RectF barBounds;
   private float touchY;
   /**
    * When true, a tap or selectButton selects one button and clears the rest; when false, each tap
    * toggles one button on its own.
    */
   private boolean singleSelection;
   private int unselectedTextColor;
   private final Path lastButtonPath;
   private int defaultUnselectedIconColor;
   private float buttonSpacing;

   static {
      Companion = new MultiButtonBar.Companion();
   }

   public MultiButtonBar(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      // Slots start with null bounds; onSizeChanged gives them rectangles, and until then
      // findButtonIndex skips them.
      MultiButtonBar.Button[] buttons = new MultiButtonBar.Button[5];
      for (int index = 0; index < 5; index++) {
         buttons[index] = new MultiButtonBar.Button(null);
      }
      this.buttons = buttons;
      this.barBounds = new RectF();
      this.firstButtonPath = new Path();
      this.lastButtonPath = new Path();
      // Initial colors, which readAttributes overwrites when it has a context and resources.
      this.unselectedBackgroundColor = -16777216;
      this.borderColor = -16777216;
      this.selectedBackgroundColor = -16777216;
      this.defaultUnselectedIconColor = -16777216;
      this.defaultSelectedIconColor = -16777216;
      this.unselectedTextColor = -16777216;
      this.selectedTextColor = -16777216;
      this.firstCornerRadii = new float[0];
      this.lastCornerRadii = new float[0];
      this.singleSelection = true;
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      this.paint = paint;
      TextPaint textPaint = new TextPaint();
      textPaint.setTextAlign(Paint.Align.CENTER);
      textPaint.setAntiAlias(true);
      this.textPaint = textPaint;
      // The tracker records the down event so that onTouchEvent can decide on ACTION_UP whether
      // the gesture counts as a tap.
      this.touchTracker = new TouchTracker(this.getContext());
      // Every touch event is also passed to this detector, whose listener reaches the bar through
      // findButtonAt.
      this.gestureDetector = new GestureDetector(this.getContext(), new ButtonBarGestureListener(this));
      // Runs last, after the paints and button slots exist, because it writes the label, icon and
      // colors straight into the slots.
      this.readAttributes(context, attributeSet);
   }

   // Lets the gesture listener find the button under a touch.
   public static final Integer findButtonAt(MultiButtonBar bar, MotionEvent event) {
      return bar.findButtonIndex(event);
   }

   /**
    * The listener is invoked after a tap, with the button index and that button's new selected
    * state.
    */
   public final Function2 getOnButtonChangedListener() {
      return this.onButtonChangedListener;
   }

   /**
    * Only stored and returned here; the bar's own touch handling never invokes it.
    */
   public final Function1 getOnButtonLongPressListener() {
      return this.onButtonLongPressListener;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // The whole bar is first filled with the border color. Because every button is inset by
      // buttonSpacing, this color shows in the gaps between buttons and around the edge.
      this.paint.setColor(this.borderColor);
      RectF barBounds = this.barBounds;
      if (barBounds != null) {
         float radius = this.barCornerRadius;
         canvas.drawRoundRect(barBounds, radius, radius, this.paint);
      }

      // the rounded end paths are rebuilt on every draw
      this.firstButtonPath.reset();
      this.lastButtonPath.reset();

      int count = this.buttonCount;
      for (int index = 0; index < count; index++) {
         MultiButtonBar.Button button = this.buttons[index];
         // Colors are chosen per button. A selected button tints its icon with its selected color,
         // an unselected one with its unselected color, and SRC_IN applies the color only to the
         // icon's opaque pixels.
         if (button.isSelected()) {
            this.textPaint.setColor(this.selectedTextColor);
            this.paint.setColor(this.selectedBackgroundColor);
            Drawable icon = button.getIcon();
            if (button.getSelectedIconColor() != this.unsetColor) {
               if (icon != null) {
                  icon.setColorFilter(button.getSelectedIconColor(), PorterDuff.Mode.SRC_IN);
               }
            } else if (icon != null) {
               icon.clearColorFilter();
            }
         } else {
            this.textPaint.setColor(this.unselectedTextColor);
            this.paint.setColor(this.unselectedBackgroundColor);
            Drawable icon = button.getIcon();
            if (button.getUnselectedIconColor() != this.unsetColor) {
               if (icon != null) {
                  icon.setColorFilter(button.getUnselectedIconColor(), PorterDuff.Mode.SRC_IN);
               }
            } else if (icon != null) {
               icon.clearColorFilter();
            }
         }

         RectF bounds;
         String label;
         // The first and last buttons are drawn as paths with only their outer corners rounded,
         // matching the bar's rounded ends; middle buttons are plain rectangles.
         if (index == 0) {
            // A selected button is painted twice: first solid in selectedBackgroundColor, then
            // again with the vertical gradient shader over it. The shader is cleared before the
            // label is drawn so the text is not shaded.
            if (button.isSelected()) {
               this.paint.setShader(null);
               bounds = button.getBounds();
               if (bounds != null) {
                  this.firstButtonPath.addRoundRect(bounds, this.firstCornerRadii, Path.Direction.CW);
               }

               canvas.drawPath(this.firstButtonPath, this.paint);
               this.paint.setShader(this.selectedGradient);
               bounds = button.getBounds();
               if (bounds != null) {
                  this.firstButtonPath.addRoundRect(bounds, this.firstCornerRadii, Path.Direction.CW);
               }

               canvas.drawPath(this.firstButtonPath, this.paint);
               this.paint.setShader(null);
               label = button.getLabel();
               if (label != null) {
                  // Vertical centring: ascent is negative, so with an ascent of -30 and a descent
                  // of 8 the offset is -(-22)/2 = 11, and the baseline sits 11 pixels below
                  // centerY.
                  canvas.drawText(label, button.getBounds().centerX(),
                        button.getBounds().centerY() - (this.textPaint.descent() + this.textPaint.ascent()) / 2,
                        this.textPaint);
               }
            } else {
               bounds = button.getBounds();
               if (bounds != null) {
                  this.firstButtonPath.addRoundRect(bounds, this.firstCornerRadii, Path.Direction.CW);
               }

               canvas.drawPath(this.firstButtonPath, this.paint);
               label = button.getLabel();
               if (label != null) {
                  canvas.drawText(label, button.getBounds().centerX(),
                        button.getBounds().centerY() - (this.textPaint.descent() + this.textPaint.ascent()) / 2,
                        this.textPaint);
               }
            }
         } else if (index == this.buttonCount - 1) {
            if (button.isSelected()) {
               this.paint.setShader(null);
               bounds = button.getBounds();
               if (bounds != null) {
                  this.lastButtonPath.addRoundRect(bounds, this.lastCornerRadii, Path.Direction.CW);
               }

               canvas.drawPath(this.lastButtonPath, this.paint);
               this.paint.setShader(this.selectedGradient);
               bounds = button.getBounds();
               if (bounds != null) {
                  this.lastButtonPath.addRoundRect(bounds, this.lastCornerRadii, Path.Direction.CW);
               }

               canvas.drawPath(this.lastButtonPath, this.paint);
               this.paint.setShader(null);
               label = button.getLabel();
               if (label != null) {
                  canvas.drawText(label, button.getBounds().centerX(),
                        button.getBounds().centerY() - (this.textPaint.descent() + this.textPaint.ascent()) / 2,
                        this.textPaint);
               }
            } else {
               bounds = button.getBounds();
               if (bounds != null) {
                  this.lastButtonPath.addRoundRect(bounds, this.lastCornerRadii, Path.Direction.CW);
               }

               canvas.drawPath(this.lastButtonPath, this.paint);
               label = button.getLabel();
               if (label != null) {
                  canvas.drawText(label, button.getBounds().centerX(),
                        button.getBounds().centerY() - (this.textPaint.descent() + this.textPaint.ascent()) / 2,
                        this.textPaint);
               }
            }
         } else if (button.isSelected()) {
            this.paint.setShader(null);
            bounds = button.getBounds();
            if (bounds != null) {
               canvas.drawRect(bounds, this.paint);
            }

            this.paint.setShader(this.selectedGradient);
            bounds = button.getBounds();
            if (bounds != null) {
               canvas.drawRect(bounds, this.paint);
            }

            this.paint.setShader(null);
            label = button.getLabel();
            if (label != null) {
               canvas.drawText(label, button.getBounds().centerX(),
                     button.getBounds().centerY() - (this.textPaint.descent() + this.textPaint.ascent()) / 2,
                     this.textPaint);
            }
         } else {
            bounds = button.getBounds();
            if (bounds != null) {
               canvas.drawRect(bounds, this.paint);
            }

            label = button.getLabel();
            if (label != null) {
               canvas.drawText(label, button.getBounds().centerX(),
                     button.getBounds().centerY() - (this.textPaint.descent() + this.textPaint.ascent()) / 2,
                     this.textPaint);
            }
         }

         // The shader is reset so that the next button's solid fill, and the border fill on the
         // next frame, start without the gradient. The icon is drawn last, so it sits above both
         // the fill and the label.
         this.paint.setShader(null);
         Drawable icon = button.getIcon();
         if (icon != null) {
            icon.draw(canvas);
         }
      }
   }

   @Override
   protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      super.onSizeChanged(width, height, oldWidth, oldHeight);
      float radius = this.buttonCornerRadius;
      // The first button gets the radius on its top-left and bottom-left corners only; the last
      // button gets it on its top-right and bottom-right corners.
      this.firstCornerRadii = new float[]{radius, radius, 0.0F, 0.0F, 0.0F, 0.0F, radius, radius};
      this.lastCornerRadii = new float[]{0.0F, 0.0F, radius, radius, radius, radius, 0.0F, 0.0F};
      // The text size is applied here rather than on each draw, so a new textSize shows only after
      // the next size change.
      this.textPaint.setTextSize(this.textSize);
      this.barBounds = new RectF(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());

      int count = this.buttonCount;
      // Each button gets a slot of getWidth()/buttonCount, computed by integer division. Example:
      // with a width of 300, 3 buttons and a spacing of 8, the first button spans 8..96, the
      // middle one 104..196 and the last 204..292. That leaves an 8-pixel border at both ends and
      // 8-pixel gaps between buttons.
      for (int index = 0; index < count; index++) {
         MultiButtonBar.Button button = this.buttons[index];
         if (index == 0) {
            button.setBounds(new RectF(
                  this.barBounds.left + this.buttonSpacing,
                  this.barBounds.top + this.buttonSpacing,
                  this.getWidth() / this.buttonCount - this.buttonSpacing / 2,
                  this.barBounds.bottom - this.buttonSpacing));
         } else if (index == this.buttonCount - 1) {
            // Middle and last buttons start buttonSpacing after the previous button's right edge
            // and reuse the first button's top and bottom. Each button therefore depends on its
            // predecessor having been laid out earlier in this same loop.
            RectF previous = this.buttons[index - 1].getBounds();
            RectF first = this.buttons[0].getBounds();
            button.setBounds(new RectF(
                  previous.right + this.buttonSpacing,
                  first.top,
                  previous.right + this.getWidth() / this.buttonCount - this.buttonSpacing + this.buttonSpacing / 2,
                  first.bottom));
         } else {
            RectF previous = this.buttons[index - 1].getBounds();
            RectF first = this.buttons[0].getBounds();
            button.setBounds(new RectF(
                  previous.right + this.buttonSpacing,
                  first.top,
                  previous.right + this.getWidth() / this.buttonCount,
                  first.bottom));
         }

         Drawable icon = button.getIcon();
         if (icon != null) {
            // A per-button padding of 0 counts as unset and takes the bar-wide iconPadding read
            // from the attributes.
            if (button.getIconPadding() == 0.0F) {
               button.setIconPadding(this.iconPadding);
            }

            RectF bounds = button.getBounds();
            float padding = button.getIconPadding();
            // Wide example: a button height of 84 with a padding of 20 and an intrinsic size of
            // 48x24 gives a 64-high, 128-wide icon. It is centred on the button's horizontal
            // centre, and its width may exceed the button.
            if (icon.getIntrinsicWidth() >= icon.getIntrinsicHeight()) {
               // wide icon: scaled to the button height, centred vertically in the bar
               this.iconWidth = (bounds.height() - padding) * icon.getIntrinsicWidth() / icon.getIntrinsicHeight();
               RectF iconBounds = new RectF(
                     bounds.left + bounds.width() / 2 - this.iconWidth / 2,
                     this.barBounds.height() / 2 - (bounds.height() - padding) / 2,
                     bounds.right - bounds.width() / 2 + this.iconWidth / 2,
                     this.barBounds.height() / 2 + (bounds.height() - padding) / 2);
               Rect rect = new Rect();
               // roundOut takes the smallest integer Rect that encloses the float rectangle, since
               // Drawable bounds are integers.
               iconBounds.roundOut(rect);
               icon.setBounds(rect);
            } else if (index != 0) {
               // tall icon: scaled to the button width, centred vertically in the button
               this.iconHeight = (bounds.width() - padding) * icon.getIntrinsicHeight() / icon.getIntrinsicWidth();
               // The left edge reduces to bounds.left + padding/2 and the right edge to
               // bounds.right - padding/2, so the icon fills the button's width less the padding.
               // Example: a button spanning 104..196 with a padding of 20 gives 114..186, a
               // 72-wide icon; an intrinsic size of 24x48 then makes it 144 high.
               RectF previous = this.buttons[index - 1].getBounds();
               RectF iconBounds = new RectF(
                     previous.right + bounds.right / 2 - (bounds.right - padding) / 2 + this.buttonSpacing,
                     bounds.top + bounds.height() / 2 - this.iconHeight / 2,
                     bounds.right / 2 + (bounds.right - padding) / 2,
                     bounds.bottom - bounds.height() / 2 + this.iconHeight / 2);
               Rect rect = new Rect();
               iconBounds.roundOut(rect);
               icon.setBounds(rect);
            } else {
               // For the first button the same reduction gives a left edge of buttonSpacing +
               // padding/2, which equals bounds.left + padding/2 because the first button starts
               // at buttonSpacing.
               this.iconHeight = (bounds.width() - padding) * icon.getIntrinsicHeight() / icon.getIntrinsicWidth();
               RectF iconBounds = new RectF(
                     bounds.right / 2 - (bounds.right - padding) / 2 + this.buttonSpacing,
                     bounds.top + bounds.height() / 2 - this.iconHeight / 2,
                     bounds.right / 2 + (bounds.right - padding) / 2,
                     bounds.bottom - bounds.height() / 2 + this.iconHeight / 2);
               Rect rect = new Rect();
               iconBounds.roundOut(rect);
               icon.setBounds(rect);
            }
         }

         // The compared values are the initial colors set in the Button constructor, so a button
         // whose color still equals that value takes the bar-wide default. Because this happens in
         // the layout loop, the defaults apply from the first size change on.
         if (button.getUnselectedIconColor() == -1) {
            button.setUnselectedIconColor(this.defaultUnselectedIconColor);
         }

         if (button.getSelectedIconColor() == -16777216) {
            button.setSelectedIconColor(this.defaultSelectedIconColor);
         }
      }

      RectF firstBounds = this.buttons[0].getBounds();
      // OR-ing in 0xff000000 makes the end color fully opaque while keeping its RGB.
      int endColor = this.selectedBackgroundColor | 0xff000000;
      Shader.TileMode mode = Shader.TileMode.CLAMP;
      // The gradient runs vertically from the first button's top to its bottom. Since all buttons
      // share that top and bottom, and CLAMP extends the end colors beyond them, one shader serves
      // every selected button.
      this.selectedGradient = new LinearGradient(firstBounds.left, firstBounds.top, firstBounds.left, firstBounds.bottom,
            1308622847, endColor, mode);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // The detector receives every event, including moves that this method otherwise ignores.
      this.gestureDetector.onTouchEvent(event);
      this.touchX = event.getX();
      this.touchY = event.getY();
      // Only DOWN and UP are handled: DOWN records the start for the tap test, and UP changes the
      // selection only if the tracker judges the gesture a tap.
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            this.touchTracker.setDownFromEvent(event);
            break;
         case MotionEvent.ACTION_UP:
            if (this.touchTracker.isTapEvent(event)) {
               // In single mode the hit button is selected and all others are cleared, even if it
               // was already selected, so the listener always receives the index together with
               // true.
               if (this.singleSelection) {
                  Integer found = this.findButtonIndex(event);
                  if (found != null) {
                     int selectedIndex = found;
                     this.buttons[selectedIndex].setSelected(true);
                     int count = this.buttonCount;
                     for (int index = 0; index < count; index++) {
                        if (selectedIndex != index) {
                           this.buttons[index].setSelected(false);
                        }
                     }

                     Function2 listener = this.onButtonChangedListener;
                     if (listener != null) {
                        listener.invoke(selectedIndex, this.buttons[selectedIndex].isSelected());
                     }
                  }
               } else {
                  // In multi mode only the hit button flips, and the listener receives its new
                  // state.
                  Integer found = this.findButtonIndex(event);
                  if (found != null) {
                     int toggledIndex = found;
                     MultiButtonBar.Button button = this.buttons[toggledIndex];
                     button.setSelected(!button.isSelected());
                     Function2 listener = this.onButtonChangedListener;
                     if (listener != null) {
                        listener.invoke(toggledIndex, this.buttons[toggledIndex].isSelected());
                     }
                  }
               }

               // The redraw runs after any tap, including one that lands in a gap and hits no
               // button.
               this.invalidate();
            }
            break;
      }

      // Returning true claims the whole gesture, so this view keeps receiving the events that
      // follow ACTION_DOWN.
      return true;
   }

   /**
    * Scans the laid-out buttons in order and returns the first one containing the point. It
    * returns null when the touch falls in a gap, lies outside every button, or comes before
    * layout.
    */
   private final Integer findButtonIndex(MotionEvent event) {
      int count = this.buttonCount;
      for (int index = 0; index < count; index++) {
         RectF bounds = this.buttons[index].getBounds();
         if (bounds != null && bounds.contains(event.getX(), event.getY())) {
            return index;
         }
      }

      return null;
   }

   /**
    * Fixed dimensions come from resources. Styled attributes then override the colors, count,
    * padding and text size, and each getColor falls back to a resource color when its attribute is
    * absent. Without an attribute set, buttonCount is 2 and only the bar-wide colors are set; with
    * a null context nothing is read and buttonCount stays 0.
    */
   private final void readAttributes(Context context, AttributeSet attributeSet) {
      if (context != null) {
         Resources resources = this.getResources();
         if (resources != null) {
            this.buttonCornerRadius = resources.getDimension(2131100327);
            this.barCornerRadius = resources.getDimension(2131100326);
            this.buttonSpacing = resources.getDimension(2131100331);
            this.textSize = resources.getDimension(2131100329);
         }

         if (attributeSet != null) {
            // The indices passed to the TypedArray getters are positions within
            // StyleableIds.ButtonBar, so each number here must match that array's order.
            TypedArray array = context.getTheme().obtainStyledAttributes(attributeSet, StyleableIds.ButtonBar, 0, 0);
            this.borderColor = array.getColor(0, context.getResources().getColor(android.R.color.black));
            this.selectedBackgroundColor = array.getColor(21, context.getResources().getColor(2131034284));
            this.unselectedBackgroundColor = array.getColor(35, context.getResources().getColor(2131034267));
            this.defaultUnselectedIconColor = array.getColor(28, context.getResources().getColor(2131034277));
            this.defaultSelectedIconColor = array.getColor(1, context.getResources().getColor(2131034275));
            this.selectedTextColor = array.getColor(7, context.getResources().getColor(2131034986));
            this.unselectedTextColor = array.getColor(34, context.getResources().getColor(2131034988));
            this.buttonCount = array.getInt(19, 2);
            this.iconPadding = array.getDimension(18, 0.0F);
            // The textSize read from resources above serves only as the fallback for this
            // attribute.
            this.textSize = array.getDimension(27, array.getResources().getDimension(2131100329));
            // All five slots are filled regardless of buttonCount; slots beyond the count keep
            // these values but are never laid out or drawn.
            MultiButtonBar.Button first = this.buttons[0];
            first.setUnselectedIconColor(array.getColor(29, context.getResources().getColor(2131034277)));
            first.setSelectedIconColor(array.getColor(2, context.getResources().getColor(2131034275)));
            first.setIcon(array.getDrawable(8));
            first.setIconPadding(array.getDimension(9, 0.0F));
            first.setLabel(array.getString(22));
            this.buttons[1].setUnselectedIconColor(array.getColor(30, context.getResources().getColor(2131034277)));
            this.buttons[1].setSelectedIconColor(array.getColor(3, context.getResources().getColor(2131034275)));
            this.buttons[1].setIcon(array.getDrawable(10));
            this.buttons[1].setIconPadding(array.getDimension(11, 0.0F));
            this.buttons[1].setLabel(array.getString(23));
            this.buttons[2].setUnselectedIconColor(array.getColor(31, context.getResources().getColor(2131034277)));
            this.buttons[2].setSelectedIconColor(array.getColor(4, context.getResources().getColor(2131034275)));
            this.buttons[2].setIcon(array.getDrawable(12));
            this.buttons[2].setIconPadding(array.getDimension(13, 0.0F));
            this.buttons[2].setLabel(array.getString(24));
            this.buttons[3].setUnselectedIconColor(array.getColor(32, context.getResources().getColor(2131034277)));
            this.buttons[3].setSelectedIconColor(array.getColor(5, context.getResources().getColor(2131034275)));
            this.buttons[3].setIcon(array.getDrawable(14));
            this.buttons[3].setIconPadding(array.getDimension(15, 0.0F));
            this.buttons[3].setLabel(array.getString(25));
            this.buttons[4].setUnselectedIconColor(array.getColor(33, context.getResources().getColor(2131034277)));
            this.buttons[4].setSelectedIconColor(array.getColor(6, context.getResources().getColor(2131034275)));
            this.buttons[4].setIcon(array.getDrawable(16));
            this.buttons[4].setIconPadding(array.getDimension(17, 0.0F));
            this.buttons[4].setLabel(array.getString(26));
            // singleSelection is turned off only when the attribute is present and false.
            if (!array.getBoolean(20, true)) {
               this.singleSelection = false;
            }

            // The TypedArray is recycled after the last read and is not used afterwards.
            array.recycle();
         } else {
            this.buttonCount = 2;
            Resources contextResources = context.getResources();
            if (contextResources != null) {
               this.borderColor = contextResources.getColor(android.R.color.black);
               this.selectedBackgroundColor = contextResources.getColor(2131034284);
               this.unselectedBackgroundColor = contextResources.getColor(2131034267);
               this.defaultUnselectedIconColor = contextResources.getColor(2131034277);
               this.defaultSelectedIconColor = contextResources.getColor(2131034275);
               this.selectedTextColor = contextResources.getColor(2131034986);
               this.unselectedTextColor = contextResources.getColor(2131034988);
            }
         }
      }
   }

   /**
    * Flips slots 0 and 1 independently, with no redraw and no listener call. If exactly one of
    * them was selected, the two swap; if both were unselected, both become selected.
    */
   public final void toggleFirstTwoButtons() {
      MultiButtonBar.Button[] buttons = this.buttons;
      if (buttons.length == 0) {
         return;
      }

      MultiButtonBar.Button first = buttons[0];
      first.setSelected(!first.isSelected());
      MultiButtonBar.Button second = this.buttons[1];
      second.setSelected(!second.isSelected());
   }

   /**
    * In single mode the selected argument is ignored: index is selected and every other laid-out
    * button is cleared, so an index outside 0..buttonCount-1 leaves none selected. In multi mode
    * only that one button changes. Neither mode calls the listener.
    */
   public final void selectButton(int index, boolean selected) {
      if (this.singleSelection) {
         int count = this.buttonCount;
         for (int current = 0; current < count; current++) {
            this.buttons[current].setSelected(current == index);
         }
      } else {
         this.buttons[index].setSelected(selected);
      }

      this.invalidate();
   }

   /**
    * Replaces any earlier listener; passing null stops notifications, because onTouchEvent checks
    * for null before invoking it.
    */
   public final void setOnButtonChangedListener(Function2 listener) {
      this.onButtonChangedListener = listener;
   }

   public final void setOnButtonLongPressListener(Function1 listener) {
      this.onButtonLongPressListener = listener;
   }

   /**
    * Holds the per-slot state that the bar reads and writes through these accessors; bounds stays
    * null until onSizeChanged assigns a rectangle.
    */
   public final class Button {
      private RectF bounds;
      private boolean selected;
      private Drawable icon;
      private float iconPadding;
      private String label;
      private int unselectedIconColor;
      private int selectedIconColor;

      public Button(RectF bounds) {
         this.bounds = bounds;
         // These initial colors are the values onSizeChanged checks for when substituting the
         // bar-wide default icon colors.
         this.unselectedIconColor = -1;
         this.selectedIconColor = -16777216;
      }

      public final RectF getBounds() {
         return this.bounds;
      }

      public final int getSelectedIconColor() {
         return this.selectedIconColor;
      }

      public final Drawable getIcon() {
         return this.icon;
      }

      public final float getIconPadding() {
         return this.iconPadding;
      }

      public final String getLabel() {
         return this.label;
      }

      public final int getUnselectedIconColor() {
         return this.unselectedIconColor;
      }

      public final boolean isSelected() {
         return this.selected;
      }

      public final void setBounds(RectF bounds) {
         this.bounds = bounds;
      }

      public final void setSelectedIconColor(int color) {
         this.selectedIconColor = color;
      }

      public final void setIcon(Drawable icon) {
         this.icon = icon;
      }

      public final void setIconPadding(float iconPadding) {
         this.iconPadding = iconPadding;
      }

      public final void setSelected(boolean selected) {
         this.selected = selected;
      }

      public final void setLabel(String label) {
         this.label = label;
      }

      public final void setUnselectedIconColor(int color) {
         this.unselectedIconColor = color;
      }
   }

   /**
    * Has no members; it only backs the static Companion instance.
    */
   public static final class Companion {
      private Companion() {
      }
   }
}

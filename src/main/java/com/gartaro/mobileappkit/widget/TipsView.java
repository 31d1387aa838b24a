/*
 * Overlays text tips on other views, positioning each tip relative to an anchor view inside an
 * absolute layout. Callers add tips, and each change in size, visibility or obscured state posts a
 * render that removes all child views and, if tips are visible, rebuilds one TextView per stored
 * tip. Visibility combines a static global flag with this instance's own visible and obscured
 * flags. Each instance that has received a tip is tracked in a static set of weak references, so
 * the global toggle can refresh all of them.
 */
package com.gartaro.mobileappkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.gartaro.mobileappkit.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import widget.PaletteRef;
import widget.TipPlacer;

public final class TipsView extends AbsoluteLayout {

    /**
     * Styling applied to each tip TextView. readAttributes overwrites these values, falling back
     * to 10 px and white when an attribute is absent and to a background id of 0 when none is
     * given.
     */
    private int tipBackgroundResId;
    private int tipPadding = 10;
    private int tipTextSize = 10;
    private int tipTextColor = Color.WHITE;

    public TipsView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public void addTip(View anchorView, PaletteRef anchorPlacement, PaletteRef placement,
                       int text, DisplayCondition tipDisplayCondition) {

        // Registration happens on every call, but this view is added to the static set only once.
        Companion.register(Companion, this);

        Tip tip = new Tip(anchorView, anchorPlacement, placement, text, tipDisplayCondition);

        // The tip is kept even while tips are hidden, so a later render can show it.
        tips.add(tip);

        // When tips are visible, the new tip view is appended directly instead of triggering a
        // re-render, so tip views already shown stay in place.
        if (getTipsAreVisible()) {
            addTipView(tip);
        }
    }

    public boolean getViewIsObscured() {
        return this.viewIsObscured;
    }

    public boolean getViewIsVisible() {
        return this.viewIsVisible;
    }

    public void clearTips() {
        // Clearing the list alone does not remove tips already on screen; the scheduled render
        // removes those child views.
        tips.clear();
        scheduleRefresh();
    }

    public void refresh() {
        scheduleRefresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.scheduleRefresh();
    }

    public void setViewIsObscured(boolean viewIsObscured) {
        this.viewIsObscured = viewIsObscured;
        scheduleRefresh();
    }

    public void setViewIsVisible(boolean viewIsVisible) {
        this.viewIsVisible = viewIsVisible;
        scheduleRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches unconsumed, so they fall through to views drawn beneath
        // the overlay.
        return false;
    }

    // PRIVATE

    private final ArrayList tips = new ArrayList();
    private boolean viewIsVisible = true;
    private boolean viewIsObscured;

    /**
     * Runs the render later on the view's message queue rather than inside the caller; several
     * calls in a row each post their own full render.
     */
    private final void scheduleRefresh() {
        TipsView it = this;
        it.post(() -> renderTips(it));
    }

    private final boolean getTipsAreVisible() {
        // Tips show only when the global flag is on, this view is visible and it is not obscured.
        return globallyVisible && this.viewIsVisible && !this.viewIsObscured;
    }

    private final void addTipView(Tip tip) {
        // ALWAYS has no case and goes straight to building the view. An anchor smaller than 1 px
        // in either direction skips the tip for this render only, because the tip stays in the
        // list.
        switch (tip.getDisplayCondition()) {
            case ANCHOR_VIEW_HAS_POSITIVE_DIMENSIONS:
                if (tip.getAnchorView().getWidth() < 1 || tip.getAnchorView().getHeight() < 1) {
                    return;
                }
                break;
        }

        TextView it = new TextView(this.getContext());
        it.setBackgroundResource(this.tipBackgroundResId);
        int padding = this.tipPadding;
        it.setPadding(padding, padding, padding, padding);
        // Unit 0 is pixels, which matches the pixel size returned by getDimensionPixelSize.
        it.setTextSize(0, (float) this.tipTextSize);
        it.setTextColor(this.tipTextColor);
        // The int goes to setText(int), so it is a string resource id rather than literal text.
        it.setText(tip.getText());
        // Measuring with UNSPECIFIED specs yields the text's natural size, which the placer needs
        // before it can choose a position.
        it.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        Point placementPoint = TipPlacer.INSTANCE.placeTip(it.getMeasuredWidth(), it.getMeasuredHeight(),
                tip.getAnchorView(), tip.getAnchorPlacement(), tip.getPlacement(), this);

        int x = placementPoint.x;
        int y = placementPoint.y;
        // Both -2 values mean WRAP_CONTENT; x and y are the absolute offsets returned by the
        // placer.
        LayoutParams layoutParams = new LayoutParams(-2, -2, x, y);
        this.addView(it, layoutParams);
    }

    private final void readAttributes(Context context, AttributeSet attrs) {
        if (context != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TipsView, 0, 0);
            if (a != null) {
                this.tipBackgroundResId = a.getResourceId(R.styleable.TipsView_tipBackground, 0);
                this.tipPadding = a.getDimensionPixelSize(R.styleable.TipsView_tipPadding, 10);
                this.tipTextSize = a.getDimensionPixelSize(R.styleable.TipsView_tipTextSize, 10);
                this.tipTextColor = a.getColor(R.styleable.TipsView_tipTextColor, Color.WHITE);
                a.recycle();
            }
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private void addInstance(TipsView tipsView) {

            // The set holds WeakReference objects, which compare by identity, so the HashSet alone
            // cannot detect a second reference to the same view. The loop scans for an existing
            // one and returns without adding if it finds it.
            Iterator iterator = TipsView.getViewInstances().iterator();

            WeakReference reference;
            do {
                if (!iterator.hasNext()) {
                    reference = new WeakReference(tipsView);
                    TipsView.getViewInstances().add(reference);
                    return;
                }

                WeakReference next = (WeakReference) iterator.next();
                reference = next;
            } while ((TipsView) reference.get() != tipsView);

        }

        public static void register(Companion instance, TipsView tipsView) {
            instance.addInstance((TipsView) tipsView);
        }

        public final void setGlobalVisibility(boolean visible) {
            // The static flag is set first so that every render posted below sees the new value;
            // cleared references are skipped.
            TipsView.setGloballyVisible(visible);
            Iterator instances = TipsView.getViewInstances().iterator();

            while (instances.hasNext()) {
                WeakReference wr = (WeakReference) instances.next();
                TipsView tipsView = (TipsView) wr.get();
                if (tipsView != null) {
                    TipsView.refreshTips(tipsView);
                }
            }
        }

        public final boolean isGloballyVisible() {
            return TipsView.getGloballyVisible();
        }

        public final void toggleGlobalVisibility() {
            setGlobalVisibility(!isGloballyVisible());
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }

    public enum DisplayCondition {
        ALWAYS,
        ANCHOR_VIEW_HAS_POSITIVE_DIMENSIONS;

        private static final EnumEntries<TipsView.DisplayCondition> $ENTRIES = EnumEntriesKt.enumEntries(TipsView.DisplayCondition.values());

    }

    // static
    public static void refreshTips(TipsView tipsView) {
        tipsView.scheduleRefresh();
    }

    /**
     * Starts false, so no tips appear in any instance until global visibility is turned on.
     */
    private static boolean globallyVisible = false;

    private static final HashSet viewInstances = new HashSet();

    private static final void renderTips(TipsView tipsView) {
        // Every render starts from an empty layout, so tip views never pile up across refreshes,
        // and hidden tips leave the overlay empty.
        tipsView.removeAllViews();
        if (tipsView.getTipsAreVisible()) {
            Iterator iterator = tipsView.tips.iterator();

            while (iterator.hasNext()) {
                Object element = iterator.next();
                Tip tip = (Tip) element;
                tipsView.addTipView(tip);
            }
        }

    }

    private static final class Tip {
        private final View anchorView;
        private final PaletteRef anchorPlacement;
        private final PaletteRef placement;
        private final int text;
        private final TipsView.DisplayCondition displayCondition;

        public Tip(View anchorView, PaletteRef anchorPlacement, PaletteRef placement, int text, TipsView.DisplayCondition displayCondition) {
            this.anchorView = anchorView;
            this.anchorPlacement = anchorPlacement;
            this.placement = placement;
            this.text = text;
            this.displayCondition = displayCondition;
        }

        public final PaletteRef getAnchorPlacement() {
            return this.anchorPlacement;
        }

        public final View getAnchorView() {
            return this.anchorView;
        }

        public final TipsView.DisplayCondition getDisplayCondition() {
            return this.displayCondition;
        }

        public final PaletteRef getPlacement() {
            return this.placement;
        }

        public final int getText() {
            return this.text;
        }
    }

    public static boolean getGloballyVisible() { return globallyVisible; }
    public static HashSet getViewInstances() { return viewInstances; }

    public static void setGloballyVisible(boolean value) { globallyVisible = value; }
}

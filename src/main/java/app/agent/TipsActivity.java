/*
 * Activity base that holds a TipsView found in its content layout. It shows the tips on start and
 * hides them on stop, and applies immersive mode on create and again whenever focus is regained.
 * Subclasses attach tips to anchor views through addTip or addTipWithAnchor. Those calls only add
 * tips after setContentView has found a tipsView; before that, they return the view untouched.
 * finishWithResult chooses its outcome from the concrete subclass before it finishes.
 */
package app.agent;

import android.os.Bundle;
import android.view.View;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.ui.fixtures.FixturesActivity;
import com.gartaro.alratro2.ui.home.HomeActivity;
import com.gartaro.alratro2.ui.start.StartActivity;
import com.gartaro.mobileappkit.widget.TipsView;

import app.dialogs2.BaseActivity;

import app.ext.ImmersiveMode;

import widget.PaletteRef;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class TipsActivity extends BaseActivity {
    public static final Companion COMPANION = new Companion(null);
    private TipsView tipsView;

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    // Bit 0 of the mask means the placement was omitted and the default one is used.
    public static /* synthetic */ View addTip$default(TipsActivity tipsActivity, View view, PaletteRef paletteRef, int i, int i2, Object obj) {
        // Any non-null last argument is rejected with UnsupportedOperationException before
        // defaults are applied.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addTip");
        }
        if ((i2 & 1) != 0) {
            paletteRef = PaletteRef.Companion.getDefault();
        }
        return tipsActivity.addTip(view, paletteRef, i);
    }

    /**
     * For a FixturesActivity, true sets result code 17 and false sets 0. For a HomeActivity,
     * StartActivity is launched with the flag. Any other subclass just finishes.
     */
    public final void finishWithResult(boolean z) {
        if (this instanceof FixturesActivity) {
            setResult(z ? 17 : 0);
        } else if (this instanceof HomeActivity) {
            StartActivity.launcher.launch(this, z);
        }
        finish();
    }

    public final TipsView getTipsView() {
        return this.tipsView;
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ImmersiveMode.apply(this);
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
        TipsView tipsView = this.tipsView;
        // The field is null when the layout has no view with the tipsView id, and visibility is
        // then left alone.
        if (tipsView != null) {
            tipsView.setViewIsVisible(true);
        }
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
        TipsView tipsView = this.tipsView;
        if (tipsView != null) {
            tipsView.setViewIsVisible(false);
        }
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Immersive mode is reapplied only when focus is gained; losing focus changes nothing.
        if (z) {
            ImmersiveMode.apply(this);
        }
    }

    @Override // android.app.Activity
    public void setContentView(int i) {
        super.setContentView(i);
        // The lookup runs right after inflation, so each new layout replaces the stored TipsView.
        // A layout without R.id.tipsView leaves the field null, and later addTip calls then do
        // nothing.
        TipsView tipsView = (TipsView) findViewById(R.id.tipsView);
        if (tipsView == null) {
            tipsView = null;
        }
        if (tipsView != null) {
            // Tips already on the view are cleared each time a layout is set, before the view is
            // stored.
            tipsView.clearTips();
        }
        this.tipsView = tipsView;
    }

    protected final View addTip(View view, PaletteRef paletteRef, int i) {
        TipsView tipsView;
        Intrinsics.checkNotNullParameter(paletteRef, "placement");
        // The one placement is used for both the anchor and the tip. The tip shows only while the
        // anchor view has positive dimensions, and a null view is skipped.
        if (view != null && (tipsView = this.tipsView) != null) {
            tipsView.addTip(view, paletteRef, paletteRef, i, TipsView.DisplayCondition.ANCHOR_VIEW_HAS_POSITIVE_DIMENSIONS);
        }
        // The argument is returned whether or not a tip was added, so the call can be used inline.
        return view;
    }

    /**
     * Same as addTip, except the anchor placement and the tip placement are given separately.
     */
    protected final View addTipWithAnchor(View view, PaletteRef paletteRef, PaletteRef paletteRef2, int i) {
        TipsView tipsView;
        Intrinsics.checkNotNullParameter(paletteRef, "anchorPlacement");
        Intrinsics.checkNotNullParameter(paletteRef2, "placement");
        if (view != null && (tipsView = this.tipsView) != null) {
            tipsView.addTip(view, paletteRef, paletteRef2, i, TipsView.DisplayCondition.ANCHOR_VIEW_HAS_POSITIVE_DIMENSIONS);
        }
        return view;
    }
}

/*
 * Fragment version of the tips handling in TipsActivity. onViewCreated takes the TipsView from the
 * fragment's view, clears its tips and stores it. The start and resume callbacks then show it and
 * stop hides it. Each callback skips the view while it is null.
 */
package app.agent;

import app.dialogs2.BaseFragment;

import android.os.Bundle;
import android.view.View;

import com.gartaro.alratro2.R;
import com.gartaro.mobileappkit.widget.TipsView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class TipsFragment<PC extends AppPresenter> extends BaseFragment<PC> {
    public static final Companion COMPANION = new Companion(null);
    private TipsView tipsView;

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    @Override
    public void onResume() {
        // Visibility is set on resume as well as on start. Nothing hides the tips on pause.
        super.onResume();
        TipsView tipsView = this.tipsView;
        if (tipsView != null) {
            tipsView.setViewIsVisible(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TipsView tipsView = this.tipsView;
        if (tipsView != null) {
            tipsView.setViewIsVisible(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        TipsView tipsView = this.tipsView;
        if (tipsView != null) {
            tipsView.setViewIsVisible(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "contentView");
        // tipsView stays null until the view is created, and also when the layout lacks
        // R.id.tipsView.
        TipsView tipsView = (TipsView) view.findViewById(R.id.tipsView);
        if (tipsView == null) {
            tipsView = null;
        }
        if (tipsView != null) {
            tipsView.clearTips();
        }
        this.tipsView = tipsView;
    }
}

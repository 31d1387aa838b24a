package app.dialogs2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.DialogConfig;

import h3.Unit;

import s3.Function0;

import t3.DefaultConstructorMarker;
import t3.Intrinsics;

/**
 * Fragment base that forwards each lifecycle override to the presenter contract. The presenter
 * must be set through setPresenter before u0 runs, or getPresenter throws.
 */
public abstract class BaseFragment<PC extends PresenterContract> extends Fragment implements AlertView {
    public static final Companion companion = new Companion(null);

    /**
     * True from creation. Cleared in Q0 after state is saved, and set again by u0, R0 and P0.
     */
    private boolean active = true;
    protected PC presenter;

    @Override
    public Unit showDialog(DialogConfig dialogConfig) {
        return AlertView.super.showDialog(dialogConfig);
    }

    @Override
    public Unit showToast(int message, boolean longDuration) {
        return AlertView.super.showToast(message, longDuration);
    }

    @Override
    public Unit showTextAlert(int title, String message, int positiveText, Function0 onPositive, Integer negativeText, Function0 onNegative, Function0 onDismiss) {
        return AlertView.super.showTextAlert(title, message, positiveText, onPositive, negativeText, onNegative, onDismiss);
    }

    @Override // androidx.fragment.app.Fragment
    public void K0() {
        super.K0();
        // Each override calls super first, then notifies the presenter.
        getPresenter().onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public void P0() {
        super.P0();
        this.active = true;
        getPresenter().onResume();
    }

    @Override // androidx.fragment.app.Fragment
    public void Q0(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.Q0(outState);
        this.active = false;
    }

    @Override
    public Unit showNotice(int title, String message, boolean cancelable, boolean highlighted, Function0 onClose) {
        return AlertView.super.showNotice(title, message, cancelable, highlighted, onClose);
    }

    @Override
    public void dismiss() {
        AlertView.super.dismiss();
    }

    @Override
    public FragmentActivity getContext() {
        return n();
    }

    @Override // androidx.fragment.app.Fragment
    public void R0() {
        super.R0();
        this.active = true;
        getPresenter().onStart();
    }

    @Override // androidx.fragment.app.Fragment
    public void S0() {
        super.S0();
        getPresenter().onStop();
    }

    @Override // androidx.fragment.app.Fragment
    public void u0(Bundle bundle) {
        super.u0(bundle);
        this.active = true;
        // A null bundle means a fresh creation rather than a restore, so onCreate receives true.
        getPresenter().onCreate(bundle == null);
    }

    protected final PC getPresenter() {
        PC pc = this.presenter;
        if (pc != null) {
            return pc;
        }
        // Throws for an unset presenter, so the return below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("presenterContract");
        return null;
    }

    @Override // androidx.fragment.app.Fragment
    public void z0() {
        super.z0();
        getPresenter().onDestroy();
    }

    protected final void setPresenter(PC pc) {
        Intrinsics.checkNotNullParameter(pc, "<set-?>");
        this.presenter = pc;
    }

    @Override
    public Unit showResAlert(int title, int message, int positiveText, Function0 onPositive, Integer negativeText, Function0 onNegative, Function0 onDismiss) {
        return AlertView.super.showResAlert(title, message, positiveText, onPositive, negativeText, onNegative, onDismiss);
    }

    @Override
    public Unit showFormattedAlert(int title, int message, Object[] formatArgs, int positiveText, Function0 onPositive, Integer negativeText, Function0 onNegative, Function0 onDismiss) {
        return AlertView.super.showFormattedAlert(title, message, formatArgs, positiveText, onPositive, negativeText, onNegative, onDismiss);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

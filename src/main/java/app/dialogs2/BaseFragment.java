/*
 * Fragment base that implements the alert methods through AlertView's default implementations and
 * types its presenter as PC, so getPresenter hands subclasses their own presenter type without a
 * cast. Each lifecycle override runs super first and then the matching presenter call, and
 * onCreate tells the presenter whether this is a first creation.
 */
package app.dialogs2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.DialogConfig;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Fragment base that forwards each lifecycle override to the presenter contract. The presenter
 * must be set through setPresenter before onCreate runs, or getPresenter throws.
 */
public abstract class BaseFragment<PC extends PresenterContract> extends Fragment implements AlertView {
    public static final Companion companion = new Companion(null);

    /**
     * True from creation. Cleared in onSaveInstanceState after state is saved, and set again by
     * onCreate, onStart and onResume.
     */
    private boolean active = true;
    /**
     * Null until setPresenter runs; read through getPresenter, which rejects null.
     */
    protected PC presenter;

    @Override
    public Unit showUserAlert(DialogConfig dialogConfig) {
        return AlertView.super.showUserAlert(dialogConfig);
    }

    @Override
    public Unit showToast(int message, boolean longDuration) {
        return AlertView.super.showToast(message, longDuration);
    }

    @Override
    public Unit showAlert(int title, String message, int positiveText, Function0 onPositive, Integer negativeText, Function0 onNegative, Function0 onDismiss) {
        return AlertView.super.showAlert(title, message, positiveText, onPositive, negativeText, onNegative, onDismiss);
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Same reset as onCreate and onStart, so the flag is true again when the fragment returns
        // to the foreground after a save.
        this.active = true;
        getPresenter().onResume();
    }

    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        this.active = false;
    }

    @Override
    public Unit showMessageAlert(int title, String message, boolean useMonoFont, boolean allowCopy, Function0 onClose) {
        return AlertView.super.showMessageAlert(title, message, useMonoFont, allowCopy, onClose);
    }

    @Override
    public void dismiss() {
        // Uses AlertView's default dismiss, unlike the activity base, which finishes itself.
        AlertView.super.dismiss();
    }

    @Override
    public FragmentActivity getContext() {
        return getActivity();
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        this.active = true;
        getPresenter().onStart();
    }

    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        super.onStop();
        // onStop leaves the active flag unchanged.
        getPresenter().onStop();
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.active = true;
        // bundle == null means a fresh creation; a fragment restored from saved state passes
        // false.
        getPresenter().onCreate(bundle == null);
    }

    /**
     * Called by every lifecycle override here, so it throws UninitializedPropertyAccessException
     * if setPresenter has not run; the final return is never reached.
     */
    protected final PC getPresenter() {
        PC pc = this.presenter;
        if (pc != null) {
            return pc;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenterContract");
        return null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroy();
    }

    /**
     * A null presenter fails the check instead of being stored.
     */
    protected final void setPresenter(PC pc) {
        Intrinsics.checkNotNullParameter(pc, "<set-?>");
        this.presenter = pc;
    }

    @Override
    public Unit showAlertDialog(int title, int message, int positiveText, Function0 onPositive, Integer negativeText, Function0 onNegative, Function0 onDismiss) {
        return AlertView.super.showAlertDialog(title, message, positiveText, onPositive, negativeText, onNegative, onDismiss);
    }

    @Override
    public Unit showAlertWithParams(int title, int message, Object[] formatArgs, int positiveText, Function0 onPositive, Integer negativeText, Function0 onNegative, Function0 onDismiss) {
        return AlertView.super.showAlertWithParams(title, message, formatArgs, positiveText, onPositive, negativeText, onNegative, onDismiss);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

/*
 * Activity base that forwards each lifecycle callback to a PresenterContract, implements the alert
 * methods through AlertView's default implementations, and adds runtime permission handling and an
 * overridable back-press action. A presenter must be set through setPresenter before onCreate
 * runs, because onCreate and the later lifecycle callbacks go through getPresenter, which throws
 * while none is set. The active flag is cleared once state is saved and set again by onCreate,
 * onStart, onRestart and onResume, so runIfActive skips its block after onSaveInstanceState.
 * Permission requests use request code 13, which links requestPermission to
 * onRequestPermissionsResult.
 */
package app.dialogs2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.core.DialogConfig;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public abstract class BaseActivity extends AppCompatActivity implements AlertView {
    public static final Companion companion = new Companion(null);

    /**
     * Read by runIfActive; onStop leaves it unchanged, and only onSaveInstanceState clears it.
     */
    private boolean active = true;

    /**
     * Optional back-press override; while it is null, onBackPressed falls back to the default
     * handling.
     */
    private Function0 backPressedAction;
    protected PresenterContract presenter;

    /**
     * Body of the wrapper built by setBackPressedAction: it runs the action and then clears the
     * field, so the next back press uses the default handling again.
     */
    private static final Unit onBackPressedCallback$lambda$0(Function0 action, BaseActivity baseActivity) {
        action.invoke();
        baseActivity.clearBackPressedAction();
        return Unit.INSTANCE;
    }

    protected final void clearBackPressedAction() {
        this.backPressedAction = null;
    }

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

    @Override
    public Unit showMessageAlert(int title, String message, boolean useMonoFont, boolean allowCopy, Function0 onClose) {
        return AlertView.super.showMessageAlert(title, message, useMonoFont, allowCopy, onClose);
    }

    @Override
    public Unit showAlertDialog(int title, int message, int positiveText, Function0 onPositive, Integer negativeText, Function0 onNegative, Function0 onDismiss) {
        return AlertView.super.showAlertDialog(title, message, positiveText, onPositive, negativeText, onNegative, onDismiss);
    }

    @Override
    public Unit showAlertWithParams(int title, int message, Object[] formatArgs, int positiveText, Function0 onPositive, Integer negativeText, Function0 onNegative, Function0 onDismiss) {
        return AlertView.super.showAlertWithParams(title, message, formatArgs, positiveText, onPositive, negativeText, onNegative, onDismiss);
    }

    // Runs the block only while the state has not been saved, otherwise returns the fallback
    protected final Object runIfActive(Object obj, Function0 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        return this.active ? block.invoke() : obj;
    }

    /**
     * Dismissing this view closes the whole activity.
     */
    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public BaseActivity getContext() {
        return this;
    }

    /**
     * Throws Kotlin's UninitializedPropertyAccessException while presenter is null; the trailing
     * return is never reached.
     */
    protected final PresenterContract getPresenter() {
        PresenterContract presenterContract = this.presenter;
        if (presenterContract != null) {
            return presenterContract;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenterContract");
        return null;
    }

    @Override // android.app.Activity
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for code 13, the code used by requestPermission, are dispatched to the
        // hooks; other codes go only to super.
        if (requestCode == 13) {
            // Permissions and grantResults are paired by index, so grantResults needs at least one
            // entry per permission.
            int index = 0;
            for (String permission : permissions) {
                int next = index + 1;
                // 0 is PackageManager.PERMISSION_GRANTED; any other value, such as -1 for denied,
                // is reported as a refusal.
                if (grantResults[index] == 0) {
                    onPermissionGranted(permission);
                } else {
                    onPermissionDenied(permission);
                }
                index = next;
            }
        }
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
        this.active = true;
        getPresenter().onStart();
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
        getPresenter().onStop();
    }

    /**
     * No-op hook for subclasses, called from onRequestPermissionsResult for each refused
     * permission.
     */
    public void onPermissionDenied(String permissionName) {
        Intrinsics.checkNotNullParameter(permissionName, "permissionName");
    }

    /**
     * No-op hook, called when a permission is already held or has just been granted by the user.
     */
    public void onPermissionGranted(String permissionName) {
        Intrinsics.checkNotNullParameter(permissionName, "permissionName");
    }

    @Override // android.app.Activity
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        this.active = false;
    }

    /**
     * Skips backPressedAction and runs the platform handling directly; onBackPressed uses it when
     * no action is set.
     */
    public void defaultBackPressed() {
        super.onBackPressed();
    }

    public final void requestPermission(String permissionName) {
        Intrinsics.checkNotNullParameter(permissionName, "permissionName");
        // A permission that is already granted is reported at once with no system prompt;
        // otherwise the answer arrives later through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permissionName) == 0) {
            onPermissionGranted(permissionName);
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{permissionName}, 13);
    }

    /**
     * Replaces any earlier action; the stored wrapper is one-shot, so after one back press the
     * action is dropped.
     */
    protected final void setBackPressedAction(Function0 onBackPressedFunction) {
        Intrinsics.checkNotNullParameter(onBackPressedFunction, "onBackPressedFunction");
        this.backPressedAction = () -> onBackPressedCallback$lambda$0(onBackPressedFunction, this);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.active = true;
        // firstCreate is true for a fresh start and false when the activity is recreated from
        // saved state.
        boolean firstCreate = false;
        if (savedInstanceState == null) {
            firstCreate = true;
        }
        getPresenter().onCreate(firstCreate);
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroy();
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    @Override // android.app.Activity
    protected void onRestart() {
        super.onRestart();
        this.active = true;
        getPresenter().onRestart();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        this.active = true;
        getPresenter().onResume();
    }

    protected final void setPresenter(PresenterContract presenterContract) {
        Intrinsics.checkNotNullParameter(presenterContract, "<set-?>");
        this.presenter = presenterContract;
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        Function0 action = this.backPressedAction;
        if (action != null) {
            action.invoke();
        } else {
            defaultBackPressed();
        }
    }
}

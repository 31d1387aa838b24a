/*
 * Adapts a GobosPopupManager into a Kotlin no-argument function so that invoking it runs
 * GobosPopupManager.onPopupDismissed on that manager.
 */
package app.dialogs;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

final class PopupDismissAdapter extends FunctionReferenceImpl implements Function0 {
    PopupDismissAdapter(Object receiver) {
        super(0, receiver, GobosPopupManager.class, "onPopupDismiss", "onPopupDismiss()V", 0);
    }

    @Override
    public Object invoke() {
        onPopupDismiss();
        return Unit.INSTANCE;
    }

    public final void onPopupDismiss() {
        GobosPopupManager.onPopupDismissed((GobosPopupManager) this.receiver);
    }
}

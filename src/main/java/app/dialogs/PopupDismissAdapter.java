package app.dialogs;

import h3.Unit;

import s3.Function0;

import t3.FunctionReferenceImpl;

/**
 * Function reference that forwards popup dismissal to GobosPopupManager.onPopupDismissed for the
 * manager it holds.
 */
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

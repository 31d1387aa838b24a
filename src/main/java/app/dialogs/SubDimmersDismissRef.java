package app.dialogs;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

/** Function reference to the panel's onDismiss, used as the popup's dismiss listener. */
final class SubDimmersDismissRef extends FunctionReferenceImpl implements Function0 {
  SubDimmersDismissRef(Object receiver) {
    super(0, receiver, SubDimmersPanel.class, "onDismiss", "onDismiss()V", 0);
  }

  @Override
  public Object invoke() {
    dismiss();
    return Unit.INSTANCE;
  }

  public final void dismiss() {
    // Goes through the static bridge because onDismissed is private to the panel.
    SubDimmersPanel.handleDismiss((SubDimmersPanel) receiver);
  }
}

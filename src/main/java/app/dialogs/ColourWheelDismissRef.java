package app.dialogs;

import h3.t_2;

import s3.a_2;

import t3.m_2;

/** Function reference to the panel's onDismiss, used as the popup's dismiss listener. */
final class ColourWheelDismissRef extends m_2 implements a_2 {
  ColourWheelDismissRef(Object receiver) {
    super(0, receiver, ColourWheelPanel.class, "onDismiss", "onDismiss()V", 0);
  }

  @Override
  public Object invoke() {
    dismiss();
    return t_2.a;
  }

  public final void dismiss() {
    // Goes through the static bridge because onDismissed is private to the panel.
    ColourWheelPanel.handleDismiss((ColourWheelPanel) h);
  }
}

package app.dialogs2;

import app.core.DialogConfig;

import app.res.AppResources;

import h3.t_2;

import s3.a_2;

import t3.h_2;
import t3.o_2;

/**
* AlertDelegate provides utility methods to present dialogs
* using its associated {@link AlertView}.
*/
public abstract class AlertDelegate {
    public AlertDelegate(AlertView view) {
        o_2.e(view, "view");
        this.view = view;
    }

    /**
     * Each set bit in mask swaps one argument for its default: 1 sets the title to defaultTitleId,
     * and 8, 0x10, 0x20 and 0x40 null the positive listener, neutral id, negative listener and
     * neutral listener. Bits 2 and 4 change nothing here. A non-null marker always throws.
     */
    public static t_2 showAlert(AlertDelegate delegate, int titleMessageId, int textId, int positiveButtonId, a_2 onPositiveActionListener, Integer neutralActionId, a_2 onNegativeListener, a_2 onNeutralListener, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayAlert");
        }
        if ((mask & 1) != 0) {
            titleMessageId = defaultTitleId;
        }
        if ((mask & 8) != 0) {
            onPositiveActionListener = null;
        }
        if ((mask & 0x10) != 0) {
            neutralActionId = null;
        }
        if ((mask & 0x20) != 0) {
            onNegativeListener = null;
        }
        if ((mask & 0x40) != 0) {
            onNeutralListener = null;
        }
        return delegate.showAlert(titleMessageId, textId, positiveButtonId, onPositiveActionListener, neutralActionId, onNegativeListener, onNeutralListener);
    }

    public final t_2 showAlert(int titleMessageId, int textId, int positiveButtonId, a_2 onPositiveActionListener, Integer neutralActionId, a_2 onNegativeListener, a_2 onNeutralListener) {
        return view.showAlertDialog(titleMessageId, textId, positiveButtonId, onPositiveActionListener, neutralActionId, onNegativeListener, onNeutralListener);
    }

    /**
     * Bit 4 substitutes a no-op listener instead of null, because the instance overload rejects a
     * null onDismissListener. Bit 1 uses defaultTitleId.
     */
    public static t_2 showAlertOnDismiss(AlertDelegate delegate, int titleMessageId, int textId, a_2 onDismissListener, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayAlert");
        }
        return delegate.showAlertOnDismiss((mask & 1) != 0 ? defaultTitleId : titleMessageId, textId, (mask & 4) != 0 ? (() -> emptyAction()) : onDismissListener);
    }

    public final t_2 showAlertOnDismiss(int titleMessageId, int textId, a_2 onDismissListener) {
        o_2.e(onDismissListener, "onDismissListener");
        // Mask 60 = 4 + 8 + 0x10 + 0x20, so the default positive button replaces the 0 passed, and
        // the positive listener, neutral id and negative listener become null. onDismissListener
        // goes in the last listener slot, which bit 0x40 would have cleared.
        return AlertView.showAlertDialog(view, titleMessageId, textId, 0, null, null, null, onDismissListener, 60, null);
    }

    /**
     * Bits sit one place higher than in showAlert because textParams takes bit 4: 1 is the title,
     * 8 the default positive button, and 0x10 to 0x80 null the positive listener, neutral id,
     * negative and neutral listeners.
     */
    public static t_2 showAlertWithParams(AlertDelegate delegate, int titleMessageId, int textId,
            Object[] textParams,
            int positiveButtonId,
            a_2 onPositiveActionListener,
            Integer neutralActionId,
            a_2 onNegativeListener,
            a_2 onNeutralListener,
            int mask,
            Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayAlert");
        }
        if ((mask & 1) != 0) {
            titleMessageId = defaultTitleId;
        }
        if ((mask & 8) != 0) {
            positiveButtonId = AppResources.defaultPositiveButton;
        }
        if ((mask & 0x10) != 0) {
            onPositiveActionListener = null;
        }
        if ((mask & 0x20) != 0) {
            neutralActionId = null;
        }
        if ((mask & 0x40) != 0) {
            onNegativeListener = null;
        }
        if ((mask & 0x80) != 0) {
            onNeutralListener = null;
        }
        return delegate.showAlertWithParams(titleMessageId, textId, textParams, positiveButtonId, onPositiveActionListener, neutralActionId, onNegativeListener, onNeutralListener);
    }

    public final t_2 showAlertWithParams(int titleMessageId, int textId,
            Object[] textParams,
            int positiveButtonId,
            a_2 onPositiveActionListener,
            Integer neutralActionId,
            a_2 onNegativeListener,
            a_2 onNeutralListener) {
        o_2.e(textParams, "messageParameters");
        return view.showAlertWithParams(titleMessageId, textId, textParams, positiveButtonId, onPositiveActionListener, neutralActionId, onNegativeListener, onNeutralListener);
    }

    public final t_2 showConfirmAlert(int titleMessageId,
            String text,
            int okButtonResId,
            a_2 onPositiveActionListener,
            int cancelButtonResId,
            a_2 onNegativeListener) {
        o_2.e(text, "message");
        o_2.e(onPositiveActionListener, "onPositiveActionListener");
        o_2.e(onNegativeListener, "onNegativeActionListener");
        // Mask 64 nulls only the last listener. cancelButtonResId travels as the neutral text id,
        // paired with onNegativeListener.
        return AlertView.showAlert(view, titleMessageId, text, okButtonResId, onPositiveActionListener, cancelButtonResId, onNegativeListener, null, 64, null);
    }

    /**
     * Bit 4 leaves the listener null, which the instance overload accepts. Bit 1 uses
     * defaultTitleId.
     */
    public static t_2 showMessage(AlertDelegate delegate, int titleMessageId, String text, a_2 onDismissListener, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayAlert");
        }
        return delegate.showMessage((mask & 1) != 0 ? defaultTitleId : titleMessageId, text, (mask & 4) != 0 ? null : onDismissListener);
    }

    public final t_2 showMessage(int titleMessageId, String text, a_2 onDismissListener) {
        o_2.e(text, "message");
        // Mask 12 (4 + 8) sets allowBack and cancelable to false.
        return AlertView.showMessageAlert(view, titleMessageId, text, false, false, onDismissListener, 12, null);
    }

    public final t_2 showUserAlert(DialogConfig userAlert) {
        o_2.e(userAlert, "userAlert");
        return view.showUserAlert(userAlert);
    }

    /**
     * Bit 2 makes the toast short.
     */
    public static t_2 showToast(AlertDelegate delegate, int messageId, boolean isLongDuration, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayToast");
        }
        return delegate.showToast(messageId, (mask & 2) != 0 ? false : isLongDuration);
    }

    public final t_2 showToast(int messageId, boolean isLongDuration) {
        return view.showToast(messageId, isLongDuration);
    }

    /**
     * This only has an effect when the view overrides dismiss, because the interface default does
     * nothing.
     */
    public final void hideAlert() {
        view.dismiss();
    }

    protected final AlertView getView() {
        return view;
    }
    private final AlertView view;

    /**
     * No-op dismiss listener used for bit 4 of showAlertOnDismiss.
     */
    private static final t_2 emptyAction() {
        return t_2.a;
    }

    public static final Companion Companion;
    private static final int defaultTitleId = AppResources.defaultTitle;

    public static final class Companion {
        public Companion(h_2 marker) {
            this();
        }

        private Companion() {
        }
    }

    static {
        Companion = new Companion(null);
    }
}

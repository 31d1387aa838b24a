/*
 * Forwards alert, message, user-defined alert and toast requests to the AlertView passed to the
 * constructor, and asks that view to dismiss. The static overloads take a bit mask and a marker
 * object. A non-null marker throws. Otherwise each set bit replaces its argument with a default,
 * such as the shared title id, the OK label, null or a no-op callback, and the matching instance
 * method is then called. The instance methods null-check their required arguments and return
 * whatever the view returns, which AlertView's defaults make null when there is no context.
 */
package app.dialogs2;

import app.core.DialogConfig;

import app.res.AppResources;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
* AlertDelegate provides utility methods to present dialogs
* using its associated {@link AlertView}.
*/
public abstract class AlertDelegate {
    /**
     * The view must be non-null, because checkNotNullParameter throws otherwise; every later
     * method dereferences it without checking.
     */
    public AlertDelegate(AlertView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }

    /**
     * Bit 1 replaces the title, 8 the positive listener, 0x10 the neutral id, 0x20 the negative
     * listener and 0x40 the neutral listener. Bits 2 and 4 are not read, so textId and
     * positiveButtonId always pass through as given. Example: mask 0x21 uses defaultTitleId and a
     * null negative listener, and keeps everything else.
     */
    public static Unit showAlert(AlertDelegate delegate, int titleMessageId, int textId, int positiveButtonId, Function0 onPositiveActionListener, Integer neutralActionId, Function0 onNegativeListener, Function0 onNeutralListener, int mask, Object marker) {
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

    /**
     * Nothing is null-checked here, so every listener and the neutral id may be null when they
     * reach the view.
     */
    public final Unit showAlert(int titleMessageId, int textId, int positiveButtonId, Function0 onPositiveActionListener, Integer neutralActionId, Function0 onNegativeListener, Function0 onNeutralListener) {
        return view.showAlertDialog(titleMessageId, textId, positiveButtonId, onPositiveActionListener, neutralActionId, onNegativeListener, onNeutralListener);
    }

    public static Unit showAlertOnDismiss(AlertDelegate delegate, int titleMessageId, int textId, Function0 onDismissListener, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayAlert");
        }
        // Bit 1 replaces the title. Bit 4 replaces the listener with a no-op lambda rather than
        // null, so the null check in the instance method still passes.
        return delegate.showAlertOnDismiss((mask & 1) != 0 ? defaultTitleId : titleMessageId, textId, (mask & 4) != 0 ? (() -> emptyAction()) : onDismissListener);
    }

    public final Unit showAlertOnDismiss(int titleMessageId, int textId, Function0 onDismissListener) {
        Intrinsics.checkNotNullParameter(onDismissListener, "onDismissListener");
        // Mask 60 is 4+8+16+32. In AlertView.showAlertDialog it swaps the 0 positive button for
        // the OK label and nulls the positive listener, neutral id and negative listener. Bit 64
        // is clear, so the dismiss listener arrives in the neutral-listener slot.
        return AlertView.showAlertDialog(view, titleMessageId, textId, 0, null, null, null, onDismissListener, 60, null);
    }

    /**
     * The bits sit one position higher than in showAlert because textParams takes a slot. Bit 1
     * replaces the title, 8 sets the OK label, 0x10 the positive listener, 0x20 the neutral id,
     * 0x40 the negative listener and 0x80 the neutral listener. textParams has no default.
     */
    public static Unit showAlertWithParams(AlertDelegate delegate, int titleMessageId, int textId,
            Object[] textParams,
            int positiveButtonId,
            Function0 onPositiveActionListener,
            Integer neutralActionId,
            Function0 onNegativeListener,
            Function0 onNeutralListener,
            int mask,
            Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayAlert");
        }
        if ((mask & 1) != 0) {
            titleMessageId = defaultTitleId;
        }
        if ((mask & 8) != 0) {
            positiveButtonId = AppResources.okLabel;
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

    public final Unit showAlertWithParams(int titleMessageId, int textId,
            Object[] textParams,
            int positiveButtonId,
            Function0 onPositiveActionListener,
            Integer neutralActionId,
            Function0 onNegativeListener,
            Function0 onNeutralListener) {
        // Only textParams is required; the listeners and the neutral id may still be null.
        Intrinsics.checkNotNullParameter(textParams, "messageParameters");
        return view.showAlertWithParams(titleMessageId, textId, textParams, positiveButtonId, onPositiveActionListener, neutralActionId, onNegativeListener, onNeutralListener);
    }

    public final Unit showConfirmAlert(int titleMessageId,
            String text,
            int okButtonResId,
            Function0 onPositiveActionListener,
            int cancelButtonResId,
            Function0 onNegativeListener) {
        Intrinsics.checkNotNullParameter(text, "message");
        Intrinsics.checkNotNullParameter(onPositiveActionListener, "onPositiveActionListener");
        Intrinsics.checkNotNullParameter(onNegativeListener, "onNegativeActionListener");
        // Mask 64 nulls only the neutral listener. cancelButtonResId travels in the neutral-text
        // slot, and okButtonResId is kept because bit 4 is clear.
        return AlertView.showAlert(view, titleMessageId, text, okButtonResId, onPositiveActionListener, cancelButtonResId, onNegativeListener, null, 64, null);
    }

    public static Unit showMessage(AlertDelegate delegate, int titleMessageId, String text, Function0 onDismissListener, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayAlert");
        }
        // Bit 1 replaces the title, and bit 4 passes a null dismiss listener, which showMessage
        // accepts, unlike showAlertOnDismiss.
        return delegate.showMessage((mask & 1) != 0 ? defaultTitleId : titleMessageId, text, (mask & 4) != 0 ? null : onDismissListener);
    }

    public final Unit showMessage(int titleMessageId, String text, Function0 onDismissListener) {
        Intrinsics.checkNotNullParameter(text, "message");
        // Mask 12 (4 + 8) sets useMonoFont and allowCopy to false.
        return AlertView.showMessageAlert(view, titleMessageId, text, false, false, onDismissListener, 12, null);
    }

    public final Unit showUserAlert(DialogConfig userAlert) {
        Intrinsics.checkNotNullParameter(userAlert, "userAlert");
        return view.showUserAlert(userAlert);
    }

    public static Unit showToast(AlertDelegate delegate, int messageId, boolean isLongDuration, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayToast");
        }
        // Bit 2 makes the toast short by forcing isLongDuration to false.
        return delegate.showToast(messageId, (mask & 2) != 0 ? false : isLongDuration);
    }

    public final Unit showToast(int messageId, boolean isLongDuration) {
        return view.showToast(messageId, isLongDuration);
    }

    public final void hideAlert() {
        // AlertView's default dismiss does nothing, so this has an effect only when the view
        // overrides it.
        view.dismiss();
    }

    protected final AlertView getView() {
        return view;
    }
    private final AlertView view;

    /**
     * No-op callback that showAlertOnDismiss substitutes when its listener is defaulted.
     */
    private static final Unit emptyAction() {
        return Unit.INSTANCE;
    }

    public static final Companion Companion;
    /**
     * Title used when bit 1 is set in the static overloads of showAlert, showAlertOnDismiss,
     * showAlertWithParams and showMessage.
     */
    private static final int defaultTitleId = AppResources.dialogTheme;

    /**
     * Holds no members; its single instance is created in the static initializer.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    static {
        Companion = new Companion(null);
    }
}

/*
 * Supplies default methods that turn alert, message, user-alert and toast requests into calls on
 * DialogKt helpers, using the Context returned by getContext, the only method an implementation
 * must provide. The static helpers take a mask and a marker. A non-null marker throws; otherwise
 * set bits replace arguments with defaults, and the matching default method is called on the given
 * view.
 */
package app.dialogs2;

import android.content.Context;

import app.core.DialogConfig;

import app.ext.DialogKt;

import app.res.AppResources;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implementations supply getContext. Each default shows something only when the context is
 * non-null and then returns Unit.INSTANCE. A null context returns null, so callers can tell that
 * nothing was shown.
 */
public interface AlertView {
    default Unit showAlert(int titleResId, String text, int positiveButtonResId, Function0 onPositiveActionListener, Integer neutralTextResId, Function0 onNegativeListener, Function0 onNeutralListener) {

        // Only the text must be non-null; the listeners and the neutral id may be null.
        Intrinsics.checkNotNullParameter(text, "message");
        Context context = getContext();
        if (context != null) {
            DialogKt.showDialogWithMessage$default(context, titleResId, text, positiveButtonResId, onPositiveActionListener, neutralTextResId, onNegativeListener, onNeutralListener, 0, null);
            return Unit.INSTANCE;
        }
        return null;
    }

    /**
     * An empty default, so AlertDelegate.hideAlert does nothing for views that keep it.
     */
    default void dismiss() {
    }

    /**
     * Takes the text as a resource id instead of a String and checks no argument for null.
     */
    default Unit showAlertDialog(int titleResId, int textResId, int positiveButtonResId, Function0 onPositiveActionListener, Integer neutralTextResId, Function0 onNegativeListener, Function0 onNeutralListener) {
        final Context context = getContext();
        if (context != null) {
            DialogKt.showDialogRes$default(context, titleResId, textResId, positiveButtonResId, onPositiveActionListener, neutralTextResId, onNegativeListener, onNeutralListener, 0, null);
            return Unit.INSTANCE;
        }
        return null;
    }

    default Unit showAlertWithParams(int titleResId,
            int textResId,
            Object[] textParams,
            int positiveButtonResId,
            Function0 onPositiveActionListener,
            Integer neutralTextResId,
            Function0 onNegativeListener,
            Function0 onNeutralListener) {
        // textParams goes with textResId to DialogKt.showDialogFormatted; only the array is
        // required.
        Intrinsics.checkNotNullParameter(textParams, "messageParameters");
        Context context = getContext();
        if (context != null) {
            DialogKt.showDialogFormatted(context, titleResId, textResId, textParams, positiveButtonResId, onPositiveActionListener, neutralTextResId, onNegativeListener, onNeutralListener);
            return Unit.INSTANCE;
        }
        return null;
    }

    default Unit showMessageAlert(int titleResId, String text, boolean useMonoFont, boolean allowCopy, Function0 onOkListener) {
        Intrinsics.checkNotNullParameter(text, "message");
        Context context = getContext();
        if (context != null) {
            // onOkListener is not null-checked and may be null, as the static helper's bit 16
            // produces.
            DialogKt.showInfoDialog(context, titleResId, text, useMonoFont, allowCopy, onOkListener);
            return Unit.INSTANCE;
        }
        return null;
    }

    default Unit showUserAlert(DialogConfig userAlert) {
        Intrinsics.checkNotNullParameter(userAlert, "userAlert");
        Context context = getContext();
        if (context != null) {
            // The whole DialogConfig is handed on unchanged to DialogKt.showUserAlert.
            DialogKt.showUserAlert(context, userAlert);
            return Unit.INSTANCE;
        }
        return null;
    }    
    
    default Unit showToast(int messageID, boolean showAsLongToast) {
        Context context = getContext();
        if (context != null) {
            // showAsLongToast goes straight to DialogKt.showToastRes as the length choice.
            DialogKt.showToastRes(context, messageID, showAsLongToast);
            return Unit.INSTANCE;
        }
        return null;
    }

    Context getContext();

    /**
     * Constant that refers to the single Companion instance.
     */
    Companion Companion = AlertView.Companion.INSTANCE;

    final public static class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }

    /**
     * Bit 4 sets the OK label, 8 nulls the positive listener, 16 the neutral id, 32 the negative
     * listener and 64 the neutral listener. Bits 1 and 2 are not read, so the title and text are
     * always used as given. Example: AlertDelegate.showConfirmAlert passes 64, which nulls only
     * the neutral listener.
     */
    public static Unit showAlert(AlertView alertView, int titleResId, String text, int positiveButtonResId, Function0 onPositiveActionListener, Integer neutralTextResId, Function0 onNegativeListener, Function0 onNeutralListener, int mask, Object marker){
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayAlert");
        } else {
            if ((mask & 4) != 0) {
                positiveButtonResId = AppResources.okLabel;
            }
            if ((mask & 8) != 0) {
                onPositiveActionListener = null;
            }

            if ((mask & 16) != 0) {
                neutralTextResId = null;
            }

            if ((mask & 32) != 0) {
                onNegativeListener = null;
            }

            if ((mask & 64) != 0) {
                onNeutralListener = null;
            }

            return alertView.showAlert(titleResId, text, positiveButtonResId, onPositiveActionListener, neutralTextResId, onNegativeListener, onNeutralListener);
        }

    }

    /**
     * Bit 1 takes the title from DialogKt.getDialogTheme(). Bits 4 and 8 set useMonoFont and
     * allowCopy to false, and bit 16 nulls the OK listener.
     */
    public static Unit showMessageAlert(AlertView alertView, int titleResId, String text, boolean useMonoFont, boolean allowCopy, Function0 onOkListener, int mask, Object marker){
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayAlert");
        } else {
            if ((mask & 1) != 0) {
                // Unlike the other helpers, this takes the default title from
                // DialogKt.getDialogTheme() rather than from AppResources.
                titleResId = DialogKt.getDialogTheme();
            }

            if ((mask & 4) != 0) {
                useMonoFont = false;
            }

            if ((mask & 8) != 0) {
                allowCopy = false;
            }

            if ((mask & 16) != 0) {
                onOkListener = null;
            }

            return alertView.showMessageAlert(titleResId, text, useMonoFont, allowCopy, onOkListener);
        }

    }

    /**
     * Uses the same bit layout as showAlert. Example: mask 60 from
     * AlertDelegate.showAlertOnDismiss sets the OK label and nulls the positive listener, neutral
     * id and negative listener, leaving the neutral listener.
     */
    public static Unit showAlertDialog(AlertView alertView, int titleResId, int textResId, int positiveButtonResId, Function0 onPositiveActionListener, Integer neutralTextResId, Function0 onNegativeListener, Function0 onNeutralListener, int mask, Object marker){
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayAlert");
        } else {
            if ((mask & 4) != 0) {
                positiveButtonResId = AppResources.okLabel;
            }

            if ((mask & 8) != 0) {
                onPositiveActionListener = null;
            }

            if ((mask & 16) != 0) {
                neutralTextResId = null;
            }

            if ((mask & 32) != 0) {
                onNegativeListener = null;
            }

            if ((mask & 64) != 0) {
                onNeutralListener = null;
            }

            return alertView.showAlertDialog(titleResId, textResId, positiveButtonResId, onPositiveActionListener, neutralTextResId, onNegativeListener, onNeutralListener);
        }
    }
}

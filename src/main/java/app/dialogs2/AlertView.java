package app.dialogs2;

import android.content.Context;

import app.core.DialogConfig;

import app.ext.DialogKt;

import app.res.AppResources;

import h3.t_2;

import s3.a_2;

import t3.o_2;

/**
 * Implementations supply getContext. Each default shows something only when the context is
 * non-null and then returns t_2.a. A null context returns null, so callers can tell that nothing
 * was shown.
 */
public interface AlertView {
    default t_2 showAlert(int titleResId, String text, int positiveButtonResId, a_2 onPositiveActionListener, Integer neutralTextResId, a_2 onNegativeListener, a_2 onNeutralListener) {

        o_2.e(text, "message");
        Context context = getContext();
        if (context != null) {
            DialogKt.showDialogWithMessage(context, titleResId, text, positiveButtonResId, onPositiveActionListener, neutralTextResId, onNegativeListener, null, 64, null);
            return t_2.a;
        }
        return null;
    }

    /**
     * The default does nothing, and implementations override it to hide their dialog.
     */
    default void dismiss() {
    }

    default t_2 showAlertDialog(int titleResId, int textResId, int positiveButtonResId, a_2 onPositiveActionListener, Integer neutralTextResId, a_2 onNegativeListener, a_2 onNeutralListener) {
        final Context context = getContext();
        if (context != null) {
            DialogKt.showDialogRes(context, titleResId, textResId, positiveButtonResId, onPositiveActionListener, neutralTextResId, onNegativeListener, null, 64, null);
            return t_2.a;
        }
        return null;
    }

    default t_2 showAlertWithParams(int titleResId,
            int textResId,
            Object[] textParams,
            int positiveButtonResId,
            a_2 onPositiveActionListener,
            Integer neutralTextResId,
            a_2 onNegativeListener,
            a_2 onNeutralListener) {
        o_2.e(textParams, "messageParameters");
        Context context = getContext();
        if (context != null) {
            DialogKt.showDialogFormatted(context, titleResId, textResId, textParams, positiveButtonResId, onPositiveActionListener, neutralTextResId, onNegativeListener, onNeutralListener);
            return t_2.a;
        }
        return null;
    }

    default t_2 showMessageAlert(int titleResId, String text, boolean allowBack, boolean cancelable, a_2 onOkListener) {
        o_2.e(text, "message");
        Context context = getContext();
        if (context != null) {
            DialogKt.showInfoDialog(context, titleResId, text, allowBack, cancelable, onOkListener);
            return t_2.a;
        }
        return null;
    }

    default t_2 showUserAlert(DialogConfig userAlert) {
        o_2.e(userAlert, "userAlert");
        Context context = getContext();
        if (context != null) {
            DialogKt.showUserAlert(context, userAlert);
            return t_2.a;
        }
        return null;
    }    
    
    /**
     * Returns null without showing the toast when there is no context.
     */
    default t_2 showToast(int messageID, boolean showAsLongToast) {
        Context context = getContext();
        if (context != null) {
            DialogKt.showToastRes(context, messageID, showAsLongToast);
            return t_2.a;
        }
        return null;
    }

    Context getContext();

    Companion Companion = AlertView.Companion.INSTANCE;

    final public static class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }

    /**
     * Bits 1 and 2 have no default here. Bit 4 sets the default positive button, and 8, 16, 32 and
     * 64 null the positive listener, neutral id, negative and neutral listeners. A non-null marker
     * always throws.
     */
    public static t_2 showAlert(AlertView alertView, int titleResId, String text, int positiveButtonResId, a_2 onPositiveActionListener, Integer neutralTextResId, a_2 onNegativeListener, a_2 onNeutralListener, int mask, Object marker){
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayAlert");
        } else {
            if ((mask & 4) != 0) {
                positiveButtonResId = AppResources.defaultPositiveButton;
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
     * Bit 1 takes the title from DialogKt.getDialogTheme(). Bits 4 and 8 set allowBack and
     * cancelable to false, and bit 16 nulls the OK listener.
     */
    public static t_2 showMessageAlert(AlertView alertView, int titleResId, String text, boolean allowBack, boolean cancelable, a_2 onOkListener, int mask, Object marker){
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayAlert");
        } else {
            if ((mask & 1) != 0) {
                titleResId = DialogKt.getDialogTheme();
            }

            if ((mask & 4) != 0) {
                allowBack = false;
            }

            if ((mask & 8) != 0) {
                cancelable = false;
            }

            if ((mask & 16) != 0) {
                onOkListener = null;
            }

            return alertView.showMessageAlert(titleResId, text, allowBack, cancelable, onOkListener);
        }

    }

    /**
     * The bit layout is the same as in the static showAlert: 4 sets the default positive button,
     * and 8 to 64 null the positive listener, neutral id, negative and neutral listeners.
     */
    public static t_2 showAlertDialog(AlertView alertView, int titleResId, int textResId, int positiveButtonResId, a_2 onPositiveActionListener, Integer neutralTextResId, a_2 onNegativeListener, a_2 onNeutralListener, int mask, Object marker){
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayAlert");
        } else {
            if ((mask & 4) != 0) {
                positiveButtonResId = AppResources.defaultPositiveButton;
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

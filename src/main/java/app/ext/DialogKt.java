/*
 * Shows modal AlertDialogs and Toasts from a Context. The resource-based variants resolve title,
 * message and button strings with getString and funnel into showDialog. showInfoDialog instead
 * goes through showDialogWithOptions, which adds a fixed OK button, an optional Copy button and
 * optional monospaced text. Every dialog is built non-cancelable, so back presses and outside taps
 * do not dismiss it and a button press is the only way out. Button clicks reach the caller's
 * Function0 callbacks through small private handlers that skip null callbacks.
 */
package app.ext;

import app.core.DialogConfig;
import app.res.AppResources;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class DialogKt {
   /**
    * Read once from AppResources.dialogTheme when the class is initialized and exposed through
    * getDialogTheme.
    */
   private static final int dialogTheme;

   /**
    * The optional integer is a string resource id for a second button; when it is null, no second
    * button appears. action2 becomes that button's callback, while action3 runs after
    * positiveAction on the positive button.
    */
   public static final void showDialogRes(Context context, int dialogTitleResId, int dialogMessageResId, int buttonTextResId, Function0 positiveAction, Integer integer, Function0 action2, Function0 action3) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      String title = context.getString(dialogTitleResId);
      Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
      String dialogMessage = context.getString(dialogMessageResId);
      Intrinsics.checkNotNullExpressionValue(dialogMessage, "getString(...)");
      String buttonText = context.getString(buttonTextResId);
      Intrinsics.checkNotNullExpressionValue(buttonText, "getString(...)");
      String extraLabel;
      if (integer != null) {
         extraLabel = context.getString(integer.intValue());
      } else {
         extraLabel = null;
      }

      showDialog(context, title, dialogMessage, buttonText, positiveAction, extraLabel, action2, action3);
   }

   /**
    * Mask bits 8, 16, 32 and 64 null out positiveAction, integer, action2 and action3; the three
    * resource ids have no defaults.
    */
   public static void showDialogRes$default(Context context, int dialogTitleResId, int dialogMessageResId, int buttonTextResId, Function0 positiveAction, Integer integer, Function0 action2, Function0 action3, int mask, Object ignored) {
      if ((mask & 8) != 0) {
         positiveAction = null;
      }

      if ((mask & 16) != 0) {
         integer = null;
      }

      if ((mask & 32) != 0) {
         action2 = null;
      }

      if ((mask & 64) != 0) {
         action3 = null;
      }

      showDialogRes(context, dialogTitleResId, dialogMessageResId, buttonTextResId, positiveAction, integer, action2, action3);
   }

   /**
    * Uses the same bit layout as showDialogRes$default, applied to positiveAction,
    * extraButtonText, action and action2.
    */
   public static void showDialog$default(Context context, String title, String message, String positiveLabel, Function0 positiveAction, String extraButtonText, Function0 action, Function0 action2, int mask, Object ignored) {
      if ((mask & 8) != 0) {
         positiveAction = null;
      }

      if ((mask & 16) != 0) {
         extraButtonText = null;
      }

      if ((mask & 32) != 0) {
         action = null;
      }

      if ((mask & 64) != 0) {
         action2 = null;
      }

      showDialog(context, title, message, positiveLabel, positiveAction, extraButtonText, action, action2);
   }

   /**
    * getString formats the message resource with messageParameters as its format arguments;
    * Arrays.copyOf hands it a copy of the array. Callbacks map to buttons exactly as in
    * showDialogRes.
    */
   public static final void showDialogFormatted(Context context, int dialogTitleResId, int dialogMessageResId, Object[] messageParameters, int buttonTextResId, Function0 positiveAction, Integer integer, Function0 action2, Function0 action3) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      Intrinsics.checkNotNullParameter(messageParameters, "messageParameters");
      String title = context.getString(dialogTitleResId);
      Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
      String message = context.getString(dialogMessageResId, Arrays.copyOf(messageParameters, messageParameters.length));
      Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
      String buttonText = context.getString(buttonTextResId);
      Intrinsics.checkNotNullExpressionValue(buttonText, "getString(...)");
      String extraLabel;
      if (integer != null) {
         extraLabel = context.getString(integer.intValue());
      } else {
         extraLabel = null;
      }

      showDialog(context, title, message, buttonText, positiveAction, extraLabel, action2, action3);
   }

   /**
    * Takes the message as ready text, while the title and button labels still come from resources.
    */
   public static final void showDialogWithMessage(Context context, int dialogTitleResId, String message, int buttonTextResId, Function0 positiveAction, Integer integer, Function0 action2, Function0 action3) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      Intrinsics.checkNotNullParameter(message, "message");
      String title = context.getString(dialogTitleResId);
      Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
      String buttonText = context.getString(buttonTextResId);
      Intrinsics.checkNotNullExpressionValue(buttonText, "getString(...)");
      String extraLabel;
      if (integer != null) {
         extraLabel = context.getString(integer.intValue());
      } else {
         extraLabel = null;
      }

      showDialog(context, title, message, buttonText, positiveAction, extraLabel, action2, action3);
   }

   /**
    * positiveAction and action2 both run on the positive button, in that order. action belongs to
    * the negative button, which is added only when extraButtonText is non-null. builder.show()
    * creates and displays the dialog in one step.
    */
   public static final void showDialog(Context context, String title, String message, String positiveLabel, Function0 positiveAction, String extraButtonText, Function0 action, Function0 action2) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(message, "message");
      Intrinsics.checkNotNullParameter(positiveLabel, "positiveLabel");
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setCancelable(false);
      builder.setPositiveButton(positiveLabel, (dialogInterface, which) -> runPositiveActions(positiveAction, action2, dialogInterface, which));
      if (extraButtonText != null) {
         builder.setNegativeButton(extraButtonText, (dialogInterface, which) -> runExtraButtonAction(action, dialogInterface, which));
      }

      builder.show();
   }

   /**
    * Uses the same defaults as showDialogRes$default for the trailing four parameters.
    */
   public static void showDialogWithMessage$default(Context context, int dialogTitleResId, String message, int buttonTextResId, Function0 positiveAction, Integer integer, Function0 action2, Function0 action3, int mask, Object ignored) {
      if ((mask & 8) != 0) {
         positiveAction = null;
      }

      if ((mask & 16) != 0) {
         integer = null;
      }

      if ((mask & 32) != 0) {
         action2 = null;
      }

      if ((mask & 64) != 0) {
         action3 = null;
      }

      showDialogWithMessage(context, dialogTitleResId, message, buttonTextResId, positiveAction, integer, action2, action3);
   }

   /**
    * Resolves only the title resource and passes everything else unchanged to
    * showDialogWithOptions.
    */
   public static final void showInfoDialog(Context context, int dialogTitleResId, String message, boolean useMonoFont, boolean allowCopy, Function0 closeAction) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      Intrinsics.checkNotNullParameter(message, "message");
      String title = context.getString(dialogTitleResId);
      Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
      showDialogWithOptions(context, title, message, useMonoFont, allowCopy, closeAction);
   }

   /**
    * Mask 64 leaves only the after-positive callback at its default, which is null here anyway.
    * The alert's negative action is bound to the extra button, which is shown only when
    * getExtraLabel is non-null.
    */
   public static final void showUserAlert(Context context, DialogConfig userAlert) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      Intrinsics.checkNotNullParameter(userAlert, "userAlert");
      showDialog$default(context, userAlert.getTitle(), userAlert.getMessage(), userAlert.getPositiveLabel(), userAlert.getPositiveAction(), userAlert.getExtraLabel(), userAlert.getNegativeAction(), (Function0)null, 64, (Object)null);
   }

   /**
    * The OK button takes its label from AppResources.okLabel and runs action. With allowCopy, a
    * neutral button copies message to the clipboard; like any AlertDialog button, it also closes
    * the dialog.
    */
   public static final void showDialogWithOptions(Context context, String title, String message, boolean monospaced, boolean allowCopy, Function0 action) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(message, "message");
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setCancelable(false);
      builder.setPositiveButton(AppResources.okLabel, (dialogInterface, which) -> runCloseAction(action, dialogInterface, which));
      if (allowCopy) {
         builder.setNeutralButton(AppResources.copyLabel, (dialogInterface, which) -> copyMessageToClipboard(context, message, dialogInterface, which));
      }

      // create() and show() are separate steps so the message view can be looked up afterwards;
      // the dialog's content views exist only once it has been shown.
      AlertDialog dialog = builder.create();
      Intrinsics.checkNotNullExpressionValue(dialog, "run(...)");
      dialog.show();
      if (monospaced) {
         View messageView = dialog.findViewById(android.R.id.message);
         TextView textView;
         if (messageView instanceof TextView) {
            textView = (TextView)messageView;
         } else {
            textView = null;
         }

         // If the message view is missing or is not a TextView, the font change is skipped.
         // Otherwise the current getTextSize value is multiplied by 0.5 and passed to setTextSize.
         if (textView != null) {
            textView.setTypeface(Typeface.MONOSPACE);
            textView.setTextSize(textView.getTextSize() * 0.5F);
         }
      }

   }

   /**
    * Both click-listener arguments are ignored; with a null callback the click only dismisses the
    * dialog.
    */
   private static final void runCloseAction(Function0 onDismiss, DialogInterface dialogInterface, int which) {
      if (onDismiss != null) {
         onDismiss.invoke();
      }

   }

   /**
    * longDuration true selects Toast.LENGTH_LONG, false selects LENGTH_SHORT.
    */
   public static final void showToastRes(Context context, int messageResId, boolean longDuration) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      String message = context.getString(messageResId);
      showToast(context, message, longDuration);
   }

   /**
    * A null message is shown as "?" instead of failing.
    */
   public static final void showToast(Context context, String message, boolean longDuration) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      Toast.makeText(context, (CharSequence)(message == null ? "?" : message), longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
   }

   /**
    * Bit 2 of mask resets longDuration to false.
    */
   public static void showToastRes$default(Context context, int messageResId, boolean longDuration, int mask, Object ignored) {
      if ((mask & 2) != 0) {
         longDuration = false;
      }

      showToastRes(context, messageResId, longDuration);
   }

   /**
    * If the clipboard service is unavailable or of another type, nothing is copied and no toast
    * appears. On success, a short toast with AppResources.copiedMessage confirms the copy. "Text"
    * is the clip's label, not its content.
    */
   private static final void copyMessageToClipboard(Context ctx, String message, DialogInterface dialogInterface, int which) {
      Object systemService = ctx.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipboardManager clipboard = systemService instanceof ClipboardManager ? (ClipboardManager)systemService : null;
      if (clipboard != null) {
         clipboard.setPrimaryClip(ClipData.newPlainText("Text", (CharSequence)message));
         showToastRes$default(ctx, AppResources.copiedMessage, false, 2, (Object)null);
      }

   }

   /**
    * positiveAction runs first, then afterAction; an exception from the first keeps the second
    * from running.
    */
   private static final void runPositiveActions(Function0 positiveAction, Function0 afterAction, DialogInterface dialogInterface, int which) {
      if (positiveAction != null) {
         positiveAction.invoke();
      }

      if (afterAction != null) {
         afterAction.invoke();
      }

   }

   /**
    * Handles the negative button; the click arguments are unused.
    */
   private static final void runExtraButtonAction(Function0 onDismiss, DialogInterface dialogInterface, int which) {
      if (onDismiss != null) {
         onDismiss.invoke();
      }

   }

   public static final int getDialogTheme() {
      return dialogTheme;
   }

   static {
      dialogTheme = AppResources.dialogTheme;
   }
}

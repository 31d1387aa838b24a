/*
 * Builds an AlertDialog around a single-line EditText that starts with the given text and has its
 * cursor at the end, then shows it and returns it. The positive button is created without a
 * listener and gets its own click handler once the dialog is up. That handler replaces the
 * dialog's usual close-on-click behaviour, so the onValueEntered callback decides whether the
 * dialog stays open.
 */
package widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Asks for one text value. The positive button hands the text to onValueEntered, and the dialog
 * closes only when that returns true, so a rejected value can be corrected.
 */
public final class ValueDialog {
    public static final ValueDialog INSTANCE = new ValueDialog();

    private ValueDialog() {
    }

    public final AlertDialog show(Context context, int titleRes, int messageRes, Integer negativeRes, int hintRes, String initialValue, int positiveRes, Function1 onValueEntered, int inputType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onValueEntered, "onValueEntered");
        EditText input = new EditText(context);
        input.setInputType(inputType);
        input.setSingleLine(true);
        input.setHint(hintRes);
        input.setText(initialValue);
        // The cursor is moved only when there is initial text; for "42" it goes to offset 2, after
        // the last character.
        if (initialValue != null) {
            input.setSelection(initialValue.length());
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setView(input)
                .setPositiveButton(positiveRes, null)
                .setNegativeButton(negativeRes != null ? negativeRes : android.R.string.cancel, null)
                .create();
        // getButton gives the button only once the dialog is shown, so the handler is attached in
        // the show listener.
        dialog.setOnShowListener(shown -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(button -> {
            // Boolean.TRUE.equals treats a null or non-Boolean result like false, which leaves the
            // dialog open.
            if (Boolean.TRUE.equals(onValueEntered.invoke(input.getText().toString()))) {
                dialog.dismiss();
            }
        }));
        dialog.show();
        return dialog;
    }

    /**
     * Mask bit 8 gives the platform's cancel label, bit 256 a single-line text input with
     * sentence capitals.
     */
    public static AlertDialog show$default(ValueDialog dialog, Context context, int titleRes, int messageRes, Integer negativeRes, int hintRes, String initialValue, int positiveRes, Function1 onValueEntered, int inputType, int mask, Object marker) {
        // Mask bits that are clear keep the caller's values; for example, mask 264 (8 + 256) sets
        // both the cancel label and the sentence-capital input.
        return dialog.show(context, titleRes, messageRes, (mask & 8) != 0 ? null : negativeRes, hintRes, initialValue, positiveRes, onValueEntered,
                (mask & 256) != 0 ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES : inputType);
    }
}

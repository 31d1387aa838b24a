/*
 * Shows a non-cancelable dialog for editing a snapshot's name and flash flag. Companion.show seeds
 * the arguments from a ChannelConfig, shows the fragment and listens for a "snapshotDetails"
 * fragment result on it. Save only posts that result; the caller's answer decides whether the
 * dialog closes, while Cancel closes it without posting anything. The result keys written in
 * onSaveClicked must match those read in onSnapshotDetails.
 */
package app.dialogs;

import androidx.core.os.BundleKt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentManager;

import com.gartaro.alratro2.ui.widget.CircularButton;
import com.gartaro.alratro2.ui.widget.RectangularButton;

import kotlin.Pair;
import kotlin.Unit;

import app.fixture.ChannelConfig;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SnapshotSettingsDialog extends DialogFragment {
    private EditText nameField;
    private RectangularButton flashButton;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final void show(FragmentManager fragmentManager, ChannelConfig snapshot, Function2 onSnapshotDetailsListener) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(snapshot, "snapshot");
            Intrinsics.checkNotNullParameter(onSnapshotDetailsListener, "onSnapshotDetailsListener");
            SnapshotSettingsDialog dialog = new SnapshotSettingsDialog();
            // The flash flag is seeded from snapshot.isEnabled, under the same "isFlashMode" key
            // that onViewCreated and the result bundle use.
            dialog.setArguments(BundleKt.bundleOf(new Pair("name", snapshot.getName()), new Pair("isFlashMode", snapshot.isEnabled())));
            dialog.show(fragmentManager, "SnapshotSettingsDialogFragment");
            // Registered on the dialog itself, so results that onSaveClicked posts under this key
            // reach onSnapshotDetails.
            FragmentKt.setFragmentResultListener(dialog, "snapshotDetails", (requestKey, finalSnapshotDetailsBundle) -> onSnapshotDetails(onSnapshotDetailsListener, dialog, (String) requestKey, (Bundle) finalSnapshotDetailsBundle));
        }

        /**
         * Only the "snapshotDetails" key is handled. A missing name reads as "Error" and a missing
         * flag as false. The listener's answer is unboxed, so it must be a non-null Boolean, and
         * only true leads to dismissAllowingStateLoss.
         */
        private static final Unit onSnapshotDetails(Function2 onSnapshotDetailsListener, SnapshotSettingsDialog dialog, String requestKey, Bundle finalSnapshotDetailsBundle) {
            Intrinsics.checkNotNullParameter(requestKey, "requestKey");
            Intrinsics.checkNotNullParameter(finalSnapshotDetailsBundle, "finalSnapshotDetailsBundle");
            if (Intrinsics.areEqual(requestKey, "snapshotDetails")) {
                String name = finalSnapshotDetailsBundle.getString("name", "Error");
                Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                if ((Boolean) onSnapshotDetailsListener.invoke(name, finalSnapshotDetailsBundle.getBoolean("isFlashMode"))) {
                    dialog.dismissAllowingStateLoss();
                }
            }
            return Unit.INSTANCE;
        }
    }

    public static final Companion Companion = new Companion(null);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(2131427384, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        String nameValue;
        Bundle arguments = getArguments();
        // Missing arguments or a missing name give an empty field; a missing flag leaves the
        // button off.
        if (arguments == null || (nameValue = arguments.getString("name")) == null) {
            nameValue = "";
        }
        boolean flashValue = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            flashValue = bundle.getBoolean("isFlashMode");
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                // background shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        this.nameField = (EditText) view.findViewById(2131231175);
        EditText editText = this.nameField;
        if (editText != null) {
            editText.setText(nameValue);
        }
        this.flashButton = (RectangularButton) view.findViewById(2131230998);
        RectangularButton rectangularButton = this.flashButton;
        if (rectangularButton != null) {
            rectangularButton.setState(flashValue);
        }
        ((CircularButton) view.findViewById(2131230839)).setOnClickListener(given0 -> {
            return onCancelClicked(this, (CircularButton) given0);
        });
        ((CircularButton) view.findViewById(2131231484)).setOnClickListener(given0 -> {
            return onSaveClicked(this, (CircularButton) given0);
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // Uses dismissAllowingStateLoss so dismissal still goes through after the host state has
        // been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches no longer close the dialog, leaving Cancel and a true
        // answer to Save as the ways out.
        setCancelable(false);
    }

    private static final Unit onCancelClicked(SnapshotSettingsDialog settingsDialog, CircularButton button) {
        Intrinsics.checkNotNullParameter(button, "<unused var>");
        // Dismisses without posting a result, so the caller's listener is never invoked.
        settingsDialog.dismiss();
        return Unit.INSTANCE;
    }

    private static final Unit onSaveClicked(SnapshotSettingsDialog settingsDialog, CircularButton button) {
        String enteredName;
        Intrinsics.checkNotNullParameter(button, "<unused var>");
        // A key is left out when its view is missing, and the reader then falls back to "Error"
        // for the name or false for the flag.
        Bundle details = new Bundle();
        EditText editText = settingsDialog.nameField;
        if (editText != null) {
            Editable text = editText.getText();
            if (text != null && (enteredName = text.toString()) != null) {
                details.putString("name", enteredName);
            }
        }
        RectangularButton rectangularButton = settingsDialog.flashButton;
        if (rectangularButton != null) {
            details.putBoolean("isFlashMode", rectangularButton.isOn());
        }
        // Does not dismiss; the dialog stays open until the listener in onSnapshotDetails returns
        // true.
        FragmentKt.setFragmentResult(settingsDialog, "snapshotDetails", details);
        return Unit.INSTANCE;
    }
}

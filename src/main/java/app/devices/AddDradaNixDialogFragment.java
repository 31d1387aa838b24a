/*
 * Collects a device name, an IPv4 address and a port address in a dialog that back presses and
 * outside touches cannot close, then hands them back as a fragment result. Companion.show creates
 * the fragment, shows it and registers a result listener for the key that submitDradaNixDetails
 * sets. All three fields share one TextWatcher, which re-runs isValid on each edit and enables the
 * submit button only while every check passes. The dialog closes when the cancel button is
 * pressed, or after a submit when the caller's callback answers true.
 */
package app.devices;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import app.util.TextFilters;

import dradanix.PortAddress;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.ui.widget.CircularButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import network.SubnetCalculator;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentKt;

/**
 * Dialog that collects a name, IP address and port for a manually added Art-Net device. It returns
 * them under the "dradaNixDetails" key as "name", "ipAddress" and "portAddress".
 */
public final class AddDradaNixDialogFragment extends DialogFragment {
    /**
     * Companion.show is the only shown code that creates this fragment and registers its result
     * listener.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * The four view references are filled in onViewCreated and stay null before then. isValid
     * treats a null field as failing, and submitDradaNixDetails leaves that key out of the bundle.
     */
    private EditText nameField;
    private EditText ipAddressField;
    private EditText portField;
    private CircularButton submitButton;

    /**
     * One watcher instance is attached to all three fields, so an edit in any field re-checks the
     * whole form, not just that field.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // submitButton is null until onViewCreated assigns it. Edits before then change nothing.
            CircularButton submit = submitButton;
            if (submit != null) {
                submit.setEnabled(isValid());
            }
        }
    };

    /**
     * The checks run in the order name, IP, port and stop at the first failure. A name of only
     * spaces fails isBlank, so "   " gives false. The IP text goes to
     * SubnetCalculator.isValidIPv4Address and the port text goes to
     * PortAddress.isValidPortAddressString. Either text is passed as null when its field is
     * missing, and those methods decide what they accept.
     */
    private final boolean isValid() {
        EditText editText = nameField;
        String name = null;
        if (editText != null) {
            Editable nameText = editText.getText();
            if (nameText != null) {
                name = nameText.toString();
            }
        }
        if (name == null || StringsKt.isBlank(name)) {
            return false;
        }

        SubnetCalculator subnetCalculator = SubnetCalculator.INSTANCE;
        EditText editText2 = ipAddressField;
        String ipAddress = null;
        if (editText2 != null) {
            Editable ipText = editText2.getText();
            if (ipText != null) {
                ipAddress = ipText.toString();
            }
        }
        if (!subnetCalculator.isValidIPv4Address(ipAddress)) {
            return false;
        }

        EditText editText3 = portField;
        String port = null;
        if (editText3 != null) {
            Editable portText = editText3.getText();
            if (portText != null) {
                port = portText.toString();
            }
        }
        return PortAddress.INSTANCE.isValidPortAddressString(port);
    }

    /**
     * Builds the result bundle from the trimmed field text: name and ipAddress as strings and
     * portAddress as an int, so " 12 " becomes 12. Integer.parseInt throws NumberFormatException
     * on text it cannot parse. This relies on the port text having passed isValid on the last
     * edit, which is what enabled the button. The method does not dismiss; closing depends on the
     * callback's answer in Companion.onDradaNixResult.
     */
    private static final Unit submitDradaNixDetails(AddDradaNixDialogFragment addDradaNixDialogFragment, CircularButton view) {
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        Bundle bundle = new Bundle();

        EditText editText = addDradaNixDialogFragment.nameField;
        if (editText != null) {
            Editable text = editText.getText();
            if (text != null) {
                String string = text.toString();
                if (string != null) {
                    bundle.putString("name", StringsKt.trim(string).toString());
                }
            }
        }

        EditText editText2 = addDradaNixDialogFragment.ipAddressField;
        if (editText2 != null) {
            Editable text = editText2.getText();
            if (text != null) {
                String string = text.toString();
                if (string != null) {
                    bundle.putString("ipAddress", StringsKt.trim(string).toString());
                }
            }
        }

        EditText editText3 = addDradaNixDialogFragment.portField;
        if (editText3 != null) {
            Editable text = editText3.getText();
            if (text != null) {
                String string = text.toString();
                if (string != null) {
                    bundle.putInt("portAddress", Integer.parseInt(StringsKt.trim(string).toString()));
                }
            }
        }

        FragmentKt.setFragmentResult(addDradaNixDialogFragment, "dradaNixDetails", bundle);
        return Unit.INSTANCE;
    }

    /**
     * Closes without setting any result, so the caller's callback is never invoked for a cancelled
     * entry.
     */
    private static final Unit cancelDialog(AddDradaNixDialogFragment addDradaNixDialogFragment, CircularButton view) {
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        addDradaNixDialogFragment.dismiss();
        return Unit.INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not cancel the dialog. It closes through the cancel
        // button, or after a submit when the callback returns true.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        return inflater.inflate(R.layout.a_add_dradanix_device_contents, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A color int of 0 is fully transparent, so the window shows no default dialog
                // background behind the inflated layout.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }

        // Each field lookup attaches the shared watcher only when the view exists. If the view is
        // missing, the field stays null.
        View findViewById = view.findViewById(R.id.name_field);
        EditText editText = (EditText) findViewById;
        if (editText != null) {
            EditText editText2 = editText;
            editText2.addTextChangedListener(textWatcher);
        } else {
            editText = null;
        }
        nameField = editText;

        findViewById = view.findViewById(R.id.ip_address_field);
        EditText editText3 = (EditText) findViewById;
        if (editText3 != null) {
            EditText editText4 = editText3;
            // The address filter from TextFilters limits which characters the IP field accepts as
            // they are typed. isValid still performs the full IPv4 check.
            InputFilter[] inputFilterArr = {TextFilters.INSTANCE.getAddressFilter()};
            editText4.setFilters(inputFilterArr);
            editText4.addTextChangedListener(textWatcher);
        } else {
            editText3 = null;
        }
        ipAddressField = editText3;

        findViewById = view.findViewById(R.id.port_field);
        EditText editText5 = (EditText) findViewById;
        if (editText5 != null) {
            EditText editText6 = editText5;
            editText6.addTextChangedListener(textWatcher);
        } else {
            editText5 = null;
        }
        portField = editText5;

        findViewById = view.findViewById(R.id.dialog_cancel_button);
        ((CircularButton) findViewById).setOnClickListener(v -> { return cancelDialog(this, (CircularButton) v); });

        View findViewById2 = view.findViewById(R.id.dialog_submit_button);
        CircularButton circularButton = (CircularButton) findViewById2;
        // The button starts disabled and only the text watcher enables it, so a form the user has
        // not edited cannot be submitted.
        circularButton.setEnabled(false);
        circularButton.setOnClickListener(v -> { return submitDradaNixDetails(this, (CircularButton) v); });
        submitButton = circularButton;

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // Dismisses without setting a result, the same as the cancel button.
        dismiss();
    }

    public static final class Companion {
        private Companion() {}

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Keys other than "dradaNixDetails" are ignored. The callback must return a Boolean:
         * unboxing a null return throws NullPointerException, and only true leads to dismiss.
         */
        private static final Unit onDradaNixResult(Function1 callback, AddDradaNixDialogFragment fragment, String requestKey, Bundle bundle) {
            Intrinsics.checkNotNullParameter(requestKey, "requestKey");
            Intrinsics.checkNotNullParameter(bundle, "finalDradaNixDetailsBundle");
            if (Intrinsics.areEqual(requestKey, "dradaNixDetails")) {
                Boolean response = (Boolean)callback.invoke(bundle);
                if(response) {
                    fragment.dismiss();
                }
            }
            return Unit.INSTANCE;
        }

        /**
         * Each call creates a new fragment. Returning false from the listener keeps the dialog
         * open, so the user can correct the entry and submit again.
         */
        public final void show(FragmentManager fragmentManager, Function1 onDradaNixDetailsListener) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(onDradaNixDetailsListener, "onDradaNixDetailsListener");
            AddDradaNixDialogFragment addDradaNixDialogFragment = new AddDradaNixDialogFragment();
            addDradaNixDialogFragment.show(fragmentManager, "AddDradaNixDialogFragment");
            // Registered under the same key that submitDradaNixDetails uses.
            FragmentKt.setFragmentResultListener(addDradaNixDialogFragment, "dradaNixDetails", (requestKey, bundle) -> {
                return onDradaNixResult(onDradaNixDetailsListener, addDradaNixDialogFragment, (String) requestKey, (Bundle) bundle);
            });
        }
    }
}

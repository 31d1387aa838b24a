/*
 * Edits one colour in a dialog. Callers go through companion.show, which builds the fragment, puts
 * the colour in its arguments and stores the two callbacks in fields before showing it.
 * onCreateView puts a fixed-size picker on a plain background, sets the picker to the argument
 * colour and sends each change through onPicked to the colour callback. onDismiss calls the
 * dismissed callback and then drops it.
 */
package com.gartaro.alratro2.ui.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.ui.widget.RectangularHWColourPicker;

import dmx.pipeline.CompositeColour;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Edits one palette colour with a hue/saturation picker. Every change is reported at once as a
 * copy of the given colour with new red, green and blue (amber, UV and white are kept), and
 * closing the dialog is reported once.
 */
public final class ColourPickerDialogFragment extends DialogFragment {
    /**
     * The only way in from outside: show is the one place that sets the callbacks.
     */
    public static final Companion companion = new Companion(null);
    private static final String COLOUR_KEY = "colour";
    /**
     * Set only by Companion.show and never saved in the arguments bundle.
     */
    private Function1 onColourChanged;
    /**
     * Set to null on the first onDismiss.
     */
    private Function0 onDismissed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks live only in this instance; one recreated by the system has none and
        // closes itself.
        if (this.onColourChanged == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), R.color.app_background));
        RectangularHWColourPicker picker = new RectangularHWColourPicker(inflater.getContext(), null);
        // Converts 320 dp to pixels for this screen's density, for example 640 px at density 2.0.
        // The cast drops any fraction.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320.0f, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0f, getResources().getDisplayMetrics());
        frame.addView(picker, new FrameLayout.LayoutParams(width, height));
        Bundle arguments = getArguments();
        // The arguments are null when the fragment is built without show. The picker then keeps
        // its own starting colour.
        CompositeColour initial = arguments != null ? (CompositeColour) arguments.getParcelable(COLOUR_KEY) : null;
        // Without an initial colour no listener is attached, so picker changes are never reported.
        if (initial != null) {
            picker.setColour(initial);
            // The lambda captures the initial colour, so each report is built from the original
            // colour and not from the previous report.
            picker.setOnColourChangedListener(rgb -> onPicked(this, initial, rgb));
        }
        return frame;
    }

    /**
     * Returns Unit because the picker listener is a Kotlin function type. The field is read on
     * every change, so a null callback drops the change quietly.
     */
    private static Unit onPicked(ColourPickerDialogFragment fragment, CompositeColour initial, int rgb) {
        Function1 listener = fragment.onColourChanged;
        if (listener != null) {
            listener.invoke(new CompositeColour(initial, rgb));
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The field is cleared before the callback runs, so a repeated onDismiss calls it only
        // once.
        super.onDismiss(dialog);
        Function0 listener = this.onDismissed;
        this.onDismissed = null;
        if (listener != null) {
            listener.invoke();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * All four arguments must be non-null; checkNotNullParameter throws on a null.
         */
        public final void show(FragmentManager fragmentManager, CompositeColour colour, Function1 onColourChanged, Function0 onDismissed) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(colour, "colour");
            Intrinsics.checkNotNullParameter(onColourChanged, "onColourChanged");
            Intrinsics.checkNotNullParameter(onDismissed, "onDismissed");
            ColourPickerDialogFragment dialog = new ColourPickerDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable(COLOUR_KEY, colour);
            dialog.setArguments(arguments);
            // Set before show, so the fields are already filled when onCreate checks them.
            dialog.onColourChanged = onColourChanged;
            dialog.onDismissed = onDismissed;
            dialog.show(fragmentManager, "ColourPickerDialogFragment");
        }
    }
}

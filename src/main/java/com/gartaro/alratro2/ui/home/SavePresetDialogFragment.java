package com.gartaro.alratro2.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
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

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.ui.widget.CircularButton;
import com.gartaro.alratro2.ui.widget.RectangularButton;
import com.gartaro.alratro2.ui.widget.WheelPicker;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.IntRange;

/**
 * A {@link DialogFragment} for entering the name, timings and contents of a preset to be saved.
 * The entered details are delivered as a {@link Bundle} under the "presetDetails" fragment result key.
 */
public final class SavePresetDialogFragment extends DialogFragment {

    /**
     * Factory used for creating and showing instances of the SavePresetDialogFragment.
     */
    public static final SavePresetDialogFactory factory = new SavePresetDialogFactory();

    /**
     * Picker for the hold time in seconds.
     */
    private WheelPicker holdTimePicker;

    /**
     * Picker for the fade time in seconds.
     */
    private WheelPicker fadeTimePicker;

    /**
     * Text field for the preset name.
     */
    private EditText nameEditText;

    /**
     * Toggle for saving the colour FX.
     */
    private RectangularButton colourFxButton;

    /**
     * Toggle for saving the move FX.
     */
    private RectangularButton moveFxButton;

    /**
     * Toggle for saving the beam FX.
     */
    private RectangularButton beamFxButton;

    /**
     * Toggle for saving the snapshots.
     */
    private RectangularButton snapshotsButton;

    /**
     * Toggle for saving the sub dimmers.
     */
    private RectangularButton subDimmersButton;

    /**
     * Toggle for saving the main dimmer.
     */
    private RectangularButton mainDimmerButton;

    /**
     * Toggle for saving the live controls.
     */
    private RectangularButton liveControlsButton;

    /**
     * Toggle for saving the channel overrides.
     */
    private RectangularButton channelOverridesButton;

    /**
     * Handles the click event for the "Cancel" action.
     *
     * Dismisses the current dialog and does not save any changes
     *
     * @param clicked the {@link CircularButton} which was clicked
     */
    private static Unit onCancelClicked(SavePresetDialogFragment savePresetDialogFragment, CircularButton clicked) {
        // The clicked button must be non-null even though it is not used; the check throws
        // otherwise.
        Intrinsics.checkNotNullParameter(clicked, "<unused var>");
        savePresetDialogFragment.dismiss();
        return Unit.INSTANCE;
    }

    /**
     * Handles the click event for the Save button.
     * Collects the entered details into a {@link Bundle} and sets it as the "presetDetails" fragment result.
     * @param clicked Save button, but not used.
     */
    private static Unit onSaveClicked(SavePresetDialogFragment savePresetDialogFragment, CircularButton clicked) {
        Intrinsics.checkNotNullParameter(clicked, "<unused var>");
        // Each key is written only when its view was found, so a missing view leaves that key out
        // of the result rather than writing a default. A receiver reading it with the Bundle
        // getters then gets null, 0, false or the default it passes.
        final Bundle finalPresetDetailsBundle = new Bundle();

        // Name
        final Editable nameText;
        if (savePresetDialogFragment.nameEditText != null && (nameText = savePresetDialogFragment.nameEditText.getText()) != null) {
            finalPresetDetailsBundle.putString("name", nameText.toString());
        }

        // Hold Time
        final Object selectedHoldTimeItem;
        // getCurrentItem returns an Object; only an Integer selection is stored, and anything
        // else, including null, leaves "hold_time_seconds" out.
        if (savePresetDialogFragment.holdTimePicker != null && ((selectedHoldTimeItem = savePresetDialogFragment.holdTimePicker.getCurrentItem()) instanceof Integer)) {
            finalPresetDetailsBundle.putInt("hold_time_seconds", (Integer) selectedHoldTimeItem);
        }

        // Fade Time
        final Object selectedFadeTimeItem;
        // Same rule as the hold time: a selection that is not an Integer leaves
        // "fade_time_seconds" out.
        if (savePresetDialogFragment.fadeTimePicker != null && ((selectedFadeTimeItem = savePresetDialogFragment.fadeTimePicker.getCurrentItem()) instanceof Integer)) {
            finalPresetDetailsBundle.putInt("fade_time_seconds", (Integer) selectedFadeTimeItem);
        }

        // Colour FX
        if (savePresetDialogFragment.colourFxButton != null) {
            finalPresetDetailsBundle.putBoolean("save_colour_fx", savePresetDialogFragment.colourFxButton.isOn());
        }

        // Move FX
        if (savePresetDialogFragment.moveFxButton != null) {
            finalPresetDetailsBundle.putBoolean("save_move_fx", savePresetDialogFragment.moveFxButton.isOn());
        }

        // Beam FX
        if (savePresetDialogFragment.beamFxButton != null) {
            finalPresetDetailsBundle.putBoolean("save_beam_fx", savePresetDialogFragment.beamFxButton.isOn());
        }

        // Snapshots
        if (savePresetDialogFragment.snapshotsButton != null) {
            finalPresetDetailsBundle.putBoolean("save_snapshots", savePresetDialogFragment.snapshotsButton.isOn());
        }

        // Sub Dimmers
        if (savePresetDialogFragment.subDimmersButton != null) {
            finalPresetDetailsBundle.putBoolean("save_sub_dimmers", savePresetDialogFragment.subDimmersButton.isOn());
        }

        // Main Dimmer
        if (savePresetDialogFragment.mainDimmerButton != null) {
            finalPresetDetailsBundle.putBoolean("save_main_dimmer", savePresetDialogFragment.mainDimmerButton.isOn());
        }

        // Live Controls
        if (savePresetDialogFragment.liveControlsButton != null) {
            finalPresetDetailsBundle.putBoolean("save_live_controls", savePresetDialogFragment.liveControlsButton.isOn());
        }

        // Channel Overrides
        if (savePresetDialogFragment.channelOverridesButton != null) {
            finalPresetDetailsBundle.putBoolean("save_channel_overrides", savePresetDialogFragment.channelOverridesButton.isOn());
        }

        // The result goes out under "presetDetails", the key SavePresetDialogFactory.show listens
        // on. Nothing after this runs here; what follows depends on the boolean that show's
        // listener returns.
        FragmentKt.setFragmentResult(savePresetDialogFragment, "presetDetails", finalPresetDetailsBundle);

        return Unit.INSTANCE;
    }

    /**
     * Fills the name, both pickers and all toggles from the arguments, then wires the Cancel and
     * Save buttons. The view fields are assigned only here, so onSaveClicked sees them as null
     * until this has run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        super.onViewCreated(view, savedInstanceState);

        // These defaults hold only when there are no arguments at all. If arguments exist but lack
        // a key, the name stays empty, but getInt returns 0, so a missing hold time becomes 0 s,
        // not 60 s.
        String presetName = "";
        int presetHoldTimeSeconds = 60;
        int presetFadeTimeSeconds = 0;

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // The null check keeps the empty default when "name" is absent.
            if (arguments.getString("name") != null) {
                presetName = arguments.getString("name");
            }
            presetHoldTimeSeconds = arguments.getInt("hold_time_seconds");
            presetFadeTimeSeconds = arguments.getInt("fade_time_seconds");
        }

        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // Replaces the window's default background with a transparent one, so only what
                // the layout itself draws is visible.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        nameEditText = (EditText) view.findViewById(R.id.edit_text_name);
        if (nameEditText != null) {
            nameEditText.setText(presetName);
        }

        holdTimePicker = (WheelPicker) view.findViewById(R.id.wheel_picker_view_hold_time);
        if (holdTimePicker != null) {
            // IntRange is inclusive, so the picker spans 0 to 500 s, 501 values, and is given the
            // preset's hold time along with the range.
            holdTimePicker.setItemRange(new IntRange(0, 500), presetHoldTimeSeconds);
        }

        fadeTimePicker = (WheelPicker) view.findViewById(R.id.wheel_picker_view_fade_time);
        if (fadeTimePicker != null) {
            fadeTimePicker.setItemRange(new IntRange(0, 500), presetFadeTimeSeconds);
        }

        colourFxButton = (RectangularButton) view.findViewById(R.id.button_save_colour_fx);
        if (colourFxButton != null) {
            // Each toggle starts on unless the arguments hold false under its key; with no
            // arguments at all, every toggle is on.
            colourFxButton.setState((arguments != null) ? arguments.getBoolean("save_colour_fx", true) : true);
        }

        moveFxButton = (RectangularButton) view.findViewById(R.id.button_save_move_fx);
        if (moveFxButton != null) {
            moveFxButton.setState((arguments != null) ? arguments.getBoolean("save_move_fx", true) : true);
        }

        beamFxButton = (RectangularButton) view.findViewById(R.id.button_save_beam_fx);
        if (beamFxButton != null) {
            beamFxButton.setState((arguments != null) ? arguments.getBoolean("save_beam_fx", true) : true);
        }

        snapshotsButton = (RectangularButton) view.findViewById(R.id.button_save_snapshots);
        if (snapshotsButton != null) {
            snapshotsButton.setState((arguments != null) ? arguments.getBoolean("save_snapshots", true) : true);
        }

        subDimmersButton = (RectangularButton) view.findViewById(R.id.button_save_sub_dimmers);
        if (subDimmersButton != null) {
            subDimmersButton.setState((arguments != null) ? arguments.getBoolean("save_sub_dimmers", true) : true);
        }

        mainDimmerButton = (RectangularButton) view.findViewById(R.id.button_save_main_dimmer);
        if (mainDimmerButton != null) {
            mainDimmerButton.setState((arguments != null) ? arguments.getBoolean("save_main_dimmer", true) : true);
        }

        liveControlsButton = (RectangularButton) view.findViewById(R.id.button_save_live_controls);
        if (liveControlsButton != null) {
            liveControlsButton.setState((arguments != null) ? arguments.getBoolean("save_live_controls", true) : true);
        }

        channelOverridesButton = (RectangularButton) view.findViewById(R.id.button_save_channel_overrides);
        if (channelOverridesButton != null) {
            channelOverridesButton.setState((arguments != null) ? arguments.getBoolean("save_channel_overrides", true) : true);
        }

        ((CircularButton) view.findViewById(R.id.button_cancel)).setOnClickListener(clicked -> { return SavePresetDialogFragment.onCancelClicked(this, (CircularButton) clicked); });
        ((CircularButton) view.findViewById(R.id.button_save)).setOnClickListener(clicked -> { return SavePresetDialogFragment.onSaveClicked(this, (CircularButton) clicked); });
    }

    /**
     * Runs when the dialog is cancelled rather than closed through its buttons, for example by the
     * back key.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");

        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    /**
     * Inflated with attachToRoot false because the fragment framework adds the returned view to
     * the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_save_preset, container, false);
    }

    /**
     * A factory class responsible for creating and displaying instances of the
     * {@link SavePresetDialogFragment}.
     */
    public static final class SavePresetDialogFactory {
        /**
         * Displays a dialog fragment for saving preset details and passes the entered details to the listener.
         *
         * @param fragmentManager       The {@link FragmentManager} used to show the dialog.
         * @param initialPresetDetailsBundle A {@link Bundle} containing the initial preset details to populate the dialog.
         * @param onPresetDetailsListener A callback invoked with the {@link Bundle} containing the user input
         *                              when saving. The dialog is dismissed if it returns true.
         */
        public final void show(final FragmentManager fragmentManager, final Bundle initialPresetDetailsBundle, final Function1 onPresetDetailsListener) {
            // All three arguments are required; each check throws on null before any fragment is
            // created.
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(initialPresetDetailsBundle, "initialPresetDetailsBundle");
            Intrinsics.checkNotNullParameter(onPresetDetailsListener, "onPresetDetailsListener");

            final SavePresetDialogFragment savePresetDialogFragment = new SavePresetDialogFragment();
            savePresetDialogFragment.setArguments(initialPresetDetailsBundle);
            savePresetDialogFragment.show(fragmentManager, "SavePresetDialogFragment");

            // Registered under the same "presetDetails" key that onSaveClicked uses, so the bundle
            // received here is the one built there.
            FragmentKt.setFragmentResultListener(savePresetDialogFragment, "presetDetails", (key, finalPresetDetailsBundle) -> {
                Intrinsics.checkNotNullParameter(key, "requestKey");
                Intrinsics.checkNotNullParameter(finalPresetDetailsBundle, "finalPresetDetailsBundle");

                if (Intrinsics.areEqual(key, "presetDetails")) {
                    // The listener must return a non-null Boolean; any other return fails the cast
                    // or the unboxing with an exception. When it returns false, the dialog stays
                    // open.
                    final boolean result = (Boolean) onPresetDetailsListener.invoke(finalPresetDetailsBundle);
                    if (result) { // Only dismiss the dialog if the listener accepted the details.
                        savePresetDialogFragment.dismissAllowingStateLoss();
                    }
                }

                return Unit.INSTANCE;
            });
        }

        /**
         * Private so the shared factory instance is the only one.
         */
        private SavePresetDialogFactory() {}
    }
}

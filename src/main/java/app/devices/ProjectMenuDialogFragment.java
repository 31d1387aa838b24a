/*
 * Shows a small menu for one project, with duplicate, rename and delete buttons, and reports the
 * choice back through fragment results. Companion.show passes the project name as an argument,
 * shows the dialog and registers two listeners: "menuItem" for a button pick and "onDismissed" for
 * a cancel. A button press goes through dispatchMenuItem, which sets the result and dismisses. A
 * back press or outside tap goes through onCancel, which dismisses and then sets "onDismissed".
 * Because dismiss() does not call onCancel, picking an item never triggers the dismissed listener.
 */
package app.devices;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.gartaro.alratro2.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentKt;

public final class ProjectMenuDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * Reads the choice back under the same "menuItem" key that dispatchMenuItem writes. A missing
     * value, or a value of another type, is dropped and the listener is not called.
     */
    private static final Unit onMenuItemPicked(Function1 onMenuItemPickedListener, String requestKey, Bundle bundle) {
        Intrinsics.checkNotNullParameter(requestKey, "<unused var>");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        Object obj = bundle.getSerializable("menuItem");
        FixtureListUtils ListUtils =obj instanceof FixtureListUtils ? (FixtureListUtils) obj : null;
        if (ListUtils != null) {
            onMenuItemPickedListener.invoke(ListUtils);
        }
        return Unit.INSTANCE;
    }

    /**
     * The bundle is empty; only the arrival of the result matters.
     */
    private static final Unit onDismissed(Function0 onDismissedListener, String requestKey, Bundle bundle) {
        Intrinsics.checkNotNullParameter(requestKey, "<unused var>");
        Intrinsics.checkNotNullParameter(bundle, "<unused var>");
        onDismissedListener.invoke();
        return Unit.INSTANCE;
    }

    /**
     * The three click handlers differ only in the FixtureListUtils constant they pass.
     */
    private static final void onDuplicateClick(ProjectMenuDialogFragment fragment, View view) {
        fragment.dispatchMenuItem(FixtureListUtils.DUPLICATE);
    }

    private static final void onRenameClick(ProjectMenuDialogFragment fragment, View view) {
        fragment.dispatchMenuItem(FixtureListUtils.RENAME);
    }

    private static final void onDeleteClick(ProjectMenuDialogFragment fragment, View view) {
        fragment.dispatchMenuItem(FixtureListUtils.DELETE);
    }

    /**
     * All three buttons go through here, so each pick sends exactly one "menuItem" result and then
     * calls dismiss.
     */
    private final void dispatchMenuItem(FixtureListUtils menuItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("menuItem", menuItem);
        Unit unit = Unit.INSTANCE;
        FragmentKt.setFragmentResult(this, "menuItem", bundle);
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Without an attached context nothing is inflated, and the dialog gets no content view.
        if (getContext() == null) {
            return null;
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A color int of 0 is fully transparent, so the window shows no default dialog
                // background behind the layout.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }

        View inflate = inflater.inflate(R.layout.a_dialog_mobile_project_menu_contents, container, false);

        View view = inflate.findViewById(R.id.dialog_title);
        TextView textView = (TextView) view;
        if (textView != null) {
            TextView textView2 = textView;
            Bundle arguments = getArguments();
            // If the argument is missing, the title keeps the text from the layout.
            String string = arguments != null ? arguments.getString("projectName", null) : null;
            if (string != null) {
                String str = string;
                textView2.setText(str);

            }
        }

        view = inflate.findViewById(R.id.duplicate_button);
        TextView textView3 = (TextView) view;
        if (textView3 != null) {
            TextView textView4 = textView3;
            textView4.setOnClickListener((v) -> onDuplicateClick(this, v));
        }

        view = inflate.findViewById(R.id.rename_button);
        TextView textView5 = (TextView) view;
        if (textView5 != null) {
            TextView textView6 = textView5;
            textView6.setOnClickListener((v) -> onRenameClick(this, v));
        }

        view = inflate.findViewById(R.id.delete_button);
        TextView textView7 = (TextView) view;
        if (textView7 != null) {
            TextView textView8 = textView7;
            textView8.setOnClickListener((v) -> onDeleteClick(this, v));
        }

        return inflate;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Back presses and outside touches cancel this dialog, which leads to onCancel and the
        // "onDismissed" result.
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                // The width comes from a dimension resource and is re-applied each time onStart runs.
                int intValue = resources.getDimensionPixelSize(R.dimen.mobile_project_menu_width);
                Dialog dialog = getDialog();
                if (dialog != null) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the
                        // menu's content and only the width is fixed.
                        window.setLayout(intValue, -2);
                    }
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        // The result is set after dismiss and carries an empty bundle, which onDismissed ignores.
        dismiss();
        FragmentKt.setFragmentResult(this, "onDismissed", new Bundle());
    }

    public static final class Companion {
        private Companion() {}

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call builds a new fragment tagged "ProjectMenuDialogFragment".
         * onMenuItemPickedListener receives the picked FixtureListUtils constant, and
         * onDismissedListener runs with no arguments.
         */
        public final void show(FragmentManager fragmentManager, String projectName, Function1 onMenuItemPickedListener, Function0 onDismissedListener) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(projectName, "projectName");
            Intrinsics.checkNotNullParameter(onMenuItemPickedListener, "onMenuItemPickedListener");
            Intrinsics.checkNotNullParameter(onDismissedListener, "onDismissedListener");
            ProjectMenuDialogFragment aProjectMenuDialogFragment = new ProjectMenuDialogFragment();
            Bundle bundle = new Bundle();
            // onCreateView reads this key back to set the dialog title.
            bundle.putString("projectName", projectName);
            aProjectMenuDialogFragment.setArguments(bundle);
            aProjectMenuDialogFragment.show(fragmentManager, "ProjectMenuDialogFragment");
            FragmentKt.setFragmentResultListener(aProjectMenuDialogFragment, "menuItem", (requestKey, bundle2) -> {
                return onMenuItemPicked(onMenuItemPickedListener, (String) requestKey, (Bundle) bundle2);
            });
            FragmentKt.setFragmentResultListener(aProjectMenuDialogFragment, "onDismissed", (requestKey, bundle2) -> {
                return onDismissed(onDismissedListener, (String) requestKey, (Bundle) bundle2);
            });
        }
    }
}

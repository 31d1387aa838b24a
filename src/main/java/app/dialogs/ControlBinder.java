package app.dialogs;

import android.view.View;

import app.devices.ProjectListPresenter;

import kotlin.jvm.internal.Intrinsics;

/** Binds a view to a presenter contract; no bindings are made yet. */
public final class ControlBinder {
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final ControlBinder instance = new ControlBinder();

    private ControlBinder() {}

    /** Only checks its arguments for now. */
    public final void bindPresenter(View view, ProjectListPresenter.ActionHandler presenterContract) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(presenterContract, "presenterContract");
    }
}

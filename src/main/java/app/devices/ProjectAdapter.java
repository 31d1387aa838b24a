/*
 * Recycler adapter for Project rows that styles each row by whether it is selected. Taps on a
 * row's icon go to onProjectClickListener. onBind casts each item to Project and passes it, with
 * the selected flag, to bindProject.
 */
package app.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.fixture.Project;

import com.gartaro.alratro2.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import widget.SelectableAdapter;

public final class ProjectAdapter extends SelectableAdapter {
    public static final Companion Companion = new Companion(null);

    /**
     * Read at click time rather than at bind time, so it can be set or changed after rows are
     * bound. When it is null, taps do nothing.
     */
    private Function1 onProjectClickListener;

    public ProjectAdapter(Context context) {
        super(context, null, null, 1, false, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final Function1 getOnProjectClickListener() {
        return this.onProjectClickListener;
    }

    public final void setOnProjectClickListener(Function1 onProjectClickListener) {
        this.onProjectClickListener = onProjectClickListener;
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.a_project_list_item_contents, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return new ProjectViewHolder(inflate);
    }

    public static final class Companion {
        private Companion() {}

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final class ProjectViewHolder extends SelectableAdapter.ItemViewHolder {
        private final ViewGroup container;
        private final TextView nameView;
        private final ImageView iconView;

        public ProjectViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.container = (ViewGroup) view.findViewById(R.id.container);
            this.nameView = (TextView) view.findViewById(R.id.project_name);
            this.iconView = (ImageView) view.findViewById(R.id.project_icon);
        }

        @Override
        public void onBind(int position, Object item, boolean isSelected) {
            bindProject(position, (Project) item, isSelected);
        }

        /**
         * Selected rows get the outline background and text_white_dim text; other rows get the app
         * background color and text_white_disabled text. Both branches set every styled property,
         * so a recycled row never keeps the look of its previous item.
         */
        public void bindProject(int position, Project project, boolean isSelected) {
            Intrinsics.checkNotNullParameter(project, "project");
            View view = this.container;
            if (view != null) {
                View view2 = view;
                if (isSelected) {
                    view2.setBackgroundResource(R.drawable.bg_button_outline_active);
                } else {
                    view2.setBackgroundColor(view2.getContext().getColor(R.color.app_background));
                }
            }
            TextView textView = this.nameView;
            if (textView != null) {
                textView.setText(project.getName());
                textView.setTextColor(isSelected ? textView.getContext().getColor(R.color.text_white_dim) : textView.getContext().getColor(R.color.text_white_disabled));
            }
            View view5 = this.iconView;
            if (view5 != null) {
                // Only the icon is given a click listener, so taps elsewhere on the row do not
                // reach onProjectClickListener.
                view5.setOnClickListener(v -> notifyProjectClicked(ProjectAdapter.this, project, v));
            }
        }

        private static final void notifyProjectClicked(ProjectAdapter projectAdapter, Project project, View view) {
            Function1 onProjectClickListener = projectAdapter.getOnProjectClickListener();
            if (onProjectClickListener != null) {
                onProjectClickListener.invoke(project);
            }
        }
    }
}

/*
 * Shows profile categories as selectable list rows. The adapter inflates one row layout per
 * holder, and the holder writes a category's label and styles it by the selected flag the base
 * adapter passes to onBind. Selected rows get the green rounded background and the selectable text
 * color, and other rows get the plain panel color and the unselected text color.
 */
package app.profiles.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.R;

import widget.SelectableAdapter;

import app.fixture.ProfileCatalog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CategoryAdapter extends SelectableAdapter {
   public CategoryAdapter(Context context) {
        super(context, null, null, 1, false, 6, null);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_profile_item, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    public static final Companion Companion = new Companion(null);
    public final class CategoryViewHolder extends ItemViewHolder {
        private final TextView label;

        public CategoryViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.profileTextView);
        }

        @Override
        public void onBind(int i, Object obj, boolean z) {
            // The base adapter hands items over untyped, so anything other than a ProfileCategory
            // fails here with ClassCastException.
            bindCategory(i, (ProfileCatalog.ProfileCategory)obj, z);
        }

        public void bindCategory(int i, ProfileCatalog.ProfileCategory category, boolean selected) {
            // When the layout has no profileTextView, binding does nothing, so neither the text
            // nor the styling is applied.
            if (label != null) {
                label.setText(category.getLabel());
                int color;
                if (selected) {
                    label.setBackgroundResource(R.drawable.green_round_background);
                    color = label.getContext().getColor(R.color.selectable_text);
                } else {
                    // setBackgroundColor replaces the rounded drawable that a recycled row may
                    // still carry from an earlier selected bind.
                    label.setBackgroundColor(label.getContext().getColor(R.color.panel_background_0));
                    color = label.getContext().getColor(R.color.unselected_text);
                }
                label.setTextColor(color);
            }
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}

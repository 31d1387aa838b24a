/*
 * Shows fixture profiles as selectable list rows, built from the same row layout as the category
 * list. The holder looks up its three views once. Each bind then styles the background view and
 * the title by the selected flag, writes the profile name, and shows the indicator view only for
 * profiles whose hasImage() is true. Colors are read through contextOf, which gives the inner
 * holder the adapter's context.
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

public final class ProfileAdapter extends SelectableAdapter {

    public static final Companion Companion = new Companion(null);

    public ProfileAdapter(Context context) {
        super(context, null, null, 1, false, 6, null);
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_profile_item, viewGroup, false);
        return new ProfileViewHolder(view);
    }

    /**
     * Static accessor that the inner holder calls with ProfileAdapter.this to reach the adapter's
     * context.
     */
    public static final Context contextOf(ProfileAdapter profileAdapter) {
        return profileAdapter.getContext();
    }

    public final class ProfileViewHolder extends ItemViewHolder {

        private final View background;
        private final TextView title;
        private final View selectedIndicator;

        public ProfileViewHolder(View view) {
            super(view);

            background = view.findViewById(R.id.background);
            title = (TextView)view.findViewById(R.id.profileTextView);
            selectedIndicator = view.findViewById(R.id.selectedIndicator);
        }

        @Override
        public void onBind(final int i, final Object obj, boolean z) {
            // Items other than a FixtureProfile fail this cast with ClassCastException.
            bindProfile(i, (ProfileCatalog.FixtureProfile)obj, z);
        }

        public void bindProfile(int i, ProfileCatalog.FixtureProfile fixtureProfile, boolean z) {
            final int bground;
             // The selected flag picks both the background and the title color, but the title
             // color is applied below only if the title view exists.
             if (z) {
                background.setBackgroundResource(R.drawable.green_round_background);
                bground = contextOf(ProfileAdapter.this).getColor(R.color.selectable_text);
            } else {
                background.setBackgroundColor(contextOf(ProfileAdapter.this).getColor(R.color.panel_background_0));
                bground = contextOf(ProfileAdapter.this).getColor(R.color.unselected_text);
            }
            TextView textView = title;
            if (textView != null) {
                textView.setText(fixtureProfile.getName());
                textView.setTextColor(bground);
            }
            // GONE rather than INVISIBLE, so the indicator takes no space in rows without an
            // image.
            selectedIndicator.setVisibility(fixtureProfile.hasImage() ? View.VISIBLE : View.GONE);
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

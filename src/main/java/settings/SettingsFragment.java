package settings;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.devices.ProjectListFragment;

import com.gartaro.alratro2.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * The settings panel HomeActivity adds over its centre (tag "SettingsFragment"). It holds the
 * devices and projects panel, ProjectListFragment, which closes it through the back action that
 * HomeActivity sets while the panel shows.
 */
public final class SettingsFragment extends Fragment {
    public SettingsFragment() {
        super(R.layout.fragment_settings);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // A restored panel gets its child back from the fragment manager.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.settings_content, new ProjectListFragment()).commit();
        }
    }
}

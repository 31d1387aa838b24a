/*
 * Lists the open project's presets and recalls the one tapped. The fragment owns a chain of three
 * inner objects: PresetsView forwards calls to the fragment, PresetsPresenter receives the loaded
 * project and performs recalls, and PresetsContract is the presenter the fragment talks to. When
 * the contract starts, it subscribes the presenter to agents. Each onProjectLoaded call then
 * rebuilds the list through the view. A tapped row is mapped back to its preset index and recalled
 * through the fixtures.
 */
package presets;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import app.agent.AgentPresenter;
import app.agent.AppPresenter;
import app.agent.AppViewPresenter;
import app.agent.TipsFragment;
import app.fixture.Project;

import com.gartaro.alratro2.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Full-screen list of the stored presets of the open project, shown over the home screen. Tapping
 * a preset recalls it.
 */
public final class PresetsFragment extends TipsFragment<PresetsFragment.PresetsPresenter.PresetsContract> {
    /**
     * Holds the preset index for each adapter row, in the same order. showPresets clears and
     * refills it together with the adapter so that a row position always indexes it correctly.
     */
    private final ArrayList<Integer> presetIndices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public PresetsFragment() {
        // The view, presenter and contract are built here because each inner object needs the
        // instance that encloses it.
        setPresenter(new PresetsPresenter(new PresetsView()).new PresetsContract());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        ListView list = new ListView(inflater.getContext());
        list.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), R.color.app_background));
        this.adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(this.adapter);
        // Row positions are not preset indices. For example, presets stored at keys 2 and 5 become
        // rows 0 and 1, so tapping row 1 recalls preset 5.
        list.setOnItemClickListener((parent, view, position, id) -> getPresenter().recallPreset(this.presetIndices.get(position)));
        return list;
    }

    /** Lists presets in index order under their bank names. */
    private void showPresets(Project project) {
        ArrayAdapter<String> adapter = this.adapter;
        // A project that arrives before onCreateView has set the adapter, or while the fragment
        // has no context, is dropped without touching the list.
        if (adapter == null || getContext() == null) {
            return;
        }
        this.presetIndices.clear();
        adapter.clear();
        SparseArray presets = project.getPresets();
        // SparseArray keeps its keys in ascending order, so the rows follow the preset indices
        // from low to high.
        for (int i = 0; i < presets.size(); i++) {
            int index = presets.keyAt(i);
            this.presetIndices.add(index);
            adapter.add(project.getPresetBank(getContext(), index).getName());
        }
    }

    final class PresetsView extends AppViewPresenter {
        PresetsView() {
            super(PresetsFragment.this);
        }

        void showPresets(Project project) {
            PresetsFragment.this.showPresets(project);
        }
    }

    static final class PresetsPresenter extends AgentPresenter {
        PresetsPresenter(PresetsView view) {
            super(view);
        }

        @Override
        public void onProjectLoaded(Project project, boolean projectWasLoaded, boolean flameWarningWasDisplayed) {
            Intrinsics.checkNotNullParameter(project, "project");
            ((PresetsView) getViewContract()).showPresets(project);
        }

        /** Loads the preset into the live state and tells the service, like the presets pager. */
        void recallPreset(int presetIndex) {
            getFixtures().refreshFixtureSelection(presetIndex, true, true);
        }

        final class PresetsContract extends AppPresenter {
            PresetsContract() {
                super(PresetsPresenter.this);
            }

            @Override
            public void onStart() {
                super.onStart();
                PresetsPresenter.this.subscribeToAgents();
            }

            void recallPreset(int presetIndex) {
                PresetsPresenter.this.recallPreset(presetIndex);
            }
        }
    }
}

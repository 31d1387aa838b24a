/*
 * Builds the panel from fragment_project_list and connects each button, list row and swipe to a
 * call on the presenter, which is read once in onViewCreated. The presenter answers through the
 * inner ViewImpl, whose methods reach back into this fragment's root view, its two adapters and
 * its last value dialog. The presenter is created in the constructor, before any view exists. For
 * that reason every ViewImpl method that touches the layout or an adapter first checks for null
 * and otherwise does nothing. Dialogs that take typed text go through showValueDialog, which keeps
 * the dialog so that dismissDialog can close it later.
 */
package app.devices;

import android.os.Bundle;
import android.text.InputType;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.agent.AppViewPresenter;
import app.agent.TipsActivity;
import app.agent.TipsFragment;
import app.fixture.Connectable;
import app.fixture.ConnectionTarget;
import app.fixture.GroupingMode;
import app.fixture.Project;
import app.res.AppResources;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.ui.widget.CircularButton;
import com.gartaro.mobileappkit.cloud.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import widget.ValueDialog;

/**
 * The devices and projects panel inside the settings: the connectables (tap to connect or
 * disconnect, swipe a manual Art-Net node left to remove it, add one by address and port) and the
 * projects (tap to open, the icon for the project menu, a long press to rename), the sync, the
 * fixture grouping mode and the about texts. All actions go to ProjectListPresenter's
 * ActionHandler; ViewImpl is the view the presenter drives.
 */
public final class ProjectListFragment extends TipsFragment<ProjectListPresenter.ActionHandler> {
    /**
     * Plain text input that capitalises the start of each sentence. It is shared by the new,
     * rename and duplicate name dialogs.
     */
    private static final int NAME_INPUT = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    private ConnectableAdapter connectableAdapter;
    private ProjectAdapter projectAdapter;
    /**
     * Set in onViewCreated and null before then, so setVisible, setText and the ViewImpl lookups
     * check it first.
     */
    private View root;
    /**
     * Holds only the last dialog opened by showValueDialog, and each new one replaces it. The
     * alert from showDeleteProjectDialog and the project menu fragment are never stored here.
     */
    private AlertDialog dialog;

    public ProjectListFragment() {
        // The view is handed over at construction, before onCreateView, so the presenter may call
        // ViewImpl while root and both adapters are still null.
        setPresenter(ProjectListPresenter.Factory.create(new ViewImpl()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_project_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.root = view;
        // Captured by every listener below, so they all keep calling this one presenter instance.
        ProjectListPresenter.ActionHandler presenter = getPresenter();

        ConnectableAdapter connectables = new ConnectableAdapter(view.getContext());
        connectables.setOnItemClickListener(item -> {
            presenter.onConnectableSelected((Connectable) item);
            return Unit.INSTANCE;
        });
        RecyclerView connectableList = view.findViewById(R.id.connectable_list);
        connectableList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        connectableList.setAdapter(connectables);
        // The swipe callback only forwards the connectable bound to the row, and a holder with
        // none bound is ignored. The list changes only when the presenter pushes a new one through
        // showConnectables.
        new ItemTouchHelper(new SwipeDeleteCallback(view.getContext()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                Connectable connectable = ((ConnectableAdapter.ConnectableViewHolder) viewHolder).getConnectable();
                if (connectable != null) {
                    presenter.onConnectableRemoved(connectable);
                }
            }
        }).attachToRecyclerView(connectableList);
        this.connectableAdapter = connectables;

        ProjectAdapter projects = new ProjectAdapter(view.getContext());
        // A tap selects the row; only a newly selected project is opened.
        projects.setSelectionListener((item, selected) -> {
            if (Boolean.TRUE.equals(selected)) {
                presenter.openProject((Project) item);
            }
            return Unit.INSTANCE;
        });
        // This listener opens no menu itself. ViewImpl.showProjectOpenDialog later receives only a
        // name, and onProjectMenuClicked only the chosen action, so the presenter must remember
        // the project it receives here.
        projects.setOnProjectClickListener(item -> {
            presenter.showProjectOpenDialog((Project) item);
            return Unit.INSTANCE;
        });
        projects.setLongClickListener(item -> {
            presenter.createRenameDialog((Project) item);
            return Unit.INSTANCE;
        });
        RecyclerView projectList = view.findViewById(R.id.project_list);
        projectList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        projectList.setAdapter(projects);
        this.projectAdapter = projects;

        onClick(view, R.id.settings_done, () -> {
            // Enabled again by a failed sync; otherwise the panel closes.
            view.findViewById(R.id.settings_done).setEnabled(false);
            presenter.onSyncRequested(false);
        });
        onClick(view, R.id.settings_sync, presenter::syncProjects);
        onClick(view, R.id.settings_features, presenter::requestConnectables);
        onClick(view, R.id.settings_parameters, presenter::requestConnectableStates);
        // The host screen ends into the start screen's log-out.
        onClick(view, R.id.settings_sign_out, () -> ((TipsActivity) requireActivity()).finishWithResult(true));
        onClick(view, R.id.devices_refresh, presenter::onCreateProject);
        // The dialog hands back a Bundle with name, ipAddress and portAddress. A missing port
        // reads as 0 through getInt. The lambda returns createProject's result to the dialog.
        onClick(view, R.id.devices_add, () -> AddDradaNixDialogFragment.Companion.show(getParentFragmentManager(), details -> {
            Bundle bundle2 = (Bundle) details;
            return presenter.createProject(bundle2.getString("name"), bundle2.getString("ipAddress"), bundle2.getInt("portAddress"));
        }));
        // There is no initial text. The result of setProjectName goes back to ValueDialog, so, as
        // the comment on showValueDialog says, the dialog stays open until that result is true.
        onClick(view, R.id.project_new, () -> showValueDialog(R.string.project_name_title, R.string.project_name_message, R.string.project_name_hint, null, NAME_INPUT, name -> presenter.setProjectName((String) name)));
        onClick(view, R.id.grouping_help, presenter::showFixtureHelp);
        // The array position is what selectFixtureType receives: 0 for grouping_group and 1 for
        // grouping_type.
        int[] groupingIds = {R.id.grouping_group, R.id.grouping_type};
        for (int position = 0; position < groupingIds.length; position++) {
            // Copied into an effectively final local so that each lambda captures its own position
            // rather than the loop variable.
            int index = position;
            // Clicks only: checking a button from selectAggregation does not report back.
            view.findViewById(groupingIds[position]).setOnClickListener(button -> presenter.selectFixtureType(index, ((RadioButton) button).isChecked()));
        }
    }

    /**
     * Every id passed here must be a CircularButton, whose listener is a Kotlin function returning
     * Unit; any other view type would fail the cast. The Runnable is wrapped into that form.
     */
    private static void onClick(View root, int id, Runnable action) {
        ((CircularButton) root.findViewById(id)).setOnClickListener(button -> {
            action.run();
            return Unit.INSTANCE;
        });
    }

    /**
     * A hidden ProgressBar becomes INVISIBLE and keeps its space, so the layout does not shift,
     * while other views become GONE. Does nothing before onViewCreated or when the id is not in
     * the layout.
     */
    private void setVisible(int id, boolean visible) {
        View view = this.root != null ? this.root.findViewById(id) : null;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : (view instanceof ProgressBar ? View.INVISIBLE : View.GONE));
        }
    }

    /**
     * Skipped until root exists. A null text leaves the view empty.
     */
    private void setText(int id, CharSequence text) {
        TextView view = this.root != null ? this.root.findViewById(id) : null;
        if (view != null) {
            view.setText(text);
        }
    }

    /** The dialog closes only when onValueEntered returns true. */
    private void showValueDialog(int titleRes, int messageRes, int hintRes, String initialValue, int inputType, Function1 onValueEntered) {
        // When no activity is available nothing is shown, and dialog keeps whatever it held
        // before.
        FragmentActivity context = getContext();
        if (context != null) {
            // Overwrites the field without closing an earlier dialog that may still be open.
            this.dialog = ValueDialog.INSTANCE.show(context, titleRes, messageRes, null, hintRes, initialValue, AppResources.okLabel, onValueEntered, inputType);
        }
    }

    /** The view ProjectListPresenter drives. */
    public final class ViewImpl extends AppViewPresenter {
        public ViewImpl() {
            super(ProjectListFragment.this);
        }

        /**
         * Clears the field even when nothing was open, so a second call does nothing.
         */
        public void dismissDialog() {
            AlertDialog current = ProjectListFragment.this.dialog;
            if (current != null) {
                current.dismiss();
            }
            ProjectListFragment.this.dialog = null;
        }

        /**
         * Notifies both adapters, while refreshAdapter notifies only the project adapter.
         */
        public void refreshProjects() {
            refreshAdapter();
            if (connectableAdapter != null) {
                connectableAdapter.notifyDataSetChanged();
            }
        }

        public void refreshAdapter() {
            if (projectAdapter != null) {
                projectAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Turns Done back on, after the click handler in onViewCreated disabled it when the sync
         * started.
         */
        public void showSyncFailed() {
            showToast(R.string.sync_failed, true);
            setNavigationEnabled(true);
        }

        public void onConnectableClicked() {
            if (root != null) {
                root.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        }

        public void showError(int messageRes, boolean longDuration) {
            showToast(messageRes, longDuration);
        }

        /**
         * Only shows the empty view. showProjectList hides it again at the start of every new
         * list.
         */
        public void showEmptyState() {
            setVisible(R.id.projects_empty, true);
        }

        /**
         * Pre-fills the current name, and the entered text goes to renameProjectTo.
         */
        public void showRenameDialog(String name) {
            showValueDialog(R.string.project_rename_title, R.string.project_name_message, R.string.project_name_hint, name, NAME_INPUT, newName -> getPresenter().renameProjectTo((String) newName));
        }

        /**
         * Same fields as the rename dialog with a different title. The entered text goes to the
         * presenter's renameCurrentProject.
         */
        public void showDuplicateDialog(String name) {
            showValueDialog(R.string.project_duplicate_title, R.string.project_name_message, R.string.project_name_hint, name, NAME_INPUT, newName -> getPresenter().renameCurrentProject((String) newName));
        }

        /**
         * Masked text input, with the hint reusing the title string. The caller's function decides
         * whether the dialog closes by returning true.
         */
        public void showPasswordDialog(Function1<String, Boolean> onPasswordEntered) {
            showValueDialog(R.string.device_password_title, R.string.device_password_message, R.string.device_password_title, null, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password -> onPasswordEntered.invoke((String) password));
        }

        /**
         * A picked menu action goes to onProjectMenuClicked. The fragment's other callback goes to
         * the presenter's dismissDialog.
         */
        public void showProjectOpenDialog(String name) {
            ProjectMenuDialogFragment.Companion.show(getParentFragmentManager(), name, item -> {
                getPresenter().onProjectMenuClicked((FixtureListUtils) item);
                return Unit.INSTANCE;
            }, () -> {
                getPresenter().dismissDialog();
                return Unit.INSTANCE;
            });
        }

        /**
         * The name fills the message's format argument. Only the Delete button has an action,
         * deleteCurrentProject(true); Cancel passes none.
         */
        public void showDeleteProjectDialog(String name) {
            showAlertWithParams(R.string.project_delete_title, R.string.project_delete_message, new Object[]{name}, R.string.delete, () -> {
                getPresenter().deleteCurrentProject(true);
                return Unit.INSTANCE;
            }, R.string.cancel, null, null);
        }

        public void showFixtureHelp() {
            showMessage(R.string.grouping_help_title, getString(R.string.grouping_help));
        }

        public void showMessage(int titleRes, String text) {
            showMessage(titleRes, text, null);
        }

        /**
         * Passes a one-element list, so only this project is given as the selection.
         */
        public void refreshProject(Project project) {
            if (projectAdapter != null) {
                projectAdapter.setSelectedItems(Collections.singletonList(project));
            }
        }

        /**
         * The collection is copied into a new list for the adapter. The empty view is hidden first
         * and, for an empty collection, shown again through the presenter's showEmptyState rather
         * than directly.
         */
        public void showProjectList(Collection<Project> projects) {
            if (projectAdapter != null) {
                projectAdapter.setItems(new ArrayList<>(projects));
            }
            setVisible(R.id.projects_empty, false);
            if (projects.isEmpty()) {
                getPresenter().showEmptyState();
            }
        }

        public void setRefreshing(boolean refreshing) {
            // Uses setVisible's ProgressBar case, so the spinner leaves a blank space instead of
            // collapsing.
            setVisible(R.id.devices_progress, refreshing);
        }

        public void showConnectables(Collection<Connectable> connectables) {
            if (connectableAdapter != null) {
                connectableAdapter.setConnectables(connectables);
            }
        }

        public void showConnectableState(ConnectionTarget connectionTarget) {
            if (connectableAdapter != null) {
                connectableAdapter.setNetwork(connectionTarget);
            }
        }

        public void setSyncRunning(boolean running) {
            setVisible(R.id.sync_progress, running);
        }

        public void showVersion(String version) {
            setText(R.id.version_text, version);
        }

        public void setAboutVersion(String version) {
            setText(R.id.about_text, version);
        }

        /**
         * A null user clears the text.
         */
        public void showUser(User user) {
            setText(R.id.user_text, user != null ? user.getEmail() : null);
        }

        public void selectAggregation(GroupingMode mode) {
            // Any mode other than GROUP checks grouping_type. Because only setChecked is called,
            // the presenter is not notified back.
            RadioButton button = root != null ? root.findViewById(mode == GroupingMode.GROUP ? R.id.grouping_group : R.id.grouping_type) : null;
            if (button != null) {
                button.setChecked(true);
            }
        }

        /** True lets the panel be left (Done); false while a sync it waits for is running. */
        public void setNavigationEnabled(boolean enabled) {
            View done = root != null ? root.findViewById(R.id.settings_done) : null;
            if (done != null) {
                done.setEnabled(enabled);
            }
        }

        /** Leaves the settings the way the back key does, so the home screen restores itself. */
        public void close() {
            // Does nothing when the fragment is not attached to an activity.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }
}

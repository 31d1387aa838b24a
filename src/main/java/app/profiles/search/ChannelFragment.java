/*
 * Shows a searchable profile library and the controls for adding fixtures, and passes what the
 * user does to a presenter while letting that presenter redraw the screen. The constructor creates
 * the presenter and hands it a ChannelView. onViewCreated finds each widget, keeps it in a
 * nullable field and attaches listeners that forward input to the presenter through the static on…
 * helpers. The presenter answers through ChannelView, which reads the same fields. Each
 * ChannelView method skips any widget it cannot find, so calls made before onViewCreated, or with
 * a widget missing from the layout, leave that widget unchanged.
 */
package app.profiles.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.agent.AppViewPresenter;
import app.agent.TipsFragment;
import app.ext.KeyboardUtils;
import app.ext.StringExtKt;
import app.fixture.ProfileCatalog;
import app.model.StartChannel;

import com.gartaro.alratro2.ui.widget.CircularButton;
import com.gartaro.alratro2.ui.widget.WheelPicker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import widget.SelectableAdapter;

/**
 * Displays the profile library with a search bar and profile categories.
 */
public final class ChannelFragment extends TipsFragment<AddFixturesPresenter.FixtureAddingView> {

    /**
     * Only this instance exists, because the Companion constructor is private.
     */
    public static final Companion Companion = new Companion();

    /**
     * Every widget and adapter field stays null until onViewCreated looks it up, and stays null if
     * the layout lacks that view id.
     */
    @Nullable
    private CategoryAdapter categoryAdapter;

    @Nullable
    private ProfileAdapter profileAdapter;

    @Nullable
    private EditText searchField;

    @Nullable
    private ImageView filterIcon;

    @Nullable
    private TextView statusText;

    @Nullable
    private RecyclerView groupList;

    @Nullable
    private RecyclerView profileList;

    @Nullable
    private View emptyView;

    @Nullable
    private WheelPicker startPicker;

    @Nullable
    private WheelPicker channelPicker;

    @Nullable
    private Spinner modeSpinner;

    @Nullable
    private TextView summaryText;

    @Nullable
    private Spinner groupSpinner;

    @Nullable
    private CircularButton toggleButton;

    @Nullable
    private SwipeRefreshLayout refreshLayout;

    public ChannelFragment() {
        // ChannelView is an inner class bound to this fragment. Creating the presenter here means
        // getPresenter() already returns it when the listeners set up in onViewCreated first fire.
        setPresenter(AddFixturesPresenter.Companion.create(new ChannelView()));
    }

    /**
     * Runs on every focus change of the search field. It opens the keyboard only when focus is
     * gained and the input method service is already accepting text, and does nothing once the
     * fragment is detached and getActivity() returns null.
     */
    private static void onSearchFocusChanged(ChannelFragment this$0, View view, boolean hasFocus) {
        FragmentActivity activity = this$0.getActivity();
        if (activity != null) {
            InputMethodManager inputManager = null;
            Object inputService = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager = inputService instanceof InputMethodManager ? (InputMethodManager) inputService : null;
            if (hasFocus && inputManager != null && inputManager.isAcceptingText()) {
                KeyboardUtils.show(activity);
            }
        }
    }

    /**
     * Unlike the focus handler, a tap opens the keyboard whenever an activity is attached, with no
     * check on the input method state.
     */
    private static void onSearchClicked(ChannelFragment this$0, View view) {
        FragmentActivity activity = this$0.getActivity();
        if (activity != null) {
            KeyboardUtils.show(activity);
        }
    }

    /**
     * Only a selection (enabled true) reaches the presenter, so deselecting a category is never
     * reported. The Unit return matches the listener type that CategoryAdapter expects.
     */
    private static Unit onCategoryToggled(ChannelFragment this$0, ProfileCatalog.ProfileCategory category, Boolean enabled) {
        Intrinsics.checkNotNullParameter(category, "category");
        if (enabled) {
            this$0.getPresenter().onCategorySelected2(category);
        }

        return Unit.INSTANCE;
    }

    /**
     * As with categories, only selecting a profile is forwarded, and deselection is dropped.
     */
    private static Unit onProfileToggled(ChannelFragment this$0, ProfileCatalog.FixtureProfile profile, Boolean enabled) {
        Intrinsics.checkNotNullParameter(profile, "profile");
        if (enabled) {
            this$0.getPresenter().onProfileSelected2(profile);
        }

        return Unit.INSTANCE;
    }

    private static void onRefreshRequested(ChannelFragment this$0) {
        this$0.getPresenter().refreshLibrary();
    }

    /**
     * The wheel index is ignored and the item is cast to StartChannel, so every item handed to the
     * start picker through showStartAddresses must be a StartChannel or this cast throws.
     */
    private static Unit onGroupChosen(ChannelFragment this$0, int index, Object item) {
        Intrinsics.checkNotNullParameter(item, "item");
        this$0.getPresenter().onStartChannelSelected2((StartChannel) item);
        return Unit.INSTANCE;
    }

    /**
     * The channel picker's range starts at 1 (see setChannelRange), so index + 1 turns a
     * zero-based wheel position into the chosen count. For example, position 0 sends 1 and
     * position 7 sends 8.
     */
    private static Unit onPositionChosen(ChannelFragment this$0, int index, Object item) {
        Intrinsics.checkNotNullParameter(item, "<unused var>");
        this$0.getPresenter().onFixtureCountSelected2(index + 1);
        return Unit.INSTANCE;
    }

    /**
     * Only the change to inactive triggers onAddFixtures. Switching the button to active does
     * nothing here.
     */
    private static Unit onToggleStateChanged(ChannelFragment this$0, CircularButton button, Boolean active) {
        Intrinsics.checkNotNullParameter(button, "<unused var>");
        if (!active.booleanValue()) {
            this$0.getPresenter().onAddFixtures();
        }

        return Unit.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(2131427389, container, false);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedState) {
        Intrinsics.checkNotNullParameter(root, "contentView");
        super.onViewCreated(root, savedState);

        // Each widget below is looked up once. Its listeners are attached only if it exists, and
        // it is then stored in its field for ChannelView to use.
        EditText searchInput = root.findViewById(2131231507);
        if (searchInput != null) {
            final ChannelFragment fragment = this;

            searchInput.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(fragment, view, hasFocus));
            searchInput.setOnClickListener((view) -> onSearchClicked(fragment, view));

            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    String text = String.valueOf(editable);
                    // String.valueOf turns a null Editable into the text "null" instead of
                    // throwing. The presenter receives the result of StringExtKt.cleanValue, not
                    // the raw typed text, and does so on every edit.
                    getPresenter().onSearchChanged(StringExtKt.cleanValue$default(text, true, false, false, "", "", 6, null));
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                }
            });
        } else {
            searchInput = null;
        }
        this.searchField = searchInput;

        ImageView filterAction = root.findViewById(2131231509);
        this.filterIcon = filterAction;

        this.statusText = root.findViewById(2131231666);

        SwipeRefreshLayout swipeLayout = root.findViewById(2131230841);
        if (swipeLayout != null) {
            final ChannelFragment fragment = this;
            // A pull-to-refresh asks the presenter to reload. The spinner is stopped only when the
            // presenter later calls ChannelView.setRefreshing(false).
            swipeLayout.setOnRefreshListener(() -> onRefreshRequested(fragment));
        } else {
            swipeLayout = null;
        }
        this.refreshLayout = swipeLayout;

        RecyclerView groupRecycler = root.findViewById(2131230840);
        if (groupRecycler != null) {
            Context context = groupRecycler.getContext();
            groupRecycler.setLayoutManager(new LinearLayoutManager(context));

            Context adapterContext = groupRecycler.getContext();
            Intrinsics.checkNotNullExpressionValue(adapterContext, "getContext(...)");
            CategoryAdapter categoryAdapter = new CategoryAdapter(adapterContext);
            groupRecycler.setAdapter(categoryAdapter);
            final ChannelFragment fragment = this;
            // The adapter reports items as plain objects, so the item is cast back to
            // ProfileCategory and the flag to Boolean before reaching onCategoryToggled.
            categoryAdapter.setSelectionListener((item, enabled) -> onCategoryToggled(fragment, (ProfileCatalog.ProfileCategory) item, (Boolean) enabled));
            this.categoryAdapter = categoryAdapter;

            // With no item animator, notifyItemChanged redraws a row in place and skips the
            // default change animation.
            groupRecycler.setItemAnimator(null);
        } else {
            groupRecycler = null;
        }
        this.groupList = groupRecycler;

        RecyclerView profileRecycler = root.findViewById(2131231455);
        if (profileRecycler != null) {
            Context context = profileRecycler.getContext();
            profileRecycler.setLayoutManager(new LinearLayoutManager(context));

            Context adapterContext = profileRecycler.getContext();
            Intrinsics.checkNotNullExpressionValue(adapterContext, "getContext(...)");
            ProfileAdapter profileAdapter = new ProfileAdapter(adapterContext);
            profileRecycler.setAdapter(profileAdapter);
            final ChannelFragment fragment = this;
            // The same cast pattern as the category list, here with FixtureProfile items.
            profileAdapter.setSelectionListener((item, enabled) -> onProfileToggled(fragment, (ProfileCatalog.FixtureProfile) item, (Boolean) enabled));
            this.profileAdapter = profileAdapter;

            // Animations are turned off so that single-row refreshes from notifyProfileChanged
            // update in place.
            profileRecycler.setItemAnimator(null);
        } else {
            profileRecycler = null;
        }
        this.profileList = profileRecycler;

        Spinner modePicker = root.findViewById(2131231134);
        if (modePicker != null) {
            modePicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView parent, View view, int position, long id) {
                    // The zero-based spinner position goes to the presenter unchanged, and losing
                    // the selection sends null, so the presenter must accept both.
                    getPresenter().onModeSelected2(position);
                }

                @Override
                public void onNothingSelected(AdapterView parent) {
                    // Sending null tells the presenter that no mode is chosen.
                    getPresenter().onModeSelected2(null);
                }
            });
        } else {
            modePicker = null;
        }
        this.modeSpinner = modePicker;

        WheelPicker startPicker = root.findViewById(2131231577);
        if (startPicker != null) {
            final ChannelFragment fragment = this;
            startPicker.setOnPositionChangedListener((index, item) -> onGroupChosen(fragment, (Integer) index, item));
        } else {
            startPicker = null;
        }
        this.startPicker = startPicker;

        WheelPicker channelPicker = root.findViewById(2131230987);
        if (channelPicker != null) {
            final ChannelFragment fragment = this;
            channelPicker.setOnPositionChangedListener((index, item) -> onPositionChosen(fragment, (Integer) index, item));
        } else {
            channelPicker = null;
        }
        this.channelPicker = channelPicker;

        Spinner groupPicker = root.findViewById(2131231036);
        if (groupPicker != null) {
            groupPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView parent, View view, int position, long id) {
                    // Unlike the mode spinner, this spinner's onNothingSelected is empty, so the
                    // presenter keeps its last label index.
                    getPresenter().onLabelIndexSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView parent) {
                }
            });
        } else {
            groupPicker = null;
        }
        this.groupSpinner = groupPicker;

        this.summaryText = root.findViewById(2131230786);

        CircularButton addButton = root.findViewById(2131230791);
        if (addButton != null) {
            final ChannelFragment fragment = this;
            // The state listener passes on the button and its new state, and onToggleStateChanged
            // reacts only when the state becomes inactive.
            addButton.setOnStateChangedListener((button, selected) -> onToggleStateChanged(fragment, (CircularButton) button, (Boolean) selected));
        }
        this.toggleButton = addButton;

        this.emptyView = root.findViewById(2131231458);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * This is the view side the presenter calls. Each method reads the outer fragment's widget
     * fields and null-checks them first, so it has no effect while the views are absent.
     */
    public final class ChannelView extends AppViewPresenter {

        public ChannelView() {
            super(ChannelFragment.this);
        }

        /**
         * Rebuilds the mode spinner from a list of channel counts, one label per mode. The label
         * is formatted from the one-based mode number and that mode's count. For example, counts
         * [4, 8] give labels built from (1, 4) and (2, 8). A non-null selectedChannels is used as
         * a zero-based spinner position.
         */
        public void setModeChannelCounts(Collection<Integer> channelCounts, Integer selectedChannels) {
            Intrinsics.checkNotNullParameter(channelCounts, "modeChannelCounts");
            Context context = ChannelFragment.this.getContext();
            if (context != null) {
                Spinner modeSpinner = ChannelFragment.this.modeSpinner;
                if (modeSpinner != null) {
                    modeSpinner.setEnabled(true);
                    // One of two backgrounds is picked by whether there is more than one mode to
                    // choose from.
                    modeSpinner.setBackgroundResource(channelCounts.size() > 1 ? 2131165526 : 2131165527);

                    List<String> labels = new ArrayList<>(channelCounts.size());
                    int index = 0;
                    for (Integer channelCount : channelCounts) {
                        // The index can only go negative by wrapping past Integer.MAX_VALUE, so
                        // this check stops labels from being numbered from a wrapped counter.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        int position = index + 1;
                        String label = context.getString(2131755428, new Object[]{position, channelCount});
                        labels.add(label);
                        index = position;
                    }

                    // A new adapter replaces any earlier list, so labels never pile up across
                    // calls.
                    modeSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels.toArray(new String[0])));
                    if (selectedChannels != null) {
                        modeSpinner.setSelection(selectedChannels);
                    }
                }
            }
        }

        /**
         * Hands the whole collection to the profile adapter.
         */
        public void setProfiles(Collection<? extends Object> profiles) {
            Intrinsics.checkNotNullParameter(profiles, "profiles");
            SelectableAdapter adapter = ChannelFragment.this.profileAdapter;
            if (adapter != null) {
                adapter.setItems(profiles);
            }
        }

        /**
         * The group spinner gets a new adapter each call, and nothing happens if no context is
         * attached.
         */
        public void setGroupLabels(Collection<String> groupLabels) {
            Intrinsics.checkNotNullParameter(groupLabels, "groupLabels");
            Context context = ChannelFragment.this.getContext();
            if (context != null) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, groupLabels.toArray(new String[0]));
                Spinner spinner = ChannelFragment.this.groupSpinner;
                if (spinner != null) {
                    spinner.setAdapter(adapter);
                }
            }
        }

        /**
         * Sets the channel wheel to values 1 through channelCount. When selectedChannels is null,
         * 0 is passed as the selection. A count below 1, such as 0, clears the wheel instead,
         * because a range from 1 to 0 would be empty.
         */
        public void setChannelRange(int channelCount, Integer selectedChannels) {
            WheelPicker picker = ChannelFragment.this.channelPicker;
            if (picker != null) {
                picker.setEnabled(true);
                if (channelCount >= 1) {
                    picker.setItemRange(new IntRange(1, channelCount), selectedChannels != null ? selectedChannels : 0);
                } else {
                    picker.setItems(null, null);
                }
            }
        }

        /**
         * The adapter receives the collection even when it is null. A null collection and an empty
         * one then show two different messages in the status text, and any non-empty list hides
         * it.
         */
        public void showCategories(Collection<ProfileCatalog.ProfileCategory> categories) {
            SelectableAdapter adapter = ChannelFragment.this.categoryAdapter;
            if (adapter != null) {
                adapter.setItems(categories);
            }

            if (categories == null) {
                TextView statusText = ChannelFragment.this.statusText;
                if (statusText != null) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(2131755575);
                }
            } else if (categories.isEmpty()) {
                TextView statusText = ChannelFragment.this.statusText;
                if (statusText != null) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(2131755576);
                }
            } else {
                TextView statusText = ChannelFragment.this.statusText;
                if (statusText != null) {
                    statusText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Re-enables the channel wheel, group spinner and add button that resetControls and
         * clearSummary disable. It then formats the summary from fixtureCount and label, and
         * writes null text when no context is attached.
         */
        public void showSummary(int fixtureCount, String label) {
            WheelPicker channelPicker = ChannelFragment.this.channelPicker;
            if (channelPicker != null) {
                channelPicker.setEnabled(true);
            }

            Spinner groupSpinner = ChannelFragment.this.groupSpinner;
            if (groupSpinner != null) {
                groupSpinner.setEnabled(true);
            }

            CircularButton toggleButton = ChannelFragment.this.toggleButton;
            if (toggleButton != null) {
                toggleButton.setEnabled(true);
            }

            TextView summaryText = ChannelFragment.this.summaryText;
            if (summaryText != null) {
                Context context = ChannelFragment.this.getContext();
                String summary = context != null ? context.getString(2131755080, new Object[]{fixtureCount, label}) : null;
                summaryText.setText(summary);
            }
        }

        /**
         * Delegates to the adapter's clear; the profile list's items are left as they are.
         */
        public void clearSelection() {
            SelectableAdapter adapter = ChannelFragment.this.profileAdapter;
            if (adapter != null) {
                adapter.clear();
            }
        }

        /**
         * Disables every picker. The mode spinner loses its adapter and the start wheel its items,
         * while the channel wheel and group spinner keep their contents and are only disabled. The
         * add button and summary are then cleared through clearSummary.
         */
        public void resetControls() {
            Spinner modeSpinner = ChannelFragment.this.modeSpinner;
            if (modeSpinner != null) {
                modeSpinner.setEnabled(false);
                modeSpinner.setAdapter(null);
            }

            WheelPicker startPicker = ChannelFragment.this.startPicker;
            if (startPicker != null) {
                startPicker.setEnabled(false);
                WheelPicker.setItems$default(startPicker, null, null, 2, null);
            }

            WheelPicker channelPicker = ChannelFragment.this.channelPicker;
            if (channelPicker != null) {
                channelPicker.setEnabled(false);
            }

            Spinner groupSpinner = ChannelFragment.this.groupSpinner;
            if (groupSpinner != null) {
                groupSpinner.setEnabled(false);
            }

            clearSummary();
        }

        /**
         * Can be called alone to disable the add button and blank the summary while leaving the
         * pickers as they are.
         */
        public void clearSummary() {
            CircularButton toggleButton = ChannelFragment.this.toggleButton;
            if (toggleButton != null) {
                toggleButton.setEnabled(false);
            }

            TextView summaryText = ChannelFragment.this.summaryText;
            if (summaryText != null) {
                summaryText.setText((CharSequence) null);
            }
        }

        /**
         * The empty view is only ever shown or hidden here and in hideEmptyView; this fragment
         * never removes it.
         */
        public void showEmptyView() {
            View emptyView = ChannelFragment.this.emptyView;
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Controls the pull-to-refresh spinner that onRefreshRequested starts.
         */
        public void setRefreshing(boolean refreshing) {
            SwipeRefreshLayout refreshLayout = ChannelFragment.this.refreshLayout;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(refreshing);
            }
        }

        /**
         * A non-negative index refreshes just that row. Any negative value, such as -1, redraws
         * the whole profile list.
         */
        public void notifyProfileChanged(int index) {
            ProfileAdapter adapter;
            if (index >= 0) {
                adapter = ChannelFragment.this.profileAdapter;
                if (adapter != null) {
                    adapter.notifyItemChanged(index);
                }
            } else {
                adapter = ChannelFragment.this.profileAdapter;
                RecyclerView.Adapter<?> recyclerAdapter = adapter;
                if (recyclerAdapter != null) {
                    recyclerAdapter.notifyDataSetChanged();
                }
            }
        }

        public void hideEmptyView() {
            View emptyView = ChannelFragment.this.emptyView;
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }

        /**
         * Two routes are tried in turn. The input method manager closes the keyboard using the
         * search field's window token, but only when that field exists. KeyboardUtils.hide then
         * runs whenever an activity is attached.
         */
        public void hideKeyboard() {
            InputMethodManager inputManager = null;
            Context context = ChannelFragment.this.getContext();
            Object inputService = context != null ? context.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
            if (inputService instanceof InputMethodManager) {
                inputManager = (InputMethodManager) inputService;
            }

            if (inputManager != null) {
                View searchField = ChannelFragment.this.searchField;
                if (searchField != null) {
                    inputManager.hideSoftInputFromWindow(searchField.getApplicationWindowToken(), 0);
                }
            }

            FragmentActivity activity = ChannelFragment.this.getActivity();
            if (activity != null) {
                KeyboardUtils.hide(activity);
            }
        }

        /**
         * The options feed onGroupChosen, which casts each chosen item to StartChannel. selected
         * marks the initial choice, and the wheel is enabled again after resetControls.
         */
        public void showStartAddresses(Collection<? extends Object> startOptions, StartChannel selected) {
            Intrinsics.checkNotNullParameter(startOptions, "startAddresses");
            WheelPicker startPicker = ChannelFragment.this.startPicker;
            if (startPicker != null) {
                startPicker.setEnabled(true);
                startPicker.setItems(startOptions, selected);
            }
        }

        /**
         * Picks one of two colors by the flag and tints the filter icon with it. Nothing changes
         * when no context is attached.
         */
        public void setFilterTint(boolean enabled) {
            Context context = ChannelFragment.this.getContext();
            if (context != null) {
                int color = context.getColor(enabled ? 2131034144 : 2131034145);
                ImageView filterIcon = ChannelFragment.this.filterIcon;
                if (filterIcon != null) {
                    filterIcon.setColorFilter(color);
                }
            }
        }
    }
}

/*
 * Feeds a RecyclerView with pages of ten preset slots, each labelled with the name from the
 * current Project's preset bank at that index. updateProject and updateState replace the project
 * or the current preset and its modification state, and each one rebinds every page through
 * notifyDataSetChanged. Taps and long presses are routed to one of three optional callbacks with
 * the preset's index. The page count follows the highest of the stored preset keys, the bank keys
 * and the current preset id.
 */
package controls;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.fixture.Project;
import app.live.messages.Preset;

import com.gartaro.alratro2.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Pages of preset slots for the home screen's pager: page p holds the ten presets p * 10 to
 * p * 10 + 9 (Project.packKey), in two rows of five. Tapping a slot selects its preset, tapping
 * the selected slot again asks to save (name) it, and a long press commits the live state to it.
 */
public final class PresetPagerAdapter extends RecyclerView.Adapter<PresetPagerAdapter.PageHolder> {
    private static final int SLOTS_PER_PAGE = 10;
    private static final int SLOTS_PER_ROW = 5;
    private final Context context;
    private Project project;
    /**
     * -1 means there is no current preset. Because slot keys start at 0, no slot matches it and
     * none is highlighted.
     */
    private int presetId = -1;
    /**
     * Only MODIFIED changes the highlight; any other state uses the primary highlight colour.
     */
    private Preset.PresetModificationState modificationState = Preset.PresetModificationState.UNCHANGED;
    /**
     * Each callback receives the tapped slot's preset index, and any callback left null turns its
     * gesture into a no-op.
     */
    private Function1 onPresetSelected;
    private Function1 onPresetCommit;
    private Function1 onPresetSave;

    public PresetPagerAdapter(Context context, Project project) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(project, "project");
        this.context = context;
        this.project = project;
    }

    public final void setOnPresetSelected(Function1 listener) {
        this.onPresetSelected = listener;
    }

    public final void setOnPresetCommit(Function1 listener) {
        this.onPresetCommit = listener;
    }

    public final void setOnPresetSave(Function1 listener) {
        this.onPresetSave = listener;
    }

    public final void updateProject(Project project) {
        Intrinsics.checkNotNullParameter(project, "project");
        this.project = project;
        // A full refresh is needed because both the page count and every slot label can change
        // with the project.
        notifyDataSetChanged();
    }

    /** Marks the current preset; a modified one is drawn in the secondary highlight. */
    public final void updateState(int presetId, Preset.PresetModificationState modificationState) {
        this.presetId = presetId;
        this.modificationState = modificationState;
        // Rebinding also updates the click routing, because which callback a slot's tap uses is
        // fixed when the slot is bound.
        notifyDataSetChanged();
    }

    /**
     * One page more than the highest stored preset or name needs, so there is always an empty
     * page to save into, and at least two.
     */
    @Override
    public int getItemCount() {
        // Example: with stored keys up to 23 and presetId -1, highest is 23, and 23 / 10 + 2 gives
        // 4 pages, numbered 0 to 3, where page 3 is empty. With nothing stored, highest is -1, and
        // -1 / 10 is 0 in Java, so the result is 2.
        int highest = Math.max(this.presetId, Math.max(lastKey(this.project.getPresets()), lastKey(this.project.getPresetBanks())));
        return Math.max(2, highest / SLOTS_PER_PAGE + 2);
    }

    /**
     * SparseArray keeps its keys in ascending order, so the last key is the highest. Null or empty
     * gives -1, which never raises the page count.
     */
    private static int lastKey(SparseArray array) {
        return array == null || array.size() == 0 ? -1 : array.keyAt(array.size() - 1);
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every page has the same layout, so viewType is ignored. Labels, colours and listeners
        // are all set later in onBindViewHolder.
        LinearLayout page = new LinearLayout(this.context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView[] slots = new TextView[SLOTS_PER_PAGE];
        // Two rows (10 / 5), each with zero height and weight 1, so they split the page height
        // equally.
        for (int row = 0; row < SLOTS_PER_PAGE / SLOTS_PER_ROW; row++) {
            LinearLayout rowView = new LinearLayout(this.context);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            page.addView(rowView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
            for (int column = 0; column < SLOTS_PER_ROW; column++) {
                TextView slot = new TextView(this.context);
                slot.setGravity(Gravity.CENTER);
                slot.setSingleLine(true);
                // Zero width with weight 1 splits each row into five equal columns.
                rowView.addView(slot, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                // Slots are stored row by row, so slot 7 is row 1, column 2. This is the same
                // index onBindViewHolder passes to packKey.
                slots[row * SLOTS_PER_ROW + column] = slot;
            }
        }
        return new PageHolder(page, slots);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        for (int slotIndex = 0; slotIndex < SLOTS_PER_PAGE; slotIndex++) {
            // For example, page 2, slot 3 gives preset 23.
            int presetIndex = Project.COMPANION.packKey(position, slotIndex);
            TextView slot = holder.slots[slotIndex];
            // Every slot gets a label from getPresetBank, whether or not a preset is stored at
            // that index.
            slot.setText(this.project.getPresetBank(this.context, presetIndex).getName());
            boolean current = presetIndex == this.presetId;
            // Current and MODIFIED gives highlight_secondary, current with any other state gives
            // highlight_primary, and any other slot gets text_unselected.
            int colour = !current ? R.color.text_unselected
                    : this.modificationState == Preset.PresetModificationState.MODIFIED ? R.color.highlight_secondary : R.color.highlight_primary;
            slot.setTextColor(ContextCompat.getColor(this.context, colour));
            // current is captured at bind time, while the listener field is read at click time. So
            // a tap after updateState but before rebinding still picks save or select by the old
            // current preset.
            slot.setOnClickListener(view -> notify(current ? this.onPresetSave : this.onPresetSelected, presetIndex));
            slot.setOnLongClickListener(view -> {
                // Returning true consumes the long press, so no click fires after it.
                notify(this.onPresetCommit, presetIndex);
                return true;
            });
        }
    }

    private static void notify(Function1 listener, int presetIndex) {
        if (listener != null) {
            listener.invoke(presetIndex);
        }
    }

    /**
     * Holds the ten slot views in row order, so binding never has to search the page for them.
     */
    public static final class PageHolder extends RecyclerView.ViewHolder {
        final TextView[] slots;

        PageHolder(View page, TextView[] slots) {
            super(page);
            this.slots = slots;
        }
    }
}

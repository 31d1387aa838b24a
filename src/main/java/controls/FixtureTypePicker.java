/*
 * Builds a scrolling vertical list of text rows, one per name, and shows it in an AnchoredPopup at
 * a fixed anchor view with a given placement. The rows are made by the static buildList while the
 * superclass is being constructed; the constructor then fetches them back from the content view to
 * attach a click handler to each by position. A click passes that position to the onItemSelected
 * callback, if one is set, and then dismisses the popup. The row whose index equals selectedIndex
 * gets the selected text colour.
 */
package controls;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gartaro.alratro2.R;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import widget.AnchoredPopup;
import widget.PaletteRef;

/**
 * A popup list of names anchored to a view. Tapping a name reports its position and closes the
 * list; the selected position, if given, is highlighted.
 */
public final class FixtureTypePicker extends AnchoredPopup {
    /**
     * Passed as both view arguments to the inherited show() each time the popup opens.
     */
    private final View anchorView;
    private final PaletteRef placement;
    /**
     * Stays null until setOnItemSelected is called; until then, a tap only closes the list.
     */
    private Function1 onItemSelected;

    public FixtureTypePicker(Context context, View anchorView, int widthRes, int heightRes, List<String> names, Integer selectedIndex, PaletteRef placement) {
        // buildList has to be static because it runs as a super argument, before any field of this
        // object is assigned.
        super(context, widthRes, 0, heightRes, 0, 0, 0, 0, buildList(context, names, selectedIndex), 84, null);
        Intrinsics.checkNotNullParameter(anchorView, "anchorView");
        Intrinsics.checkNotNullParameter(placement, "placement");
        this.anchorView = anchorView;
        this.placement = placement;
        // Relies on buildList's structure: the content view is the ScrollView, and its first child
        // is the row list, so child i is the row for names.get(i).
        LinearLayout list = (LinearLayout) ((ScrollView) getContentView()).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Copied into a per-iteration local so that each lambda captures its own row position;
            // for example, the third row reports 2.
            int index = i;
            list.getChildAt(i).setOnClickListener(view -> onItemClicked(index));
        }
    }

    /** Mask bit 32 leaves nothing highlighted, bit 64 uses the default placement. */
    public FixtureTypePicker(Context context, View anchorView, int widthRes, int heightRes, List<String> names, Integer selectedIndex, PaletteRef placement, int mask, DefaultConstructorMarker marker) {
        // Example: mask 96 sets both bits, so no row is highlighted and the default placement
        // replaces the one given. Other bits have no effect here.
        this(context, anchorView, widthRes, heightRes, names, (mask & 32) != 0 ? null : selectedIndex,
                (mask & 64) != 0 ? PaletteRef.Companion.getDefault() : placement);
    }

    /**
     * Returns a ScrollView wrapping a vertical LinearLayout with one full-width TextView per name,
     * in list order. An empty list gives an empty container.
     */
    private static ScrollView buildList(Context context, List<String> names, Integer selectedIndex) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(ContextCompat.getColor(context, R.color.app_background));
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels for the current display; for example, at a density of 3 this
        // gives 36 px, used on all four sides of every row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, context.getResources().getDisplayMetrics());
        int index = 0;
        for (String name : names) {
            TextView row = new TextView(context);
            row.setText(name);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            // selectedIndex is a boxed Integer, so the null check comes before the unboxing
            // comparison. An index outside the list highlights no row.
            row.setTextColor(ContextCompat.getColor(context, selectedIndex != null && selectedIndex == index ? R.color.text_selected : R.color.text_unselected));
            list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            index++;
        }
        scrollView.addView(list);
        return scrollView;
    }

    /**
     * Reports the row position first and then dismisses, and it dismisses whether or not a
     * callback is set.
     */
    private void onItemClicked(int index) {
        Function1 listener = this.onItemSelected;
        if (listener != null) {
            listener.invoke(index);
        }
        dismiss();
    }

    public final void setOnItemSelected(Function1 listener) {
        this.onItemSelected = listener;
    }

    public final void setOnDismiss(Function0 listener) {
        setOnDismissListener(listener);
    }

    /**
     * Opens the popup at the anchor given at construction, with the placement stored then.
     */
    public final void show() {
        show(this.anchorView, this.anchorView, this.placement);
    }
}

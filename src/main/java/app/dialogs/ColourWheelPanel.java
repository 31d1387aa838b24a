/*
 * Shows a popup anchored to the colour-wheel button, with one section per colour wheel of each
 * fixture type and a grid of colour cells in each section, and reports each cell toggle to the
 * listener. The constructor computes the popup height once, from how many wheels and pages the
 * fixture types need, clamped to a min and max size. showPopup creates a ColourWheelPopup only
 * when none is open. Closing the popup goes through ColourWheelDismissRef and handleDismiss to
 * onDismissed, which clears the field so a later showPopup builds a fresh popup. Each cell's
 * starting state comes from colourWheelsByType, and each toggle is passed on with the fixture
 * type, wheel index and macro key.
 */
package app.dialogs;

import android.app.Activity;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ext.SparseArrayKt;
import app.fixture.FixtureTypeInfo;
import app.fixture.FixtureProfile;
import app.fixture.FixtureUtils;
import app.graphics.ColourListIcon;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.ui.widget.CircularButton;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

import widget.AnchoredPopup;
import widget.PaletteRef;

import kotlin.ranges.RangesKt;

public final class ColourWheelPanel {

  public static final Companion companion = new Companion(null);

  private final Activity activity;
  private final CircularButton colourWheelButton;
  private final Collection fixtureTypeInfos;
  /**
   * Maps each fixture type to a SparseArray keyed by wheel index, whose SparseIntArray values are
   * the macro keys shown as selected when the popup opens.
   */
  private final Map colourWheelsByType;
  /**
   * A fixture type with no entry here gets an empty header label.
   */
  private final Map labelsByType;
  private final Resources resources;
  private final int popupHeight;

  /**
   * Invoked with (fixture type, wheel index, macro key, selected state); while it is null, cell
   * toggles are dropped.
   */
  private Function4 listener;
  private Function0 onDismiss;
  /**
   * Non-null only while a popup is shown; it guards showPopup against opening a second popup.
   */
  private ColourWheelPopup popup;

  public ColourWheelPanel(Activity activity, CircularButton colourWheelButton, Collection fixtureTypeInfos, Map fixtureTypeColourWheelsByType, Map fixtureTypeLabelsByTYpe) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(colourWheelButton, "colourWheelButton");
    Intrinsics.checkNotNullParameter(fixtureTypeInfos, "fixtureTypeInfos");
    Intrinsics.checkNotNullParameter(fixtureTypeColourWheelsByType, "fixtureTypeColourWheelsByType");
    Intrinsics.checkNotNullParameter(fixtureTypeLabelsByTYpe, "fixtureTypeLabelsByTYpe");
    this.activity = activity;
    this.colourWheelButton = colourWheelButton;
    this.fixtureTypeInfos = fixtureTypeInfos;
    this.colourWheelsByType = fixtureTypeColourWheelsByType;
    this.labelsByType = fixtureTypeLabelsByTYpe;
    Resources resources = activity.getResources();
    this.resources = resources;
    int colourWheelCount = FixtureUtils.countColourWheels(fixtureTypeInfos);
    int colourPages = FixtureUtils.countColourPages(fixtureTypeInfos, 5);
    // The height is the page height times the page count plus one cell margin per wheel, per page
    // and one extra. For example, 2 wheels over 3 pages gives 3 page heights plus 6 margins, then
    // clamped to the min and max dimensions. The 5 passed to countColourPages matches the five
    // cells per row that addColourCell uses.
    this.popupHeight = RangesKt.coerceIn(
            (resources.getDimensionPixelSize(R.dimen.colour_wheel_page_height) * colourPages) + (resources.getDimensionPixelSize(R.dimen.colour_wheel_cell_margin) * ((colourWheelCount + colourPages) + 1)),
            resources.getDimensionPixelSize(R.dimen.colour_wheel_popup_height_min),
            resources.getDimensionPixelSize(R.dimen.colour_wheel_popup_height_max));
  }

  /**
   * Does nothing when no popup is open. The popup field is cleared in onDismissed, not here.
   */
  public final void hidePopup() {
    AnchoredPopup anchoredPopup = popup;
    if (anchoredPopup != null) {
      anchoredPopup.dismiss();
    }
  }

  public final Function4 getListener() {
    return listener;
  }

  /**
   * Reached through ColourWheelDismissRef and handleDismiss. The field is cleared before the
   * callback runs, so a callback that calls showPopup gets a new popup.
   */
  private final void onDismissed() {
    popup = null;
    Function0 onDismiss = this.onDismiss;
    if (onDismiss != null) {
      onDismiss.invoke();
    }
  }

  public final void setListener(Function4 eventListener) {
    this.listener = eventListener;
  }

  public final void setOnDismiss(Function0 action) {
    this.onDismiss = action;
  }

  /**
   * The field is assigned only after show returns, so repeated calls while a popup is open do
   * nothing.
   */
  public final void showPopup() {
    if (popup == null) {
      ColourWheelPopup colourWheelPopup = new ColourWheelPopup();
      AnchoredPopup.show(colourWheelPopup, colourWheelButton, null, PaletteRef.Companion.forColourWheel(), 2, null);
      popup = colourWheelPopup;
    }
  }

  /** Popup listing the colour wheels of each fixture type, anchored to the colour-wheel button. */
  final class ColourWheelPopup extends AnchoredPopup {
    public ColourWheelPopup() {
      super(
          activity,
          0,
          popupHeight,
          R.dimen.colour_wheel_popup_width,
          0,
          0,
          0,
          2131427520,
          null,
          370,
          null);
      // The dismiss reference holds the panel itself, so closing any of its popups lands in
      // onDismissed on this panel.
      setOnDismissListener(new ColourWheelDismissRef(ColourWheelPanel.this));
    }

    @Override
    public void onContentCreated(View view) {
      Intrinsics.checkNotNullParameter(view, "contentView");
      super.onContentCreated(view);
      View findViewById = view.findViewById(R.id.colour_wheels_list);
      // If the layout has no wheel list, the popup stays empty and no listeners are attached.
      if (findViewById != null) {
        ViewGroup viewGroup = (ViewGroup) findViewById;
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(getContext());
        Iterator it = getFixtureTypeInfos(ColourWheelPanel.this).iterator();
        int typeIndex = 0;
        while (true) {
          if (!it.hasNext()) {
            break;
          }
          Object next = it.next();
          int nextTypeIndex = typeIndex + 1;
          // The index only goes negative after int overflow, that is, with more than
          // Integer.MAX_VALUE elements.
          if (typeIndex < 0) {
            CollectionsKt.throwIndexOverflow();
          }
          FixtureTypeInfo fixtureTypeInfo = (FixtureTypeInfo) next;
          final FixtureProfile fixtureType = fixtureTypeInfo.getFixtureType();
          int wheelIndex = 0;
          // Each wheel of the fixture type gets its own inflated section, with a header and a cell
          // grid.
          for (Object wheelRaw : fixtureTypeInfo.getColourWheels()) {
            int nextWheelIndex = wheelIndex + 1;
            if (wheelIndex < 0) {
              CollectionsKt.throwIndexOverflow();
            }
            final FixtureTypeInfo.ColourWheel colourWheel = (FixtureTypeInfo.ColourWheel) wheelRaw;
            final View inflate = layoutInflaterFrom.inflate(R.layout.colour_wheel_palette_section, viewGroup, false);
            viewGroup.addView(inflate);
            View findViewById2 = inflate.findViewById(R.id.header_label);
            if (findViewById2 != null) {
              // With three wheels and label L, the headers read "L #1", "L #2" and "L #3".
              // nextWheelIndex gives the 1-based number.
              String label = (String) getFixtureTypeLabelsByType(ColourWheelPanel.this).get(fixtureTypeInfo.getFixtureType());
              if (label == null) {
                label = "";
              }
              // Numbered only when the fixture type has more than one colour wheel.
              ((TextView) findViewById2).setText(label + (fixtureTypeInfo.getColourWheels().size() > 1 ? " #" + nextWheelIndex : ""));
            }
            View findViewById3 = inflate.findViewById(R.id.cells_grid);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "let(...)");
            final ViewGroup viewGroup2 = (ViewGroup) findViewById3;
            // Holds the row currently being filled, shared by the addColourCell calls for this
            // wheel. A new Ref for each wheel makes every grid start on a fresh row.
            final Ref.ObjectRef states = new Ref.ObjectRef();
            // A final copy of wheelIndex, so the lambda sees this wheel's index and not the loop's
            // later value.
            final int i = wheelIndex;
            // For each colour list, forEachIndexed passes its position in the array (used for row
            // breaks) and its key (the macro key reported to the listener).
            SparseArrayKt.forEachIndexed(colourWheel.getColourLists(), (index, key, value) -> addColourCell(states, layoutInflaterFrom, viewGroup2, ColourWheelPanel.this, fixtureType, i, (Integer) index, (Integer) key, (FixtureTypeInfo.ColourWheel.ColourList) value));
            wheelIndex = nextWheelIndex;
          }
          typeIndex = nextTypeIndex;
        }
      }
    }

    /** Adds one colour cell; a new row of five cells is started whenever the current row is full. */
    private static final Unit addColourCell(Ref.ObjectRef colourCellListState, LayoutInflater layoutInflater, final ViewGroup viewGroup, ColourWheelPanel outer, final FixtureProfile fixtureType, final int colourWheelIndex, int position, final int macroIndex, FixtureTypeInfo.ColourWheel.ColourList colourList) {
      // Trace: positions 0 to 4 go into the first row, and position 4 clears the shared row.
      // Position 5 then finds it null and inflates the second row. This works only if positions
      // arrive in order starting at 0.
      Intrinsics.checkNotNullParameter(colourList, "colourList");
      // The row is taken out of its inflated wrapper and added to the grid on its own.
      if (colourCellListState.element == null) {
        View inflate = layoutInflater.inflate(R.layout.colour_macro_cell_list_item, viewGroup, false);
        View findViewById = inflate.findViewById(R.id.colour_macro_cells_row);
        colourCellListState.element = findViewById;
        viewGroup.addView(findViewById);
      }
      View inflate2 = layoutInflater.inflate(R.layout.colour_wheel_cell, (ViewGroup) colourCellListState.element, false);
      View findViewById2 = inflate2.findViewById(R.id.colour_cell_button);
      CircularButton circularButton = (CircularButton) findViewById2;
      circularButton.setIcons(new ColourListIcon(colourList.getRgbList()), null);
      circularButton.setContentColour(null);
      // A cell starts selected only if the fixture type has an entry, that wheel has an entry, and
      // the macro key is among its values. Otherwise it starts unselected.
      SparseArray array = (SparseArray) getColourWheelsByType(outer).get(fixtureType);
      boolean z = false;
      if (array != null) {
        SparseIntArray array2 = (SparseIntArray) array.get(colourWheelIndex);
        if (array2 != null && array2.indexOfValue(macroIndex) >= 0) {
          z = true;
        }
      }
      circularButton.setState(z);
      // The fixture type, wheel index and macro key are captured here, so later toggles need no
      // lookup.
      circularButton.setOnStateChangedListener((circularButton2, booleanValue) -> dispatchColourChanged(outer, fixtureType, colourWheelIndex, macroIndex, (CircularButton) circularButton2, (Boolean) booleanValue));
      ViewGroup viewGroup3 = (ViewGroup) colourCellListState.element;
      if (viewGroup3 != null) {
        viewGroup3.addView(inflate2);
      }
      // Position 4, 9, 14 and so on ends a row. The next cell starts a new row.
      if (position % 5 == 4) {
        colourCellListState.element = null;
      }
      return Unit.INSTANCE;
    }
  }

  /**
   * The listener is read when the event fires, not when the cell is built, so setListener takes
   * effect even on an open popup.
   */
  private static final Unit dispatchColourChanged(ColourWheelPanel panel, FixtureProfile fixtureType, int colourWheelId, int colourMacroId, CircularButton button, boolean isSelected) {
    Intrinsics.checkNotNullParameter(button, "<unused var>");
    Function4 listener = panel.getListener();
    if (listener != null) {
      listener.invoke(fixtureType, colourWheelId, colourMacroId, isSelected);
    }
    return Unit.INSTANCE;
  }

  /**
   * These static accessors let the nested popup class and the dismiss reference reach private
   * state.
   */
  public static final /* synthetic */ Activity getActivity(ColourWheelPanel panel) {
    return panel.activity;
  }

  public static final /* synthetic */ Map getColourWheelsByType(ColourWheelPanel panel) {
    return panel.colourWheelsByType;
  }

  public static final /* synthetic */ Collection getFixtureTypeInfos(ColourWheelPanel panel) {
    return panel.fixtureTypeInfos;
  }

  public static final /* synthetic */ Map getFixtureTypeLabelsByType(ColourWheelPanel panel) {
    return panel.labelsByType;
  }

  public static final /* synthetic */ int getPopupHeight(ColourWheelPanel panel) {
    return panel.popupHeight;
  }

  /**
   * This is the entry point that ColourWheelDismissRef calls when the popup closes.
   */
  public static final /* synthetic */ void handleDismiss(ColourWheelPanel panel) {
    panel.onDismissed();
  }

  /** Companion for ColourWheelPanel. */
  public static final class Companion {
    private Companion() {
    }

    public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}

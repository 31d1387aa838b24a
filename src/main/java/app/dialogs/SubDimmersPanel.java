/*
 * Shows a sub-dimmer popup anchored to the sub-dimmers button and links it to a SubDimmerList
 * created once in the constructor. When the popup's content is created, the list fills it. Live
 * parameter messages reach the list only while a popup is open. The list's flash, dimmer and solo
 * events pass through dispatch methods that read the panel's callback fields when each event
 * fires, so the setters can be called before or after the popup opens. Closing the popup goes
 * through SubDimmersDismissRef and handleDismiss, which clears the popup and runs onDismiss.
 */
package app.dialogs;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;

import app.fixture.LabeledValue;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.ui.widget.CircularButton;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import widget.AnchoredPopup;
import widget.PaletteRef;

import kotlin.ranges.RangesKt;

/**
 * Shows the sub-dimmer popup anchored to the sub-dimmers button and forwards its flash, dimmer
 * and solo changes to the registered callbacks.
 */
public final class SubDimmersPanel {

  public static final Companion companion = new Companion(null);

  private final Activity activity;
  private final CircularButton subDimmersButton;
  private final Resources resources;
  /**
   * Example: 4 sub-dimmers give 4 slider heights plus one spacing. An empty list gives the spacing
   * alone, which the clamp then raises to the minimum height.
   */
  private final int popupHeight;
  /**
   * One list serves every popup this panel opens, so its callbacks and values carry over when the
   * popup is reopened.
   */
  private final SubDimmerList subDimmers;

  private Function2 onFlashChanged;
  private Function2 onDimmerChanged;
  private Function2 onSoloChanged;
  private Function0 onDismiss;
  private SubDimmersPopup popup;

  /** The popup height grows with the number of sub-dimmers, clamped to the min/max dimensions. */
  public SubDimmersPanel(Activity activity, CircularButton circularButton, List<LabeledValue> list) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(circularButton, "subDimmersButton");
    Intrinsics.checkNotNullParameter(list, "subdimmerDetails");
    this.activity = activity;
    this.subDimmersButton = circularButton;
    Resources resources = activity.getResources();
    this.resources = resources;
    this.popupHeight = RangesKt.coerceIn(
        (resources.getDimensionPixelSize(R.dimen.subdimmer_slider_height) * list.size()) + resources
            .getDimensionPixelSize(R.dimen.subdimmer_flash_slider_spacing),
        resources.getDimensionPixelSize(R.dimen.sub_dimmer_popup_height_min),
        resources.getDimensionPixelSize(R.dimen.sub_dimmer_popup_height_max));
    // The lambdas call dispatch methods instead of capturing the callback fields, because those
    // fields are still null at this point.
    this.subDimmers = new SubDimmerList(
        activity,
        list,
        2131231051,
        R.id.sub_dimmers_list,
        (i, booleanValue) -> dispatchFlashChanged(this, (Integer) i, (Boolean) booleanValue),
        (i, floatValue) -> dispatchDimmerChanged(this, (Integer) i, (Float) floatValue),
        (i, booleanValue) -> dispatchSoloChanged(this, (Integer) i, (Boolean) booleanValue));
  }

  /**
   * Does nothing when no popup is open. The field is cleared in onDismissed.
   */
  public final void hidePopup() {
    AnchoredPopup anchoredPopup = popup;
    if (anchoredPopup != null) {
      anchoredPopup.dismiss();
    }
  }

  /**
   * The popup is cleared before onDismiss runs, so the callback can open a new popup.
   */
  private final void onDismissed() {
    popup = null;
    Function0 onDismiss = this.onDismiss;
    if (onDismiss != null) {
      onDismiss.invoke();
    }
  }

  public final void setOnDimmerChanged(Function2 fixtureBlock) {
    onDimmerChanged = fixtureBlock;
  }

  public final void setOnDismiss(Function0 action) {
    onDismiss = action;
  }

  public final void setOnFlashChanged(Function2 fixtureBlock) {
    onFlashChanged = fixtureBlock;
  }

  public final void setOnSoloChanged(Function2 fixtureBlock) {
    onSoloChanged = fixtureBlock;
  }

  /**
   * A popup is created only when none is open. The field is set after show returns.
   */
  public final void showPopup() {
    if (popup == null) {
      SubDimmersPopup subDimmersPopup = new SubDimmersPopup();
      AnchoredPopup.show(subDimmersPopup, subDimmersButton, null, PaletteRef.Companion.forSubDimmers(), 2, null);
      popup = subDimmersPopup;
    }
  }

  /**
   * Messages that arrive while no popup is open are dropped. Nothing is queued for the next popup.
   */
  public final void handleLiveParameterChange(Message liveParameterChangeMessage) {
    Intrinsics.checkNotNullParameter(liveParameterChangeMessage, "liveParameterChangeMessage");
    SubDimmersPopup subDimmersPopup = popup;
    if (subDimmersPopup != null) {
      subDimmersPopup.applyLiveParameterChange(liveParameterChangeMessage);
    }
  }

  /** Popup holding the sub-dimmer list; updates it from live parameter changes. */
  final class SubDimmersPopup extends AnchoredPopup {
    public SubDimmersPopup() {
      super(
          activity,
          0,
          popupHeight,
          R.dimen.sub_dimmers_popup_width,
          0,
          0,
          0,
          2131427523,
          null,
          370,
          null);
      // Routes the popup's dismissal back to onDismissed on this panel.
      setOnDismissListener(new SubDimmersDismissRef(SubDimmersPanel.this));
    }

    @Override
    public void onContentCreated(View view) {
      Intrinsics.checkNotNullParameter(view, "contentView");
      super.onContentCreated(view);
      // Each new popup gets freshly built rows, with slider levels taken from the list's
      // LabeledValue values.
      subDimmers.populate(view);
    }

    public final void applyLiveParameterChange(Message liveParameterChangeMessage) {
      Intrinsics.checkNotNullParameter(liveParameterChangeMessage, "liveParameterChangeMessage");
      // If the content view is null, SubDimmerList ignores the message.
      subDimmers.handleLiveParameterChange(getContentView(), liveParameterChangeMessage);
    }
  }

  /**
   * A callback that is not set means the event is dropped. Unit.INSTANCE is the lambda's result.
   */
  private static final Unit dispatchDimmerChanged(SubDimmersPanel subDimmersPanel, int i, float f) {
    Function2 fixtureBlock = subDimmersPanel.onDimmerChanged;
    if (fixtureBlock != null) {
      fixtureBlock.invoke(i, f);
    }
    return Unit.INSTANCE;
  }

  private static final Unit dispatchFlashChanged(SubDimmersPanel subDimmersPanel, int i, boolean z) {
    Function2 fixtureBlock = subDimmersPanel.onFlashChanged;
    if (fixtureBlock != null) {
      fixtureBlock.invoke(i, z);
    }
    return Unit.INSTANCE;
  }

  private static final Unit dispatchSoloChanged(SubDimmersPanel subDimmersPanel, int i, boolean z) {
    Function2 fixtureBlock = subDimmersPanel.onSoloChanged;
    if (fixtureBlock != null) {
      fixtureBlock.invoke(i, z);
    }
    return Unit.INSTANCE;
  }

  public static final /* synthetic */ Activity getActivity(SubDimmersPanel panel) {
    return panel.activity;
  }

  public static final /* synthetic */ int getPopupHeight(SubDimmersPanel panel) {
    return panel.popupHeight;
  }

  public static final /* synthetic */ SubDimmerList getSubDimmers(SubDimmersPanel panel) {
    return panel.subDimmers;
  }

  /**
   * This is the entry point that SubDimmersDismissRef calls when the popup closes.
   */
  public static final /* synthetic */ void handleDismiss(SubDimmersPanel panel) {
    panel.onDismissed();
  }

  /** Companion for SubDimmersPanel. */
  public static final class Companion {
    private Companion() {
    }

    public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}

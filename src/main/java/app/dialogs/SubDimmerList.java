/*
 * Builds one row per LabeledValue inside a container found through a horizontal scroll view. Each
 * row has a label, a flash button, a dimmer slider and a solo button. User changes go to the three
 * callbacks with the row's position. Incoming live parameter messages go the other way and set a
 * row's flash button or slider. Both directions use the same index: a value's position in the
 * collection is its row's child index in the container. This holds because populate clears the
 * container before adding rows in iteration order.
 */
package app.dialogs;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import app.fixture.LabeledValue;
import app.live.messages.LiveMessageFactory;
import app.live.messages.LiveMessageTypes;
import app.live.messages.LiveParameterType;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.ui.widget.CircularButton;
import com.gartaro.alratro2.ui.widget.Slider;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Displays a list of sub-dimmer controls with labels, flash buttons, dimmer sliders, and solo
 * buttons.
 */
public final class SubDimmerList {
  public static final Companion Companion = new Companion(null);
  private final Context context;
  /**
   * Iteration order sets each row's index, both for callbacks and for live updates.
   */
  private final Collection<LabeledValue> subdimmerDetails;
  /**
   * Looked up in the content view passed to populate and handleLiveParameterChange.
   */
  private final int scrollViewId;
  /**
   * Looked up inside the scroll view, not in the whole content view.
   */
  private final int groupViewId;
  /**
   * The three callbacks get (row index, new value) and must not be null.
   */
  private final Function2 onFlashChanged;
  private final Function2 onDimmerChanged;
  private final Function2 onSoloChanged;

  /** Creates a sub-dimmer list bound to the supplied scroll view and row container ids. */
  public SubDimmerList(
      Context context,
      Collection list,
      int scrollViewId,
      int groupViewId,
      Function2 onFlashButtonChangedListener,
      Function2 onDimmerChangedListener,
      Function2 onSoloButtonChangedListener) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(list, "subdimmerDetails");
    Intrinsics.checkNotNullParameter(onFlashButtonChangedListener, "onFlashButtonChangedListener");
    Intrinsics.checkNotNullParameter(onDimmerChangedListener, "onDimmerChangedListener");
    Intrinsics.checkNotNullParameter(onSoloButtonChangedListener, "onSoloButtonChangedListener");
    this.context = context;
    this.subdimmerDetails = list;
    this.scrollViewId = scrollViewId;
    this.groupViewId = groupViewId;
    this.onFlashChanged = onFlashButtonChangedListener;
    this.onDimmerChanged = onDimmerChangedListener;
    this.onSoloChanged = onSoloButtonChangedListener;
  }

  /** Fills the scroll view with one row per sub-dimmer control. */
  public final void populate(View view) {
    // If either the scroll view or the container is missing, nothing is built.
    Intrinsics.checkNotNullParameter(view, "contentView");
    View findViewById = view.findViewById(scrollViewId);
    if (findViewById != null) {
      HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById;
      View findViewById2 = horizontalScrollView.findViewById(groupViewId);
      if (findViewById2 != null) {
        ViewGroup viewGroup = (ViewGroup) findViewById2;
        // Clearing first lets repeated calls replace rows instead of appending to them, which
        // keeps child index equal to position.
        viewGroup.removeAllViews();
        Iterator it = subdimmerDetails.iterator();
        int index = 0;
        while (true) {
          if (!it.hasNext()) {
            break;
          }
          Object next = it.next();
          int nextIndex = index + 1;
          // The index only goes negative after int overflow.
          if (index < 0) {
            CollectionsKt.throwIndexOverflow();
          }
          final LabeledValue labeledValue = (LabeledValue) next;
          View inflate =
              LayoutInflater.from(context).inflate(R.layout.sub_dimmer_list_item, viewGroup, false);
          if (inflate != null) {
            View findViewById3 = inflate.findViewById(R.id.sub_dimmer_label);
            if (findViewById3 != null) {
              ((TextView) findViewById3).setText(labeledValue.getLabel());
            }
            View findViewById4 = inflate.findViewById(R.id.flash_button);
            if (findViewById4 != null) {
              // Each listener captures its own copy of the row index.
              final int position = index;
              ((CircularButton) findViewById4)
                  .setOnStateChangedListener(
                      (circularButton, booleanValue) ->
                          dispatchFlashChanged(this, position, (CircularButton) circularButton, (Boolean) booleanValue));
            }
            View findViewById5 = inflate.findViewById(R.id.dimmer_level_slider);
            if (findViewById5 != null) {
              Slider slider = (Slider) findViewById5;
              // The slider starts at the LabeledValue's value. By the Kotlin $default convention,
              // mask 2 makes the second (boolean) argument take its default instead of the false
              // passed here.
              Slider.setLevelFraction$default(slider, labeledValue.getValue(), false, 2, null);
              final int position = index;
              slider.setOnLevelFractionChangedListener(
                  (slider2, floatValue) ->
                      dispatchDimmerChanged(this, position, (Slider) slider2, (Float) floatValue));
            }
            View findViewById6 = inflate.findViewById(R.id.solo_button);
            if (findViewById6 != null) {
              final int position = index;
              ((CircularButton) findViewById6)
                  .setOnStateChangedListener(
                      (circularButton, booleanValue) ->
                          dispatchSoloChanged(this, position, (CircularButton) circularButton, (Boolean) booleanValue));
            }
          } else {
            inflate = null;
          }
          // Rows are added in iteration order, so child index equals position.
          viewGroup.addView(inflate);
          index = nextIndex;
        }
      }
    }
  }

  /**
   * The widget argument is ignored; only the row index and the value are passed on.
   */
  private static final Unit dispatchDimmerChanged(SubDimmerList subDimmerList, int i, Slider slider, float f) {
    Intrinsics.checkNotNullParameter(slider, "<unused var>");
    subDimmerList.onDimmerChanged.invoke(i, f);
    return Unit.INSTANCE;
  }

  private static final Unit dispatchFlashChanged(SubDimmerList subDimmerList, int i, CircularButton circularButton, boolean z) {
    Intrinsics.checkNotNullParameter(circularButton, "<unused var>");
    subDimmerList.onFlashChanged.invoke(i, z);
    return Unit.INSTANCE;
  }

  private static final Unit dispatchSoloChanged(SubDimmerList subDimmerList, int i, CircularButton circularButton, boolean z) {
    Intrinsics.checkNotNullParameter(circularButton, "<unused var>");
    subDimmerList.onSoloChanged.invoke(i, z);
    return Unit.INSTANCE;
  }

  /**
   * getChildAt returns null for an index outside the container, so a message for a row that does
   * not exist changes nothing.
   */
  private static final Unit updateButtonState(ViewGroup viewGroup, int i, boolean z) {
    View childAt = viewGroup.getChildAt(i);
    if (childAt != null) {
      View findViewById = childAt.findViewById(R.id.flash_button);
      if (findViewById != null) {
        ((CircularButton) findViewById).setState(z);
      }
    }
    return Unit.INSTANCE;
  }

  /**
   * Same lookup as updateButtonState, but it sets the row's slider level.
   */
  private static final Unit updateSliderLevel(ViewGroup viewGroup, int i, float f) {
    View childAt = viewGroup.getChildAt(i);
    if (childAt != null) {
      View findViewById = childAt.findViewById(R.id.dimmer_level_slider);
      if (findViewById != null) {
        Slider.setLevelFraction$default((Slider) findViewById, f, false, 2, null);
      }
    }
    return Unit.INSTANCE;
  }

  /**
   * A null view, as when no popup content exists, makes the message a no-op.
   */
  public final void handleLiveParameterChange(View view, Message liveParameterChangeMessage) {
    Intrinsics.checkNotNullParameter(liveParameterChangeMessage, "liveParameterChangeMessage");
    if (view != null) {
      View findViewById = view.findViewById(scrollViewId);
      if (findViewById != null) {
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById;
        View findViewById2 = horizontalScrollView.findViewById(groupViewId);
        if (findViewById2 != null) {
          ViewGroup viewGroup = (ViewGroup) findViewById2;
          // The message's what code selects the parameter type. A code with no mapping is ignored.
          LiveParameterType parameterType = LiveMessageTypes.parameterTypeOf(liveParameterChangeMessage.what);
          if (parameterType == null) {
            return;
          }
          int ordinal = parameterType.ordinal();
          // A flash-enabled message carries (row index, boolean) and sets that row's flash button.
          // A dimmer-fraction message carries (row index, float) and sets its slider. Any other
          // parameter type is ignored.
          if (ordinal == LiveParameterType.FIXTURE_AGGREGATION_FLASH_ENABLED.ordinal()) {
            LiveMessageFactory.INSTANCE.dispatchIntBool(liveParameterChangeMessage, (num, booleanValue) -> updateButtonState(viewGroup, (Integer) num, (Boolean) booleanValue));
          } else {
            if (ordinal != LiveParameterType.FIXTURE_AGGREGATION_DIMMER_FRACTION.ordinal()) {
              return;
            }
            LiveMessageFactory.INSTANCE.dispatchIntFloat(liveParameterChangeMessage, (num, floatValue) -> updateSliderLevel(viewGroup, (Integer) num, (Float) floatValue));
          }
        }
      }
    }
  }

  /** Companion for SubDimmerList. */
  public static final class Companion {
    private Companion() {
    }

    public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}

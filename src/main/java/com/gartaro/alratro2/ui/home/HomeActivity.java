/*
 * Drives the main live-control screen. onCreate finds each control in the layout, adds tips and
 * listeners, and each listener forwards the gesture through a small static helper to the
 * LiveControlsView presenter that the constructor installs. That presenter is built from
 * HomeController, an inner AppViewPresenter whose public methods form the return path, pushing
 * Preset and Project state back into the wheels, dials, buttons, palette and preset pager. Popups
 * and pickers live in fields that also serve as open flags: show methods return early while one is
 * set, and dismissal clears it and, for the three panels, switches their button off. The presets
 * and settings fragments share one container and one back-pressed action, and each disables the
 * other's button while open.
 */
package com.gartaro.alratro2.ui.home;

import app.dialogs2.AlertView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.agent.AppViewPresenter;
import app.agent.TipsActivity;

import app.fixture.ControlSource;
import app.fixture.EffectParameter;
import app.fixture.Envelope;
import app.fixture.EffectKind;
import app.fixture.FixtureProfile;
import app.fixture.StepFraction;
import app.fixture.ChannelName;
import app.fixture.Project;

import app.live.messages.Preset;

import com.gartaro.alratro2.ui.fixtures.FixturesActivity;
import com.gartaro.alratro2.ui.home.LiveControlsPresenter.LiveControlsView;
import com.gartaro.alratro2.ui.widget.AudioLevel;
import com.gartaro.alratro2.ui.widget.CenteringGrid;
import com.gartaro.alratro2.ui.widget.CircularButton;
import com.gartaro.alratro2.ui.widget.ColourDots;
import com.gartaro.alratro2.ui.widget.FXWheel;
import com.gartaro.alratro2.ui.widget.LabelledDial;
import com.gartaro.alratro2.ui.widget.MultiButtonBar;
import com.gartaro.alratro2.ui.widget.MultiModeButton;
import com.gartaro.alratro2.ui.widget.Slider;
import com.gartaro.mobileappkit.widget.TipsView;

import controls.FixtureKey;
import controls.FixtureTypePicker;
import controls.Placeholder;
import controls.PresetPagerAdapter;

import dmx.pipeline.CompositeColour;
import dmx.pipeline.PipelineParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.dialogs.ColourWheelPanel;
import app.dialogs.ControlTab;
import app.dialogs.GobosPopupManager;
import app.dialogs.PaletteMode;
import app.dialogs.SubDimmerList;
import app.dialogs.SubDimmersPanel;

import presets.PresetsFragment;

import settings.SettingsFragment;

import app.util.FlaggedFloat;

import app.alratro.utils.FixtureDefaults;
import app.alratro.utils.FxIconResources;
import app.alratro.utils.FxWheelBindings;

import widget.PaletteRef;
import widget.ValueDialog;

/**
 * Activity that also implements AlertView. The presenter it hosts is used as a LiveControlsView,
 * and every gesture helper below reaches it by casting getPresenter(). View fields stay null until
 * onCreate assigns them, or stay null for good when the layout has no matching view, so readers
 * check them before use.
 */
public final class HomeActivity extends TipsActivity implements AlertView {
    /**
     * Shared entry point for starting this screen. It is built through the marker constructor with
     * null, which only delegates to the private no-argument constructor.
     */
    public static final Launcher launcher = new Launcher(null);
    /**
     * Colour effect wheel. updateColourWheel fills its eight segments and envelope values, and
     * showColourPanel hides it in all three palette modes and shows it in LIVE.
     */
    private FXWheel colourWheel;
    /**
     * Container for the twenty palette buttons. showColourPanel makes it visible in the palette
     * modes and invisible in LIVE.
     */
    private ViewGroup colourPalettePanel;
    /**
     * Shows the palette page as child 0 and the pattern page as child 1. Only
     * STATIC_COLOUR_PATTERN selects child 1 in showColourPanel.
     */
    private ViewSwitcher paletteSwitcher;
    private CircularButton dynamicPaletteButton;
    private CircularButton staticPaletteButton;
    private CircularButton staticPatternButton;
    /**
     * The nine pattern icons. A click on one sends its own Direction to the presenter, and
     * updatePatternButtons highlights whichever icon matches the preset's static pattern.
     */
    private ImageView alternateIcon;
    private ImageView forwardsIcon;
    private ImageView forwardsFadeIcon;
    private ImageView backwardsIcon;
    private ImageView backwardsFadeIcon;
    private ImageView outwardsIcon;
    private ImageView outwardsFadeIcon;
    private ImageView liveIcon;
    private ImageView inwardsIcon;
    /**
     * Shown while the presets or settings fragment is open, in place of liveIcon. The
     * fragment-shown helpers swap them, and the close helpers swap them back.
     */
    private View liveView;
    private ImageView inwardsFadeIcon;
    private MultiButtonBar modeBar;
    private ColourDots staticColourDots;
    private CircularButton presetsButton;
    private ColourDots dynamicColourDots;
    private CircularButton audioButton;
    private CircularButton colourWheelsButton;
    private AudioLevel audioLevel;
    private MultiModeButton beamModeButton;
    private TextView levelText;
    private FXWheel beamWheel;
    private CircularButton tapTempoButton;
    private CircularButton settingsButton;
    /**
     * Preset pager. It receives its adapter in onCreate if showPresets already built one, or later
     * in showPresets when the adapter is created after the pager.
     */
    private ViewPager2 presetsPager;
    private ImageView liveTabIcon;
    private PresetPagerAdapter presetsAdapter;
    private ImageView groupsTabIcon;
    private FixtureTypePicker dialTypePicker;
    private ImageView beamFxTabIcon;
    /**
     * Open popups and pickers. A non-null value means the popup is showing: the matching show
     * method returns early while it is set, and the dismiss listener or dismiss method resets it
     * to null so a later show call can open a new one.
     */
    private GobosPopupManager gobosMenu;
    private ImageView snapshotsTabIcon;
    private SubDimmersPanel subdimmerMenu;
    private ViewFlipper centerFlipper;
    private ColourWheelPanel colourWheelsMenu;
    /**
     * Inline sub-dimmer list placed in centerFlipper. setupSubdimmers replaces it with a new
     * instance on every call, and handleLiveParameterChange forwards messages to whichever
     * instance is current.
     */
    private SubDimmerList subdimmerController;
    private ViewSwitcher moveSwitcher;
    private MultiButtonBar moveBar;
    private MultiModeButton moveModeButton;
    private FXWheel moveWheel;
    private View panTiltPanel;
    private CenteringGrid centeringGrid;
    private CircularButton centreResetButton;
    private LabelledDial moveDial;
    /**
     * The four assignable dials in fixed order. A dial's position in this array is the index sent
     * to setDialFx and cycleDialControl, and the index updateDials pairs with dialControlTypes.
     */
    private LabelledDial[] dials;
    private LabelledDial goboRotationDial;
    private LabelledDial strobeDial;
    private Slider levelSlider;
    private CircularButton strobeButton;
    private CircularButton goboButton;
    private CircularButton subdimmerButton;
    private CircularButton autoButton;
    private CircularButton freezeButton;
    private CircularButton blackoutButton;
    private CircularButton blinderButton;
    private CircularButton fogButton;
    private MultiButtonBar colourBar;
    private MultiModeButton colourModeButton;
    /**
     * Created by the field initialiser, which runs before the constructor body. It is therefore
     * ready when the constructor hands it to the presenter factory.
     */
    private HomeController controller = new HomeController();
    /**
     * Main-thread handler. The open*Fragment helpers use it to post the live icon and button
     * changes one millisecond after the fragment transaction is committed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty, so loops over it in applyInsetColour and updateColourPalette do nothing before
     * onCreate fills it with the twenty palette buttons.
     */
    private CircularButton[] colourButtons = new CircularButton[0];
    /**
     * Empty until onCreate builds the nine-entry array. updatePatternButtons matches entries by
     * identity, not by position, so the order here only has to contain each icon.
     */
    private ImageView[] patternIcons = new ImageView[0];
    private FixtureKey[] fixtureKeys = new FixtureKey[0];

    /**
     * Installs the presenter before any lifecycle callback runs. Gesture helpers and permission
     * callbacks can then cast getPresenter() to LiveControlsView whenever they are called.
     */
    public HomeActivity() {
        setPresenter(LiveControlsPresenter.factory.createView(controller));
    }

    /**
     * Static accessors such as this one let HomeController's static helpers, which receive the
     * activity as a parameter, read or replace private fields. They add no checks, so a returned
     * view is null whenever onCreate found none.
     */
    public static final CircularButton access$getDynamicPaletteButton(HomeActivity activity) {
        return activity.dynamicPaletteButton;
    }

    /**
     * Bridge to applyInsetColour. showColourPanel uses it to tint every palette button with one
     * colour for the dynamic or the static palette mode.
     */
    public static final void access$applyInsetColour(HomeActivity activity, int colour) {
        activity.applyInsetColour(colour);
    }

    /**
     * Installed on each of the four dials in onCreate, with i being the dial's array position.
     * Turning the third dial therefore reports setDialFx(2, enabled, value). It returns
     * Unit.INSTANCE to satisfy the listener's Unit result type, as do the other helpers here.
     */
    private static final Unit onDialFxChanged(HomeActivity activity, int i, LabelledDial dial, Boolean enabled, Float value) {
        ((LiveControlsView) activity.getPresenter()).setDialFx(i, enabled, value);
        return Unit.INSTANCE;
    }

    public static final CircularButton access$getFogButton(HomeActivity activity) {
        return activity.fogButton;
    }

    public static final void access$setColourWheelsMenu(HomeActivity activity, ColourWheelPanel menu) {
        activity.colourWheelsMenu = menu;
    }

    /**
     * A long press on dial i asks the presenter to cycle the control assigned to that dial
     * position.
     */
    private static final Unit onDialLongPress(HomeActivity activity, int i, LabelledDial dial) {
        ((LiveControlsView) activity.getPresenter()).cycleDialControl(i);
        return Unit.INSTANCE;
    }

    public static final ImageView access$getForwardsFadeIcon(HomeActivity activity) {
        return activity.forwardsFadeIcon;
    }

    public static final void access$setGobosMenu(HomeActivity activity, GobosPopupManager menu) {
        activity.gobosMenu = menu;
    }

    /**
     * Changes on the gobo rotation dial go straight to setGoboRotationParams. updateDials later
     * writes the dial's active state back from the preset through setGoboRotationDialActive.
     */
    private static final Unit onGoboRotationDialChanged(HomeActivity activity, LabelledDial dial, Boolean enabled, Float value) {
        ((LiveControlsView) activity.getPresenter()).setGoboRotationParams(enabled, value);
        return Unit.INSTANCE;
    }

    public static final ImageView access$getForwardsIcon(HomeActivity activity) {
        return activity.forwardsIcon;
    }

    public static final void access$setDialTypePicker(HomeActivity activity, FixtureTypePicker picker) {
        activity.dialTypePicker = picker;
    }

    /**
     * Toggle on the presets button. Its on or off state is passed unchanged to
     * setStaticPaletteMode.
     */
    private static final Unit onPresetsToggled(HomeActivity activity, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).setStaticPaletteMode(on);
        return Unit.INSTANCE;
    }

    public static final CircularButton access$getFreezeButton(HomeActivity activity) {
        return activity.freezeButton;
    }

    /**
     * Bridge used when a fragment opens, so that the back key runs the fragment's own back action.
     * access$clearBackPressedAction undoes it when the fragment closes.
     */
    public static final void access$setBackPressedAction(HomeActivity activity, Function0 action) {
        activity.setBackPressedAction(action);
    }

    /**
     * Strobe dial change, with the enabled flag and value forwarded unchanged. In the other
     * direction, setStrobeActive sets the dial and the strobe button together.
     */
    private static final Unit onStrobeParamsChanged(HomeActivity activity, LabelledDial dial, Boolean enabled, Float value) {
        ((LiveControlsView) activity.getPresenter()).setStrobeParams(enabled, value);
        return Unit.INSTANCE;
    }

    public static final CircularButton access$getGoboButton(HomeActivity activity) {
        return activity.goboButton;
    }

    public static final void access$setPresetsAdapter(HomeActivity activity, PresetPagerAdapter adapter) {
        activity.presetsAdapter = adapter;
    }

    /**
     * Gobo button toggle, forwarded to toggleGoboPanel. The gobo popup's dismiss listener later
     * switches this button off again.
     */
    private static final Unit onGoboButtonToggled(HomeActivity activity, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).toggleGoboPanel(on);
        return Unit.INSTANCE;
    }

    public static final GobosPopupManager access$getGobosMenu(HomeActivity activity) {
        return activity.gobosMenu;
    }

    public static final void access$setSubdimmerMenu(HomeActivity activity, SubDimmersPanel menu) {
        activity.subdimmerMenu = menu;
    }

    /**
     * Strobe button toggle, forwarded to setStrobeEnabled.
     */
    private static final Unit onStrobeToggled(HomeActivity activity, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).setStrobeEnabled(on);
        return Unit.INSTANCE;
    }

    public static final Placeholder access$getBeamPhaseReadout(HomeActivity activity) {
        activity.getClass();
        return null;
    }

    /**
     * Bridge so that the update methods in HomeController can turn a ControlSource into a
     * MultiModeButton state.
     */
    public static final MultiModeButton.Mode access$toModeButtonState(HomeActivity activity, ControlSource syncMode) {
        return activity.toModeButtonState(syncMode);
    }

    /**
     * Sub-dimmer button toggle, forwarded to toggleSubDimmers. onSubdimmerMenuDismissed switches
     * the button off when the popup closes.
     */
    private static final Unit onSubdimmerButtonToggled(HomeActivity activity, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).toggleSubDimmers(on);
        return Unit.INSTANCE;
    }

    public static final Placeholder access$getColourPhaseReadout(HomeActivity activity) {
        activity.getClass();
        return null;
    }

    /**
     * Sets only the dial's active flag. Using the same mask bits as closePresets$default, mask 6
     * (binary 110) marks the second and third arguments as omitted, so the null and false given
     * here are replaced by their defaults. Nothing happens before onCreate or when the dial was
     * not found.
     */
    private final void setGoboRotationDialActive(boolean active) {
        LabelledDial dial = this.goboRotationDial;
        if (dial != null) {
            LabelledDial.setState$default(dial, active, null, false, 6, null);
        }
    }

    /**
     * Auto button toggle, forwarded to setSoloEnabled. updateToggleButtons sets this button's
     * displayed state from isGobosEnabled.
     */
    private static final Unit onAutoToggled(HomeActivity activity, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).setSoloEnabled(on);
        return Unit.INSTANCE;
    }

    public static final Placeholder access$getMovePhaseReadout(HomeActivity activity) {
        activity.getClass();
        return null;
    }

    private final void updateFixtureKeys(Project project, Preset liveParameters) {
        for (int i = 0; i < 12; i++) {
            ArraysKt.getOrNull(fixtureKeys, i);
        }
    }

    /**
     * Freeze button toggle, forwarded to setMoveFxEnabled. Its displayed state comes from
     * isDialsEnabled in updateToggleButtons.
     */
    private static final Unit onFreezeToggled(HomeActivity activity, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).setMoveFxEnabled(on);
        return Unit.INSTANCE;
    }

    public static final Placeholder access$getBeamSizeReadout(HomeActivity activity) {
        activity.getClass();
        return null;
    }

    /**
     * Blackout button toggle, forwarded to setFixtureDimmerEnabled. Its displayed state comes from
     * isDimmersEnabled.
     */
    private static final Unit onBlackoutToggled(HomeActivity activity, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).setFixtureDimmerEnabled(on);
        return Unit.INSTANCE;
    }

    public static final Placeholder access$getColourSizeReadout(HomeActivity activity) {
        activity.getClass();
        return null;
    }

    /**
     * Callback for the inline SubDimmerList built in setupSubdimmers. i is the sub-dimmer's index,
     * and the enabled flag goes to setFixtureGroupFlag.
     */
    private static final Unit onSubdimmerEnabledChanged(HomeActivity activity, int i, boolean enabled) {
        ((LiveControlsView) activity.getPresenter()).setFixtureGroupFlag(i, enabled);
        return Unit.INSTANCE;
    }

    /**
     * Blinder toggle, forwarded to setFixtureFlashEnabled. updateToggleButtons shows
     * isColourWheelsEnabled on this button.
     */
    private static final Unit onBlinderToggled(HomeActivity activity, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).setFixtureFlashEnabled(on);
        return Unit.INSTANCE;
    }

    public static final Placeholder access$getMoveSizeReadout(HomeActivity activity) {
        activity.getClass();
        return null;
    }

    /**
     * Level change from the inline sub-dimmer list, forwarded to setEffectValue with the same
     * index.
     */
    private static final Unit onSubdimmerLevelChanged(HomeActivity activity, int i, float level) {
        ((LiveControlsView) activity.getPresenter()).setEffectValue(i, level);
        return Unit.INSTANCE;
    }

    /**
     * Fog toggle, forwarded to setFogEnabled. updateFogButton reads the FOG dial control's flag
     * back onto the button.
     */
    private static final Unit onFogToggled(HomeActivity activity, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).setFogEnabled(on);
        return Unit.INSTANCE;
    }

    public static final Placeholder access$getBeamFadeReadout(HomeActivity activity) {
        activity.getClass();
        return null;
    }

    /**
     * Flash change from the inline sub-dimmer list, forwarded to setFixtureGroupSync with the same
     * index.
     */
    private static final Unit onSubdimmerFlashChanged(HomeActivity activity, int i, boolean on) {
        ((LiveControlsView) activity.getPresenter()).setFixtureGroupSync(i, on);
        return Unit.INSTANCE;
    }

    /**
     * Master level slider. The fraction is sent as the main dimmer, and updateLevelSlider writes
     * the preset's master fader back onto the slider.
     */
    private static final Unit onLevelChanged(HomeActivity activity, Slider slider, float fraction) {
        ((LiveControlsView) activity.getPresenter()).setMainDimmer(fraction);
        return Unit.INSTANCE;
    }

    public static final Placeholder access$getColourFadeReadout(HomeActivity activity) {
        activity.getClass();
        return null;
    }

    /**
     * Chooses how an effect wheel takes speed input. Only BPM gives FRACTIONAL; MANUAL and AUDIO
     * both give ROTARY. A value outside the three cases throws NoWhenBranchMatchedException.
     */
    private final FXWheel.SpeedMode toSpeedMode(ControlSource syncMode) {
        switch (syncMode) {
            case MANUAL:
                return FXWheel.SpeedMode.ROTARY;
            case BPM:
                return FXWheel.SpeedMode.FRACTIONAL;
            case AUDIO:
                return FXWheel.SpeedMode.ROTARY;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Audio button toggle, forwarded to setAutoPlaying.
     */
    private static final Unit onAudioToggled(HomeActivity activity, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).setAutoPlaying(on);
        return Unit.INSTANCE;
    }

    public static final Placeholder access$getMoveFadeReadout(HomeActivity activity) {
        activity.getClass();
        return null;
    }

    /**
     * A click on the live icon asks the presenter to open the live menu.
     */
    private static final void onLiveIconClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).openLiveMenu();
    }

    /**
     * The beam mode button reports its mode as an int, which the presenter receives as is. The
     * displayed mode is set back from the preset through toModeButtonState.
     */
    private static final Unit onBeamSyncModeChanged(HomeActivity activity, int mode) {
        ((LiveControlsView) activity.getPresenter()).setBeamSyncMode(mode);
        return Unit.INSTANCE;
    }

    public static final Placeholder access$getBeamSpeedReadout(HomeActivity activity) {
        activity.getClass();
        return null;
    }

    /**
     * Tap-down on the tap tempo button calls stopEffects on the presenter.
     */
    private static final Unit onTapTempo(HomeActivity activity, CircularButton button) {
        ((LiveControlsView) activity.getPresenter()).stopEffects();
        return Unit.INSTANCE;
    }

    /**
     * Segment chosen on the beam wheel, forwarded as setBeamEffectSegment. updateBeamWheel
     * restores the selection with setRotaryIndex.
     */
    private static final Unit onBeamEffectTypeChanged(HomeActivity activity, int index) {
        ((LiveControlsView) activity.getPresenter()).setBeamEffectSegment(index);
        return Unit.INSTANCE;
    }

    public static final Placeholder access$getColourSpeedReadout(HomeActivity activity) {
        activity.getClass();
        return null;
    }

    /**
     * Only selection events act. Index 0 shows the live colour view and index 1 shows the palette;
     * deselection and any other index are ignored. Tapping the second button, for example, gives
     * (1, true) and calls showPalette.
     */
    private static final Unit onColourBarChanged(HomeActivity activity, int index, boolean selected) {
        if (selected) {
            if (index != 0) {
                if (index == 1) {
                    ((LiveControlsView) activity.getPresenter()).showPalette();
                }
            } else {
                ((LiveControlsView) activity.getPresenter()).showLive();
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Rotary change on the beam wheel, carrying which EffectParameter moved and its new value.
     */
    private static final Unit onBeamEffectParamChanged(HomeActivity activity, EffectParameter effectParamType, float value) {
        ((LiveControlsView) activity.getPresenter()).setBeamEffectParam(effectParamType, value);
        return Unit.INSTANCE;
    }

    public static final Placeholder access$getMoveSpeedReadout(HomeActivity activity) {
        activity.getClass();
        return null;
    }

    /**
     * The colour mode button's int mode, forwarded to setColourSyncMode.
     */
    private static final Unit onColourSyncModeChanged(HomeActivity activity, int mode) {
        ((LiveControlsView) activity.getPresenter()).setColourSyncMode(mode);
        return Unit.INSTANCE;
    }

    /**
     * Fractional proportion from the beam wheel, sent to the presenter as setFixtureSpeed.
     */
    private static final Unit onBeamFractionChanged(HomeActivity activity, float fraction) {
        ((LiveControlsView) activity.getPresenter()).setFixtureSpeed(fraction);
        return Unit.INSTANCE;
    }

    public static final ImageView access$getInwardsFadeIcon(HomeActivity activity) {
        return activity.inwardsFadeIcon;
    }

    /**
     * Segment chosen on the colour wheel, forwarded as setColourEffectSegment.
     */
    private static final Unit onColourEffectTypeChanged(HomeActivity activity, int index) {
        ((LiveControlsView) activity.getPresenter()).setColourEffectSegment(index);
        return Unit.INSTANCE;
    }

    public static final ImageView access$getInwardsIcon(HomeActivity activity) {
        return activity.inwardsIcon;
    }

    /**
     * Rotary parameter change on the colour wheel. updateColourWheel sets the same four parameters
     * back from the ColourEnvelope.
     */
    private static final Unit onColourEffectParamChanged(HomeActivity activity, EffectParameter effectParamType, float value) {
        ((LiveControlsView) activity.getPresenter()).setColourEffectParam(effectParamType, value);
        return Unit.INSTANCE;
    }

    public static final LabelledDial[] access$getDials(HomeActivity activity) {
        return activity.dials;
    }

    /**
     * Fractional proportion from the colour wheel, forwarded as setColourFxAmount.
     */
    private static final Unit onColourFractionChanged(HomeActivity activity, float fraction) {
        ((LiveControlsView) activity.getPresenter()).setColourFxAmount(fraction);
        return Unit.INSTANCE;
    }

    /**
     * Applies one inset colour to every palette button and skips slots whose view was not found.
     * With the initial empty array it does nothing.
     */
    private final void applyInsetColour(int colour) {
        for (CircularButton button : colourButtons) {
            if (button != null) {
                button.setInsetColourOn(colour);
            }
        }
    }

    public static final FixtureTypePicker access$getDialTypePicker(HomeActivity activity) {
        return activity.dialTypePicker;
    }

    /**
     * Runs before a palette button changes state. The boolean from toggleColourPaletteFlag is
     * handed back to the button's will-change listener.
     */
    private static final boolean onColourButtonWillChange(HomeActivity activity, CircularButton button, boolean on) {
        return ((LiveControlsView) activity.getPresenter()).toggleColourPaletteFlag(on);
    }

    public static final ImageView access$getLiveIcon(HomeActivity activity) {
        return activity.liveIcon;
    }

    /**
     * Palette button i changed. i is the button's position in colourButtons, the same index that
     * updateColourPalette compares with each slot's step.
     */
    private static final Unit onColourButtonChanged(HomeActivity activity, int i, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).setPaletteColour(i, on);
        return Unit.INSTANCE;
    }

    /**
     * Maps a sync source to the three-state mode button: MANUAL is OFF, BPM is MODE1 and AUDIO is
     * MODE2. Paired with toSpeedMode, MODE1 always goes with a FRACTIONAL wheel and the other two
     * states with ROTARY. An unmatched value throws NoWhenBranchMatchedException.
     */
    private final MultiModeButton.Mode toModeButtonState(ControlSource syncMode) {
        switch (syncMode) {
            case MANUAL:
                return MultiModeButton.Mode.OFF;
            case BPM:
                return MultiModeButton.Mode.MODE1;
            case AUDIO:
                return MultiModeButton.Mode.MODE2;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final Slider access$getLevelSlider(HomeActivity activity) {
        return activity.levelSlider;
    }

    /**
     * A long press on palette button i sets the fixture type index to i.
     */
    private static final Unit onColourButtonLongPressed(HomeActivity activity, int i, CircularButton button) {
        ((LiveControlsView) activity.getPresenter()).setFixtureTypeIndex(i);
        return Unit.INSTANCE;
    }

    public static final Handler access$getHandler(HomeActivity activity) {
        return activity.handler;
    }

    /**
     * Settings button toggle, forwarded to setFixtureGroupMode.
     */
    private static final Unit onSettingsToggled(HomeActivity activity, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).setFixtureGroupMode(on);
        return Unit.INSTANCE;
    }

    public static final CenteringGrid access$getCenteringGrid(HomeActivity activity) {
        return activity.centeringGrid;
    }

    /**
     * Each pattern icon click sends its own Direction to setColourPattern. updatePatternButtons is
     * what highlights the icon for the preset's static pattern.
     */
    private static final void onAlternateClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).setColourPattern(PipelineParameters.Direction.ALTERNATE);
    }

    public static final void access$clearBackPressedAction(HomeActivity activity) {
        activity.clearBackPressedAction();
    }

    public static final LabelledDial access$getMoveDial(HomeActivity activity) {
        return activity.moveDial;
    }

    private static final void onForwardsClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).setColourPattern(PipelineParameters.Direction.FORWARDS);
    }

    public static final void access$setGoboRotationDialActive(HomeActivity activity, boolean active) {
        activity.setGoboRotationDialActive(active);
    }

    public static final MultiModeButton access$getMoveModeButton(HomeActivity activity) {
        return activity.moveModeButton;
    }

    private static final void onForwardsFadeClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).setColourPattern(PipelineParameters.Direction.FORWARDS_FADE);
    }

    public static final void access$updateFixtureKeys(HomeActivity activity, Project project, Preset liveParameters) {
        activity.updateFixtureKeys(project, liveParameters);
    }

    public static final FXWheel access$getMoveWheel(HomeActivity activity) {
        return activity.moveWheel;
    }

    private static final void onBackwardsClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).setColourPattern(PipelineParameters.Direction.BACKWARDS);
    }

    public static final ImageView access$getAlternateIcon(HomeActivity activity) {
        return activity.alternateIcon;
    }

    public static final ImageView access$getOutwardsFadeIcon(HomeActivity activity) {
        return activity.outwardsFadeIcon;
    }

    private static final void onBackwardsFadeClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).setColourPattern(PipelineParameters.Direction.BACKWARDS_FADE);
    }

    public static final AudioLevel access$getAudioLevel(HomeActivity activity) {
        return activity.audioLevel;
    }

    public static final ImageView access$getOutwardsIcon(HomeActivity activity) {
        return activity.outwardsIcon;
    }

    private static final void onOutwardsClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).setColourPattern(PipelineParameters.Direction.OUTWARDS);
    }

    public static final CircularButton access$getAudioButton(HomeActivity activity) {
        return activity.audioButton;
    }

    /**
     * Casts the hosted presenter so that HomeController's static helpers can call LiveControlsView
     * methods on it.
     */
    public static final LiveControlsView access$getPresenter(HomeActivity activity) {
        return (LiveControlsView) activity.getPresenter();
    }

    private static final void onOutwardsFadeClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).setColourPattern(PipelineParameters.Direction.OUTWARDS_FADE);
    }

    public static final ImageView access$getBackwardsFadeIcon(HomeActivity activity) {
        return activity.backwardsFadeIcon;
    }

    public static final PresetPagerAdapter access$getPresetsAdapter(HomeActivity activity) {
        return activity.presetsAdapter;
    }

    private static final void onInwardsClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).setColourPattern(PipelineParameters.Direction.INWARDS);
    }

    public static final ImageView access$getBackwardsIcon(HomeActivity activity) {
        return activity.backwardsIcon;
    }

    public static final ViewPager2 access$getPresetsPager(HomeActivity activity) {
        return activity.presetsPager;
    }

    private static final void onInwardsFadeClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).setColourPattern(PipelineParameters.Direction.INWARDS_FADE);
    }

    public static final MultiModeButton access$getBeamModeButton(HomeActivity activity) {
        return activity.beamModeButton;
    }

    public static final CircularButton access$getPresetsButton(HomeActivity activity) {
        return activity.presetsButton;
    }

    /**
     * Dynamic palette button click. switchToDynamicPalette is called whatever state the button is
     * in.
     */
    private static final Unit onResetDynamicPalette(HomeActivity activity, CircularButton button) {
        ((LiveControlsView) activity.getPresenter()).switchToDynamicPalette();
        return Unit.INSTANCE;
    }

    public static final FXWheel access$getBeamWheel(HomeActivity activity) {
        return activity.beamWheel;
    }

    public static final CircularButton access$getSettingsButton(HomeActivity activity) {
        return activity.settingsButton;
    }

    /**
     * The selected index is used directly as the moveSwitcher child, so the bar's button order
     * must match the switcher's children. Deselection does nothing, and onCreate preselects button
     * 0.
     */
    private static final Unit onMoveBarChanged(HomeActivity activity, int index, boolean selected) {
        if (selected) {
            ViewAnimator switcher = activity.moveSwitcher;
            if (switcher != null) {
                switcher.setDisplayedChild(index);
            }
        }
        return Unit.INSTANCE;
    }

    public static final CircularButton access$getBlackoutButton(HomeActivity activity) {
        return activity.blackoutButton;
    }

    public static final ColourDots access$getStaticColourDots(HomeActivity activity) {
        return activity.staticColourDots;
    }

    /**
     * Static palette button click, forwarded to switchToStaticPalette.
     */
    private static final Unit onSwitchToStaticPalette(HomeActivity activity, CircularButton button) {
        ((LiveControlsView) activity.getPresenter()).switchToStaticPalette();
        return Unit.INSTANCE;
    }

    public static final CircularButton access$getBlinderButton(HomeActivity activity) {
        return activity.blinderButton;
    }

    public static final CircularButton access$getStaticPaletteButton(HomeActivity activity) {
        return activity.staticPaletteButton;
    }

    /**
     * Static pattern button toggle. showColourPanel switches this button on only in
     * STATIC_COLOUR_PATTERN.
     */
    private static final Unit onStaticPatternToggled(HomeActivity activity, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).setPatternMode(on);
        return Unit.INSTANCE;
    }

    public static final TextView access$getLevelText(HomeActivity activity) {
        return activity.levelText;
    }

    public static final CircularButton access$getStaticPatternButton(HomeActivity activity) {
        return activity.staticPatternButton;
    }

    /**
     * Colour wheels button toggle, forwarded to toggleColourWheelPanel.
     */
    private static final Unit onColourWheelsToggled(HomeActivity activity, CircularButton button, boolean on) {
        ((LiveControlsView) activity.getPresenter()).toggleColourWheelPanel(on);
        return Unit.INSTANCE;
    }

    public static final ImageView access$getBeamFxTabIcon(HomeActivity activity) {
        return activity.beamFxTabIcon;
    }

    public static final ImageView[] access$getPatternIcons(HomeActivity activity) {
        return activity.patternIcons;
    }

    /**
     * The move mode button's int mode, forwarded to setMoveSyncMode.
     */
    private static final Unit onMoveSyncModeChanged(HomeActivity activity, int mode) {
        ((LiveControlsView) activity.getPresenter()).setMoveSyncMode(mode);
        return Unit.INSTANCE;
    }

    public static final ImageView access$getGroupsTabIcon(HomeActivity activity) {
        return activity.groupsTabIcon;
    }

    public static final ViewSwitcher access$getPaletteSwitcher(HomeActivity activity) {
        return activity.paletteSwitcher;
    }

    private static final Unit onMoveEffectTypeChanged(HomeActivity activity, int index) {
        ((LiveControlsView) activity.getPresenter()).setMoveEffectSegment(index);
        return Unit.INSTANCE;
    }

    public static final ImageView access$getLiveTabIcon(HomeActivity activity) {
        return activity.liveTabIcon;
    }

    public static final CircularButton access$getStrobeButton(HomeActivity activity) {
        return activity.strobeButton;
    }

    private static final Unit onMoveEffectParamChanged(HomeActivity activity, EffectParameter effectParamType, float value) {
        ((LiveControlsView) activity.getPresenter()).setMoveEffectParam(effectParamType, value);
        return Unit.INSTANCE;
    }

    public static final ImageView access$getSnapshotsTabIcon(HomeActivity activity) {
        return activity.snapshotsTabIcon;
    }

    public static final LabelledDial access$getStrobeDial(HomeActivity activity) {
        return activity.strobeDial;
    }

    private static final Unit onMoveFractionChanged(HomeActivity activity, float fraction) {
        ((LiveControlsView) activity.getPresenter()).setMoveFxAmount(fraction);
        return Unit.INSTANCE;
    }

    public static final ViewFlipper access$getCenterFlipper(HomeActivity activity) {
        return activity.centerFlipper;
    }

    public static final CircularButton access$getSubdimmerButton(HomeActivity activity) {
        return activity.subdimmerButton;
    }

    /**
     * A drag on the centring grid sends the new centre. updateMoveWheel writes the preset's
     * intensity and focus back as the grid centre.
     */
    private static final Unit onPanTiltChanged(HomeActivity activity, float x, float y) {
        ((LiveControlsView) activity.getPresenter()).setPanTilt(x, y);
        return Unit.INSTANCE;
    }

    public static final MultiModeButton access$getColourModeButton(HomeActivity activity) {
        return activity.colourModeButton;
    }

    public static final SubDimmersPanel access$getSubdimmerMenu(HomeActivity activity) {
        return activity.subdimmerMenu;
    }

    /**
     * Centre reset button click, forwarded to centreMoveEffect.
     */
    private static final Unit onCentreMoveEffectClicked(HomeActivity activity, CircularButton button) {
        ((LiveControlsView) activity.getPresenter()).centreMoveEffect();
        return Unit.INSTANCE;
    }

    public static final FXWheel access$getColourWheel(HomeActivity activity) {
        return activity.colourWheel;
    }

    public static final SubDimmerList access$getSubdimmerController(HomeActivity activity) {
        return activity.subdimmerController;
    }

    /**
     * Move dial state, forwarded to setColourOverride with the enabled flag and value.
     */
    private static final Unit onMoveDialChanged(HomeActivity activity, LabelledDial dial, Boolean enabled, Float value) {
        ((LiveControlsView) activity.getPresenter()).setColourOverride(enabled, value);
        return Unit.INSTANCE;
    }

    public static final CircularButton[] access$getColourButtons(HomeActivity activity) {
        return activity.colourButtons;
    }

    public static final TipsView access$getTipsView(HomeActivity activity) {
        return activity.getTipsView();
    }

    /**
     * Any button other than 0 opens the live settings and reselects button 0, so the bar always
     * returns to its first button. The selected flag is not consulted. If reselecting calls back
     * here, index 0 falls through with no action.
     */
    private static final Unit onModeBarChanged(HomeActivity activity, MultiButtonBar bar, int index, boolean selected) {
        if (index != 0) {
            ((LiveControlsView) activity.getPresenter()).openLiveSettings();
            bar.selectButton(0, true);
        }
        return Unit.INSTANCE;
    }

    public static final ViewGroup access$getColourPalettePanel(HomeActivity activity) {
        return activity.colourPalettePanel;
    }

    public static final View access$getLiveView(HomeActivity activity) {
        return activity.liveView;
    }

    /**
     * Each of the four tab icons asks for one ControlTab. showCenterPanel then tints the matching
     * icon and flips the centre panel.
     */
    private static final void onLiveTabClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).setCenterPanelState(ControlTab.LIVE);
    }

    public static final CircularButton access$getColourWheelsButton(HomeActivity activity) {
        return activity.colourWheelsButton;
    }

    public static final HomeController access$getController(HomeActivity activity) {
        return activity.controller;
    }

    private static final void onGroupsTabClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).setCenterPanelState(ControlTab.GROUPS);
    }

    public static final ColourWheelPanel access$getColourWheelsMenu(HomeActivity activity) {
        return activity.colourWheelsMenu;
    }

    public static final CircularButton access$getAutoButton(HomeActivity activity) {
        return activity.autoButton;
    }

    private static final void onBeamFxTabClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).setCenterPanelState(ControlTab.BEAM_FX);
    }

    public static final ColourDots access$getDynamicColourDots(HomeActivity activity) {
        return activity.dynamicColourDots;
    }

    /**
     * Bridge to runIfActive, which openPresets, openSettings and the two close methods use. Those
     * callers take a null result to mean the action did not run.
     */
    public static final Object access$runIfActive(HomeActivity activity, Object target, Function0 action) {
        return activity.runIfActive(target, action);
    }

    private static final void onSnapshotsTabClicked(HomeActivity activity, View view) {
        ((LiveControlsView) activity.getPresenter()).setCenterPanelState(ControlTab.SNAPSHOTS);
    }

    /**
     * A refused microphone permission runs the presenter's deferred actions. Other permissions
     * only reach the superclass.
     */
    @Override
    public void onPermissionDenied(String permissionName) {
        super.onPermissionDenied(permissionName);
        if ("android.permission.RECORD_AUDIO".equals(permissionName)) {
            ((LiveControlsView) getPresenter()).runDeferredActions();
        }
    }

    /**
     * A granted microphone permission runs the presenter's pending actions. requestAudioPermission
     * in HomeController starts this request.
     */
    @Override
    public void onPermissionGranted(String permissionName) {
        super.onPermissionGranted(permissionName);
        if ("android.permission.RECORD_AUDIO".equals(permissionName)) {
            ((LiveControlsView) getPresenter()).runPendingActions();
        }
    }

    /**
     * Builds a fresh SubDimmerList for the given details on every call, and updateLiveParameters
     * makes such a call on each update. The list is placed in centerFlipper when that view exists.
     * Its enabled, level and flash callbacks reach setFixtureGroupFlag, setEffectValue and
     * setFixtureGroupSync with the sub-dimmer's index.
     */
    public final void setupSubdimmers(Collection subdimmerDetails) {
        SubDimmerList list = new SubDimmerList(this, subdimmerDetails, 2131230983, 2131230984,
                (index, enabled) -> onSubdimmerEnabledChanged(this, (Integer) index, (Boolean) enabled),
                (index, level) -> onSubdimmerLevelChanged(this, (Integer) index, (Float) level),
                (index, on) -> onSubdimmerFlashChanged(this, (Integer) index, (Boolean) on));
        ViewFlipper flipper = this.centerFlipper;
        if (flipper != null) {
            list.populate(flipper);
        }
        // Stored even when no flipper was found, so handleLiveParameterChange still reaches the
        // current list.
        subdimmerController = list;
    }

    /**
     * Sets the beam wheel's speed mode from the sync source; BPM, for example, makes it
     * FRACTIONAL. The mode button is not touched here.
     */
    public final void applyBeamSyncMode(ControlSource syncMode) {
        FXWheel.SpeedMode speedMode = toSpeedMode(syncMode);
        FXWheel wheel = beamWheel;
        if (wheel != null) {
            wheel.setSpeedMode(speedMode);
        }
    }

    /**
     * Colour wheel counterpart of applyBeamSyncMode.
     */
    public final void applyColourSyncMode(ControlSource syncMode) {
        FXWheel.SpeedMode speedMode = toSpeedMode(syncMode);
        FXWheel wheel = colourWheel;
        if (wheel != null) {
            wheel.setSpeedMode(speedMode);
        }
    }

    /**
     * Move wheel counterpart of applyBeamSyncMode.
     */
    public final void applyMoveSyncMode(ControlSource syncMode) {
        FXWheel.SpeedMode speedMode = toSpeedMode(syncMode);
        FXWheel wheel = this.moveWheel;
        if (wheel != null) {
            wheel.setSpeedMode(speedMode);
        }
    }

    /**
     * Only request code 9 returning result code 17 finishes this activity with a true result. Any
     * other result only reaches the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == 17) {
            finishWithResult(true);
        }
    }

    /**
     * Inflates the layout first, because every findViewById below depends on it. Controls are then
     * found one by one, most given a listener and some a tip, and stored in their fields. A
     * control missing from the layout leaves its field null. The listener lambdas capture the
     * activity, so each gesture reaches the presenter the constructor installed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427357);
        ImageView liveIconView = (ImageView) findViewById(2131231099);
        TipsActivity.addTip$default(this, liveIconView, null, 2131755565, 1, null);
        liveIconView.setOnClickListener(view -> onLiveIconClicked(this, view));
        liveIcon = liveIconView;
        liveView = findViewById(2131231637);
        MultiButtonBar modeBarView = (MultiButtonBar) findViewById(2131231046);
        ViewPager2 pager = null;
        if (modeBarView != null) {
            addTip(modeBarView, PaletteRef.COMMANDS.getTop(), 2131755557);
            MultiButtonBar bar = modeBarView;
            // The bar is captured so that onModeBarChanged can reselect its first button.
            modeBarView.setOnButtonChangedListener((index, selected) -> onModeBarChanged(this, bar, (Integer) index,
                    (Boolean) selected));
            // Starts on button 0, the only index onModeBarChanged leaves alone, so this selection
            // triggers nothing even though the listener is already attached.
            modeBarView.selectButton(0, true);
        }
        modeBar = modeBarView;
        CircularButton presetsButtonView = (CircularButton) findViewById(2131231363);
        if (presetsButtonView != null) {
            presetsButtonView.setOnStateChangedListener((button, on) -> onPresetsToggled(this, (CircularButton) button,
                    (Boolean) on));
        }
        presetsButton = presetsButtonView;
        CircularButton audioButtonView = (CircularButton) findViewById(2131230810);
        if (audioButtonView != null) {
            addTip(audioButtonView, PaletteRef.COMMANDS.getBottom(), 2131755544);
            audioButtonView.setOnStateChangedListener((button, on) -> onAudioToggled(this, (CircularButton) button,
                    (Boolean) on));
        }
        audioButton = audioButtonView;
        audioLevel = (AudioLevel) findViewById(2131230805);
        TextView levelTextView = (TextView) findViewById(2131230829);
        if (levelTextView != null) {
            addTip(levelTextView, PaletteRef.COMMANDS.getRight(), 2131755545);
        }
        levelText = levelTextView;
        CircularButton tapTempoView = (CircularButton) findViewById(2131231609);
        if (tapTempoView != null) {
            tapTempoView.setOnTapDownListener(button -> onTapTempo(this, (CircularButton) button));
        }
        tapTempoButton = tapTempoView;
        CircularButton settingsButtonView = (CircularButton) findViewById(2131231519);
        if (settingsButtonView != null) {
            PaletteRef.Anchors anchors = PaletteRef.COMMANDS;
            addTipWithAnchor(settingsButtonView, anchors.getLeft(), anchors.getRight(), 2131755561);
            settingsButtonView.setOnStateChangedListener((button, on) -> onSettingsToggled(this, (CircularButton) button,
                    (Boolean) on));
        }
        settingsButton = settingsButtonView;
        moveSwitcher = (ViewSwitcher) findViewById(2131231149);
        MultiButtonBar moveBarView = (MultiButtonBar) findViewById(2131231146);
        if (moveBarView != null) {
            // Selected before the listener is attached, so the initial selection cannot reach
            // onMoveBarChanged.
            moveBarView.selectButton(0, true);
            moveBarView.setOnButtonChangedListener((index, selected) -> onMoveBarChanged(this, (Integer) index,
                    (Boolean) selected));
        }
        moveBar = moveBarView;
        MultiModeButton moveModeView = (MultiModeButton) findViewById(2131231148);
        if (moveModeView != null) {
            moveModeView.setOnStateChangedListener(mode -> onMoveSyncModeChanged(this, (Integer) mode));
        }
        moveModeButton = moveModeView;
        FXWheel moveWheelView = (FXWheel) findViewById(2131231150);
        if (moveWheelView != null) {
            TipsActivity.addTip$default(this, moveWheelView, null, 2131755558, 1, null);
            moveWheelView.setOnEffectTypeChangedListener(index -> onMoveEffectTypeChanged(this, (Integer) index));
            moveWheelView.setOnRotaryProportionChangedListener((type, value) -> onMoveEffectParamChanged(this,
                    (EffectParameter) type, (Float) value));
            moveWheelView.setOnFractionalProportionChangedListener(fraction -> onMoveFractionChanged(this,
                    (Float) fraction));
        }
        moveWheel = moveWheelView;
        panTiltPanel = findViewById(2131231145);
        CenteringGrid grid = (CenteringGrid) findViewById(2131231144);
        if (grid != null) {
            // Grid coordinates arrive boxed and are unboxed into the pan and tilt values.
            grid.setOnCenterMovedListener((x, y) -> onPanTiltChanged(this, (Float) x, (Float) y));
        }
        centeringGrid = grid;
        CircularButton centreResetView = (CircularButton) findViewById(2131231143);
        if (centreResetView != null) {
            centreResetView.setOnClickListener(button -> {
                return onCentreMoveEffectClicked(this, (CircularButton) button);
            });
        }
        centreResetButton = centreResetView;
        LabelledDial moveDialView = (LabelledDial) findViewById(2131231147);
        if (moveDialView != null) {
            moveDialView.setOnStateChangedListener((dial, on, value) -> onMoveDialChanged(this, (LabelledDial) dial,
                    (Boolean) on, (Float) value));
        }
        moveDial = moveDialView;
        findViewById(2131231025);
        findViewById(2131231028);
        findViewById(2131231031);
        findViewById(2131231034);
        ImageView liveTabView = (ImageView) findViewById(2131231096);
        if (liveTabView != null) {
            liveTabView.setOnClickListener(view -> onLiveTabClicked(this, view));
        }
        liveTabIcon = liveTabView;
        ImageView groupsTabView = (ImageView) findViewById(2131231039);
        if (groupsTabView != null) {
            PaletteRef.Anchors anchors = PaletteRef.COMMANDS;
            addTipWithAnchor(groupsTabView, anchors.getBottom(), anchors.getLeft(), 2131755555);
            groupsTabView.setOnClickListener(view -> onGroupsTabClicked(this, view));
        }
        groupsTabIcon = groupsTabView;
        ImageView beamFxTabView = (ImageView) findViewById(2131230815);
        if (beamFxTabView != null) {
            beamFxTabView.setOnClickListener(view -> onBeamFxTabClicked(this, view));
        }
        beamFxTabIcon = beamFxTabView;
        ImageView snapshotsTabView = (ImageView) findViewById(2131231558);
        if (snapshotsTabView != null) {
            snapshotsTabView.setOnClickListener(view -> onSnapshotsTabClicked(this, view));
        }
        snapshotsTabIcon = snapshotsTabView;
        centerFlipper = (ViewFlipper) findViewById(2131230846);
        // The four dials in fixed order. A position in this array is the dial index used by every
        // dial callback and by updateDials.
        LabelledDial[] dialViews = {(LabelledDial) findViewById(2131231092), (LabelledDial) findViewById(2131231093),
                (LabelledDial) findViewById(2131231094), (LabelledDial) findViewById(2131231095)};
        dials = dialViews;
        int dialIndex = 0;
        // dialIndex advances even past a missing dial, so each dial that is present keeps the
        // index of its array slot. The index is copied into a local because the lambdas need an
        // effectively final value.
        for (LabelledDial dial : dialViews) {
            int nextDialIndex = dialIndex + 1;
            if (dial != null) {
                int index = dialIndex;
                dial.setOnStateChangedListener((view, on, value) -> onDialFxChanged(this, index,
                        (LabelledDial) view, (Boolean) on, (Float) value));
                dial.setOnLongPressListener(view -> onDialLongPress(this, index, (LabelledDial) view));
            }
            dialIndex = nextDialIndex;
        }
        LabelledDial goboRotationView = (LabelledDial) findViewById(2131231018);
        if (goboRotationView != null) {
            goboRotationView.setOnStateChangedListener((dial, on, value) -> onGoboRotationDialChanged(this,
                    (LabelledDial) dial, (Boolean) on, (Float) value));
        }
        goboRotationDial = goboRotationView;
        LabelledDial strobeDialView = (LabelledDial) findViewById(2131231587);
        if (strobeDialView != null) {
            strobeDialView.setOnStateChangedListener((dial, on, value) -> onStrobeParamsChanged(this,
                    (LabelledDial) dial, (Boolean) on, (Float) value));
        }
        strobeDial = strobeDialView;
        CircularButton goboButtonView = (CircularButton) findViewById(2131231017);
        if (goboButtonView != null) {
            goboButtonView.setOnStateChangedListener((button, on) -> onGoboButtonToggled(this, (CircularButton) button,
                    (Boolean) on));
        }
        goboButton = goboButtonView;
        CircularButton strobeButtonView = (CircularButton) findViewById(2131231589);
        if (strobeButtonView != null) {
            strobeButtonView.setOnStateChangedListener((button, on) -> onStrobeToggled(this, (CircularButton) button,
                    (Boolean) on));
        }
        strobeButton = strobeButtonView;
        CircularButton subdimmerButtonView = (CircularButton) findViewById(2131231586);
        if (subdimmerButtonView != null) {
            subdimmerButtonView.setOnStateChangedListener((button, on) -> onSubdimmerButtonToggled(this,
                    (CircularButton) button, (Boolean) on));
        }
        subdimmerButton = subdimmerButtonView;
        CircularButton autoButtonView = (CircularButton) findViewById(2131231671);
        if (autoButtonView != null) {
            TipsActivity.addTip$default(this, autoButtonView, null, 2131755564, 1, null);
            autoButtonView.setOnStateChangedListener((button, on) -> onAutoToggled(this, (CircularButton) button,
                    (Boolean) on));
        }
        autoButton = autoButtonView;
        CircularButton freezeButtonView = (CircularButton) findViewById(2131231007);
        if (freezeButtonView != null) {
            freezeButtonView.setOnStateChangedListener((button, on) -> onFreezeToggled(this, (CircularButton) button,
                    (Boolean) on));
        }
        freezeButton = freezeButtonView;
        CircularButton blackoutButtonView = (CircularButton) findViewById(2131230820);
        if (blackoutButtonView != null) {
            blackoutButtonView.setOnStateChangedListener((button, on) -> onBlackoutToggled(this,
                    (CircularButton) button, (Boolean) on));
        }
        blackoutButton = blackoutButtonView;
        CircularButton blinderButtonView = (CircularButton) findViewById(2131230821);
        if (blinderButtonView != null) {
            blinderButtonView.setOnStateChangedListener((button, on) -> onBlinderToggled(this, (CircularButton) button,
                    (Boolean) on));
        }
        blinderButton = blinderButtonView;
        CircularButton fogButtonView = (CircularButton) findViewById(2131231001);
        if (fogButtonView != null) {
            fogButtonView.setOnStateChangedListener((button, on) -> onFogToggled(this, (CircularButton) button,
                    (Boolean) on));
        }
        fogButton = fogButtonView;
        Slider slider = (Slider) findViewById(2131231103);
        if (slider != null) {
            TipsActivity.addTip$default(this, slider, null, 2131755556, 1, null);
            slider.setOnLevelFractionChangedListener((view, fraction) -> onLevelChanged(this, (Slider) view,
                    (Float) fraction));
        }
        levelSlider = slider;
        MultiModeButton beamModeView = (MultiModeButton) findViewById(2131230816);
        if (beamModeView != null) {
            beamModeView.setOnStateChangedListener(mode -> onBeamSyncModeChanged(this, (Integer) mode));
        }
        beamModeButton = beamModeView;
        FXWheel beamWheelView = (FXWheel) findViewById(2131230817);
        if (beamWheelView != null) {
            beamWheelView.setOnEffectTypeChangedListener(index -> onBeamEffectTypeChanged(this,
                    ((Integer) index).intValue()));
            beamWheelView.setOnRotaryProportionChangedListener((type, value) -> onBeamEffectParamChanged(this,
                    (EffectParameter) type, (Float) value));
            beamWheelView.setOnFractionalProportionChangedListener(fraction -> onBeamFractionChanged(this,
                    (Float) fraction));
        }
        beamWheel = beamWheelView;
        findViewById(2131231023);
        findViewById(2131231026);
        findViewById(2131231029);
        findViewById(2131231032);
        findViewById(2131231542);
        findViewById(2131231543);
        findViewById(2131231544);
        findViewById(2131231545);
        findViewById(2131231546);
        findViewById(2131231547);
        findViewById(2131231548);
        findViewById(2131231549);
        findViewById(2131231550);
        findViewById(2131231539);
        findViewById(2131231540);
        findViewById(2131231541);
        fixtureKeys = new FixtureKey[]{null, null, null, null, null, null, null, null, null, null, null, null};
        MultiButtonBar colourBarView = (MultiButtonBar) findViewById(2131230886);
        if (colourBarView != null) {
            PaletteRef.Anchors anchors = PaletteRef.COMMANDS;
            addTipWithAnchor(colourBarView, anchors.getLeft(), anchors.getTop(), 2131755548);
            // Preselected before the listener is attached, so the initial selection does not call
            // showLive through onColourBarChanged.
            colourBarView.selectButton(0, true);
            colourBarView.setOnButtonChangedListener((index, selected) -> onColourBarChanged(this, (Integer) index,
                    (Boolean) selected));
        }
        colourBar = colourBarView;
        MultiModeButton colourModeView = (MultiModeButton) findViewById(2131230887);
        if (colourModeView != null) {
            colourModeView.setOnStateChangedListener(mode -> onColourSyncModeChanged(this, (Integer) mode));
        }
        colourModeButton = colourModeView;
        FXWheel colourWheelView = (FXWheel) findViewById(2131230888);
        if (colourWheelView != null) {
            TipsActivity.addTip$default(this, colourWheelView, null, 2131755546, 1, null);
            colourWheelView.setOnEffectTypeChangedListener(index -> onColourEffectTypeChanged(this, (Integer) index));
            colourWheelView.setOnRotaryProportionChangedListener((type, value) -> onColourEffectParamChanged(this,
                    (EffectParameter) type, (Float) value));
            colourWheelView.setOnFractionalProportionChangedListener(fraction -> onColourFractionChanged(this,
                    (Float) fraction));
        }
        colourWheel = colourWheelView;
        paletteSwitcher = (ViewSwitcher) findViewById(2131231215);
        colourPalettePanel = (ViewGroup) findViewById(2131230890);
        // Twenty palette buttons. Their order in this array sets the index each one reports and
        // the step value that updateColourPalette looks for.
        CircularButton[] buttons = {(CircularButton) findViewById(2131230875),
                (CircularButton) findViewById(2131230877), (CircularButton) findViewById(2131230878),
                (CircularButton) findViewById(2131230879), (CircularButton) findViewById(2131230880),
                (CircularButton) findViewById(2131230881), (CircularButton) findViewById(2131230882),
                (CircularButton) findViewById(2131230883), (CircularButton) findViewById(2131230884),
                (CircularButton) findViewById(2131230865), (CircularButton) findViewById(2131230866),
                (CircularButton) findViewById(2131230867), (CircularButton) findViewById(2131230868),
                (CircularButton) findViewById(2131230869), (CircularButton) findViewById(2131230870),
                (CircularButton) findViewById(2131230871), (CircularButton) findViewById(2131230872),
                (CircularButton) findViewById(2131230873), (CircularButton) findViewById(2131230874),
                (CircularButton) findViewById(2131230876)};
        colourButtons = buttons;
        int buttonIndex = 0;
        // As with the dials, buttonIndex advances past missing buttons so that indices stay tied
        // to array slots.
        for (CircularButton colourButton : buttons) {
            int nextButtonIndex = buttonIndex + 1;
            if (colourButton != null) {
                // The will-change listener runs onColourButtonWillChange, whose boolean result
                // goes back to the button.
                colourButton.setOnStateWillChangeListener((button, on) -> onColourButtonWillChange(this,
                        (CircularButton) button, (Boolean) on));
                int index = buttonIndex;
                colourButton.setOnStateChangedListener((button, on) -> onColourButtonChanged(this, index,
                        (CircularButton) button, (Boolean) on));
                colourButton.setOnLongPressListener(button -> onColourButtonLongPressed(this, index,
                        (CircularButton) button));
            }
            buttonIndex = nextButtonIndex;
        }
        ImageView alternateView = (ImageView) findViewById(2131230795);
        if (alternateView != null) {
            alternateView.setOnClickListener(view -> onAlternateClicked(this, view));
        }
        alternateIcon = alternateView;
        ImageView forwardsView = (ImageView) findViewById(2131231004);
        if (forwardsView != null) {
            forwardsView.setOnClickListener(view -> onForwardsClicked(this, view));
        }
        forwardsIcon = forwardsView;
        ImageView forwardsFadeView = (ImageView) findViewById(2131231003);
        if (forwardsFadeView != null) {
            forwardsFadeView.setOnClickListener(view -> onForwardsFadeClicked(this, view));
        }
        forwardsFadeIcon = forwardsFadeView;
        ImageView backwardsView = (ImageView) findViewById(2131230812);
        if (backwardsView != null) {
            backwardsView.setOnClickListener(view -> onBackwardsClicked(this, view));
        }
        backwardsIcon = backwardsView;
        ImageView backwardsFadeView = (ImageView) findViewById(2131230811);
        if (backwardsFadeView != null) {
            backwardsFadeView.setOnClickListener(view -> onBackwardsFadeClicked(this, view));
        }
        backwardsFadeIcon = backwardsFadeView;
        ImageView outwardsView = (ImageView) findViewById(2131231213);
        if (outwardsView != null) {
            outwardsView.setOnClickListener(view -> onOutwardsClicked(this, view));
        }
        outwardsIcon = outwardsView;
        ImageView outwardsFadeView = (ImageView) findViewById(2131231212);
        if (outwardsFadeView != null) {
            outwardsFadeView.setOnClickListener(view -> onOutwardsFadeClicked(this, view));
        }
        outwardsFadeIcon = outwardsFadeView;
        ImageView inwardsView = (ImageView) findViewById(2131231069);
        if (inwardsView != null) {
            inwardsView.setOnClickListener(view -> onInwardsClicked(this, view));
        }
        inwardsIcon = inwardsView;
        ImageView inwardsFadeView = (ImageView) findViewById(2131231068);
        if (inwardsFadeView != null) {
            inwardsFadeView.setOnClickListener(view -> onInwardsFadeClicked(this, view));
        }
        inwardsFadeIcon = inwardsFadeView;
        // Built from the fields just assigned. The last entry uses the local variable, which holds
        // the same view as inwardsFadeIcon.
        ImageView[] icons = new ImageView[9];
        icons[0] = alternateIcon;
        icons[1] = forwardsIcon;
        icons[2] = forwardsFadeIcon;
        icons[3] = backwardsIcon;
        icons[4] = backwardsFadeIcon;
        icons[5] = outwardsIcon;
        icons[6] = outwardsFadeIcon;
        icons[7] = inwardsIcon;
        icons[8] = inwardsFadeView;
        patternIcons = icons;
        CircularButton dynamicPaletteView = (CircularButton) findViewById(2131230950);
        if (dynamicPaletteView != null) {
            dynamicPaletteView.setOnClickListener(button -> {
                return onResetDynamicPalette(this, (CircularButton) button);
            });
        }
        dynamicPaletteButton = dynamicPaletteView;
        CircularButton staticPaletteView = (CircularButton) findViewById(2131231581);
        if (staticPaletteView != null) {
            staticPaletteView.setOnClickListener(button -> {
                return onSwitchToStaticPalette(this, (CircularButton) button);
            });
        }
        staticPaletteButton = staticPaletteView;
        CircularButton staticPatternView = (CircularButton) findViewById(2131231582);
        if (staticPatternView != null) {
            staticPatternView.setOnStateChangedListener((button, on) -> onStaticPatternToggled(this,
                    (CircularButton) button, (Boolean) on));
        }
        staticPatternButton = staticPatternView;
        findViewById(2131231024);
        findViewById(2131231027);
        findViewById(2131231030);
        findViewById(2131231033);
        staticColourDots = (ColourDots) findViewById(2131231580);
        dynamicColourDots = (ColourDots) findViewById(2131230949);
        CircularButton colourWheelsView = (CircularButton) findViewById(2131230892);
        // This lookup and the next two calls run without a null check, unlike the other controls.
        PaletteRef.Anchors anchors = PaletteRef.COMMANDS;
        addTipWithAnchor(colourWheelsView, anchors.getLeft(), anchors.getTop(), 2131755549);
        colourWheelsView.setOnStateChangedListener((button, on) -> onColourWheelsToggled(this, (CircularButton) button,
                (Boolean) on));
        colourWheelsButton = colourWheelsView;
        // If showPresets already created an adapter, it is attached now; otherwise showPresets
        // attaches it later. presetsPager ends up null when the view is missing because pager
        // starts as null.
        ViewPager2 pagerView = (ViewPager2) findViewById(2131231332);
        if (pagerView != null) {
            TipsActivity.addTip$default(this, pagerView, null, 2131755560, 1, null);
            PresetPagerAdapter adapter = presetsAdapter;
            if (adapter != null) {
                pagerView.setAdapter(adapter);
            }
            pager = pagerView;
        }
        presetsPager = pager;
    }

    /**
     * Holds the launch helper that callers reach through HomeActivity.launcher.
     */
    public static final class Launcher {
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Starts HomeActivity from the given activity with FLAG_ACTIVITY_NO_ANIMATION, so the
         * system skips the transition animation.
         */
        public final void launch(AppCompatActivity activity) {
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        }

        private Launcher() {}
    }

    /**
     * View-side API handed to the presenter factory. Its public methods apply state to the
     * activity's views. Its private static helpers are the callbacks for popups, dialogs and
     * fragments; they take the activity as a parameter and reach its fields through the access$
     * bridges.
     */
    public final class HomeController extends AppViewPresenter {
        public HomeController() {
            // Passes the enclosing activity as the view; requestAudioPermission casts getView()
            // back to HomeActivity.
            super(HomeActivity.this);
        }

        /**
         * Undoes openSettingsFragment and onSettingsFragmentShown. It pops the back stack down to
         * the SettingsFragment entry, and flag 1 (POP_BACK_STACK_INCLUSIVE) removes that entry
         * too. It drops the back action, shows liveIcon (visibility 0), hides liveView (4),
         * re-enables presets and audio, and lets tips show. The name must match the one given to
         * addToBackStack.
         */
        private static final Unit closeSettingsFragment(HomeActivity activity, boolean resetButton) {
            activity.getSupportFragmentManager().popBackStack("SettingsFragment", 1);
            HomeActivity.access$clearBackPressedAction(activity);
            ImageView icon = HomeActivity.access$getLiveIcon(activity);
            if (icon != null) {
                icon.setVisibility(0);
            }
            View view = HomeActivity.access$getLiveView(activity);
            if (view != null) {
                view.setVisibility(4);
            }
            CircularButton presets = HomeActivity.access$getPresetsButton(activity);
            if (presets != null) {
                presets.setEnabled(true);
            }
            CircularButton audio = HomeActivity.access$getAudioButton(activity);
            if (audio != null) {
                audio.setEnabled(true);
            }
            // The settings button is switched off only when the caller asks for it;
            // closeSettings$default makes that false when the argument is omitted.
            if (resetButton) {
                CircularButton settings = HomeActivity.access$getSettingsButton(activity);
                if (settings != null) {
                    settings.setState(false);
                }
            }
            TipsView tipsView = HomeActivity.access$getTipsView(activity);
            if (tipsView != null) {
                tipsView.setViewIsObscured(false);
            }
            return Unit.INSTANCE;
        }

        /**
         * Selection in the colour wheel popup. The fixture type, the two indices and the on flag
         * go straight to setFixtureTypeEffect.
         */
        private static final Unit onColourWheelSelected(HomeActivity activity, FixtureProfile fixtureType, int i, int i1, boolean on) {
            HomeActivity.access$getPresenter(activity).setFixtureTypeEffect(fixtureType, i, i1, on);
            return Unit.INSTANCE;
        }

        /**
         * Popup dismissal switches the colour wheels button off and clears the field, so the next
         * showColourWheelsMenu call can open a new popup.
         */
        private static final Unit onColourWheelsDismissed(HomeActivity activity) {
            CircularButton button = HomeActivity.access$getColourWheelsButton(activity);
            if (button != null) {
                button.setState(false);
            }
            HomeActivity.access$setColourWheelsMenu(activity, null);
            return Unit.INSTANCE;
        }

        /**
         * Gobo selection, forwarded to setFixtureTypeFade with the fixture type and both indices.
         */
        private static final Unit onGoboSelected(HomeActivity activity, FixtureProfile fixtureType, int i, int i1) {
            HomeActivity.access$getPresenter(activity).setFixtureTypeFade(fixtureType, i, i1);
            return Unit.INSTANCE;
        }

        /**
         * Clears gobosMenu and switches the gobo button off, so showGoboMenu can open the popup
         * again.
         */
        private static final Unit onGobosDismissed(HomeActivity activity) {
            CircularButton button = HomeActivity.access$getGoboButton(activity);
            if (button != null) {
                button.setState(false);
            }
            HomeActivity.access$setGobosMenu(activity, null);
            return Unit.INSTANCE;
        }

        /**
         * typeIndex indexes the picker's list of names. It is passed together with the original
         * collection of types to setDialControlType for dial i.
         */
        private static final Unit onDialTypeSelected(HomeActivity activity, int i, Collection types, int typeIndex) {
            HomeActivity.access$getPresenter(activity).setDialControlType(i, types, typeIndex);
            return Unit.INSTANCE;
        }

        /**
         * Only clears the field. The picker then no longer counts as open, and showDialTypePicker
         * will build a new one.
         */
        private static final Unit onDialTypePickerDismissed(HomeActivity activity) {
            HomeActivity.access$setDialTypePicker(activity, null);
            return Unit.INSTANCE;
        }

        /**
         * Marks tips as obscured and adds PresetsFragment to the shared container, on the back
         * stack under the name closePresetsFragment pops. It routes the back key to
         * onPresetsBackPressed, then posts the visibility changes one millisecond later. The
         * Boolean is postDelayed's result, true when the runnable was queued, and openPresets
         * receives it through runIfActive.
         */
        private static final Boolean openPresetsFragment(HomeActivity activity) {
            TipsView tipsView = HomeActivity.access$getTipsView(activity);
            if (tipsView != null) {
                tipsView.setViewIsObscured(true);
            }
            activity.getSupportFragmentManager().beginTransaction().add(2131231047, new PresetsFragment()).addToBackStack("PresetsFragment").commit();
            HomeActivity.access$setBackPressedAction(activity, () -> onPresetsBackPressed(activity));
            return HomeActivity.access$getHandler(activity).postDelayed(() -> onPresetsFragmentShown(activity), 1L);
        }

        /**
         * The back key while presets are open calls setPresetsVisible on the presenter instead of
         * popping the fragment here.
         */
        private static final Unit onPresetsBackPressed(HomeActivity activity) {
            HomeActivity.access$getPresenter(activity).setPresetsVisible();
            return Unit.INSTANCE;
        }

        /**
         * Swaps liveIcon (made invisible, 4) for liveView (made visible, 0) and disables the
         * settings button, so settings cannot open over presets. closePresetsFragment reverses all
         * three changes.
         */
        private static final void onPresetsFragmentShown(HomeActivity activity) {
            ImageView icon = HomeActivity.access$getLiveIcon(activity);
            if (icon != null) {
                icon.setVisibility(4);
            }
            View view = HomeActivity.access$getLiveView(activity);
            if (view != null) {
                view.setVisibility(0);
            }
            CircularButton settings = HomeActivity.access$getSettingsButton(activity);
            if (settings != null) {
                settings.setEnabled(false);
            }
        }

        /**
         * Change from the colour picker, forwarded as setCompositeColour.
         */
        private static final Unit onPaletteColourChanged(HomeActivity activity, CompositeColour changedCompositeColour) {
            HomeActivity.access$getPresenter(activity).setCompositeColour(changedCompositeColour);
            return Unit.INSTANCE;
        }

        /**
         * Settings counterpart of openPresetsFragment, using the same container. Its back stack
         * name must match the one popped in closeSettingsFragment.
         */
        private static final Boolean openSettingsFragment(HomeActivity activity) {
            TipsView tipsView = HomeActivity.access$getTipsView(activity);
            if (tipsView != null) {
                tipsView.setViewIsObscured(true);
            }
            activity.getSupportFragmentManager().beginTransaction().add(2131231047, new SettingsFragment()).addToBackStack("SettingsFragment").commit();
            HomeActivity.access$setBackPressedAction(activity, () -> onSettingsBackPressed(activity));
            return HomeActivity.access$getHandler(activity).postDelayed(() -> onSettingsFragmentShown(activity), 1L);
        }

        /**
         * Dismissing the picker clears the selected fixture in the presenter.
         */
        private static final Unit onColourPickerDismissed(HomeActivity activity) {
            HomeActivity.access$getPresenter(activity).clearSelectedFixture();
            return Unit.INSTANCE;
        }

        /**
         * The back key while settings are open calls setSnapshotsVisible on the presenter.
         */
        private static final Unit onSettingsBackPressed(HomeActivity activity) {
            HomeActivity.access$getPresenter(activity).setSnapshotsVisible();
            return Unit.INSTANCE;
        }

        /**
         * Works like onPresetsFragmentShown but disables the presets and audio buttons.
         * closeSettingsFragment re-enables both.
         */
        private static final void onSettingsFragmentShown(HomeActivity activity) {
            ImageView icon = HomeActivity.access$getLiveIcon(activity);
            if (icon != null) {
                icon.setVisibility(4);
            }
            View view = HomeActivity.access$getLiveView(activity);
            if (view != null) {
                view.setVisibility(0);
            }
            CircularButton presets = HomeActivity.access$getPresetsButton(activity);
            if (presets != null) {
                presets.setEnabled(false);
            }
            CircularButton audio = HomeActivity.access$getAudioButton(activity);
            if (audio != null) {
                audio.setEnabled(false);
            }
        }

        /**
         * Callbacks for the SubDimmersPanel popup. They reach the same presenter methods as the
         * outer class's helpers for the inline list.
         */
        private static final Unit onSubdimmerEnabledChanged(HomeActivity activity, int i, boolean enabled) {
            HomeActivity.access$getPresenter(activity).setFixtureGroupFlag(i, enabled);
            return Unit.INSTANCE;
        }

        private static final Unit onSubdimmerLevelChanged(HomeActivity activity, int i, float level) {
            HomeActivity.access$getPresenter(activity).setEffectValue(i, level);
            return Unit.INSTANCE;
        }

        private static final Unit onSubdimmerFlashChanged(HomeActivity activity, int i, boolean on) {
            HomeActivity.access$getPresenter(activity).setFixtureGroupSync(i, on);
            return Unit.INSTANCE;
        }

        private static final Unit onSubdimmerMenuDismissed(HomeActivity activity) {
            CircularButton button = HomeActivity.access$getSubdimmerButton(activity);
            if (button != null) {
                button.setState(false);
            }
            HomeActivity.access$setSubdimmerMenu(activity, null);
            return Unit.INSTANCE;
        }

        /**
         * Preset pager callbacks wired in showPresets. A selection calls setPresetCommit, a commit
         * calls setPresetSlot, and a save request calls showPresetBank, each with the index the
         * adapter reports.
         */
        private static final Unit onPresetSelected(HomeActivity activity, int i) {
            HomeActivity.access$getPresenter(activity).setPresetCommit(i);
            return Unit.INSTANCE;
        }

        private static final Unit onPresetCommitted(HomeActivity activity, int i) {
            HomeActivity.access$getPresenter(activity).setPresetSlot(i);
            return Unit.INSTANCE;
        }

        private static final Unit onPresetSaveRequested(HomeActivity activity, int i) {
            HomeActivity.access$getPresenter(activity).showPresetBank(i);
            return Unit.INSTANCE;
        }

        /**
         * Result of the name dialog. savePreset's boolean is returned to ValueDialog.
         */
        private static final boolean onPresetNameEntered(HomeActivity activity, int i, ChannelName presetBank, String name) {
            return HomeActivity.access$getPresenter(activity).savePreset(i, presetBank, name);
        }

        /**
         * Result of the preset details dialog. loadPreset's boolean is returned to the dialog
         * factory.
         */
        private static final boolean onPresetDetailsConfirmed(HomeActivity activity, int i, Bundle finalPresetDetailsBundle) {
            return HomeActivity.access$getPresenter(activity).loadPreset(i, finalPresetDetailsBundle);
        }

        /**
         * Bit 0 of mask marks resetButton as omitted, and false is then used. Mask 1 therefore
         * calls closePresets(false) whatever resetButton holds, while mask 0 passes resetButton
         * through.
         */
        public static void closePresets$default(HomeController controller, boolean resetButton, int mask, Object unused) {
            controller.closePresets((mask & 1) != 0 ? false : resetButton);
        }

        /**
         * Presets counterpart of closeSettingsFragment. It pops inclusively down to the
         * PresetsFragment entry, restores the live icon, re-enables settings and, when asked,
         * switches the presets button off.
         */
        private static final Unit closePresetsFragment(HomeActivity activity, boolean resetButton) {
            activity.getSupportFragmentManager().popBackStack("PresetsFragment", 1);
            HomeActivity.access$clearBackPressedAction(activity);
            ImageView icon = HomeActivity.access$getLiveIcon(activity);
            if (icon != null) {
                icon.setVisibility(0);
            }
            View view = HomeActivity.access$getLiveView(activity);
            if (view != null) {
                view.setVisibility(4);
            }
            CircularButton settings = HomeActivity.access$getSettingsButton(activity);
            if (settings != null) {
                settings.setEnabled(true);
            }
            if (resetButton) {
                CircularButton presets = HomeActivity.access$getPresetsButton(activity);
                if (presets != null) {
                    presets.setState(false);
                }
            }
            TipsView tipsView = HomeActivity.access$getTipsView(activity);
            if (tipsView != null) {
                tipsView.setViewIsObscured(false);
            }
            return Unit.INSTANCE;
        }

        /**
         * Same bit rule as closePresets$default: with mask 1 the settings button is left as it is.
         */
        public static void closeSettings$default(HomeController controller, boolean resetButton, int mask, Object unused) {
            controller.closeSettings((mask & 1) != 0 ? false : resetButton);
        }

        /**
         * Hides the sub-dimmer popup if one is open and clears the field, so showSubdimmerMenu can
         * open a new one. Does nothing when no popup is open.
         */
        public final void dismissSubdimmerMenu() {
            SubDimmersPanel menu = HomeActivity.access$getSubdimmerMenu(HomeActivity.this);
            if (menu != null) {
                HomeActivity activity = HomeActivity.this;
                menu.hidePopup();
                HomeActivity.access$setSubdimmerMenu(activity, null);
            }
        }

        /**
         * Asks for the microphone. The answer comes back through onPermissionGranted or
         * onPermissionDenied.
         */
        public final void requestAudioPermission() {
            ((HomeActivity) getView()).requestPermission("android.permission.RECORD_AUDIO");
        }

        /**
         * Presenter-facing name for applyBeamSyncMode. Like the colour and move variants, it
         * changes only the wheel's speed mode and not the mode button.
         */
        public final void setBeamSyncMode(ControlSource syncMode) {
            HomeActivity.this.applyBeamSyncMode(syncMode);
        }

        public final void setColourSyncMode(ControlSource syncMode) {
            HomeActivity.this.applyColourSyncMode(syncMode);
        }

        /**
         * Switches the colour wheels button off without touching the popup field.
         */
        public final void clearColourWheelsButton() {
            CircularButton button = HomeActivity.access$getColourWheelsButton(HomeActivity.this);
            if (button != null) {
                button.setState(false);
            }
        }

        public final void clearGoboButton() {
            CircularButton button = HomeActivity.access$getGoboButton(HomeActivity.this);
            if (button != null) {
                button.setState(false);
            }
        }

        public final void setMoveSyncMode(ControlSource syncMode) {
            HomeActivity.this.applyMoveSyncMode(syncMode);
        }

        /**
         * Opens the colour wheels popup anchored on the colour wheels button, but only when none
         * is open and the button exists. The popup's selection goes to onColourWheelSelected and
         * its dismissal to onColourWheelsDismissed. The new popup is stored so that a repeat call
         * returns early.
         */
        public final void showColourWheelsMenu(Collection fixtureTypeInfos, Map fixtureTypeLabelsByTYpe,
                Map fixtureTypesColourWheelsByType) {
            if (HomeActivity.access$getColourWheelsMenu(HomeActivity.this) == null) {
                CircularButton button = HomeActivity.access$getColourWheelsButton(HomeActivity.this);
                if (button != null) {
                    HomeActivity activity = HomeActivity.this;
                    ColourWheelPanel menu = new ColourWheelPanel(activity, button, fixtureTypeInfos,
                            fixtureTypesColourWheelsByType, fixtureTypeLabelsByTYpe);
                    menu.setListener((type, i, i1, on) -> onColourWheelSelected(activity, (FixtureProfile) type,
                            (Integer) i, (Integer) i1, (Boolean) on));
                    menu.setOnDismiss(() -> onColourWheelsDismissed(activity));
                    menu.showPopup();
                    HomeActivity.access$setColourWheelsMenu(activity, menu);
                }
            }
        }

        /**
         * Starts the fixtures screen through FixturesActivity's companion.
         */
        public final void openFixtures() {
            FixturesActivity.COMPANION.start(HomeActivity.this);
        }

        /**
         * Gobo counterpart of showColourWheelsMenu, anchored on the gobo button, with selection
         * going to setFixtureTypeFade.
         */
        public final void showGoboMenu(List fixtureTypeInfoList, Map fixtureTypeGobosByType, Map fixtureTypeNameMap) {
            if (HomeActivity.access$getGobosMenu(HomeActivity.this) == null) {
                CircularButton button = HomeActivity.access$getGoboButton(HomeActivity.this);
                if (button != null) {
                    HomeActivity activity = HomeActivity.this;
                    GobosPopupManager menu = new GobosPopupManager(activity, button, fixtureTypeInfoList,
                            fixtureTypeGobosByType, fixtureTypeNameMap);
                    menu.setSelectionListener((type, i, i1) -> onGoboSelected(activity, (FixtureProfile) type,
                            (Integer) i, (Integer) i1));
                    menu.setDismissListener(() -> onGobosDismissed(activity));
                    menu.showPopup();
                    HomeActivity.access$setGobosMenu(activity, menu);
                }
            }
        }

        /**
         * Refreshes the screen from one preset in a fixed order. It updates the move, colour and
         * beam wheels and rebuilds the sub-dimmer list. It then updates the dials, fixture keys
         * and level slider, and finally the preset adapter's selected id and modification state.
         * The colour wheel step also redraws the palette and pattern icons, and each step returns
         * quietly if its view is missing.
         */
        public final void updateLiveParameters(Project project, Preset liveParameters,
                EffectKind[] dialControlTypes, Collection subdimmerDetails, PaletteMode colourPanelState) {
            updateMoveWheel(project, liveParameters);
            updateColourWheel(project, liveParameters, colourPanelState);
            HomeActivity.this.setupSubdimmers(subdimmerDetails);
            updateBeamWheel(project, liveParameters);
            updateDials(dialControlTypes, liveParameters);
            HomeActivity.access$updateFixtureKeys(HomeActivity.this, project, liveParameters);
            updateLevelSlider(liveParameters);
            PresetPagerAdapter adapter = HomeActivity.access$getPresetsAdapter(HomeActivity.this);
            if (adapter != null) {
                adapter.updateState(liveParameters.getPresetId(), liveParameters.getModificationState());
            }
            HomeActivity.access$getController(HomeActivity.this).updatePresetsState(liveParameters);
        }

        /**
         * Builds a picker anchored on dial i, only when no picker is open and the dial exists;
         * getOrNull makes an out-of-range i do nothing. Names come from EffectKind.getName, and
         * null names are dropped. The constructor mask 96 (32 + 64) leaves the sixth and seventh
         * arguments, the two nulls, at their defaults.
         */
        public final void showDialTypePicker(int i, Collection selectableDialControlTypes) {
            if (HomeActivity.access$getDialTypePicker(HomeActivity.this) == null) {
                LabelledDial[] dials = HomeActivity.access$getDials(HomeActivity.this);
                if (dials != null) {
                    LabelledDial dial = (LabelledDial) ArraysKt.getOrNull(dials, i);
                    if (dial != null) {
                        HomeActivity activity = HomeActivity.this;
                        ArrayList names = new ArrayList<>(selectableDialControlTypes.size());
                        Iterator iterator = selectableDialControlTypes.iterator();
                        while (iterator.hasNext()) {
                            String name = ((EffectKind) iterator.next()).getName(activity);
                            if (name != null) {
                                names.add(name);
                            }
                        }
                        FixtureTypePicker picker = new FixtureTypePicker(activity, dial, 2131099900, 2131099899, names,
                                null, null, 96, null);
                        picker.setOnItemSelected(typeIndex -> onDialTypeSelected(activity, i, selectableDialControlTypes,
                                (Integer) typeIndex));
                        picker.setOnDismiss(() -> onDialTypePickerDismissed(activity));
                        picker.show();
                        HomeActivity.access$setDialTypePicker(activity, picker);
                    }
                }
            }
        }

        /**
         * Passes the level to the audio meter unchanged; no clamping happens here.
         */
        public final void setAudioLevel(float level) {
            AudioLevel audioLevel = HomeActivity.access$getAudioLevel(HomeActivity.this);
            if (audioLevel != null) {
                audioLevel.setLevelProportion(level);
            }
        }

        /**
         * Shows the level with one decimal place in the default locale, so 12.34 becomes "12.3",
         * and some locales print a comma instead of a point.
         */
        public final void setLevelText(float level) {
            TextView text = HomeActivity.access$getLevelText(HomeActivity.this);
            if (text != null) {
                String formatted = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(level)}, 1));
                text.setText(formatted);
            }
        }

        /**
         * Syncs the beam wheel with the preset: mode button and speed mode first, then icons for
         * the four beam segments 0 to 3. Next come the current effect's bindings and the envelope:
         * PHASE from decay, SIZE from level, FADE from release, SPEED from attack, and the
         * fractional proportion from sustain. If the wheel is missing, even the mode button is
         * skipped.
         */
        public final void updateBeamWheel(Project project, Preset liveParameters) {
            FXWheel wheel = HomeActivity.access$getBeamWheel(HomeActivity.this);
            if (wheel != null) {
                HomeActivity activity = HomeActivity.this;
                MultiModeButton button = HomeActivity.access$getBeamModeButton(activity);
                if (button != null) {
                    button.setState(HomeActivity.access$toModeButtonState(activity, liveParameters.getBeamEffectSyncMode()));
                }
                setBeamSyncMode(liveParameters.getBeamEffectSyncMode());
                for (int i = 0; i < 4; i++) {
                    wheel.setDrawable(i, FxIconResources.beamFxIconRes(project.getBeamEffectType(i)));
                }
                Envelope.BeamEnvelope settings = liveParameters.getCurrentBeamEffect();
                FxWheelBindings.applyBeamFx(wheel, project.getBeamEffectType(liveParameters.getBeamEffectId()));
                wheel.setEffectValue(EffectParameter.PHASE, settings.getDecay());
                wheel.setEffectValue(EffectParameter.SIZE, settings.getLevel());
                wheel.setEffectValue(EffectParameter.FADE, settings.getRelease());
                wheel.setEffectValue(EffectParameter.SPEED, settings.getAttack());
                wheel.setFractionalProportion(settings.getSustain(), false);
                wheel.setRotaryIndex(liveParameters.getBeamEffectId(), false);
                HomeActivity.access$getBeamPhaseReadout(activity);
                HomeActivity.access$getBeamSizeReadout(activity);
                HomeActivity.access$getBeamFadeReadout(activity);
                HomeActivity.access$getBeamSpeedReadout(activity);
            }
        }

        /**
         * Opens presets when runIfActive runs the action. If it yields null, the presets button is
         * switched back off so that it does not look open.
         */
        public final void openPresets() {
            HomeActivity activity = HomeActivity.this;
            // runIfActive yields null when the action could not be run
            if ((Boolean) HomeActivity.access$runIfActive(activity, null, () -> openPresetsFragment(activity)) == null) {
                CircularButton button = HomeActivity.access$getPresetsButton(HomeActivity.this);
                if (button != null) {
                    button.setState(false);
                }
            }
        }

        /**
         * The tab picks the flipper child and the icon to highlight: LIVE is 0, GROUPS keeps the
         * initial 1, BEAM_FX is 2 and SNAPSHOTS is 3, so the flipper's children must be in that
         * order. For BEAM_FX, child 2 is shown and the beam FX icon gets the selected tint while
         * the other three get the unselected one.
         */
        public final void showCenterPanel(ControlTab centerPanelState) {
            int selectedColour = ContextCompat.getColor(HomeActivity.this, 2131034285);
            int unselectedColour = ContextCompat.getColor(HomeActivity.this, 2131034277);
            int i = 0;
            int child = 1;
            ImageView selectedIcon;
            switch (centerPanelState) {
                case LIVE:
                    selectedIcon = HomeActivity.access$getLiveTabIcon(HomeActivity.this);
                    child = 0;
                    break;
                case GROUPS:
                    selectedIcon = HomeActivity.access$getGroupsTabIcon(HomeActivity.this);
                    break;
                case BEAM_FX:
                    selectedIcon = HomeActivity.access$getBeamFxTabIcon(HomeActivity.this);
                    child = 2;
                    break;
                case SNAPSHOTS:
                    child = 3;
                    selectedIcon = HomeActivity.access$getSnapshotsTabIcon(HomeActivity.this);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            ImageView[] tabIcons = {HomeActivity.access$getLiveTabIcon(HomeActivity.this),
                    HomeActivity.access$getGroupsTabIcon(HomeActivity.this),
                    HomeActivity.access$getBeamFxTabIcon(HomeActivity.this),
                    HomeActivity.access$getSnapshotsTabIcon(HomeActivity.this)};
            // Icons are compared by identity, so when the selected tab's icon is missing, every
            // icon that was found gets the unselected tint.
            for (; i < 4; i++) {
                ImageView icon = tabIcons[i];
                if (icon != null) {
                    if (icon == selectedIcon) {
                        icon.setColorFilter(selectedColour);
                    } else {
                        icon.setColorFilter(unselectedColour);
                    }
                }
            }
            ViewAnimator animator = HomeActivity.access$getCenterFlipper(HomeActivity.this);
            if (animator != null) {
                animator.setDisplayedChild(child);
            }
        }

        /**
         * Colour counterpart of updateBeamWheel, with eight segment icons. Afterwards it refreshes
         * the palette buttons and pattern icons, so those are also skipped when the colour wheel
         * view is missing.
         */
        public final void updateColourWheel(Project project, Preset liveParameters, PaletteMode colourPanelState) {
            FXWheel wheel = HomeActivity.access$getColourWheel(HomeActivity.this);
            if (wheel != null) {
                HomeActivity activity = HomeActivity.this;
                MultiModeButton button = HomeActivity.access$getColourModeButton(activity);
                if (button != null) {
                    button.setState(HomeActivity.access$toModeButtonState(activity, liveParameters.getColourEffectSyncMode()));
                }
                setColourSyncMode(liveParameters.getColourEffectSyncMode());
                for (int i = 0; i < 8; i++) {
                    wheel.setDrawable(i, FxIconResources.colourFxIconRes(project.getColourEffectType(i)));
                }
                Envelope.ColourEnvelope settings = liveParameters.getCurrentColourEffect();
                FxWheelBindings.applyColourFx(wheel, project.getColourEffectType(liveParameters.getColourEffectId()));
                wheel.setEffectValue(EffectParameter.PHASE, settings.getDecay());
                wheel.setEffectValue(EffectParameter.SIZE, settings.getLevel());
                wheel.setEffectValue(EffectParameter.FADE, settings.getRelease());
                wheel.setEffectValue(EffectParameter.SPEED, settings.getAttack());
                wheel.setFractionalProportion(settings.getSustain(), false);
                wheel.setRotaryIndex(liveParameters.getColourEffectId(), false);
                HomeActivity.access$getColourPhaseReadout(activity);
                HomeActivity.access$getColourSizeReadout(activity);
                HomeActivity.access$getColourFadeReadout(activity);
                HomeActivity.access$getColourSpeedReadout(activity);
                updateColourPalette(liveParameters, colourPanelState);
                updatePatternButtons(liveParameters.getStaticColourPattern());
            }
        }

        /**
         * Shows one of four colour layouts. LIVE shows the wheel and its button, hides the palette
         * panel, and leaves the palette buttons as they are. The three palette modes hide both and
         * show the panel. DYNAMIC lights its button, hides the pattern button and applies one
         * inset colour. STATIC_COLOUR_PALETTE lights the static button, shows the pattern button
         * off and applies another. STATIC_COLOUR_PATTERN switches the pattern button on and shows
         * switcher child 1.
         */
        public final void showColourPanel(PaletteMode colourPanelState) {
            switch (colourPanelState) {
                case LIVE:
                    {
                        View wheel = HomeActivity.access$getColourWheel(HomeActivity.this);
                        if (wheel != null) {
                            wheel.setVisibility(0);
                        }
                        View wheelsButton = HomeActivity.access$getColourWheelsButton(HomeActivity.this);
                        if (wheelsButton != null) {
                            wheelsButton.setVisibility(0);
                        }
                        View palettePanel = HomeActivity.access$getColourPalettePanel(HomeActivity.this);
                        if (palettePanel != null) {
                            palettePanel.setVisibility(4);
                        }
                        break;
                    }
                case DYNAMIC_COLOUR_PALETTE:
                    {
                        View wheel = HomeActivity.access$getColourWheel(HomeActivity.this);
                        if (wheel != null) {
                            wheel.setVisibility(4);
                        }
                        View wheelsButton = HomeActivity.access$getColourWheelsButton(HomeActivity.this);
                        if (wheelsButton != null) {
                            wheelsButton.setVisibility(4);
                        }
                        View palettePanel = HomeActivity.access$getColourPalettePanel(HomeActivity.this);
                        if (palettePanel != null) {
                            palettePanel.setVisibility(0);
                        }
                        CircularButton dynamicButton = HomeActivity.access$getDynamicPaletteButton(HomeActivity.this);
                        if (dynamicButton != null) {
                            dynamicButton.setState(true);
                        }
                        CircularButton staticButton = HomeActivity.access$getStaticPaletteButton(HomeActivity.this);
                        if (staticButton != null) {
                            staticButton.setState(false);
                        }
                        View patternButton = HomeActivity.access$getStaticPatternButton(HomeActivity.this);
                        if (patternButton != null) {
                            patternButton.setVisibility(4);
                        }
                        ViewAnimator animator = HomeActivity.access$getPaletteSwitcher(HomeActivity.this);
                        if (animator != null) {
                            animator.setDisplayedChild(0);
                        }
                        HomeActivity activity = HomeActivity.this;
                        HomeActivity.access$applyInsetColour(activity, ContextCompat.getColor(activity, 2131034279));
                        // Returns instead of breaking because nothing follows the switch; the
                        // static palette case does the same.
                        return;
                    }
                case STATIC_COLOUR_PALETTE:
                    {
                        View wheel = HomeActivity.access$getColourWheel(HomeActivity.this);
                        if (wheel != null) {
                            wheel.setVisibility(4);
                        }
                        View wheelsButton = HomeActivity.access$getColourWheelsButton(HomeActivity.this);
                        if (wheelsButton != null) {
                            wheelsButton.setVisibility(4);
                        }
                        View palettePanel = HomeActivity.access$getColourPalettePanel(HomeActivity.this);
                        if (palettePanel != null) {
                            palettePanel.setVisibility(0);
                        }
                        CircularButton dynamicButton = HomeActivity.access$getDynamicPaletteButton(HomeActivity.this);
                        if (dynamicButton != null) {
                            dynamicButton.setState(false);
                        }
                        CircularButton staticButton = HomeActivity.access$getStaticPaletteButton(HomeActivity.this);
                        if (staticButton != null) {
                            staticButton.setState(true);
                        }
                        CircularButton patternButton = HomeActivity.access$getStaticPatternButton(HomeActivity.this);
                        if (patternButton != null) {
                            patternButton.setVisibility(0);
                            // In the plain static palette the pattern button is visible but off;
                            // only STATIC_COLOUR_PATTERN switches it on.
                            patternButton.setState(false);
                        }
                        ViewAnimator animator = HomeActivity.access$getPaletteSwitcher(HomeActivity.this);
                        if (animator != null) {
                            animator.setDisplayedChild(0);
                        }
                        HomeActivity activity = HomeActivity.this;
                        HomeActivity.access$applyInsetColour(activity, ContextCompat.getColor(activity, 2131034284));
                        return;
                    }
                case STATIC_COLOUR_PATTERN:
                    {
                        View wheel = HomeActivity.access$getColourWheel(HomeActivity.this);
                        if (wheel != null) {
                            wheel.setVisibility(4);
                        }
                        View wheelsButton = HomeActivity.access$getColourWheelsButton(HomeActivity.this);
                        if (wheelsButton != null) {
                            wheelsButton.setVisibility(4);
                        }
                        View palettePanel = HomeActivity.access$getColourPalettePanel(HomeActivity.this);
                        if (palettePanel != null) {
                            palettePanel.setVisibility(0);
                        }
                        CircularButton dynamicButton = HomeActivity.access$getDynamicPaletteButton(HomeActivity.this);
                        if (dynamicButton != null) {
                            dynamicButton.setState(false);
                        }
                        CircularButton staticButton = HomeActivity.access$getStaticPaletteButton(HomeActivity.this);
                        if (staticButton != null) {
                            staticButton.setState(true);
                        }
                        CircularButton patternButton = HomeActivity.access$getStaticPatternButton(HomeActivity.this);
                        if (patternButton != null) {
                            patternButton.setVisibility(0);
                            patternButton.setState(true);
                        }
                        ViewAnimator animator = HomeActivity.access$getPaletteSwitcher(HomeActivity.this);
                        if (animator != null) {
                            animator.setDisplayedChild(1);
                            return;
                        }
                        break;
                    }
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Opens the colour picker dialog through its companion with the current colour. Changes go
         * to setCompositeColour, and dismissal clears the selected fixture.
         */
        public final void showPaletteColour(CompositeColour paletteColour) {
            ColourPickerDialogFragment.Companion companion = ColourPickerDialogFragment.companion;
            FragmentManager manager = HomeActivity.this.getSupportFragmentManager();
            HomeActivity activity = HomeActivity.this;
            Function1 onColourChanged = colour -> onPaletteColourChanged(activity, (CompositeColour) colour);
            HomeActivity activity1 = HomeActivity.this;
            companion.show(manager, paletteColour, onColourChanged, () -> onColourPickerDismissed(activity1));
        }

        /**
         * Same pattern as openPresets for the settings fragment: the settings button is switched
         * back off when the action does not run.
         */
        public final void openSettings() {
            HomeActivity activity = HomeActivity.this;
            // runIfActive yields null when the action could not be run
            if ((Boolean) HomeActivity.access$runIfActive(activity, null, () -> openSettingsFragment(activity)) == null) {
                CircularButton button = HomeActivity.access$getSettingsButton(HomeActivity.this);
                if (button != null) {
                    button.setState(false);
                }
            }
        }

        /**
         * Picks one of two colour resources by the flag and sets it as the settings button's inset
         * colours.
         */
        public final void setSettingsHighlighted(boolean highlighted) {
            CircularButton button = HomeActivity.access$getSettingsButton(HomeActivity.this);
            if (button != null) {
                Context context;
                int colourRes;
                if (highlighted) {
                    context = HomeActivity.this;
                    colourRes = 2131034281;
                } else {
                    context = HomeActivity.this;
                    colourRes = 2131034291;
                }
                button.setInsetColours(context.getColor(colourRes));
            }
        }

        /**
         * Passes a live change message to the sub-dimmer popup, when one is open, and to the
         * inline list, which also receives the centre flipper to act on.
         */
        public final void handleLiveParameterChange(Message liveParameterChangeMessage) {
            SubDimmersPanel menu = HomeActivity.access$getSubdimmerMenu(HomeActivity.this);
            if (menu != null) {
                menu.handleLiveParameterChange(liveParameterChangeMessage);
            }
            SubDimmerList list = HomeActivity.access$getSubdimmerController(HomeActivity.this);
            if (list != null) {
                list.handleLiveParameterChange(HomeActivity.access$getCenterFlipper(HomeActivity.this),
                        liveParameterChangeMessage);
            }
        }

        /**
         * Opens the sub-dimmer popup on the sub-dimmer button when none is open. Its flash, dimmer
         * and solo callbacks map by index to the group flag, effect value and group sync methods,
         * and dismissal switches the button off and clears the field.
         */
        public final void showSubdimmerMenu(List subdimmerDetails) {
            if (HomeActivity.access$getSubdimmerMenu(HomeActivity.this) == null) {
                CircularButton button = HomeActivity.access$getSubdimmerButton(HomeActivity.this);
                if (button != null) {
                    HomeActivity activity = HomeActivity.this;
                    SubDimmersPanel menu = new SubDimmersPanel(activity, button, subdimmerDetails);
                    menu.setOnFlashChanged((index, enabled) -> onSubdimmerEnabledChanged(activity, (Integer) index,
                            (Boolean) enabled));
                    menu.setOnDimmerChanged((index, level) -> onSubdimmerLevelChanged(activity, (Integer) index,
                            (Float) level));
                    menu.setOnSoloChanged((index, on) -> onSubdimmerFlashChanged(activity, (Integer) index,
                            (Boolean) on));
                    menu.setOnDismiss(() -> onSubdimmerMenuDismissed(activity));
                    menu.showPopup();
                    HomeActivity.access$setSubdimmerMenu(activity, menu);
                }
            }
        }

        /**
         * The FOG dial control's flag becomes the fog button's state. Mask 2 leaves the boolean
         * argument at its default.
         */
        public final void updateFogButton(Preset liveParameters) {
            CircularButton button = HomeActivity.access$getFogButton(HomeActivity.this);
            if (button != null) {
                button.setState(Preset.getDialControlDefault$default(liveParameters, EffectKind.FOG, false, 2, null)
                        .getFlag());
            }
        }

        /**
         * Pairs dial i with dialControlTypes[i]. getOrNull means a shorter array or a null entry
         * leaves the remaining dials untouched: three types, for example, set dials 0 to 2 and
         * leave dial 3 as it was. Each dial gets the type's name, flag and value, with mask 4
         * leaving only the third argument at its default. Gobo rotation, strobe and fog follow
         * from their own dial controls.
         */
        public final void updateDials(EffectKind[] dialControlTypes, Preset liveParameters) {
            LabelledDial[] dials = HomeActivity.access$getDials(HomeActivity.this);
            if (dials != null) {
                HomeActivity activity = HomeActivity.this;
                int i = 0;
                for (LabelledDial dial : dials) {
                    int next = i + 1;
                    EffectKind type = (EffectKind) ArraysKt.getOrNull(dialControlTypes, i);
                    if (type != null && dial != null) {
                        dial.setLabel(type.getName(activity));
                        FlaggedFloat control = Preset.getDialControlDefault$default(liveParameters, type, false, 2, null);
                        LabelledDial.setState$default(dial, control.getFlag(), control.getValue(), false, 4, null);
                    }
                    i = next;
                }
            }
            HomeActivity.access$setGoboRotationDialActive(HomeActivity.this,
                    Preset.getDialControlDefault$default(liveParameters, EffectKind.GOBO_ROTATION, false, 2, null)
                            .getFlag());
            setStrobeActive(Preset.getDialControlDefault$default(liveParameters, EffectKind.STROBE, false, 2, null)
                    .getFlag());
            updateFogButton(liveParameters);
        }

        /**
         * Sets the slider to the preset's master fader, with mask 2 leaving the second argument at
         * its default.
         */
        public final void updateLevelSlider(Preset liveParameters) {
            Slider slider = HomeActivity.access$getLevelSlider(HomeActivity.this);
            if (slider != null) {
                Slider.setLevelFraction$default(slider, liveParameters.getMasterFader(), false, 2, null);
            }
        }

        /**
         * Move counterpart of updateBeamWheel, with eight segment icons. It also sets the move
         * dial from the envelope's curve flag and value, and the centring grid's centre from the
         * preset's intensity and focus.
         */
        public final void updateMoveWheel(Project project, Preset liveParameters) {
            FXWheel wheel = HomeActivity.access$getMoveWheel(HomeActivity.this);
            if (wheel != null) {
                HomeActivity activity = HomeActivity.this;
                MultiModeButton button = HomeActivity.access$getMoveModeButton(activity);
                if (button != null) {
                    button.setState(HomeActivity.access$toModeButtonState(activity, liveParameters.getMoveEffectSyncMode()));
                }
                setMoveSyncMode(liveParameters.getMoveEffectSyncMode());
                for (int i = 0; i < 8; i++) {
                    wheel.setDrawable(i, FxIconResources.moveFxIconRes(project.getMoveEffectType(i)));
                }
                Envelope.MoveEnvelope settings = liveParameters.getCurrentMoveEffect();
                FxWheelBindings.applyMoveFx(wheel, project.getMoveEffectType(liveParameters.getMoveEffectId()));
                wheel.setEffectValue(EffectParameter.PHASE, settings.getDecay());
                wheel.setEffectValue(EffectParameter.SIZE, settings.getLevel());
                wheel.setEffectValue(EffectParameter.FADE, settings.getRelease());
                wheel.setEffectValue(EffectParameter.SPEED, settings.getAttack());
                FXWheel.setFractionalProportionWithDefaults(wheel, settings.getSustain(), false, 2, null);
                wheel.setRotaryIndex(liveParameters.getMoveEffectId(), false);
                LabelledDial dial = HomeActivity.access$getMoveDial(activity);
                if (dial != null) {
                    LabelledDial.setState$default(dial, settings.getCurve().getFlag(), settings.getCurve().getValue(), false,
                            4, null);
                }
                CenteringGrid grid = HomeActivity.access$getCenteringGrid(activity);
                if (grid != null) {
                    grid.setCenter(liveParameters.getIntensity(), liveParameters.getFocus());
                }
                HomeActivity.access$getMovePhaseReadout(activity);
                HomeActivity.access$getMoveSizeReadout(activity);
                HomeActivity.access$getMoveFadeReadout(activity);
                HomeActivity.access$getMoveSpeedReadout(activity);
            }
        }

        /**
         * Picks the slot list for the palette mode. LIVE and STATIC_COLOUR_PATTERN give null and
         * leave the palette buttons untouched, though both dot rows are still refreshed. For each
         * button i, the colour comes from paletteColours[i] when present, and the button is lit
         * when some slot has step i.
         */
        public final void updateColourPalette(Preset liveParameters, PaletteMode colourPanelState) {
            List slots;
            switch (colourPanelState) {
                case DYNAMIC_COLOUR_PALETTE:
                    slots = liveParameters.getDynamicPresetColours();
                    break;
                case STATIC_COLOUR_PALETTE:
                    slots = liveParameters.getStaticPresetColours();
                    break;
                default:
                    slots = null;
                    break;
            }
            if (slots != null) {
                CircularButton[] buttons = HomeActivity.access$getColourButtons(HomeActivity.this);
                int i = 0;
                for (CircularButton button : buttons) {
                    int next = i + 1;
                    CompositeColour colour = (CompositeColour) CollectionsKt.getOrNull(liveParameters.getPaletteColours(), i);
                    if (colour != null && button != null) {
                        button.setContentColour(FixtureDefaults.withDefaults(colour));
                    }
                    int size = slots.size();
                    int slotIndex = 0;
                    Object slot;
                    // find the slot that holds this button's colour
                    do {
                        // Linear search that ends with slot set to null once every entry has been
                        // checked. With slot steps [2, 5], button 5 matches on the second entry
                        // and is lit at 1.2 size, while button 0 scans both entries, gets null and
                        // is dimmed to 0.8 and switched off.
                        if (slotIndex >= size) {
                            slot = null;
                            break;
                        }
                        slot = slots.get(slotIndex);
                        slotIndex++;
                    } while (((StepFraction) slot).getStep() != i);
                    if (slot != null) {
                        if (button != null) {
                            button.setIconSizeProportion(1.2F);
                            button.setState(true);
                        }
                    } else if (button != null) {
                        button.setIconSizeProportion(0.8F);
                        button.setState(false);
                    }
                    i = next;
                }
            }
            // The dot rows are refreshed in every palette mode, including LIVE, from the static
            // and dynamic composite colours.
            ColourDots staticDots = HomeActivity.access$getStaticColourDots(HomeActivity.this);
            if (staticDots != null) {
                staticDots.setColours(liveParameters.getStaticCompositeColours());
            }
            ColourDots dynamicDots = HomeActivity.access$getDynamicColourDots(HomeActivity.this);
            if (dynamicDots != null) {
                dynamicDots.setColours(liveParameters.getDynamicCompositeColours());
            }
        }

        /**
         * Sets TipsView's global visibility to false through its companion.
         */
        public final void dismissTips() {
            TipsView.Companion.setGlobalVisibility(false);
        }

        /**
         * Moves the preset pager to the given page, animating when smoothScroll is true. Does
         * nothing before the pager exists.
         */
        public final void showPresetPage(int page, boolean smoothScroll) {
            ViewPager2 pager = HomeActivity.access$getPresetsPager(HomeActivity.this);
            if (pager != null) {
                pager.setCurrentItem(page, smoothScroll);
            }
        }

        /**
         * The first call creates the adapter for the project, wires its select, commit and save
         * callbacks, stores it and attaches it to the pager. Later calls only pass the new project
         * to the existing adapter.
         */
        public final void showPresets(Project project) {
            if (HomeActivity.access$getPresetsAdapter(HomeActivity.this) != null) {
                PresetPagerAdapter adapter = HomeActivity.access$getPresetsAdapter(HomeActivity.this);
                if (adapter != null) {
                    adapter.updateProject(project);
                    return;
                }
            } else {
                HomeActivity activity = HomeActivity.this;
                PresetPagerAdapter adapter = new PresetPagerAdapter(HomeActivity.this, project);
                HomeActivity activity1 = HomeActivity.this;
                adapter.setOnPresetSelected(index -> onPresetSelected(activity1, (Integer) index));
                adapter.setOnPresetCommit(index -> onPresetCommitted(activity1, (Integer) index));
                adapter.setOnPresetSave(index -> onPresetSaveRequested(activity1, (Integer) index));
                HomeActivity.access$setPresetsAdapter(activity, adapter);
                ViewPager2 pager = HomeActivity.access$getPresetsPager(HomeActivity.this);
                if (pager != null) {
                    pager.setAdapter(HomeActivity.access$getPresetsAdapter(HomeActivity.this));
                }
            }
        }

        /**
         * Marks the current preset and its modification state in the adapter, if one exists.
         */
        public final void updatePresetsState(Preset liveParameters) {
            PresetPagerAdapter adapter = HomeActivity.access$getPresetsAdapter(HomeActivity.this);
            if (adapter != null) {
                adapter.updateState(liveParameters.getPresetId(), liveParameters.getModificationState());
            }
        }

        /**
         * Opens a text dialog prefilled with the bank's name, and the entered name goes to
         * savePreset for slot i. Mask 264 (256 + 8) leaves the fourth argument, null, and the
         * ninth, 0, at their defaults.
         */
        public final void showSavePresetDialog(int i, ChannelName presetBank) {
            HomeActivity activity = HomeActivity.this;
            ValueDialog.show$default(ValueDialog.INSTANCE, activity, 2131755168, 2131755159, null, 2131755150,
                    presetBank.getName(), 2131755358,
                    name -> onPresetNameEntered(activity, i, presetBank, (String) name), 0, 264, null);
        }

        /**
         * Shows the preset details dialog with the initial bundle. The confirmed bundle goes to
         * loadPreset for slot i.
         */
        public final void showPresetDetails(int i, Bundle initialPresetDetailsBundle) {
            SavePresetDialogFragment.SavePresetDialogFactory factory = SavePresetDialogFragment.factory;
            FragmentManager manager = HomeActivity.this.getSupportFragmentManager();
            HomeActivity activity = HomeActivity.this;
            factory.show(manager, initialPresetDetailsBundle, details -> onPresetDetailsConfirmed(activity, i,
                    (Bundle) details));
        }

        /**
         * Sets four toggle buttons from preset flags: blackout from isDimmersEnabled, auto from
         * isGobosEnabled, blinder from isColourWheelsEnabled and freeze from isDialsEnabled.
         */
        public final void updateToggleButtons(Preset liveParameters) {
            CircularButton blackout = HomeActivity.access$getBlackoutButton(HomeActivity.this);
            if (blackout != null) {
                blackout.setState(liveParameters.isDimmersEnabled());
            }
            CircularButton auto = HomeActivity.access$getAutoButton(HomeActivity.this);
            if (auto != null) {
                auto.setState(liveParameters.isGobosEnabled());
            }
            CircularButton blinder = HomeActivity.access$getBlinderButton(HomeActivity.this);
            if (blinder != null) {
                blinder.setState(liveParameters.isColourWheelsEnabled());
            }
            CircularButton freeze = HomeActivity.access$getFreezeButton(HomeActivity.this);
            if (freeze != null) {
                freeze.setState(liveParameters.isDialsEnabled());
            }
        }

        /**
         * Finds the icon for the pattern, then restyles all nine. The selected icon gets the
         * highlight background and tint; the rest get a plain background colour and no tint. Icons
         * are compared by identity, so a pattern whose icon is missing leaves every found icon
         * unselected.
         */
        public final void updatePatternButtons(PipelineParameters.Direction pattern) {
            ImageView selectedIcon;
            switch (pattern) {
                case ALTERNATE:
                    selectedIcon = HomeActivity.access$getAlternateIcon(HomeActivity.this);
                    break;
                case FORWARDS:
                    selectedIcon = HomeActivity.access$getForwardsIcon(HomeActivity.this);
                    break;
                case FORWARDS_FADE:
                    selectedIcon = HomeActivity.access$getForwardsFadeIcon(HomeActivity.this);
                    break;
                case BACKWARDS:
                    selectedIcon = HomeActivity.access$getBackwardsIcon(HomeActivity.this);
                    break;
                case BACKWARDS_FADE:
                    selectedIcon = HomeActivity.access$getBackwardsFadeIcon(HomeActivity.this);
                    break;
                case OUTWARDS:
                    selectedIcon = HomeActivity.access$getOutwardsIcon(HomeActivity.this);
                    break;
                case OUTWARDS_FADE:
                    selectedIcon = HomeActivity.access$getOutwardsFadeIcon(HomeActivity.this);
                    break;
                case INWARDS:
                    selectedIcon = HomeActivity.access$getInwardsIcon(HomeActivity.this);
                    break;
                case INWARDS_FADE:
                    selectedIcon = HomeActivity.access$getInwardsFadeIcon(HomeActivity.this);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            for (ImageView icon : HomeActivity.access$getPatternIcons(HomeActivity.this)) {
                if (icon != null) {
                    if (icon == selectedIcon) {
                        HomeActivity activity = HomeActivity.this;
                        icon.setBackgroundResource(2131165518);
                        icon.setColorFilter(ContextCompat.getColor(activity, 2131034275));
                    } else {
                        icon.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, 2131034267));
                        icon.clearColorFilter();
                    }
                }
            }
        }

        /**
         * Keeps the strobe dial's active flag and the strobe button in step. Mask 6 passes only
         * the flag to the dial.
         */
        public final void setStrobeActive(boolean active) {
            LabelledDial dial = HomeActivity.access$getStrobeDial(HomeActivity.this);
            if (dial != null) {
                LabelledDial.setState$default(dial, active, null, false, 6, null);
            }
            CircularButton button = HomeActivity.access$getStrobeButton(HomeActivity.this);
            if (button != null) {
                button.setState(active);
            }
        }

        /**
         * Hides the colour wheels popup and clears the field. Does nothing when no popup is open.
         */
        public final void dismissColourWheelsMenu() {
            ColourWheelPanel menu = HomeActivity.access$getColourWheelsMenu(HomeActivity.this);
            if (menu != null) {
                HomeActivity activity = HomeActivity.this;
                menu.hidePopup();
                HomeActivity.access$setColourWheelsMenu(activity, null);
            }
        }

        /**
         * Hides the gobo popup and clears the field. Does nothing when no popup is open.
         */
        public final void dismissGoboMenu() {
            GobosPopupManager menu = HomeActivity.access$getGobosMenu(HomeActivity.this);
            if (menu != null) {
                HomeActivity activity = HomeActivity.this;
                menu.hidePopup();
                HomeActivity.access$setGobosMenu(activity, null);
            }
        }

        /**
         * Closes presets through runIfActive. If the action does not run, the presets button is
         * switched back on to match the fragment that was not closed.
         */
        public final void closePresets(boolean resetButton) {
            HomeActivity activity = HomeActivity.this;
            if ((Unit) HomeActivity.access$runIfActive(activity, null, () -> closePresetsFragment(activity, resetButton)) == null) {
                CircularButton button = HomeActivity.access$getPresetsButton(HomeActivity.this);
                if (button != null) {
                    button.setState(true);
                }
            }
        }

        /**
         * Settings counterpart of closePresets: the settings button is switched back on when the
         * close action does not run.
         */
        public final void closeSettings(boolean resetButton) {
            HomeActivity activity = HomeActivity.this;
            if ((Unit) HomeActivity.access$runIfActive(activity, null, () -> closeSettingsFragment(activity, resetButton)) == null) {
                CircularButton button = HomeActivity.access$getSettingsButton(HomeActivity.this);
                if (button != null) {
                    button.setState(true);
                }
            }
        }
    }
}

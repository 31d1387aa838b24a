/*
 * Turns input on the home screen's live controls into live messages for the fixtures and keeps the
 * HomeController view in step with the current preset. The outer presenter holds the shared state:
 * the four dial assignments stored as preferences, the palette modes, the selected palette slot
 * and the queues of sync-mode actions waiting on audio permission. The inner LiveControlsView
 * exposes the actions the screen calls. Most actions send a message through getFixtures() and then
 * read the live parameters or project back from the parameter state to redraw the affected wheel,
 * dial or preset strip. onStart subscribes to live-parameter, fixture, engine and connection
 * updates, and incoming live messages are routed through dispatchLiveMessage to the matching view
 * refresh.
 */
package com.gartaro.alratro2.ui.home;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import app.database.DataExchange;
import app.database.DataKey;
import app.database.EffectTypes;
import app.ext.SparseArrayKt;
import app.fixture.ConnectionTarget;
import app.fixture.EffectParameter;
import app.fixture.EffectKind;
import app.fixture.FixtureIndex;
import app.fixture.FixtureProfile;
import app.fixture.FixtureUtils;
import app.fixture.LabeledValue;
import app.fixture.ChannelName;
import app.fixture.FixtureConfig;
import app.fixture.FixtureSettings;
import app.fixture.Project;
import app.fixture.ControlSource;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import android.os.SystemClock;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.live.messages.LiveMessageFactory;
import app.live.messages.LiveMessageTypes;
import app.live.messages.LiveParameterType;
import app.live.messages.Preset;
import app.dialogs2.AlertDelegate;
import app.dialogs2.ObservableDataStore;
import app.dialogs2.Presenter;
import app.dialogs.ControlTab;
import app.dialogs.PaletteMode;
import dmx.pipeline.CompositeColour;
import dmx.pipeline.PipelineParameters;
import app.agent.AgentPresenter;
import app.agent.AppPresenter;
import app.util.FlaggedFloat;

/**
 * Presenter for the live controls of the home screen.
 */
public final class LiveControlsPresenter extends AgentPresenter {
    /**
     * The factory's constructor is private, so this field is the only instance; createView pairs a
     * fresh presenter with its inner LiveControlsView.
     */
    public static final PresenterFactory factory = new PresenterFactory();
    /**
     * Index of the palette colour slot being edited; null means none. setFixtureTypeIndex sets it
     * only while it is null, clearSelectedFixture resets it, and setCompositeColour does nothing
     * while it is null.
     */
    private Integer selectedFixture;
    /**
     * Preference keys, one per dial position: the entry at position i holds the name of the effect
     * kind shown on dial i. The constructor reads them and setDialControlType writes them.
     */
    private final String[] liveControlTypeNames = new String[]{"liveControlType1", "liveControlType2", "liveControlType3", "liveControlType4"};
    /**
     * Effect kind shown on each dial, indexed by dial position. setDialControlType swaps entries
     * in place rather than duplicating a kind, and the array itself is passed to updateDials and
     * updateLiveParameters.
     */
    private final EffectKind[] dialControlTypes;
    // Actions held back while an audio sync mode waits for the view's answer to requestAudioPermission().
    private final ArrayList deferredActions;
    /**
     * Fallback redraws paired one to one with the entries of deferredActions. runDeferredActions
     * runs these instead of the queued changes, leaving each wheel showing the mode it already
     * had.
     */
    private final ArrayList deferredProjectActions;
    /**
     * Palette mode the colour panel shows now. setPaletteColour and toggleColourPaletteFlag branch
     * on it, and every colour-wheel and palette redraw receives it.
     */
    private PaletteMode currentMode;
    /**
     * Mode showPalette returns to after the panel was switched to LIVE. Only
     * switchToDynamicPalette and switchToStaticPalette change it; setPatternMode and showLive
     * leave it alone.
     */
    private PaletteMode pendingMode;

    /**
     * Builds the dial table from stored preferences: dial i reads the string under
     * liveControlTypeNames[i], falling back to the name of the secondary effect at position i, and
     * EffectKind.fromName turns that name into a kind. The array length follows the number of
     * secondary effects. The panel starts in LIVE mode, with the dynamic palette as the mode
     * showPalette will switch to.
     */
    public LiveControlsPresenter(HomeActivity.HomeController viewContract) {
        super(viewContract);
        Intrinsics.checkNotNullParameter(viewContract, "viewContract");
        int size = EffectTypes.INSTANCE.getSecondaryEffects().length;
        EffectKind[] fixtureFeatureArr = new EffectKind[size];
        for (int i = 0; i < size; i++) {
            fixtureFeatureArr[i] = EffectKind.Companion.fromName(getRuntimeState().getString(liveControlTypeNames[i], EffectTypes.INSTANCE.getSecondaryEffects()[i].name()));
        }
        this.dialControlTypes = fixtureFeatureArr;
        this.deferredActions = new ArrayList();
        this.deferredProjectActions = new ArrayList();
        this.currentMode = PaletteMode.LIVE;
        this.pendingMode = PaletteMode.DYNAMIC_COLOUR_PALETTE;
    }

    /**
     * Matches the audio meter to the preset. While the preset uses audio sync, each
     * ENGINE_AUDIO_LEVEL update that is a Float goes to setAudioLevel. Otherwise the subscription
     * is dropped and the meter is set to 0. Called after each sync-mode change is applied and from
     * onStart.
     */
    private final void syncAudioLevel(Preset liveParameters) {
        if (liveParameters.usesAudioSync()) {
            Presenter.subscribe$default(this, getParameterState(), DataKey.ENGINE_AUDIO_LEVEL, true, null, false, (key, value, extras) -> {
                if (value instanceof Float) {
                    ((HomeActivity.HomeController) getViewContract()).setAudioLevel((Float) value);
                }
                return Unit.INSTANCE;
            }, 4, null);
        } else {
            unsubscribe(getParameterState(), DataKey.ENGINE_AUDIO_LEVEL);
            ((HomeActivity.HomeController) getViewContract()).setAudioLevel(0.0F);
        }
    }

    /**
     * Redraws the whole live area from the current project and live parameters. Used when a live
     * message has no known type, when an unlisted type arrives and when the fixture type list
     * changes.
     */
    private final void refreshProjectState() {
        DataExchange.runWithProjectParamsDefault(getParameterState(), null, (project, liveParameters) -> refreshDialLabels(this, project, liveParameters), 1, null);
    }

    /**
     * Builds the labelled values for the sub-dimmer area and hands them, with the dial kinds and
     * palette mode, to updateLiveParameters. With GROUP aggregation exactly four entries are
     * added, one per group, each valued at that group's intensity; getOrCreateFixtureSettings
     * supplies settings for a group that has none yet. With TYPE aggregation the list is filled by
     * buildSubdimmerDetails from the fixture data.
     */
    private static final Unit refreshDialLabels(LiveControlsPresenter presenter, Project project, Preset liveParameters) {
        ArrayList<LabeledValue> options = new ArrayList<>();
        new HashMap<>();
        switch (liveParameters.getFixtureAggregationType()) {
            case GROUP:
                for (int i = 0; i < 4; i++) {
                    // i + 1 gives one-based labels, so the group at index 0 is shown with the
                    // number 1 and the group at index 3 with the number 4.
                    String secondaryDialName = presenter.getResourceReader().getFormattedString(2131755221, Integer.valueOf(i + 1));
                    options.add(new LabeledValue(secondaryDialName, liveParameters.getOrCreateFixtureSettings(i).getIntensity()));
                }
                break;
            case TYPE:
                // The fixture-data callback appends to the same options list that is passed to the
                // view below.
                presenter.withFixtureData((fixtureLookups, fixtureTypeInfoList) -> buildTypeSubDimmers(presenter, liveParameters, options, (FixtureIndex) fixtureLookups, (List) fixtureTypeInfoList));
                break;
            default:
                // Guard for an aggregation type neither case handles.
                throw new NoWhenBranchMatchedException();
        }
        ((HomeActivity.HomeController) presenter.getViewContract()).updateLiveParameters(project, liveParameters, presenter.dialControlTypes, options, presenter.currentMode);
        return Unit.INSTANCE;
    }

    /**
     * Adapter for withFixtureData's callback: forwards the fixture type list and its type names,
     * with the live parameters, to buildSubdimmerDetails, which appends to options.
     */
    private static final Unit buildTypeSubDimmers(
            LiveControlsPresenter presenter,
            Preset liveParameters,
            ArrayList options,
            FixtureIndex fixtureLookups,
            List fixtureTypeInfoList) {
        presenter.getFixtures().buildSubdimmerDetails(fixtureTypeInfoList, fixtureLookups.getTypeNames(), liveParameters, options);
        return Unit.INSTANCE;
    }

    /**
     * Shows the colour panel for currentMode, then fills its palette and the pattern buttons from
     * the live parameters. The palette-mode switches call this after setting the mode.
     */
    private final void showLiveControls() {
        HomeActivity.HomeController controller = (HomeActivity.HomeController) getViewContract();
        controller.showColourPanel(currentMode);
        DataExchange.runWithLiveParametersDefault(getParameterState(), null, liveParameters -> {
            controller.updateColourPalette(liveParameters, currentMode);
            controller.updatePatternButtons(liveParameters.getStaticColourPattern());
            return Unit.INSTANCE;
        }, 1, null);
    }

    /**
     * Moves the preset strip to the page of the active preset. The preset id is unpacked into a
     * pair whose first element is the page index; for example, an id unpacking to (2, 5) shows
     * page 2. Called when auto-play starts, either from setAutoPlaying or from an IS_AUTO_PLAYING
     * update.
     */
    private final void refreshLiveParameters() {
        DataExchange.runWithLiveParametersDefault(getParameterState(), null, liveParameters -> {
            int groupIndex = ((Number) Project.COMPANION.unpackKey(liveParameters.getPresetId()).getFirst()).intValue();
            ((HomeActivity.HomeController) getViewContract()).showPresetPage(groupIndex, true);
            return Unit.INSTANCE;
        }, 1, null);
    }

    /**
     * Dynamic-palette branch of setPaletteColour: toggles slot colourIndex by sending a
     * dynamic-colour message, then redraws the colour wheel and preset strip from the parameters
     * read afterwards.
     */
    private final void setFixtureMoveFx(int colourIndex, boolean enabled) {
        getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createDynamicColourMessage(colourIndex, enabled));
        DataExchange.runWithProjectParamsDefault(getParameterState(), null, (project, liveParameters) -> {
            HomeActivity.HomeController controller = (HomeActivity.HomeController) getViewContract();
            controller.updateColourWheel(project, liveParameters, currentMode);
            controller.updatePresetsState(liveParameters);
            return Unit.INSTANCE;
        }, 1, null);
    }

    /**
     * Dynamic-palette flag: true when current is already true or the preset has dynamic preset
     * colours. A null result from the read counts as false.
     */
    private final boolean queryDimmerEnabled(boolean current) {
        Boolean flag = (Boolean) DataExchange.runWithLiveParametersDefault(getParameterState(), null, liveParameters -> current || liveParameters.hasDynamicPresetColours(), 1, null);
        return flag != null ? flag : false;
    }

    /**
     * Handles each live-parameter update: reads the project and dispatches with the update's
     * message, which may be null.
     */
    private final void onMessage(Preset preset, Message message) {
        DataExchange.runWithProjectDefault(getParameterState(), null, project -> dispatchLiveMessage(message, this, preset, project), 1, null);
    }

    /**
     * Maps the message's what code to a parameter type and refreshes only the part of the view it
     * affects: the move, colour or beam wheel, the level slider, the aggregation controls, the
     * toggle buttons, the fog button or the dials. A null message, or a code with no type, forces
     * a full refreshProjectState. Whichever branch runs, including the types that redraw nothing,
     * updatePresetsState is called last.
     */
    private static final Unit dispatchLiveMessage(Message msg, LiveControlsPresenter presenter, Preset preset, Project project) {
        LiveParameterType parameterType = null;
        if (msg != null) {
            parameterType = LiveMessageTypes.parameterTypeOf(msg.what);
        }
        if (parameterType == null) {
            presenter.refreshProjectState();
        } else {
            switch (parameterType) {
                // Move-effect parameters, the pan/tilt centre and the group move-FX switch all
                // redraw the move wheel.
                case MOVE_EFFECT_SELECTED_SEGMENT_INDEX:
                case MOVE_EFFECT_SYNC_MODE:
                case MOVE_EFFECT_MANUAL_SPEED_FRACTION:
                case MOVE_EFFECT_CALC_SPEED_PROPORTION:
                case MOVE_EFFECT_FADE_FRACTION:
                case MOVE_EFFECT_PHASE_FRACTION:
                case MOVE_EFFECT_SIZE_FRACTION:
                case MOVE_EFFECT_FAN:
                case PAN_TILT_CENTER:
                case FIXTURE_GROUP_MOVE_FX_ENABLED:
                    ((HomeActivity.HomeController) presenter.getViewContract()).updateMoveWheel(project, preset);
                    break;
                // Colour wheel redraws also pass currentMode, so the wheel is drawn for the
                // palette mode in view.
                case COLOUR_EFFECT_SELECTED_SEGMENT_INDEX:
                case COLOUR_EFFECT_SYNC_MODE:
                case COLOUR_EFFECT_MANUAL_SPEED_FRACTION:
                case COLOUR_EFFECT_CALC_SPEED_PROPORTION:
                case COLOUR_EFFECT_FADE_FRACTION:
                case COLOUR_EFFECT_PHASE_FRACTION:
                case COLOUR_EFFECT_SIZE_FRACTION:
                case STATIC_COLOUR:
                case DYNAMIC_COLOUR:
                case FIXTURE_GROUP_COLOUR_FX_ENABLED:
                    ((HomeActivity.HomeController) presenter.getViewContract()).updateColourWheel(project, preset, presenter.currentMode);
                    break;
                case BEAM_EFFECT_SELECTED_SEGMENT_INDEX:
                case BEAM_EFFECT_SYNC_MODE:
                case BEAM_EFFECT_MANUAL_SPEED_FRACTION:
                case BEAM_EFFECT_CALC_SPEED_PROPORTION:
                case BEAM_EFFECT_FADE_FRACTION:
                case BEAM_EFFECT_PHASE_FRACTION:
                case BEAM_EFFECT_SIZE_FRACTION:
                case FIXTURE_GROUP_BEAM_FX_ENABLED:
                    ((HomeActivity.HomeController) presenter.getViewContract()).updateBeamWheel(project, preset);
                    break;
                // The main dimmer moves only the level slider.
                case MAIN_DIMMER_FRACTION:
                    ((HomeActivity.HomeController) presenter.getViewContract()).updateLevelSlider(preset);
                    break;
                // Aggregation changes go to the view with the raw Message rather than the preset.
                case FIXTURE_AGGREGATION_TYPE_INDEX:
                case FIXTURE_AGGREGATION_FLASH_ENABLED:
                case FIXTURE_AGGREGATION_DIMMER_FRACTION:
                case FIXTURE_AGGREGATION_SOLO_ENABLED:
                    ((HomeActivity.HomeController) presenter.getViewContract()).handleLiveParameterChange(msg);
                    break;
                // BLACKOUT, WOW, BLINDER and FREEZE all refresh the toggle buttons together.
                case BLACKOUT:
                case WOW:
                case BLINDER:
                case FREEZE:
                    ((HomeActivity.HomeController) presenter.getViewContract()).updateToggleButtons(preset);
                    break;
                case FOG:
                    ((HomeActivity.HomeController) presenter.getViewContract()).updateFogButton(preset);
                    break;
                // Dial-backed controls redraw every dial from the current assignments; a type not
                // assigned to any dial still triggers the redraw.
                case ZOOM:
                case IRIS:
                case PRISM_ROTATION:
                case BARREL_ROTATION:
                case GOBO_ROTATION:
                case GOBO_SHAKE:
                case GOBO_BOUNCE:
                case STROBE:
                case FOG_FAN:
                case COLOUR_WHEEL_ROTATION:
                case HUE:
                case SATURATION:
                    ((HomeActivity.HomeController) presenter.getViewContract()).updateDials(presenter.dialControlTypes, preset);
                    break;
                // These types change nothing in the live area directly and go on to the preset
                // refresh below.
                case SELECTED_PRESET:
                case ENABLED_SNAPSHOTS_FLAGS:
                case FIXTURE_TYPE_GOBO:
                case FIXTURE_TYPE_COLOUR_WHEEL_COLOUR:
                case FIXTURE_OVERRIDE:
                case CHANNEL_OVERRIDES:
                case SYNC_PULSE:
                case STATIC_COLOUR_PATTERN:
                    break;
                // Any type not listed falls back to the full redraw.
                default:
                    presenter.refreshProjectState();
                    break;
            }
        }
        ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(preset);
        return Unit.INSTANCE;
    }

    /**
     * Static-palette branch of setPaletteColour: sends a static-colour message for slot
     * colourIndex, then redraws the colour wheel and preset strip.
     */
    private final void setColourFxEnabled(int colourIndex, boolean enabled) {
        getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createStaticColourMessage(colourIndex, enabled));
        DataExchange.runWithProjectParamsDefault(getParameterState(), null, (project, liveParameters) -> {
            HomeActivity.HomeController controller = (HomeActivity.HomeController) getViewContract();
            controller.updateColourWheel(project, liveParameters, currentMode);
            controller.updatePresetsState(liveParameters);
            return Unit.INSTANCE;
        }, 1, null);
    }

    /**
     * Static-palette counterpart of queryDimmerEnabled: true when current is true or the preset
     * has static preset colours; a null read result counts as false.
     */
    private final boolean toggleStaticColourFx(boolean current) {
        Boolean enabled = (Boolean) DataExchange.runWithLiveParametersDefault(getParameterState(), null, liveParameters -> current || liveParameters.hasStaticPresetColours(), 1, null);
        return enabled != null ? enabled : false;
    }

    /**
     * Redraws the preset list for the loaded project. When the first flag is set the strip also
     * resets to page 0, passing false where refreshLiveParameters passes true; the second flag is
     * not used here.
     */
    @Override
    public void onProjectLoaded(Project loadedProject, boolean z, boolean z2) {
        Intrinsics.checkNotNullParameter(loadedProject, "loadedProject");
        HomeActivity.HomeController controller = (HomeActivity.HomeController) getViewContract();

        controller.showPresets(loadedProject);
        if (z) {
            controller.showPresetPage(0, false);
        }
    }

    /**
     * setDialControlType reads the preference keys through this accessor.
     */
    public final String[] getLiveControlTypeNames() {
        return liveControlTypeNames;
    }

    /**
     * Holds createView; its private constructor leaves the static factory field as its only
     * instance.
     */
    public static final class PresenterFactory {
        private PresenterFactory() {
        }

        /**
         * Each call creates a new presenter, so dial kinds are read again from preferences, and
         * the palette modes, selection and queues start fresh.
         */
        public final LiveControlsView createView(HomeActivity.HomeController viewContract) {
            Intrinsics.checkNotNullParameter(viewContract, "viewContract");
            return new LiveControlsPresenter(viewContract).new LiveControlsView();
        }
    }

    /**
     * Actions the home screen calls. As an inner class it shares all of the outer presenter's
     * state, and it registers with AppPresenter using that outer presenter.
     */
    public final class LiveControlsView extends AppPresenter {
        public LiveControlsView() {
            super(LiveControlsPresenter.this);
        }

        /**
         * Sends the calculated move speed proportion, then refreshes the preset strip. The move
         * wheel is not redrawn here; dispatchLiveMessage redraws it when a
         * MOVE_EFFECT_CALC_SPEED_PROPORTION update arrives.
         */
        public final void setMoveFxAmount(float value) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createMoveCalcSpeedMessage(value));
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Sends a WOW message carrying the flag. Nothing is redrawn here; dispatchLiveMessage
         * refreshes the toggle buttons for WOW updates.
         */
        public final void setSoloEnabled(boolean enabled) {
            LiveControlsPresenter.this.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createWowMessage(enabled));
        }

        /**
         * Sends a BLINDER message carrying the flag; the toggle buttons follow through
         * dispatchLiveMessage.
         */
        public final void setFixtureFlashEnabled(boolean enabled) {
            LiveControlsPresenter.this.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createBlinderMessage(enabled));
        }

        /**
         * Sends the calculated colour speed proportion and refreshes the preset strip; the colour
         * wheel follows through dispatchLiveMessage.
         */
        public final void setColourFxAmount(float value) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createColourCalcSpeedMessage(value));
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Sends a BLACKOUT message carrying the flag; the toggle buttons follow through
         * dispatchLiveMessage.
         */
        public final void setFixtureDimmerEnabled(boolean enabled) {
            LiveControlsPresenter.this.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createBlackoutMessage(enabled));
        }

        /**
         * Stores the tab in the parameter state before showing it, so onStart shows the same tab
         * again on the next start.
         */
        public final void setCenterPanelState(ControlTab centerPanelState) {
            Intrinsics.checkNotNullParameter(centerPanelState, "centerPanelState");
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            ObservableDataStore.setValue(presenter.getParameterState(), DataKey.CENTER_PANEL_STATE, centerPanelState, null, 0, 12, null);
            ((HomeActivity.HomeController) presenter.getViewContract()).showCenterPanel(centerPanelState);
        }

        /**
         * Maps the generic effect parameter to its move-specific type, e.g. SPEED to
         * MOVE_EFFECT_MANUAL_SPEED_FRACTION, sends value under that type, then refreshes the
         * preset strip. The colour and beam setters repeat this with their own types.
         */
        public final void setMoveEffectParam(EffectParameter effectParamType, float value) {
            Intrinsics.checkNotNullParameter(effectParamType, "effectParamType");
            LiveParameterType parameterType;
            switch (effectParamType) {
                case FADE:
                    parameterType = LiveParameterType.MOVE_EFFECT_FADE_FRACTION;
                    break;
                case PHASE:
                    parameterType = LiveParameterType.MOVE_EFFECT_PHASE_FRACTION;
                    break;
                case SIZE:
                    parameterType = LiveParameterType.MOVE_EFFECT_SIZE_FRACTION;
                    break;
                case SPEED:
                    parameterType = LiveParameterType.MOVE_EFFECT_MANUAL_SPEED_FRACTION;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createParameterMessage(parameterType, value));
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Sends the main dimmer level and refreshes the preset strip; the level slider follows
         * when MAIN_DIMMER_FRACTION is dispatched.
         */
        public final void setMainDimmer(float value) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createMainDimmerMessage(value));
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Unlike the parameter setters, this sends the segment message inside the project read and
         * redraws the move wheel directly from that read.
         */
        public final void setMoveEffectSegment(int segmentIndex) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithProjectParamsDefault(presenter.getParameterState(), null, (project, liveParameters) -> {
                presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createMoveSelectedSegmentMessage(segmentIndex));
                HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
                controller.updateMoveWheel(project, liveParameters);
                controller.updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        public final void setColourEffectParam(EffectParameter effectParamType, float value) {
            Intrinsics.checkNotNullParameter(effectParamType, "effectParamType");
            LiveParameterType parameterType;
            switch (effectParamType) {
                case FADE:
                    parameterType = LiveParameterType.COLOUR_EFFECT_FADE_FRACTION;
                    break;
                case PHASE:
                    parameterType = LiveParameterType.COLOUR_EFFECT_PHASE_FRACTION;
                    break;
                case SIZE:
                    parameterType = LiveParameterType.COLOUR_EFFECT_SIZE_FRACTION;
                    break;
                case SPEED:
                    parameterType = LiveParameterType.COLOUR_EFFECT_MANUAL_SPEED_FRACTION;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createParameterMessage(parameterType, value));
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Sends 0.5 for both axes through setPanTilt, which also refreshes the preset strip, then
         * redraws the move wheel from a fresh read.
         */
        public final void centreMoveEffect() {
            setPanTilt(0.5F, 0.5F);
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithProjectParamsDefault(presenter.getParameterState(), null, (project, liveParameters) -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).updateMoveWheel(project, liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Sends the colour segment inside the project read, then redraws the colour wheel for
         * currentMode and the preset strip.
         */
        public final void setColourEffectSegment(int segmentIndex) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithProjectParamsDefault(presenter.getParameterState(), null, (project, liveParameters) -> {
                presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createColourSelectedSegmentMessage(segmentIndex));
                HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
                controller.updateColourWheel(project, liveParameters, presenter.currentMode);
                controller.updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Sends the pan/tilt centre as x and y, then refreshes the preset strip; the move wheel
         * follows through dispatchLiveMessage.
         */
        public final void setPanTilt(float x, float y) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createPanTiltCenterMessage(x, y));
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Switches the panel to LIVE without touching pendingMode, so showPalette can bring back
         * the palette shown before.
         */
        public final void showLive() {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.currentMode = PaletteMode.LIVE;
            ((HomeActivity.HomeController) presenter.getViewContract()).showColourPanel(presenter.currentMode);
        }

        /**
         * Applies a colour sync mode. A mode other than AUDIO is applied at once: message,
         * sync-mode indicator, preset strip and audio meter. For AUDIO, the apply step and a
         * fallback wheel redraw are queued and the view asks for audio permission.
         * runPendingActions later runs the queued changes and runDeferredActions runs the
         * fallbacks instead; either run clears both lists.
         */
        public final void setColourSyncMode(int modeIndex) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithProjectParamsDefault(presenter.getParameterState(), null, (project, liveParameters) -> {
                ControlSource syncMode = ControlSource.COMPANION.fromIndex(modeIndex);
                Function0<Unit> apply = () -> {
                    presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createColourSyncModeMessage(modeIndex));
                    HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
                    controller.setColourSyncMode(syncMode);
                    controller.updatePresetsState(liveParameters);
                    presenter.syncAudioLevel(liveParameters);
                    return Unit.INSTANCE;
                };
                Function0<Unit> fallback = () -> {
                    ((HomeActivity.HomeController) presenter.getViewContract()).updateColourWheel(project, liveParameters, presenter.currentMode);
                    return Unit.INSTANCE;
                };
                // The queued closures keep the project and liveParameters objects read here, and
                // use them when the queue runs.
                if (syncMode == ControlSource.AUDIO) {
                    presenter.deferredActions.add(apply);
                    presenter.deferredProjectActions.add(fallback);
                    ((HomeActivity.HomeController) presenter.getViewContract()).requestAudioPermission();
                } else {
                    apply.invoke();
                }
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Sends a move-effect fan message built from the move effect's curve, where a null flag or
         * value keeps the curve's current one. For example, (null, 0.3) keeps the stored flag and
         * sends 0.3. The preset strip is then refreshed.
         */
        public final void setColourOverride(Boolean enabled, Float value) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                FlaggedFloat state = liveParameters.getCurrentMoveEffect().getCurve();
                boolean isEnabled = enabled != null ? enabled.booleanValue() : state.getFlag();
                float amount = value != null ? value.floatValue() : state.getValue();
                presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createMoveFanMessage(isEnabled, amount));
                ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Move counterpart of setColourSyncMode; the queued fallback redraws the move wheel.
         */
        public final void setMoveSyncMode(int modeIndex) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithProjectParamsDefault(presenter.getParameterState(), null, (project, liveParameters) -> {
                ControlSource syncMode = ControlSource.COMPANION.fromIndex(modeIndex);
                Function0<Unit> apply = () -> {
                    presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createMoveSyncModeMessage(modeIndex));
                    HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
                    controller.setMoveSyncMode(syncMode);
                    controller.updatePresetsState(liveParameters);
                    presenter.syncAudioLevel(liveParameters);
                    return Unit.INSTANCE;
                };
                Function0<Unit> fallback = () -> {
                    ((HomeActivity.HomeController) presenter.getViewContract()).updateMoveWheel(project, liveParameters);
                    return Unit.INSTANCE;
                };
                if (syncMode == ControlSource.AUDIO) {
                    presenter.deferredActions.add(apply);
                    presenter.deferredProjectActions.add(fallback);
                    ((HomeActivity.HomeController) presenter.getViewContract()).requestAudioPermission();
                } else {
                    apply.invoke();
                }
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Routes a palette slot tap by mode: the static palette toggles a static colour, the
         * dynamic palette toggles a dynamic one, and LIVE or pattern mode ignore the tap.
         */
        public final void setPaletteColour(int colourIndex, boolean value) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            switch (presenter.currentMode) {
                case STATIC_COLOUR_PALETTE:
                    presenter.setColourFxEnabled(colourIndex, value);
                    break;
                case DYNAMIC_COLOUR_PALETTE:
                    presenter.setFixtureMoveFx(colourIndex, value);
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns to the palette remembered in pendingMode and fills it. For example, after
         * switchToStaticPalette then showLive, this shows STATIC_COLOUR_PALETTE again.
         */
        public final void showPalette() {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.currentMode = presenter.pendingMode;
            ((HomeActivity.HomeController) presenter.getViewContract()).showColourPanel(presenter.currentMode);
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).updateColourPalette(liveParameters, presenter.currentMode);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Applies an edited colour to the selected slot. It writes the colour into the project,
         * rebuilds the preset's composite colours, reloads the project into the gateway with the
         * current live parameters, then redraws the palette. With no slot selected the colour is
         * dropped.
         */
        public final void setCompositeColour(CompositeColour compositeColour) {
            Intrinsics.checkNotNullParameter(compositeColour, "compositeColour");
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            Integer selection = presenter.selectedFixture;
            if (selection != null) {
                // The index is copied before the read, so the lambda writes the slot that was
                // selected when this method ran.
                final int fixtureIndex = selection.intValue();
                DataExchange.runWithProjectParamsDefault(presenter.getParameterState(), null, (project, liveParameters) -> {
                    presenter.getFixtures().setPaletteColour(project, fixtureIndex, compositeColour);
                    liveParameters.refreshComposites(project);
                    presenter.getGateway().loadProject(project, false, presenter.getParameterState().getLiveParameters());
                    ((HomeActivity.HomeController) presenter.getViewContract()).updateColourPalette(liveParameters, presenter.currentMode);
                    return Unit.INSTANCE;
                }, 1, null);
            }
        }

        /**
         * Selects palette slot index for editing and shows its colour, but only while nothing is
         * selected. A second call before clearSelectedFixture is ignored, although the project is
         * still read. The result is whatever the project read returns, cast to Unit.
         */
        public final Unit setFixtureTypeIndex(int index) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            return (Unit) DataExchange.runWithProjectDefault(presenter.getParameterState(), null, project -> {
                CompositeColour colour = project.getPaletteColour(index);
                if (presenter.selectedFixture == null) {
                    presenter.selectedFixture = index;
                    ((HomeActivity.HomeController) presenter.getViewContract()).showPaletteColour(colour);
                }
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Sends the static colour pattern and highlights it on the pattern buttons directly, then
         * refreshes the preset strip.
         */
        public final void setColourPattern(PipelineParameters.Direction pattern) {
            Intrinsics.checkNotNullParameter(pattern, "pattern");
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithProjectParamsDefault(presenter.getParameterState(), null, (project, liveParameters) -> {
                presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createStaticColourPatternMessage(pattern));
                HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
                controller.updatePatternButtons(pattern);
                controller.updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Palette flag for the current mode; LIVE and pattern mode return false.
         */
        public final boolean toggleColourPaletteFlag(boolean enabled) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            switch (presenter.currentMode) {
                case STATIC_COLOUR_PALETTE:
                    return presenter.toggleStaticColourFx(enabled);
                case DYNAMIC_COLOUR_PALETTE:
                    return presenter.queryDimmerEnabled(enabled);
                default:
                    return false;
            }
        }

        /**
         * Ends palette editing, so the next setFixtureTypeIndex call selects a slot again.
         */
        public final void clearSelectedFixture() {
            LiveControlsPresenter.this.selectedFixture = null;
        }

        /**
         * Opens the save dialog for bank index with that bank's channel name from the current
         * project.
         */
        public final void showPresetBank(int index) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithProjectDefault(presenter.getParameterState(), null, project -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).showSavePresetDialog(index, presenter.getFixtures().getChannelName(project, index));
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Opens or closes the gobo menu. When enabling with a gobo count of 0 in the fixture
         * types, the button is cleared and a toast shown instead of the menu. The early return
         * skips the dismiss, so dismissGoboMenu runs only when disabling.
         */
        public final void toggleGoboPanel(boolean enabled) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                if (enabled) {
                    return (Unit) presenter.withFixtureData((fixtureLookups, fixtureTypeInfoList) -> {
                        if (FixtureUtils.countGobos((List) fixtureTypeInfoList) > 0) {
                            ((HomeActivity.HomeController) presenter.getViewContract()).showGoboMenu(fixtureTypeInfoList, liveParameters.getFixtureTypeGobos(), fixtureLookups.getTypeNames());
                            return Unit.INSTANCE;
                        }
                        HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
                        controller.clearGoboButton();
                        return AlertDelegate.showToast(controller, 2131755570, false, 2, null);
                    });
                }
                ((HomeActivity.HomeController) presenter.getViewContract()).dismissGoboMenu();
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Passes the preset index to refreshFixtureSelection with both flags true; nothing is
         * redrawn here.
         */
        public final void setPresetCommit(int presetIndex) {
            LiveControlsPresenter.this.getFixtures().refreshFixtureSelection(presetIndex, true, true);
        }

        /**
         * Fills the preset details dialog from the stored preset: the name, the two time fields,
         * then one save_* flag per section, each true when that section of the stored preset is
         * non-null. The keys match those loadPreset reads.
         */
        public final void setPresetSlot(int presetIndex) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithProjectParamsDefault(presenter.getParameterState(), null, (project, liveParameters) -> {
                FixtureConfig details = presenter.getFixtures().getPreset(project, presetIndex);
                Bundle bundle = new Bundle();
                bundle.putString("name", details.getName());
                bundle.putInt("hold_time_seconds", details.getAddress());
                bundle.putInt("fade_time_seconds", details.getChannelOffset());
                bundle.putBoolean("save_colour_fx", details.getColourEffects() != null);
                bundle.putBoolean("save_move_fx", details.getMoveEffects() != null);
                bundle.putBoolean("save_beam_fx", details.getBeamEffects() != null);
                bundle.putBoolean("save_snapshots", details.getGroupSize() != null);
                bundle.putBoolean("save_main_dimmer", details.getFadeIn() != null);
                SparseArray groupSubDimmers = details.getFixtureStates();
                HashMap typeSubDimmers = details.getIntensities();
                boolean saveSubDimmers;
                // The sub-dimmer flag depends on the aggregation mode. GROUP needs the per-group
                // fixture states to be non-null, non-empty and to give a key from findKey. TYPE
                // needs only the per-type intensity map to be non-null.
                switch (liveParameters.getFixtureAggregationType()) {
                    case GROUP:
                        saveSubDimmers = groupSubDimmers != null && groupSubDimmers.size() != 0
                                && SparseArrayKt.findKey(groupSubDimmers, (key, candidateGroupState) -> {
                                    ((FixtureSettings) candidateGroupState).getIntensity();
                                    return true;
                                }) != null;
                        break;
                    case TYPE:
                        saveSubDimmers = typeSubDimmers != null;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                bundle.putBoolean("save_sub_dimmers", saveSubDimmers);
                bundle.putBoolean("save_live_controls", details.getModeParams() != null);
                bundle.putBoolean("save_channel_overrides", details.getChannelOverrides() != null);
                ((HomeActivity.HomeController) presenter.getViewContract()).showPresetDetails(presetIndex, bundle);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Finds the fixture type's position in the type list and sends a colour-wheel message for
         * it. A type not in the list gives a null index, turned into -1, and nothing is sent. The
         * preset strip is refreshed either way.
         */
        public final void setFixtureTypeEffect(FixtureProfile fixtureType, int effectType, int speed, boolean enabled) {
            Intrinsics.checkNotNullParameter(fixtureType, "fixtureType");
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.withFixtureData((fixtureLookups, fixtureTypeInfoList) -> {
                Integer typeIndex = FixtureUtils.indexOfFixture((List) fixtureTypeInfoList, fixtureType);
                int index = typeIndex != null ? typeIndex : -1;
                if (index >= 0) {
                    presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createFixtureTypeColourWheelMessage(index, effectType, speed, enabled));
                }
                return Unit.INSTANCE;
            });
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Opens settings when enabled, otherwise closes them through the default-argument variant.
         */
        public final void setFixtureGroupMode(boolean enabled) {
            if (enabled) {
                ((HomeActivity.HomeController) LiveControlsPresenter.this.getViewContract()).openSettings();
                return;
            }
            HomeActivity.HomeController.closeSettings$default((HomeActivity.HomeController) LiveControlsPresenter.this.getViewContract(), false, 1, null);
        }

        /**
         * Makes the dynamic palette both the current mode and the mode showPalette returns to,
         * then redraws the panel.
         */
        public final void switchToDynamicPalette() {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            PaletteMode mode = PaletteMode.DYNAMIC_COLOUR_PALETTE;
            presenter.currentMode = mode;
            presenter.pendingMode = mode;
            presenter.showLiveControls();
        }

        /**
         * Renames bank index after trimming the title. A null or blank title gives a toast and
         * false. A name equal to the bank's current one returns true without touching the project;
         * for example, "  Verse " for a bank already named "Verse". Otherwise the channel is
         * renamed and the preset list redrawn, and true is returned whatever the read returns.
         */
        public final boolean savePreset(int index, ChannelName presetBank, String title) {
            Intrinsics.checkNotNullParameter(presetBank, "presetBank");
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            String trimmedName = null;
            if (title != null) {
                trimmedName = StringsKt.trim((CharSequence) title).toString();
            }
            if (trimmedName == null || StringsKt.isBlank(trimmedName)) {
                ((HomeActivity.HomeController) presenter.getViewContract()).showToast(2131755194, false);
                return false;
            } else {
                if (Intrinsics.areEqual(trimmedName, presetBank.getName())) {
                    return true;
                }
                String newName = trimmedName;
                DataExchange.runWithProjectDefault(presenter.getParameterState(), null, project -> {
                    presenter.getFixtures().renameChannel(project, index, newName);
                    ((HomeActivity.HomeController) presenter.getViewContract()).showPresets(project);
                    return true;
                }, 1, null);
                return true;
            }
        }

        /**
         * Sends the aggregation dimmer level for entry index and refreshes the preset strip.
         */
        public final void setEffectValue(int index, float value) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createAggregationDimmerMessage(index, value));
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Saves preset slot index from the details bundle. Missing keys fall back to a 60-second
         * hold, no fade, sub-dimmers and main dimmer off, and EffectTypes.isSupported() for the
         * other flags. A blank or missing name gives a toast and returns false before anything is
         * written.
         */
        public final boolean loadPreset(int index, Bundle presetDetailsBundle) {
            Intrinsics.checkNotNullParameter(presetDetailsBundle, "presetDetailsBundle");
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            String nameStr = presetDetailsBundle.getString("name", null);
            String trimmedName = nameStr != null ? StringsKt.trim((CharSequence) nameStr).toString() : null;
            int holdTimeSeconds = presetDetailsBundle.getInt("hold_time_seconds", 60);
            int fadeTimeSeconds = presetDetailsBundle.getInt("fade_time_seconds", 0);
            EffectTypes defaults = EffectTypes.INSTANCE;
            boolean saveColourFx = presetDetailsBundle.getBoolean("save_colour_fx", defaults.isSupported());
            boolean saveMoveFx = presetDetailsBundle.getBoolean("save_move_fx", defaults.isSupported());
            boolean saveBeamFx = presetDetailsBundle.getBoolean("save_beam_fx", defaults.isSupported());
            boolean saveSnapshots = presetDetailsBundle.getBoolean("save_snapshots", defaults.isSupported());
            boolean saveSubDimmers = presetDetailsBundle.getBoolean("save_sub_dimmers", false);
            boolean saveMainDimmer = presetDetailsBundle.getBoolean("save_main_dimmer", false);
            boolean saveLiveControls = presetDetailsBundle.getBoolean("save_live_controls", defaults.isSupported());
            boolean saveChannelOverrides = presetDetailsBundle.getBoolean("save_channel_overrides", defaults.isSupported());
            if (trimmedName == null || StringsKt.isBlank(trimmedName)) {
                ((HomeActivity.HomeController) presenter.getViewContract()).showToast(2131755195, false);
                return false;
            }

            // applyFixtureUpdate runs inside tryCatchAlert with its own alert message. The block
            // returns true after redrawing the preset list, and a null result from tryCatchAlert
            // is returned as false.
            Boolean result = (Boolean) presenter.tryCatchAlert(2131755198, null, () -> {
                presenter.getFixtures().applyFixtureUpdate(index, trimmedName, holdTimeSeconds, fadeTimeSeconds, saveColourFx, saveMoveFx, saveBeamFx, saveSnapshots, saveSubDimmers, saveMainDimmer, saveLiveControls, saveChannelOverrides);
                DataExchange.runWithProjectDefault(presenter.getParameterState(), null, project -> {
                    ((HomeActivity.HomeController) presenter.getViewContract()).showPresets(project);
                    return Unit.INSTANCE;
                }, 1, null);
                return true;
            });

            if (result != null) {
                return result;
            } else {
                return false;
            }
        }

        /**
         * Connects the screen to the data store. Live-parameter and fixture-list updates drive the
         * refreshes, DMX output goes to settings, BPM goes to the level text, the start of
         * auto-play moves to the active preset page, and connection state highlights settings. It
         * then closes both menus, shows the stored centre tab (LIVE when none is stored) and
         * matches the audio meter to the preset.
         */
        @Override
        public void onStart() {
            super.onStart();
            ((AgentPresenter) getPresenter()).subscribeToAgents();
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange projectState = presenter.getParameterState();
            Presenter.subscribe$default(presenter, projectState, DataKey.LIVE_PARAMETERS, true, null, true, (key, value, extras) -> {
                Preset preset = value instanceof Preset ? (Preset) value : null;
                if (preset != null) {
                    // The update's extras may carry the Message that caused it under "message";
                    // without one, dispatchLiveMessage does a full refresh.
                    Message message = extras != null ? (Message) ((Bundle) extras).getParcelable("message") : null;
                    presenter.onMessage(preset, message);
                }
                return Unit.INSTANCE;
            }, 4, null);
            Presenter.subscribe$default(presenter, projectState, DataKey.FIXTURE_TYPE_INFO_LIST, true, null, true, (key, value, extras) -> {
                presenter.refreshProjectState();
                return Unit.INSTANCE;
            }, 4, null);
            if (presenter.getSettings().isReady()) {
                // Subscribed only if settings are ready when onStart runs, so readiness reached
                // later takes effect on the next onStart. Frames that are not byte arrays are
                // ignored.
                Presenter.subscribe$default(presenter, projectState, DataKey.ENGINE_DMX_OUTPUT, false, null, true, (key, value, extras) -> {
                    if (value instanceof byte[]) {
                        presenter.getSettings().writeDmx((byte[]) value);
                    }
                    return Unit.INSTANCE;
                }, 4, null);
            }
            Presenter.subscribe$default(presenter, projectState, DataKey.ENGINE_BPM, true, null, false, (key, value, extras) -> {
                if (value instanceof Float) {
                    ((HomeActivity.HomeController) presenter.getViewContract()).setLevelText((Float) value);
                }
                return Unit.INSTANCE;
            }, 4, null);
            Presenter.subscribe$default(presenter, projectState, DataKey.IS_AUTO_PLAYING, true, null, false, (key, value, extras) -> {
                // Only a true value moves the preset page; false leaves it where it is.
                if (value instanceof Boolean && (Boolean) value) {
                    presenter.refreshLiveParameters();
                }
                return Unit.INSTANCE;
            }, 4, null);
            // A value that is not a ConnectionTarget is shown as disconnected.
            ConnectionTarget connectableState = (ConnectionTarget) Presenter.subscribe$default(presenter, projectState, DataKey.CONNECTABLE_STATE, true, null, false, (key, value, extras) -> {
                ConnectionTarget state = value instanceof ConnectionTarget ? (ConnectionTarget) value : null;
                ((HomeActivity.HomeController) presenter.getViewContract()).setSettingsHighlighted(state != null ? state.isConnected() : false);
                return Unit.INSTANCE;
            }, 4, null);
            HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
            controller.dismissColourWheelsMenu();
            controller.dismissSubdimmerMenu();
            ControlTab centerPanelState = (ControlTab) ObservableDataStore.getValue(presenter.getParameterState(), DataKey.CENTER_PANEL_STATE, null, 2, null);
            controller.showCenterPanel(centerPanelState == null ? ControlTab.LIVE : centerPanelState);
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                presenter.syncAudioLevel(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Sends an aggregation solo message for channel, passing applyToOthers through.
         */
        public final void setFixtureGroupSync(int channel, boolean applyToOthers) {
            LiveControlsPresenter.this.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createAggregationSoloMessage(channel, applyToOthers));
        }

        /**
         * Unlike most actions, this goes through the gateway's sendMessage rather than
         * getFixtures().sendLiveMessage.
         */
        public final void setFixtureGroupFlag(int key, boolean enabled) {
            LiveControlsPresenter.this.getGateway().sendMessage(LiveMessageFactory.INSTANCE.createAggregationFlashMessage(key, enabled));
        }

        /**
         * Opening the live menu only dismisses tips.
         */
        public final void openLiveMenu() {
            ((HomeActivity.HomeController) LiveControlsPresenter.this.getViewContract()).dismissTips();
        }

        /**
         * Opens presets when enabled, otherwise closes them through the default-argument variant.
         */
        public final void setStaticPaletteMode(boolean enabled) {
            if (enabled) {
                ((HomeActivity.HomeController) LiveControlsPresenter.this.getViewContract()).openPresets();
                return;
            }
            HomeActivity.HomeController.closePresets$default((HomeActivity.HomeController) LiveControlsPresenter.this.getViewContract(), false, 1, null);
        }

        /**
         * Switches fog on or off while keeping the fog dial's current amount, then redraws the
         * dials, fog button and preset strip.
         */
        public final void setFogEnabled(boolean enabled) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                EffectKind feature = EffectKind.FOG;
                presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createControlMessage(feature, enabled, Preset.getDialControlDefault$default(liveParameters, feature, false, 2, null).getValue()));
                HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
                controller.updateDials(presenter.dialControlTypes, liveParameters);
                controller.updateFogButton(liveParameters);
                controller.updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Makes the static palette both the current mode and the mode showPalette returns to, then
         * redraws the panel.
         */
        public final void switchToStaticPalette() {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            PaletteMode mode = PaletteMode.STATIC_COLOUR_PALETTE;
            presenter.currentMode = mode;
            presenter.pendingMode = mode;
            presenter.showLiveControls();
        }

        /**
         * Moves between the static pattern view and the static palette by changing only
         * currentMode; pendingMode keeps the mode showPalette returns to.
         */
        public final void setPatternMode(boolean enabled) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.currentMode = enabled ? PaletteMode.STATIC_COLOUR_PATTERN : PaletteMode.STATIC_COLOUR_PALETTE;
            presenter.showLiveControls();
        }

        /**
         * Sends a FREEZE message carrying the flag; the toggle buttons follow through
         * dispatchLiveMessage.
         */
        public final void setMoveFxEnabled(boolean enabled) {
            LiveControlsPresenter.this.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createFreezeMessage(enabled));
        }

        /**
         * Switches strobe on or off while keeping its current amount. The strobe indicator is set
         * from the argument, and the dials and preset strip are redrawn.
         */
        public final void setStrobeEnabled(boolean enabled) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                EffectKind feature = EffectKind.STROBE;
                presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createControlMessage(feature, enabled, Preset.getDialControlDefault$default(liveParameters, feature, false, 2, null).getValue()));
                HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
                controller.updateDials(presenter.dialControlTypes, liveParameters);
                controller.setStrobeActive(enabled);
                controller.updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Colour-wheel counterpart of toggleGoboPanel: the menu opens only when the fixture types
         * have at least one colour wheel, otherwise the button is cleared and a toast shown.
         */
        public final void toggleColourWheelPanel(boolean enabled) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                if (enabled) {
                    return (Unit) presenter.withFixtureData((fixtureLookups, fixtureTypeInfoList) -> {
                        if (FixtureUtils.countColourWheels((List) fixtureTypeInfoList) > 0) {
                            ((HomeActivity.HomeController) presenter.getViewContract()).showColourWheelsMenu(fixtureTypeInfoList, fixtureLookups.getTypeNames(), liveParameters.getFixtureTypeColourWheels());
                            return Unit.INSTANCE;
                        }
                        HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
                        controller.clearColourWheelsButton();
                        return AlertDelegate.showToast(controller, 2131755571, false, 2, null);
                    });
                }
                ((HomeActivity.HomeController) presenter.getViewContract()).dismissColourWheelsMenu();
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Runs the queued fallback redraws and drops the queued sync-mode changes. Both lists are
         * cleared, so a later runPendingActions finds nothing to apply.
         */
        public final void runDeferredActions() {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            Iterator iterator = presenter.deferredProjectActions.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
            while (iterator.hasNext()) {
                Object action = iterator.next();
                ((Function0) action).invoke();
            }
            presenter.deferredActions.clear();
            presenter.deferredProjectActions.clear();
        }

        /**
         * Strobe with an optional flag and value, where a null keeps the dial's current state. For
         * example, (true, null) turns strobe on at its current amount. The indicator follows the
         * resulting flag.
         */
        public final void setStrobeParams(Boolean enabled, Float value) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                EffectKind feature = EffectKind.STROBE;
                FlaggedFloat state = Preset.getDialControlDefault$default(liveParameters, feature, false, 2, null);
                boolean isEnabled = enabled != null ? enabled.booleanValue() : state.getFlag();
                float amount = value != null ? value.floatValue() : state.getValue();
                presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createControlMessage(feature, isEnabled, amount));
                HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
                controller.setStrobeActive(isEnabled);
                controller.updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Applies every queued sync-mode change in the order it was requested, then clears both
         * lists, dropping the fallbacks for those changes.
         */
        public final void runPendingActions() {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            Iterator iterator = presenter.deferredActions.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
            while (iterator.hasNext()) {
                Object action = iterator.next();
                ((Function0) action).invoke();
            }
            presenter.deferredActions.clear();
            presenter.deferredProjectActions.clear();
        }

        /**
         * Passes the auto-play state to the gateway. Enabling it also moves to the active preset
         * page at once, as well as on the IS_AUTO_PLAYING update.
         */
        public final void setAutoPlaying(boolean enabled) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.getGateway().setAutoPlay(enabled);
            if (enabled) {
                presenter.refreshLiveParameters();
            }
        }

        /**
         * Gobo rotation with an optional flag and value, where a null keeps the dial's current
         * one; only the preset strip is redrawn here.
         */
        public final void setGoboRotationParams(Boolean enabled, Float value) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                EffectKind feature = EffectKind.GOBO_ROTATION;
                FlaggedFloat state = Preset.getDialControlDefault$default(liveParameters, feature, false, 2, null);
                boolean isEnabled = enabled != null ? enabled.booleanValue() : state.getFlag();
                float amount = value != null ? value.floatValue() : state.getValue();
                presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createControlMessage(feature, isEnabled, amount));
                ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Opens the sub-dimmer menu with a list built fresh on each call from the fixture data, or
         * dismisses it when disabling.
         */
        public final void toggleSubDimmers(boolean enabled) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                if (enabled) {
                    return (Unit) presenter.withFixtureData((fixtureLookups, fixtureTypeInfoList) -> {
                        ArrayList list = new ArrayList<>();
                        presenter.getFixtures().buildSubdimmerDetails((List) fixtureTypeInfoList, fixtureLookups.getTypeNames(), liveParameters, list);
                        ((HomeActivity.HomeController) presenter.getViewContract()).showSubdimmerMenu(list);
                        return Unit.INSTANCE;
                    });
                }
                ((HomeActivity.HomeController) presenter.getViewContract()).dismissSubdimmerMenu();
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Closes settings, passing true where setFixtureGroupMode uses the default argument.
         */
        public final void setSnapshotsVisible() {
            ((HomeActivity.HomeController) LiveControlsPresenter.this.getViewContract()).closeSettings(true);
        }

        /**
         * Closes presets, passing true where setStaticPaletteMode uses the default argument.
         */
        public final void setPresetsVisible() {
            ((HomeActivity.HomeController) LiveControlsPresenter.this.getViewContract()).closePresets(true);
        }

        /**
         * Finds the fixture type's position and sends a gobo message with presetIndex and speed
         * for it. A type not in the list sends nothing, and the preset strip is refreshed either
         * way.
         */
        public final void setFixtureTypeFade(FixtureProfile fixtureType, int presetIndex, int speed) {
            Intrinsics.checkNotNullParameter(fixtureType, "fixtureType");
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                presenter.withFixtureData((fixtureLookups, fixtureTypeInfoList) -> {
                    Integer typeIndex = FixtureUtils.indexOfFixture((List) fixtureTypeInfoList, fixtureType);
                    int index = typeIndex != null ? typeIndex : -1;
                    if (index >= 0) {
                        presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createFixtureTypeGoboMessage(index, presetIndex, speed));
                    }
                    return Unit.INSTANCE;
                });
                ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Sends the calculated beam speed proportion and refreshes the preset strip.
         */
        public final void setFixtureSpeed(float value) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createBeamCalcSpeedMessage(value));
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Sends a sync pulse stamped with the device uptime in microseconds:
         * elapsedRealtimeNanos() divided by 1000, e.g. 5,000,000,000 ns becomes 5,000,000.
         */
        public final void stopEffects() {
            LiveControlsPresenter.this.getGateway().sendMessage(LiveMessageFactory.INSTANCE.createSyncPulseMessage(SystemClock.elapsedRealtimeNanos() / 1000));
        }

        /**
         * Beam counterpart of setMoveEffectParam, e.g. FADE maps to BEAM_EFFECT_FADE_FRACTION.
         */
        public final void setBeamEffectParam(EffectParameter effectParamType, float value) {
            Intrinsics.checkNotNullParameter(effectParamType, "effectParamType");
            LiveParameterType parameterType;
            switch (effectParamType) {
                case FADE:
                    parameterType = LiveParameterType.BEAM_EFFECT_FADE_FRACTION;
                    break;
                case PHASE:
                    parameterType = LiveParameterType.BEAM_EFFECT_PHASE_FRACTION;
                    break;
                case SIZE:
                    parameterType = LiveParameterType.BEAM_EFFECT_SIZE_FRACTION;
                    break;
                case SPEED:
                    parameterType = LiveParameterType.BEAM_EFFECT_MANUAL_SPEED_FRACTION;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createParameterMessage(parameterType, value));
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Changes the effect on dial i. An index with no dial makes getOrNull return null, and
         * nothing is sent. A null flag or value keeps the dial's current one.
         */
        public final void setDialFx(int i, Boolean enabled, Float value) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            EffectKind typeKey = (EffectKind) ArraysKt.getOrNull(presenter.dialControlTypes, i);
            if (typeKey != null) {
                DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                    FlaggedFloat state = Preset.getDialControlDefault$default(liveParameters, typeKey, false, 2, null);
                    boolean isEnabled = enabled != null ? enabled.booleanValue() : state.getFlag();
                    float amount = value != null ? value.floatValue() : state.getValue();
                    presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createControlMessage(typeKey, isEnabled, amount));
                    HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
                    // Dial widgets are redrawn here only when a flag was given; a value-only
                    // change leaves them to dispatchLiveMessage.
                    if (enabled != null) {
                        controller.updateDials(presenter.dialControlTypes, liveParameters);
                    }
                    controller.updatePresetsState(liveParameters);
                    return Unit.INSTANCE;
                }, 1, null);
            }
        }

        /**
         * Sends the beam segment inside the project read, then redraws the beam wheel and preset
         * strip.
         */
        public final void setBeamEffectSegment(int segmentIndex) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithProjectParamsDefault(presenter.getParameterState(), null, (project, liveParameters) -> {
                presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createBeamSelectedSegmentMessage(segmentIndex));
                HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
                controller.updateBeamWheel(project, liveParameters);
                controller.updatePresetsState(liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Offers the primary effects for dial i, leaving out the kind the dial already shows.
         */
        public final void cycleDialControl(int i) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            EffectKind currentType = presenter.dialControlTypes[i];
            ArrayList<EffectKind> availableTypes = new ArrayList<>();
            for (EffectKind fixtureFeature : EffectTypes.INSTANCE.getPrimaryEffects()) {
                if (fixtureFeature != currentType) {
                    availableTypes.add(fixtureFeature);
                }
            }
            ((HomeActivity.HomeController) presenter.getViewContract()).showDialTypePicker(i, availableTypes);
        }

        /**
         * Puts the chosen kind on dial i; if another dial already shows it, the two swap. For
         * example, with dials [A, B, C, D] and C chosen for dial 0, C is found at 2, so dial 2
         * gets A and dial 0 gets C, giving [C, B, A, D] with no kind shown twice. Choosing the
         * kind dial i already has swaps it with itself.
         */
        public final void setDialControlType(int i, Collection selectableDialControlTypes, int index) {
            Intrinsics.checkNotNullParameter(selectableDialControlTypes, "selectableDialControlTypes");
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            EffectKind selectedType = (EffectKind) CollectionsKt.elementAt(selectableDialControlTypes, index);
            int existingIndex = ArraysKt.indexOf(presenter.dialControlTypes, selectedType);
            if (existingIndex >= 0) {
                presenter.dialControlTypes[existingIndex] = presenter.dialControlTypes[i];
                presenter.getRuntimeState().putString(presenter.getLiveControlTypeNames()[existingIndex], presenter.dialControlTypes[existingIndex].name());
            }
            presenter.dialControlTypes[i] = selectedType;
            // Dial i's preference key is written here. A dial changed by the swap above has its
            // own key written there, so after a restart both dials read their new names.
            presenter.getRuntimeState().putString(presenter.getLiveControlTypeNames()[i], selectedType.name());
            DataExchange.runWithLiveParametersDefault(presenter.getParameterState(), null, liveParameters -> {
                ((HomeActivity.HomeController) presenter.getViewContract()).updateDials(presenter.dialControlTypes, liveParameters);
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Beam counterpart of setColourSyncMode; the queued fallback redraws the beam wheel.
         */
        public final void setBeamSyncMode(int modeIndex) {
            LiveControlsPresenter presenter = LiveControlsPresenter.this;
            DataExchange.runWithProjectParamsDefault(presenter.getParameterState(), null, (project, liveParameters) -> {
                ControlSource syncMode = ControlSource.COMPANION.fromIndex(modeIndex);
                Function0<Unit> apply = () -> {
                    presenter.getFixtures().sendLiveMessage(LiveMessageFactory.INSTANCE.createBeamSyncModeMessage(modeIndex));
                    HomeActivity.HomeController controller = (HomeActivity.HomeController) presenter.getViewContract();
                    controller.setBeamSyncMode(syncMode);
                    controller.updatePresetsState(liveParameters);
                    presenter.syncAudioLevel(liveParameters);
                    return Unit.INSTANCE;
                };
                Function0<Unit> fallback = () -> {
                    ((HomeActivity.HomeController) presenter.getViewContract()).updateBeamWheel(project, liveParameters);
                    return Unit.INSTANCE;
                };
                if (syncMode == ControlSource.AUDIO) {
                    presenter.deferredActions.add(apply);
                    presenter.deferredProjectActions.add(fallback);
                    ((HomeActivity.HomeController) presenter.getViewContract()).requestAudioPermission();
                } else {
                    apply.invoke();
                }
                return Unit.INSTANCE;
            }, 1, null);
        }

        /**
         * Opens the fixtures screen; nothing is sent to the fixtures.
         */
        public final void openLiveSettings() {
            ((HomeActivity.HomeController) LiveControlsPresenter.this.getViewContract()).openFixtures();
        }
    }
}

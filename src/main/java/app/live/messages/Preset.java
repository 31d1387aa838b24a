/*
 * Models one editable DMX preset: the selected move, colour and beam effects with their sync
 * sources and per-effect envelopes, two step-colour lists, per-fixture-type dimmer, gobo and
 * colour-wheel choices, dial levels, group settings and channel overrides. An instance comes from
 * the full constructor, from the Context/Project constructor (defaults, then loadFromProject), or
 * from PresetCreator reading a Parcel that writeToParcel filled in the same field order.
 * Envelopes, dial levels and group settings are created on first access and cached in the preset's
 * own containers, so later edits to them persist and get parcelled. The palette and composite
 * colour lists are derived data that refreshComposites rebuilds from a Project after loading and
 * after each successful colour-step add or remove.
 */
package app.live.messages;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import app.util.FlaggedFloat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.alratro.utils.HashMapCopies;
import app.alratro.utils.SparseArrayCopies;
import app.ext.CollectionExtKt;
import app.ext.SparseArrayKt;

import dmx.pipeline.CompositeColour;
import dmx.pipeline.PipelineParameters.Direction;

import app.fixture.ControlSource;
import app.fixture.DmxChannelValue;
import app.fixture.Envelope.BeamEnvelope;
import app.fixture.Envelope.ColourEnvelope;
import app.fixture.Envelope.MoveEnvelope;
import app.fixture.FixtureConfig;
import app.fixture.EffectKind;
import app.fixture.FixtureProfile;
import app.fixture.FixtureSettings;
import app.fixture.GroupingMode;
import app.fixture.Project;
import app.fixture.StepFraction;

import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Preset implements Parcelable {
   public static final Companion COMPANION = new Companion((DefaultConstructorMarker)null);
   /**
    * Rebuilds a Preset from a Parcel, reading values back in exactly the order writeToParcel
    * writes them.
    */
   public static final Parcelable.Creator<Preset> CREATOR = new PresetCreator();
   private int presetId;
   /**
    * Set to UNCHANGED by loadFromProject; other changes come only through setModificationState.
    */
   private PresetModificationState modificationState;
   /**
    * This field and the colour and beam sync modes are what usesAudioSync checks for AUDIO.
    */
   private ControlSource moveEffectSyncMode;
   /**
    * Key into moveEffectParameters that getCurrentMoveEffect resolves; selectMoveEffect changes it
    * and makes sure an envelope exists for it.
    */
   private int moveEffectId;
   /**
    * Effect id to MoveEnvelope; entries are added lazily by getOrCreateMoveEffect, so ids never
    * selected or read may have no envelope.
    */
   private final SparseArray moveEffectParameters;
   private ControlSource colourEffectSyncMode;
   private int colourEffectId;
   private final SparseArray colourEffectParameters;
   /**
    * StepFraction entries edited by addStaticPresetColour and removeStaticPresetColour; adds keep
    * at most six, removes never drop the last one.
    */
   private final ArrayList staticPresetColours;
   private Direction staticColourPattern;
   /**
    * Same rules as staticPresetColours, edited through the dynamic add and remove methods.
    */
   private final ArrayList dynamicPresetColours;
   private ControlSource beamEffectSyncMode;
   private int beamEffectId;
   private final SparseArray beamEffectParameters;
   /**
    * Bit set read by hasFlag, where bit n is tested with the mask 1 << n.
    */
   private int flags;
   /**
    * FixtureProfile to a boxed Float level, written by setFixtureTypeDimmer and parcelled as
    * profile then float.
    */
   private final HashMap fixtureTypeDimmers;
   /**
    * FixtureProfile to a SparseIntArray mapping wheel number to gobo, so each wheel holds one gobo
    * per fixture type.
    */
   private final HashMap fixtureTypeGobos;
   /**
    * FixtureProfile to a SparseArray of wheel number to SparseIntArray of slots, maintained by
    * updateFixtureTypeColourWheel.
    */
   private final HashMap fixtureTypeColourWheels;
   /**
    * The four enabled toggles are stored, restored and parcelled as 1 or 0 ints; nothing in this
    * class reads them to change other fields.
    */
   private boolean dimmersEnabled;
   private boolean gobosEnabled;
   private boolean colourWheelsEnabled;
   private boolean dialsEnabled;
   private float intensity;
   private float focus;
   /**
    * EffectKind to FlaggedFloat; getDialControl falls back to project defaults for missing kinds
    * and stores the result only when asked to.
    */
   private HashMap dialControlFractions;
   private float masterFader;
   private GroupingMode fixtureAggregationType;
   /**
    * Group id to FixtureSettings, filled lazily by getOrCreateFixtureSettings and by
    * loadFromProject.
    */
   private final SparseArray fixtureGroupStates;
   /**
    * String key to DmxChannelValue; keys are written with writeString and values with their own
    * writeToParcel.
    */
   private final HashMap channelOverrides;
   /**
    * These three lists are not final because refreshComposites replaces them with new lists from
    * the Project rather than editing them.
    */
   private List paletteColours;
   private List staticCompositeColours;
   private List dynamicCompositeColours;

   /**
    * Stores every argument by reference with no copying, so containers passed in are shared with
    * the caller and later edits through either side are visible to both; every object argument is
    * null-checked first.
    */
   public Preset(int presetId, PresetModificationState presetModificationState, ControlSource moveEffectSyncMode, int moveEffectId, SparseArray moveEffectParametersSparseArray, ControlSource colourEffectSyncMode, int colourEffectId, SparseArray colourEffectParametersSparseArray, ArrayList staticPresetColourList, Direction staticColourPattern, ArrayList dynamicPresetColourList, ControlSource beamEffectSyncMode, int beamEffectId, SparseArray beamEffectParametersSparseArray, int flags, HashMap fixtureTypeDimmersByType, HashMap fixtureTypeGobosByType, HashMap fixtureTypeColourWheelsByType, boolean dimmersEnabled, boolean gobosEnabled, boolean colourWheelsEnabled, boolean dialsEnabled, float intensity, float focus, HashMap dialControlToggleableFractionsByType, float masterFader, GroupingMode fixtureAggregationType, SparseArray fixtureGroupStateSparseArray, HashMap channelOverridesByChannelUID, List paletteColours, List staticCompositeColours, List dynamicCompositeColours) {
      Intrinsics.checkNotNullParameter(presetModificationState, "presetModificationState");
      Intrinsics.checkNotNullParameter(moveEffectSyncMode, "moveEffectSyncMode");
      Intrinsics.checkNotNullParameter(moveEffectParametersSparseArray, "moveEffectParametersSparseArray");
      Intrinsics.checkNotNullParameter(colourEffectSyncMode, "colourEffectSyncMode");
      Intrinsics.checkNotNullParameter(colourEffectParametersSparseArray, "colourEffectParametersSparseArray");
      Intrinsics.checkNotNullParameter(staticPresetColourList, "staticPresetColourList");
      Intrinsics.checkNotNullParameter(staticColourPattern, "staticColourPattern");
      Intrinsics.checkNotNullParameter(dynamicPresetColourList, "dynamicPresetColourList");
      Intrinsics.checkNotNullParameter(beamEffectSyncMode, "beamEffectSyncMode");
      Intrinsics.checkNotNullParameter(beamEffectParametersSparseArray, "beamEffectParametersSparseArray");
      Intrinsics.checkNotNullParameter(fixtureTypeDimmersByType, "fixtureTypeDimmersByType");
      Intrinsics.checkNotNullParameter(fixtureTypeGobosByType, "fixtureTypeGobosByType");
      Intrinsics.checkNotNullParameter(fixtureTypeColourWheelsByType, "fixtureTypeColourWheelsByType");
      Intrinsics.checkNotNullParameter(dialControlToggleableFractionsByType, "dialControlToggleableFractionsByType");
      Intrinsics.checkNotNullParameter(fixtureAggregationType, "fixtureAggregationType");
      Intrinsics.checkNotNullParameter(fixtureGroupStateSparseArray, "fixtureGroupStateSparseArray");
      Intrinsics.checkNotNullParameter(channelOverridesByChannelUID, "channelOverridesByChannelUID");
      Intrinsics.checkNotNullParameter(paletteColours, "paletteColours");
      Intrinsics.checkNotNullParameter(staticCompositeColours, "staticCompositeColours");
      Intrinsics.checkNotNullParameter(dynamicCompositeColours, "dynamicCompositeColours");
      // Assignment order has no effect on behaviour; only writeToParcel and PresetCreator depend
      // on a fixed field order.
      this.presetId = presetId;
      this.modificationState = presetModificationState;
      this.moveEffectSyncMode = moveEffectSyncMode;
      this.moveEffectId = moveEffectId;
      this.moveEffectParameters = moveEffectParametersSparseArray;
      this.colourEffectSyncMode = colourEffectSyncMode;
      this.colourEffectId = colourEffectId;
      this.colourEffectParameters = colourEffectParametersSparseArray;
      this.staticPresetColours = staticPresetColourList;
      this.staticColourPattern = staticColourPattern;
      this.dynamicPresetColours = dynamicPresetColourList;
      this.beamEffectSyncMode = beamEffectSyncMode;
      this.beamEffectId = beamEffectId;
      this.beamEffectParameters = beamEffectParametersSparseArray;
      this.flags = flags;
      this.fixtureTypeDimmers = fixtureTypeDimmersByType;
      this.fixtureTypeGobos = fixtureTypeGobosByType;
      this.fixtureTypeColourWheels = fixtureTypeColourWheelsByType;
      this.dimmersEnabled = dimmersEnabled;
      this.gobosEnabled = gobosEnabled;
      this.colourWheelsEnabled = colourWheelsEnabled;
      this.dialsEnabled = dialsEnabled;
      this.intensity = intensity;
      this.focus = focus;
      this.dialControlFractions = dialControlToggleableFractionsByType;
      this.masterFader = masterFader;
      this.fixtureAggregationType = fixtureAggregationType;
      this.fixtureGroupStates = fixtureGroupStateSparseArray;
      this.channelOverrides = channelOverridesByChannelUID;
      this.paletteColours = paletteColours;
      this.staticCompositeColours = staticCompositeColours;
      this.dynamicCompositeColours = dynamicCompositeColours;
   }

   // Default-arguments constructor: each set bit in defaultsMask replaces the matching argument with its default.
   public Preset(int presetId, PresetModificationState presetModificationState, ControlSource moveEffectSyncMode, int moveEffectId, SparseArray moveEffectParametersSparseArray, ControlSource colourEffectSyncMode, int colourEffectId, SparseArray colourEffectParametersSparseArray, ArrayList staticPresetColourList, Direction staticColourPattern, ArrayList dynamicPresetColourList, ControlSource beamEffectSyncMode, int beamEffectId, SparseArray beamEffectParametersSparseArray, int flags, HashMap fixtureTypeDimmersByType, HashMap fixtureTypeGobosByType, HashMap fixtureTypeColourWheelsByType, boolean dimmersEnabled, boolean gobosEnabled, boolean colourWheelsEnabled, boolean dialsEnabled, float intensity, float focus, HashMap dialControlToggleableFractionsByType, float masterFader, GroupingMode fixtureAggregationType, SparseArray fixtureGroupStateSparseArray, HashMap channelOverridesByChannelUID, List paletteColours, List staticCompositeColours, List dynamicCompositeColours, int defaultsMask, DefaultConstructorMarker marker) {
      // Bit values run from 0x1 for presetId up to 0x80000000 for dynamicCompositeColours, one per
      // parameter in order; for example a mask of 0x400001 gives presetId 0 and intensity 0.5
      // while keeping every other argument. Each defaulted container is a new instance, so
      // defaulted presets never share collections.
      this((defaultsMask & 1) != 0 ? 0 : presetId,
              (defaultsMask & 2) != 0 ? Preset.PresetModificationState.UNCHANGED : presetModificationState,
              (defaultsMask & 4) != 0 ? FixtureConfig.Companion.getDefaultMode() : moveEffectSyncMode,
              (defaultsMask & 8) != 0 ? 3 : moveEffectId,
              (defaultsMask & 0x10) != 0 ? new SparseArray() : moveEffectParametersSparseArray,
              (defaultsMask & 0x20) != 0 ? FixtureConfig.Companion.getDefaultMode() : colourEffectSyncMode,
              (defaultsMask & 0x40) != 0 ? 1 : colourEffectId,
              (defaultsMask & 0x80) != 0 ? new SparseArray() : colourEffectParametersSparseArray,
              (defaultsMask & 0x100) != 0 ? FixtureConfig.Companion.createDefaultPositionPresets() : staticPresetColourList,
              (defaultsMask & 0x200) != 0 ? Direction.ALTERNATE : staticColourPattern,
              (defaultsMask & 0x400) != 0 ? FixtureConfig.Companion.createDefaultPositionPresets() : dynamicPresetColourList,
              (defaultsMask & 0x800) != 0 ? FixtureConfig.Companion.getDefaultMode() : beamEffectSyncMode,
              (defaultsMask & 0x1000) != 0 ? 2 : beamEffectId,
              (defaultsMask & 0x2000) != 0 ? new SparseArray() : beamEffectParametersSparseArray,
              (defaultsMask & 0x4000) != 0 ? 0 : flags,
              (defaultsMask & 0x8000) != 0 ? new HashMap() : fixtureTypeDimmersByType,
              (defaultsMask & 0x10000) != 0 ? new HashMap() : fixtureTypeGobosByType,
              (defaultsMask & 0x20000) != 0 ? new HashMap() : fixtureTypeColourWheelsByType,
              (defaultsMask & 0x40000) != 0 ? false : dimmersEnabled,
              (defaultsMask & 0x80000) != 0 ? false : gobosEnabled,
              (defaultsMask & 0x100000) != 0 ? false : colourWheelsEnabled,
              (defaultsMask & 0x200000) != 0 ? false : dialsEnabled,
              (defaultsMask & 0x400000) != 0 ? 0.5F : intensity,
              (defaultsMask & 0x800000) != 0 ? 0.5F : focus,
              (defaultsMask & 0x1000000) != 0 ? Project.COMPANION.defaultEffectLevels() : dialControlToggleableFractionsByType,
              (defaultsMask & 0x2000000) != 0 ? 1.0F : masterFader,
              (defaultsMask & 0x4000000) != 0 ? GroupingMode.Companion.getDefault() : fixtureAggregationType,
              (defaultsMask & 0x8000000) != 0 ? new SparseArray() : fixtureGroupStateSparseArray,
              (defaultsMask & 0x10000000) != 0 ? new HashMap() : channelOverridesByChannelUID,
              (defaultsMask & 0x20000000) != 0 ? CollectionsKt.emptyList() : paletteColours,
              (defaultsMask & 0x40000000) != 0 ? (List)CollectionsKt.listOf(CompositeColour.Companion.getRedColour()) : staticCompositeColours,
              (defaultsMask & 0x80000000) != 0 ? (List)CollectionsKt.listOf(CompositeColour.Companion.getRedColour()) : dynamicCompositeColours);
   }

   /**
    * Builds a preset with every default except the given grouping mode, then loads preset 0 from
    * the project, which also computes the composite colours.
    */
   public Preset(Context context, Project project, GroupingMode fixtureAggregationType) {
      // The mask -67108865 is every bit set except 0x4000000, the fixtureAggregationType bit, so
      // the null and zero placeholders passed here are all replaced by defaults and only the
      // caller's grouping mode survives.
      this((int)0, (PresetModificationState)null, (ControlSource)null, 0, (SparseArray)null, (ControlSource)null, 0, (SparseArray)null, (ArrayList)null, (Direction)null, (ArrayList)null, (ControlSource)null, 0, (SparseArray)null, 0, (HashMap)null, (HashMap)null, (HashMap)null, false, false, false, false, 0.0F, 0.0F, (HashMap)null, 0.0F, fixtureAggregationType, (SparseArray)null, (HashMap)null, (List)null, (List)null, (List)null, -67108865, (DefaultConstructorMarker)null);
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(project, "project");
      Intrinsics.checkNotNullParameter(fixtureAggregationType, "fixtureAggregationType");
      // Runs only after the delegated constructor has created every container, since
      // loadFromProject copies into those existing containers.
      this.loadFromProject(context, project, 0);
   }

   // Default-arguments constructor: bit 4 of defaultsMask selects the default grouping mode.
   public Preset(Context context, Project project, GroupingMode fixtureAggregationType, int defaultsMask, DefaultConstructorMarker marker) {
      // Mask value 4 discards the supplied grouping mode in favour of GroupingMode's default
      // before delegating.
      this(context, project, (defaultsMask & 4) != 0 ? GroupingMode.Companion.getDefault() : fixtureAggregationType);
   }

   /**
    * Helper for a default store argument: mask value 2 forces store to false, so the dial level is
    * looked up without being saved.
    */
   public static FlaggedFloat getDialControlDefault$default(Preset preset, EffectKind dialControlType, boolean store, int defaultsMask, Object marker) {
      if ((defaultsMask & 2) != 0) {
         store = false;
      }

      return preset.getDialControl(dialControlType, store);
   }

   /**
    * Java masks the shift count to its low five bits, so bit 32 gives the same mask as bit 0.
    */
   private final int flagBit(int bit) {
      return 1 << bit;
   }

   // Appends the step 100 past the last entry if it is in range and not present yet, keeping at most six entries.
   private final boolean addEntry(ArrayList entries, Project project, int step) {
      // Only steps 0 through 19 are accepted; for example step 20 or -1 returns false without
      // touching the list.
      if (step >= 0) {
         boolean inRange;
         checkRange: {
            if (step < 20) {
               inRange = true;
               break checkRange;
            }

            inRange = false;
         }

         if (inRange) {
            boolean added;
            // A step already in the list is never added twice; the scan stops at the first entry
            // whose step matches.
            checkPresent: {
               Iterable iterable = (Iterable)entries;
               Iterator iterator = iterable.iterator();

               Object existing;
               while(true) {
                  if (!iterator.hasNext()) {
                     existing = null;
                     break;
                  }

                  existing = iterator.next();
                  if (((StepFraction)existing).getStep() == step) {
                     break;
                  }
               }

               if (existing == null) {
                  // The new entry's fraction continues from the last entry's fraction, or from 0
                  // for an empty list.
                  StepFraction last = (StepFraction)CollectionsKt.lastOrNull(entries);
                  float lastPosition;
                  if (last != null) {
                     lastPosition = last.getFraction();
                  } else {
                     lastPosition = 0.0F;
                  }

                  // For example, with entries whose fractions are 0 and 100, adding step 5 appends
                  // a StepFraction built from 200 and 5.
                  entries.add(new StepFraction(lastPosition + 100.0F, step));

                  // Trimming removes from the front, so once six entries exist each successful add
                  // drops the oldest one.
                  while(entries.size() > 6) {
                     entries.remove(0);
                  }

                  // Composites are rebuilt only after a real change, so the false paths leave the
                  // derived lists as they were.
                  this.refreshComposites(project);
                  added = true;
                  break checkPresent;
               }

               added = false;
            }

            if (added) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Removes the first entry whose step matches and returns true; returns false when the step is
    * absent or the list holds one entry or fewer.
    */
   private final boolean removeEntry(ArrayList entries, Project project, int step) {
      // Refusing to remove when only one entry remains keeps each colour list from ever being
      // emptied through this method.
      boolean removable = this.hasMultipleEntries(entries);
      Boolean removed = null;
      if (removable) {
         Integer index = this.indexOfEntry(entries, step);
         if (index != null) {
            entries.remove((int)index);
            this.refreshComposites(project);
            removed = true;
         }

         if (removed != null) {
            return removed;
         }
      }

      return false;
   }

   /**
    * True only for two or more entries; this is both the removal guard and the answer of the
    * has-colours methods.
    */
   private final boolean hasMultipleEntries(ArrayList entries) {
      return entries.size() > 1;
   }

   public final void setGobosEnabled(boolean gobosEnabled) {
      this.gobosEnabled = gobosEnabled;
   }

   public final HashMap getDialControlFractions() {
      return this.dialControlFractions;
   }

   public final List getDynamicCompositeColours() {
      return this.dynamicCompositeColours;
   }

   /**
    * For example, with flags 5 (binary 101), bit 2 gives mask 4 and returns true, while bit 1
    * gives mask 2 and returns false.
    */
   public final boolean hasFlag(int bit) {
      boolean set;
      if ((this.flagBit(bit) & this.flags) != 0) {
         set = true;
      } else {
         set = false;
      }

      return set;
   }

   public final ArrayList getDynamicPresetColours() {
      return this.dynamicPresetColours;
   }

   /**
    * A single entry counts as false here, matching the condition under which
    * removeStaticPresetColour may act.
    */
   public final boolean hasStaticPresetColours() {
      return this.hasMultipleEntries(this.staticPresetColours);
   }

   public final int getFlags() {
      return this.flags;
   }

   public final GroupingMode getFixtureAggregationType() {
      return this.fixtureAggregationType;
   }

   public final SparseArray getFixtureGroupStates() {
      return this.fixtureGroupStates;
   }

   public final HashMap getFixtureTypeColourWheels() {
      return this.fixtureTypeColourWheels;
   }

   public final HashMap getFixtureTypeDimmers() {
      return this.fixtureTypeDimmers;
   }

   public final HashMap getFixtureTypeGobos() {
      return this.fixtureTypeGobos;
   }

   public final boolean isDialsEnabled() {
      return this.dialsEnabled;
   }

   public final int getPresetId() {
      return this.presetId;
   }

   public final float getMasterFader() {
      return this.masterFader;
   }

   /**
    * Returns null for an id with no envelope and, unlike getOrCreateMoveEffect, never adds one.
    */
   public final MoveEnvelope getMoveEffectParameter(int effectId) {
      return (MoveEnvelope)this.moveEffectParameters.get(effectId, (MoveEnvelope)null);
   }

   public final SparseArray getMoveEffectParameters() {
      return this.moveEffectParameters;
   }

   public final int getMoveEffectId() {
      return this.moveEffectId;
   }

   public final ControlSource getMoveEffectSyncMode() {
      return this.moveEffectSyncMode;
   }

   /**
    * A group with no settings gets a new FixtureSettings built with fixed starting values and
    * stored, so later calls for the same id return the same object.
    */
   public final FixtureSettings getOrCreateFixtureSettings(int groupId) {
      FixtureSettings settings = (FixtureSettings)this.fixtureGroupStates.get(groupId);
      if (settings == null) {
         settings = new FixtureSettings(groupId, 0.0F, false, false, false, 30, (DefaultConstructorMarker)null);
         this.fixtureGroupStates.put(groupId, settings);
      }

      return settings;
   }

   public final List getPaletteColours() {
      return this.paletteColours;
   }

   public final float getIntensity() {
      return this.intensity;
   }

   public final PresetModificationState getModificationState() {
      return this.modificationState;
   }

   public final Direction getStaticColourPattern() {
      return this.staticColourPattern;
   }

   public final List getStaticCompositeColours() {
      return this.staticCompositeColours;
   }

   public final ArrayList getStaticPresetColours() {
      return this.staticPresetColours;
   }

   public final float getFocus() {
      return this.focus;
   }

   public final boolean isGobosEnabled() {
      return this.gobosEnabled;
   }

   /**
    * Linear scan returning the zero-based position of the first entry with the given step, or null
    * when none matches, for example null for an empty list.
    */
   public final Integer indexOfEntry(ArrayList entries, int step) {
      Intrinsics.checkNotNullParameter(entries, "<this>");
      Iterable iterable = (Iterable)entries;
      Iterator iterator = iterable.iterator();

      int index = 0;
      while(true) {
         if (!iterator.hasNext()) {
            index = -1;
            break;
         }

         if (((StepFraction)iterator.next()).getStep() == step) {
            break;
         }

         index += 1;
      }

      Integer result;
      if (index >= 0) {
         result = index;
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Returns true only when the step was in range, not already present and was appended.
    */
   public final boolean addDynamicPresetColour(Project project, int step) {
      Intrinsics.checkNotNullParameter(project, "project");
      return this.addEntry(this.dynamicPresetColours, project, step);
   }

   /**
    * Must be called after any change to the two StepFraction lists for the composite lists to
    * match them; the Project supplies both the palette and the step-to-colour conversion.
    */
   public final void refreshComposites(Project project) {
      Intrinsics.checkNotNullParameter(project, "project");
      this.paletteColours = project.getPaletteColourList();
      this.staticCompositeColours = project.toPaletteColoursOrDefault(this.staticPresetColours);
      this.dynamicCompositeColours = project.toPaletteColoursOrDefault(this.dynamicPresetColours);
   }

   public final boolean addStaticPresetColour(Project project, int step) {
      Intrinsics.checkNotNullParameter(project, "project");
      return this.addEntry(this.staticPresetColours, project, step);
   }

   /**
    * True when at least one of the move, colour or beam sync modes is AUDIO.
    */
   public final boolean usesAudioSync() {
      boolean audio;
      check: {
         if (this.moveEffectSyncMode != ControlSource.AUDIO) {
            ControlSource audioSource = ControlSource.AUDIO;
            if (this.colourEffectSyncMode != audioSource && this.beamEffectSyncMode != audioSource) {
               audio = false;
               break check;
            }
         }

         audio = true;
      }

      return audio;
   }

   /**
    * Returns true only when the list held two or more entries and one of them had this step.
    */
   public final boolean removeDynamicPresetColour(Project project, int step) {
      Intrinsics.checkNotNullParameter(project, "project");
      return this.removeEntry(this.dynamicPresetColours, project, step);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public final boolean removeStaticPresetColour(Project project, int step) {
      Intrinsics.checkNotNullParameter(project, "project");
      return this.removeEntry(this.staticPresetColours, project, step);
   }

   /**
    * Changes the current beam id first, so getCurrentBeamEffect afterwards returns the envelope
    * returned here.
    */
   public final BeamEnvelope selectBeamEffect(int effectId) {
      this.beamEffectId = effectId;
      return this.getOrCreateBeamEffect(effectId);
   }

   public final boolean hasDynamicPresetColours() {
      return this.hasMultipleEntries(this.dynamicPresetColours);
   }

   public final void setBeamEffectSyncMode(ControlSource beamEffectSyncMode) {
      Intrinsics.checkNotNullParameter(beamEffectSyncMode, "<set-?>");
      this.beamEffectSyncMode = beamEffectSyncMode;
   }

   /**
    * Looks up the cached envelope; on a miss, asks FixtureConfig for one for this id and caches it
    * so edits to it persist and get parcelled.
    */
   public final BeamEnvelope getOrCreateBeamEffect(int effectId) {
      BeamEnvelope found = this.findBeamEffect(effectId);
      BeamEnvelope effect = found;
      if (found == null) {
         effect = FixtureConfig.Companion.beamEffectFor(effectId);
         this.beamEffectParameters.put(effectId, effect);
      }

      return effect;
   }

   public final void setDimmersEnabled(boolean dimmersEnabled) {
      this.dimmersEnabled = dimmersEnabled;
   }

   /**
    * Same lookup-then-cache pattern as the beam variant, on colourEffectParameters.
    */
   public final ColourEnvelope getOrCreateColourEffect(int effectId) {
      ColourEnvelope found = this.findColourEffect(effectId);
      ColourEnvelope effect = found;
      if (found == null) {
         effect = FixtureConfig.Companion.colourEffectFor(effectId);
         this.colourEffectParameters.put(effectId, effect);
      }

      return effect;
   }

   public final void setColourWheelsEnabled(boolean colourWheelsEnabled) {
      this.colourWheelsEnabled = colourWheelsEnabled;
   }

   public final ColourEnvelope selectColourEffect(int effectId) {
      this.colourEffectId = effectId;
      return this.getOrCreateColourEffect(effectId);
   }

   /**
    * Can add an envelope as a side effect when the current id has none yet.
    */
   public final BeamEnvelope getCurrentBeamEffect() {
      return this.getOrCreateBeamEffect(this.beamEffectId);
   }

   public final void setColourEffectSyncMode(ControlSource colourEffectSyncMode) {
      Intrinsics.checkNotNullParameter(colourEffectSyncMode, "<set-?>");
      this.colourEffectSyncMode = colourEffectSyncMode;
   }

   public final ColourEnvelope getCurrentColourEffect() {
      return this.getOrCreateColourEffect(this.colourEffectId);
   }

   /**
    * Reads with store set to true so a level taken from the defaults is saved in this preset
    * before update changes it; a null enabled or fraction is passed through to FlaggedFloat.update
    * unchanged.
    */
   public final void setDialControl(EffectKind type, Boolean enabled, Float fraction) {
      Intrinsics.checkNotNullParameter(type, "type");
      this.getDialControl(type, true).update(enabled, fraction);
   }

   public final MoveEnvelope getCurrentMoveEffect() {
      return this.getOrCreateMoveEffect(this.moveEffectId);
   }

   public final void setFlags(int flags) {
      this.flags = flags;
   }

   /**
    * Uses getMoveEffectParameter for the lookup, then caches a FixtureConfig envelope on a miss,
    * like the beam and colour variants.
    */
   public final MoveEnvelope getOrCreateMoveEffect(int effectId) {
      MoveEnvelope found = this.getMoveEffectParameter(effectId);
      MoveEnvelope effect = found;
      if (found == null) {
         effect = FixtureConfig.Companion.moveEffectFor(effectId);
         this.moveEffectParameters.put(effectId, effect);
      }

      return effect;
   }

   public final void setFixtureAggregationType(GroupingMode fixtureAggregationType) {
      Intrinsics.checkNotNullParameter(fixtureAggregationType, "<set-?>");
      this.fixtureAggregationType = fixtureAggregationType;
   }

   public final BeamEnvelope findBeamEffect(int effectId) {
      return (BeamEnvelope)this.beamEffectParameters.get(effectId, (BeamEnvelope)null);
   }

   /**
    * Adds or removes one slot on one colour wheel of a fixture type; the fixture type's wheel map
    * is created first in both cases, so a removal can leave an empty wheel map behind.
    */
   public final void updateFixtureTypeColourWheel(FixtureProfile fixtureType, int wheel, int slot, boolean add) {
      Intrinsics.checkNotNullParameter(fixtureType, "fixtureType");
      SparseArray existingWheels = (SparseArray)this.fixtureTypeColourWheels.get(fixtureType);
      SparseArray wheels = existingWheels;
      if (existingWheels == null) {
         wheels = new SparseArray();
         this.fixtureTypeColourWheels.put(fixtureType, wheels);
      }

      if (add) {
         SparseIntArray existingSlots = (SparseIntArray)wheels.get(wheel);
         SparseIntArray slots = existingSlots;
         if (existingSlots == null) {
            slots = new SparseIntArray();
            wheels.put(wheel, slots);
         }

         // The slot goes in through SparseArrayKt.append on a SparseIntArray created on first use
         // for this wheel.
         SparseArrayKt.append(slots, slot);

         // Entries are dropped from the front until at most six remain, the same cap that addEntry
         // uses for colour steps.
         while(slots.size() > 6) {
            SparseArrayKt.removeFirst(slots);
         }
      } else {
         // Removing from a wheel with no slots recorded does nothing.
         SparseIntArray slots = (SparseIntArray)wheels.get(wheel);
         if (slots != null) {
            SparseArrayKt.removeValue(slots, slot);
            // A wheel whose last slot was removed is deleted, so no empty slot array stays under a
            // wheel number.
            if (slots.size() == 0) {
               wheels.remove(wheel);
            }
         }
      }

   }

   public final SparseArray getBeamEffectParameters() {
      return this.beamEffectParameters;
   }

   /**
    * Replaces any earlier level for this fixture type.
    */
   public final void setFixtureTypeDimmer(FixtureProfile fixtureType, float level) {
      Intrinsics.checkNotNullParameter(fixtureType, "fixtureType");
      this.fixtureTypeDimmers.put(fixtureType, level);
   }

   public final int getBeamEffectId() {
      return this.beamEffectId;
   }

   /**
    * Replaces any gobo previously chosen for this wheel, creating the fixture type's gobo map on
    * first use.
    */
   public final void setFixtureTypeGobo(FixtureProfile fixtureType, int wheel, int gobo) {
      Intrinsics.checkNotNullParameter(fixtureType, "fixtureType");
      SparseIntArray existingGobos = (SparseIntArray)this.fixtureTypeGobos.get(fixtureType);
      SparseIntArray gobos = existingGobos;
      if (existingGobos == null) {
         gobos = new SparseIntArray();
         this.fixtureTypeGobos.put(fixtureType, gobos);
      }

      gobos.put(wheel, gobo);
   }

   public final ControlSource getBeamEffectSyncMode() {
      return this.beamEffectSyncMode;
   }

   public final void setDialsEnabled(boolean dialsEnabled) {
      this.dialsEnabled = dialsEnabled;
   }

   public final boolean isDimmersEnabled() {
      return this.dimmersEnabled;
   }

   /**
    * Overwrites this preset from the project's stored config for presetId; scalar values and sync
    * modes change only when the config has them, and collections are copied into this preset's
    * existing final containers through the copy helpers.
    */
   public final void loadFromProject(Context context, Project project, int presetId) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(project, "project");
      this.presetId = presetId;
      // Loading marks the preset UNCHANGED whatever state it held before.
      this.modificationState = Preset.PresetModificationState.UNCHANGED;
      FixtureConfig config = project.getPreset(context, presetId);
      ControlSource moveSyncMode = config.getDisplayMode();
      if (moveSyncMode != null) {
         this.moveEffectSyncMode = moveSyncMode;
      }

      // The config getters feed differently named fields: getPresetId gives the move effect id,
      // getPresetSize the colour effect id and getSecondaryModeValue the beam effect id.
      Number moveEffect = config.getPresetId();
      if (moveEffect != null) {
         this.moveEffectId = moveEffect.intValue();
      }

      SparseArray moveEffects = config.getMoveEffects();
      if (moveEffects != null) {
         // Each collection is skipped when the config returns null, leaving this preset's current
         // contents in place.
         SparseArrayCopies.copyEntryArrayInto(moveEffects, this.moveEffectParameters, true);
      }

      ControlSource colourSyncMode = config.getPrimaryMode();
      if (colourSyncMode != null) {
         this.colourEffectSyncMode = colourSyncMode;
      }

      Number colourEffect = config.getPresetSize();
      if (colourEffect != null) {
         this.colourEffectId = colourEffect.intValue();
      }

      SparseArray colourEffects = config.getColourEffects();
      if (colourEffects != null) {
         SparseArrayCopies.copyValueArrayInto(colourEffects, this.colourEffectParameters, true);
      }

      ArrayList staticColours = config.getColourPresets();
      if (staticColours != null) {
         CollectionExtKt.mapInto$default(staticColours, this.staticPresetColours, true, null, 4, null);
      }

      Direction pattern = config.getDirection();
      if (pattern != null) {
         this.staticColourPattern = pattern;
      }

      ArrayList dynamicColours = config.getPositionPresets();
      if (dynamicColours != null) {
         CollectionExtKt.mapInto$default(dynamicColours, this.dynamicPresetColours, true, null, 4, null);
      }

      ControlSource beamSyncMode = config.getSecondaryMode();
      if (beamSyncMode != null) {
         this.beamEffectSyncMode = beamSyncMode;
      }

      Number beamEffect = config.getSecondaryModeValue();
      if (beamEffect != null) {
         this.beamEffectId = beamEffect.intValue();
      }

      SparseArray beamEffects = config.getBeamEffects();
      if (beamEffects != null) {
         SparseArrayCopies.copyAttributeArrayInto(beamEffects, this.beamEffectParameters, true);
      }

      // getGroupSize supplies the flags bits.
      Number presetFlags = config.getGroupSize();
      if (presetFlags != null) {
         this.flags = presetFlags.intValue();
      }

      HashMap dimmers = config.getIntensities();
      if (dimmers != null) {
         HashMapCopies.copyFloatMapInto(dimmers, this.fixtureTypeDimmers, true);
      }

      // Unlike the other collections, gobos and colour wheels always reach their copy helper; an
      // empty map is passed when the config has none.
      HashMap gobos = config.getChannelMaps();
      HashMap gobosOrEmpty = gobos;
      if (gobos == null) {
         gobosOrEmpty = new HashMap();
      }

      HashMapCopies.copySparseIntMapInto(gobosOrEmpty, this.fixtureTypeGobos, true);
      HashMap colourWheels = config.getStepMaps();
      HashMap colourWheelsOrEmpty = colourWheels;
      if (colourWheels == null) {
         colourWheelsOrEmpty = new HashMap();
      }

      HashMapCopies.copySparseMapInto(colourWheelsOrEmpty, this.fixtureTypeColourWheels, true);
      // getFadeIn feeds masterFader, getFadeOut intensity and getSpeed focus.
      Number fader = config.getFadeIn();
      if (fader != null) {
         this.masterFader = fader.floatValue();
      }

      Number presetIntensity = config.getFadeOut();
      if (presetIntensity != null) {
         this.intensity = presetIntensity.floatValue();
      }

      Number presetFocus = config.getSpeed();
      if (presetFocus != null) {
         this.focus = presetFocus.floatValue();
      }

      HashMap dialFractions = config.getModeParams();
      if (dialFractions != null) {
         HashMapCopies.copyLightMapInto(dialFractions, this.dialControlFractions, true);
      }

      SparseArray groupStates = config.getFixtureStates();
      if (groupStates != null) {
         SparseArrayKt.copyMappedInto$default(groupStates, this.fixtureGroupStates, true, null, 4, null);
      }

      HashMap overrides = config.getChannelOverrides();
      if (overrides != null) {
         FixtureConfig.Companion.mergeInto(overrides, this.channelOverrides, true, null);
      }

      // Runs last so the composites are computed from the colour lists just loaded.
      this.refreshComposites(project);
   }

   public final boolean isColourWheelsEnabled() {
      return this.colourWheelsEnabled;
   }

   public final void setMasterFader(float masterFader) {
      this.masterFader = masterFader;
   }

   public final HashMap getChannelOverrides() {
      return this.channelOverrides;
   }

   public final MoveEnvelope selectMoveEffect(int effectId) {
      this.moveEffectId = effectId;
      return this.getOrCreateMoveEffect(effectId);
   }

   public final ColourEnvelope findColourEffect(int effectId) {
      return (ColourEnvelope)this.colourEffectParameters.get(effectId, (ColourEnvelope)null);
   }

   public final void setMoveEffectSyncMode(ControlSource moveEffectSyncMode) {
      Intrinsics.checkNotNullParameter(moveEffectSyncMode, "<set-?>");
      this.moveEffectSyncMode = moveEffectSyncMode;
   }

   public final SparseArray getColourEffectParameters() {
      return this.colourEffectParameters;
   }

   public final void setIntensity(float intensity) {
      this.intensity = intensity;
   }

   /**
    * Field order and encoding here must match PresetCreator.createFromParcel line for line;
    * adding, removing or reordering a value on one side alone makes every later read misaligned.
    */
   @Override
   public void writeToParcel(Parcel dest, int parcelFlags) {
      Intrinsics.checkNotNullParameter(dest, "dest");
      dest.writeInt(this.presetId);
      // Enums travel as name strings and are restored with valueOf, so renaming a constant breaks
      // reading of parcels written before the rename.
      dest.writeString(this.modificationState.name());
      dest.writeString(this.moveEffectSyncMode.name());
      dest.writeInt(this.moveEffectId);
      // Each SparseArray is written as its size followed by key and value pairs; for example move
      // envelopes under ids 3 and 7 give 2, 3, envelope, 7, envelope.
      SparseArray effects = this.moveEffectParameters;
      int count = effects.size();
      dest.writeInt(count);

      int index;
      for(index = 0; index != count; ++index) {
         dest.writeInt(effects.keyAt(index));
         ((MoveEnvelope)effects.valueAt(index)).writeToParcel(dest, parcelFlags);
      }

      dest.writeString(this.colourEffectSyncMode.name());
      dest.writeInt(this.colourEffectId);
      effects = this.colourEffectParameters;
      count = effects.size();
      dest.writeInt(count);

      for(index = 0; index != count; ++index) {
         dest.writeInt(effects.keyAt(index));
         ((ColourEnvelope)effects.valueAt(index)).writeToParcel(dest, parcelFlags);
      }

      // Step lists are written as a count followed by each StepFraction, keeping list order.
      ArrayList colours = this.staticPresetColours;
      dest.writeInt(colours.size());
      Iterator iterator = colours.iterator();

      while(iterator.hasNext()) {
         ((StepFraction)iterator.next()).writeToParcel(dest, parcelFlags);
      }

      dest.writeString(this.staticColourPattern.name());
      colours = this.dynamicPresetColours;
      dest.writeInt(colours.size());
      iterator = colours.iterator();

      while(iterator.hasNext()) {
         ((StepFraction)iterator.next()).writeToParcel(dest, parcelFlags);
      }

      dest.writeString(this.beamEffectSyncMode.name());
      dest.writeInt(this.beamEffectId);
      effects = this.beamEffectParameters;
      count = effects.size();
      dest.writeInt(count);

      for(index = 0; index != count; ++index) {
         dest.writeInt(effects.keyAt(index));
         ((BeamEnvelope)effects.valueAt(index)).writeToParcel(dest, parcelFlags);
      }

      // Map iteration order follows the HashMap, so entry order in the parcel can vary while the
      // read-back map stays equal.
      dest.writeInt(this.flags);
      HashMap map = this.fixtureTypeDimmers;
      dest.writeInt(map.size());
      iterator = map.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         ((FixtureProfile)entry.getKey()).writeToParcel(dest, parcelFlags);
         dest.writeFloat(((Number)entry.getValue()).floatValue());
      }

      map = this.fixtureTypeGobos;
      dest.writeInt(map.size());
      iterator = map.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         ((FixtureProfile)entry.getKey()).writeToParcel(dest, parcelFlags);
         // Each fixture type's gobos are written as a pair count followed by wheel and gobo ints.
         SparseIntArray gobos = (SparseIntArray)entry.getValue();
         int goboCount = gobos.size();
         dest.writeInt(goboCount);

         for(index = 0; index != goboCount; ++index) {
            dest.writeInt(gobos.keyAt(index));
            dest.writeInt(gobos.valueAt(index));
         }
      }

      map = this.fixtureTypeColourWheels;
      dest.writeInt(map.size());
      iterator = map.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         ((FixtureProfile)entry.getKey()).writeToParcel(dest, parcelFlags);
         // Colour wheels nest two levels: wheel count, then for each wheel its number, slot count
         // and slot key and value ints.
         SparseArray wheels = (SparseArray)entry.getValue();
         count = wheels.size();
         dest.writeInt(count);

         for(index = 0; index != count; ++index) {
            dest.writeInt(wheels.keyAt(index));
            SparseIntArray slots = (SparseIntArray)wheels.valueAt(index);
            int slotCount = slots.size();
            dest.writeInt(slotCount);

            for(int slotIndex = 0; slotIndex != slotCount; ++slotIndex) {
               dest.writeInt(slots.keyAt(slotIndex));
               dest.writeInt(slots.valueAt(slotIndex));
            }
         }
      }

      // Booleans go as 1 or 0 ints; the reader treats any nonzero int as true.
      dest.writeInt(this.dimmersEnabled ? 1 : 0);
      dest.writeInt(this.gobosEnabled ? 1 : 0);
      dest.writeInt(this.colourWheelsEnabled ? 1 : 0);
      dest.writeInt(this.dialsEnabled ? 1 : 0);
      dest.writeFloat(this.intensity);
      dest.writeFloat(this.focus);
      // Dial levels are written with writeParcelable, which records the class name, so the reader
      // needs a class loader that can find it.
      map = this.dialControlFractions;
      dest.writeInt(map.size());
      iterator = map.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         dest.writeString(((EffectKind)entry.getKey()).name());
         dest.writeParcelable((Parcelable)entry.getValue(), parcelFlags);
      }

      dest.writeFloat(this.masterFader);
      dest.writeString(this.fixtureAggregationType.name());
      SparseArray groupStates = this.fixtureGroupStates;
      count = groupStates.size();
      dest.writeInt(count);

      for(index = 0; index != count; ++index) {
         dest.writeInt(groupStates.keyAt(index));
         ((FixtureSettings)groupStates.valueAt(index)).writeToParcel(dest, parcelFlags);
      }

      // Channel overrides are written as key string then the value's own parcel data.
      Map overrides = this.channelOverrides;
      dest.writeInt(overrides.size());
      iterator = overrides.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         dest.writeString((String)entry.getKey());
         ((DmxChannelValue)entry.getValue()).writeToParcel(dest, parcelFlags);
      }

      // The palette and composite lists are written whole even though refreshComposites could
      // rebuild them, so a restored preset needs no Project to show its colours.
      List colourList = this.paletteColours;
      dest.writeInt(colourList.size());
      iterator = colourList.iterator();

      while(iterator.hasNext()) {
         dest.writeParcelable((Parcelable)iterator.next(), parcelFlags);
      }

      colourList = this.staticCompositeColours;
      dest.writeInt(colourList.size());
      iterator = colourList.iterator();

      while(iterator.hasNext()) {
         dest.writeParcelable((Parcelable)iterator.next(), parcelFlags);
      }

      colourList = this.dynamicCompositeColours;
      dest.writeInt(colourList.size());
      iterator = colourList.iterator();

      while(iterator.hasNext()) {
         dest.writeParcelable((Parcelable)iterator.next(), parcelFlags);
      }
   }

   public final int getColourEffectId() {
      return this.colourEffectId;
   }

   public final void setModificationState(PresetModificationState modificationState) {
      Intrinsics.checkNotNullParameter(modificationState, "<set-?>");
      this.modificationState = modificationState;
   }

   public final ControlSource getColourEffectSyncMode() {
      return this.colourEffectSyncMode;
   }

   public final void setStaticColourPattern(Direction staticColourPattern) {
      Intrinsics.checkNotNullParameter(staticColourPattern, "<set-?>");
      this.staticColourPattern = staticColourPattern;
   }

   /**
    * Returns the stored level for this kind, else the project default, else a disabled level of 0;
    * only the fallback path can store, and only when store is true.
    */
   public final FlaggedFloat getDialControl(EffectKind dialControlType, boolean store) {
      Intrinsics.checkNotNullParameter(dialControlType, "dialControlType");
      FlaggedFloat stored = (FlaggedFloat)this.dialControlFractions.get(dialControlType);
      FlaggedFloat control = stored;
      if (stored == null) {
         // When store is false, whatever comes back from the defaults or the new FlaggedFloat is
         // not kept by this preset, so later changes to it are not saved here.
         FlaggedFloat fallback = (FlaggedFloat)Project.COMPANION.defaultEffectLevels().get(dialControlType);
         control = fallback;
         if (fallback == null) {
            control = new FlaggedFloat(false, 0.0F);
         }

         // A kind found in dialControlFractions is returned as is and the map is left untouched.
         if (store) {
            this.dialControlFractions.put(dialControlType, control);
         }
      }

      return control;
   }

   public final void setFocus(float focus) {
      this.focus = focus;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * loadFromProject resets the state to UNCHANGED; it is parcelled by name.
    */
   public static enum PresetModificationState {
      UNCHANGED,
      MODIFIED;

      private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
   }

   /**
    * Every collection is presized from the count read just before it, and each loop consumes
    * exactly the values writeToParcel wrote for that collection.
    */
   public static final class PresetCreator implements Parcelable.Creator<Preset> {
      @Override
      public Preset createFromParcel(Parcel parcel) {
         Intrinsics.checkNotNullParameter(parcel, "parcel");
         int presetId = parcel.readInt();
         // valueOf throws on a null or unknown name, so a parcel not written by writeToParcel
         // fails here instead of producing a partly filled preset.
         PresetModificationState modificationState = Preset.PresetModificationState.valueOf(parcel.readString());
         ControlSource moveEffectSyncMode = ControlSource.valueOf(parcel.readString());
         int moveEffectId = parcel.readInt();
         int count = parcel.readInt();
         // Sparse array loops count down from the stored size, reading a key then a value on each
         // pass, matching the keyAt and valueAt order of the writer.
         SparseArray moveEffectParameters = new SparseArray(count);

         for(int remaining = count; remaining != 0; --remaining) {
            moveEffectParameters.put(parcel.readInt(), MoveEnvelope.CREATOR.createFromParcel(parcel));
         }

         ControlSource colourEffectSyncMode = ControlSource.valueOf(parcel.readString());
         int colourEffectId = parcel.readInt();
         count = parcel.readInt();
         SparseArray colourEffectParameters = new SparseArray(count);

         for(int remaining = count; remaining != 0; --remaining) {
            colourEffectParameters.put(parcel.readInt(), ColourEnvelope.CREATOR.createFromParcel(parcel));
         }

         count = parcel.readInt();
         ArrayList staticPresetColours = new ArrayList(count);

         for(int index = 0; index != count; ++index) {
            staticPresetColours.add(StepFraction.CREATOR.createFromParcel(parcel));
         }

         Direction staticColourPattern = Direction.valueOf(parcel.readString());
         count = parcel.readInt();
         ArrayList dynamicPresetColours = new ArrayList(count);

         for(int index = 0; index != count; ++index) {
            dynamicPresetColours.add(StepFraction.CREATOR.createFromParcel(parcel));
         }

         ControlSource beamEffectSyncMode = ControlSource.valueOf(parcel.readString());
         int beamEffectId = parcel.readInt();
         count = parcel.readInt();
         SparseArray beamEffectParameters = new SparseArray(count);

         for(int remaining = count; remaining != 0; --remaining) {
            beamEffectParameters.put(parcel.readInt(), BeamEnvelope.CREATOR.createFromParcel(parcel));
         }

         int flags = parcel.readInt();
         count = parcel.readInt();
         HashMap fixtureTypeDimmers = new HashMap(count);

         int index;
         for(index = 0; index != count; ++index) {
            // The profile is read before its float, the same order in which writeToParcel wrote
            // each dimmer entry.
            fixtureTypeDimmers.put(FixtureProfile.CREATOR.createFromParcel(parcel), parcel.readFloat());
         }

         count = parcel.readInt();
         HashMap fixtureTypeGobos = new HashMap(count);

         for(index = 0; index != count; ++index) {
            Object fixtureType = FixtureProfile.CREATOR.createFromParcel(parcel);
            int goboCount = parcel.readInt();
            SparseIntArray gobos = new SparseIntArray(goboCount);

            for(int remaining = goboCount; remaining != 0; --remaining) {
               gobos.put(parcel.readInt(), parcel.readInt());
            }

            fixtureTypeGobos.put(fixtureType, gobos);
         }

         count = parcel.readInt();
         HashMap fixtureTypeColourWheels = new HashMap(count);

         for(index = 0; index != count; ++index) {
            Object fixtureType = FixtureProfile.CREATOR.createFromParcel(parcel);
            int wheelCount = parcel.readInt();
            SparseArray wheels = new SparseArray(wheelCount);

            for(int remaining = wheelCount; remaining != 0; --remaining) {
               int wheel = parcel.readInt();
               int slotCount = parcel.readInt();
               SparseIntArray slots = new SparseIntArray(slotCount);

               for(int slotsLeft = slotCount; slotsLeft != 0; --slotsLeft) {
                  slots.put(parcel.readInt(), parcel.readInt());
               }

               wheels.put(wheel, slots);
            }

            fixtureTypeColourWheels.put(fixtureType, wheels);
         }

         boolean dimmersEnabled;
         // Any nonzero int reads as true, matching the 1 or 0 the writer stores.
         if (parcel.readInt() != 0) {
            dimmersEnabled = true;
         } else {
            dimmersEnabled = false;
         }

         boolean gobosEnabled;
         if (parcel.readInt() != 0) {
            gobosEnabled = true;
         } else {
            gobosEnabled = false;
         }

         boolean colourWheelsEnabled;
         if (parcel.readInt() != 0) {
            colourWheelsEnabled = true;
         } else {
            colourWheelsEnabled = false;
         }

         boolean dialsEnabled;
         if (parcel.readInt() != 0) {
            dialsEnabled = true;
         } else {
            dialsEnabled = false;
         }

         float intensity = parcel.readFloat();
         float focus = parcel.readFloat();
         count = parcel.readInt();
         HashMap dialControlFractions = new HashMap(count);

         for(index = 0; index != count; ++index) {
            EffectKind feature = EffectKind.valueOf(parcel.readString());
            // Values written with writeParcelable are read with this class's class loader so their
            // recorded class can be resolved.
            dialControlFractions.put(feature, parcel.readParcelable(Preset.class.getClassLoader()));
         }

         float masterFader = parcel.readFloat();
         GroupingMode fixtureAggregationType = GroupingMode.valueOf(parcel.readString());
         count = parcel.readInt();
         SparseArray fixtureGroupStates = new SparseArray(count);

         for(int remaining = count; remaining != 0; --remaining) {
            fixtureGroupStates.put(parcel.readInt(), FixtureSettings.CREATOR.createFromParcel(parcel));
         }

         count = parcel.readInt();
         HashMap channelOverrides = new HashMap(count);

         for(index = 0; index != count; ++index) {
            channelOverrides.put(parcel.readString(), DmxChannelValue.CREATOR.createFromParcel(parcel));
         }

         count = parcel.readInt();
         ArrayList paletteColours = new ArrayList(count);

         for(index = 0; index != count; ++index) {
            paletteColours.add(parcel.readParcelable(Preset.class.getClassLoader()));
         }

         count = parcel.readInt();
         ArrayList staticCompositeColours = new ArrayList(count);

         for(index = 0; index != count; ++index) {
            staticCompositeColours.add(parcel.readParcelable(Preset.class.getClassLoader()));
         }

         count = parcel.readInt();
         ArrayList dynamicCompositeColours = new ArrayList(count);

         for(index = 0; index != count; ++index) {
            dynamicCompositeColours.add(parcel.readParcelable(Preset.class.getClassLoader()));
         }

         // The rebuilt containers are handed to the full constructor, which keeps them by
         // reference, so the new preset owns them outright.
         return new Preset(presetId, modificationState, moveEffectSyncMode, moveEffectId, moveEffectParameters, colourEffectSyncMode, colourEffectId, colourEffectParameters, staticPresetColours, staticColourPattern, dynamicPresetColours, beamEffectSyncMode, beamEffectId, beamEffectParameters, flags, fixtureTypeDimmers, fixtureTypeGobos, fixtureTypeColourWheels, dimmersEnabled, gobosEnabled, colourWheelsEnabled, dialsEnabled, intensity, focus, dialControlFractions, masterFader, fixtureAggregationType, fixtureGroupStates, channelOverrides, paletteColours, staticCompositeColours, dynamicCompositeColours);
      }

      /**
       * Returns an array of nulls of the given size, as Parcelable.Creator requires.
       */
      @Override
      public Preset[] newArray(int size) {
         return new Preset[size];
      }
   }
}

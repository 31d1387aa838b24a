/*
 * Holds a DMX light show as a tree of plain lists: the show keeps channel states and zones, each
 * zone keeps scenes, and each scene keeps timed steps carrying a byte array of DMX values. Shows
 * are built top-down through callbacks: Factory.create hands a new show to a callback, addZone
 * hands each new zone to one, addScene hands each new scene to one, and addStep appends steps.
 * Query methods walk the same lists to count scenes and steps or to find the longest and the empty
 * scenes. Every level flattens into a Parcel depth-first, and each nested Creator reads fields
 * back in exactly the order its writeToParcel wrote them.
 */
package bralavel;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Straightforward representation of a DMX light show.
 */
public final class BralaVel implements Parcelable {

    /**
     * Shared entry point for building a show; Factory holds no state, so one instance serves every
     * caller.
     */
    public static final Factory FACTORY = new Factory(null);

    /**
     * Used by the Android parcel machinery to rebuild a show from the layout that writeToParcel
     * produces.
     */
    public static final Creator<BralaVel> CREATOR = new BralaVelCreator();

    /**
     * ChannelState entries in index order; the index given to isChannelEnabled and isChannelLocked
     * is a position in this list. The list passed to the constructor is kept, not copied, so later
     * changes the caller makes to it show up here.
     */
    private final ArrayList channels;

    /**
     * Zone entries in insertion order; getZones hands out this same list.
     */
    private final ArrayList zones;

    public BralaVel(ArrayList channelPropertiesList, ArrayList zoneList) {
        
        super();
       
        this.channels = channelPropertiesList;
        this.zones = zoneList;
       
    }

    /**
     * Constructor for default arguments: bit 1 of the mask replaces the channel list,
     * bit 2 the zone list, each with a new empty list.
     */
    public BralaVel(ArrayList channelPropertiesList, ArrayList zoneList, int defaults, DefaultConstructorMarker marker) {
        // Example: a mask of 3 ignores both arguments and starts with two empty lists, while a
        // mask of 0 keeps both arguments.
        this((defaults & 1) != 0 ? new ArrayList() : channelPropertiesList, (defaults & 2) != 0 ? new ArrayList() : zoneList);
    }

    /** 
     * Whether the channel at the index is enabled; false when there is no such channel.
     */
    public final boolean isChannelEnabled(int channelIndex) {
        
        ChannelState channelState;

        // getOrNull returns null for an index below zero or at or past the size, so an
        // out-of-range index reads as a disabled channel instead of throwing.
        channelState = (ChannelState)CollectionsKt.getOrNull(this.channels, channelIndex);

        if (channelState != null) {
            return channelState.isEnabled();
        } else {
            return false;
        }
    }

    /**
     * Same lookup as isChannelEnabled: a missing channel, including any negative index, reports
     * unlocked.
     */
    public final boolean isChannelLocked(int channelIndex) {
        
        ChannelState channelState;

        channelState = (ChannelState)CollectionsKt.getOrNull(this.channels, channelIndex);

        if (channelState != null) {
            return channelState.isLocked();
        } else {
            return false;
        }
    }

    public final int getChannelCount() {
        return this.channels.size();
    }

    /** 
     * Total number of scenes over all zones.
     */
    public final int getSceneCount() {
        
        int count;

        count = 0;

        // Zones with no scenes add zero, so a show without zones gives 0.
        for (Zone zone : (ArrayList<Zone>) this.zones) {
            count += zone.getScenes().size();
        }

        return count;
    }

    /**
     * Counts steps over every scene of every zone, summing per zone first; for zones holding
     * scenes of 3 and 2 steps and one scene of 4, the result is 9.
     */
    public final int getStepCount() {
        
        int count;

        count = 0;

        for (Zone zone : (ArrayList<Zone>) this.zones) {
            int sceneCount;

            sceneCount = 0;

            for (Zone.Scene scene : (ArrayList<Zone.Scene>) zone.getScenes()) {
                sceneCount += scene.getSteps().size();
            }

            count += sceneCount;
        }
        
        return count;
        
    }

    /**
     * Returns the live list rather than a copy, so adding or removing through it changes this show
     * and what it later writes to a parcel.
     */
    public final ArrayList getZones() {
        return this.zones;
    }

    public final int getZoneCount() {
        return this.zones.size();
    }

    /**
     * Find the scene with the most steps.
     */
    private final Zone.Scene findLongestScene() {
        Zone.Scene longestScene;

        longestScene = null;

        for (Zone zone : (ArrayList<Zone>) this.zones) {
            for (Zone.Scene scene : (ArrayList<Zone.Scene>) zone.getScenes()) {
                // The strict comparison keeps the first scene found among equally long ones, and
                // since the starting bar is 0 a scene with no steps is never chosen; if every
                // scene is empty, or there are no zones, the result stays null.
                if (scene.getSteps().size() > (longestScene == null ? 0 : longestScene.getSteps().size())) {
                    longestScene = scene;
                }
            }
        }
        
        return longestScene;
    }

    /**
     * Get the number of steps in the longest scene.
     */
    public final int getLargestSceneStepCount() {

        Zone.Scene scene;
        ArrayList steps;

        // Example: scenes of 2, 5 and 5 steps pick the first 5-step scene and return 5; a show
        // where every scene is empty returns 0 because no scene was picked.
        scene = this.findLongestScene();
        
        if (scene != null) {
            steps = scene.getSteps();
            if (steps != null) {
                return steps.size();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Get the name of the longest scene.
     */
    public final String getLargestSceneName() {

        Zone.Scene scene;
        String sceneName;

        // Uses the same pick as getLargestSceneStepCount, so on an unchanged show the name and the
        // count describe the same scene; an empty string stands for no scene or a scene created
        // with a null name.
        scene = this.findLongestScene();

        if (scene != null) {
            sceneName = scene.getName();
            if (sceneName != null) {
                return sceneName;
            } else {
                return "";
            }
        } else {
            return "";
        }
        
    }
    
    /**
     * Collects scenes with zero steps in zone order, then scene order, building a fresh list on
     * each call; both empty-scene methods below rescan the whole show through it.
     */
    private final ArrayList getEmptyScenes() {

        ArrayList emptyScenes;

        emptyScenes = new ArrayList();

        for (Zone zone : (ArrayList<Zone>) this.zones) {
            for (Zone.Scene scene : (ArrayList<Zone.Scene>) zone.getScenes()) {
                if (scene.getSteps().isEmpty()) {
                    emptyScenes.add(scene);
                }
            }
        }

        return emptyScenes;
    }

    /**
     * Get the number of empty scenes.
     */
    public final int getEmptySceneCount() {
        return this.getEmptyScenes().size();
    }

    /**
     * Get the name of the first empty scene.
     */
    public final String getFirstEmptySceneName() {

        Zone.Scene scene;
        String sceneName;

        // Index 0 is the first empty scene in zone order; getOrNull gives null when there are
        // none, which becomes an empty string.
        scene = (Zone.Scene) CollectionsKt.getOrNull(this.getEmptyScenes(), 0);

        if (scene != null) {
            sceneName = scene.getName();
            if (sceneName != null) {
                return sceneName;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /** 
     * Add a channel to the show
     */
    public final void addChannel(boolean enabled, boolean locked) {
        
        ChannelState channelState;

        channelState = new ChannelState(enabled, locked);
        // Appended at the end, so the new channel's index equals the channel count before the
        // call.
        this.channels.add(channelState);
    }

    /**
     * Add an active zone, set up by the callback
     */
    public final void addZone(String name, Function1 callback) {
        // Delegates with active set to true.
        this.addZoneFlagged(name, true, callback);
    }

    public final void addZoneFlagged(String name, boolean active, Function1 callback) {
        
        Zone zone;

        // Mask 4 gives the zone a new empty scene list, so the callback starts from no scenes.
        zone = new Zone(name, active, null, 4, null);
        
        // The callback runs before the zone joins the list, so scenes it adds are in place once
        // the zone becomes visible through getZones; if the callback throws, the zone is not
        // added.
        callback.invoke(zone);
                
        this.zones.add(zone);
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Layout is channel count, each channel, zone count, each zone. BralaVelCreator reads in
     * exactly this order, so both must change together.
     */
    public final void writeToParcel(Parcel dest, int flags) {

        ArrayList channels;
        Iterator channelIterator;
        ChannelState channelState;
        ArrayList zones;
        Iterator zoneIterator;
        Zone zone;

        channels = this.channels;
        // The count goes first so the reader knows how many ChannelState records follow; each
        // channel record is two ints.
        dest.writeInt(channels.size());

        channelIterator = channels.iterator();

        while (channelIterator.hasNext()) {
            channelState = (ChannelState) channelIterator.next();
            channelState.writeToParcel(dest, flags);
        }

        zones = this.zones;
        // The zone count sits right after the last channel record, which is where BralaVelCreator
        // reads it.
        dest.writeInt(zones.size());

        zoneIterator = zones.iterator();

        while (zoneIterator.hasNext()) {
            zone = (Zone) zoneIterator.next();
            zone.writeToParcel(dest, flags);
        }
    }

    public static final class Factory {

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
            super();
        }

        /**
         * capacity only presizes the channel list; it neither creates channels nor limits how many
         * addChannel may add. The callback configures the show before it is returned.
         */
        public final BralaVel create(int capacity, Function1 callback) {

            BralaVel bralaVel;
            ArrayList channels;
            ArrayList zones;

            channels = new ArrayList(capacity);
            zones = new ArrayList();

            bralaVel = new BralaVel(channels, zones);
            
            callback.invoke(bralaVel);
            
            return bralaVel;
            
        }
    }

    public static final class Zone implements Parcelable {

        public static final Creator<Zone> CREATOR = new ZoneCreator();

        private final String name;
        private final ArrayList scenes;
        /**
         * Written as an int 1 or 0 and read back with any nonzero value meaning true.
         */
        private final boolean active;

        public Zone(String name, boolean active, ArrayList sceneList) {
            
            super();
            
            this.name = name;
            this.active = active;
            this.scenes = sceneList;
        }

        /**
         * Constructor for default arguments: bit 4 of the mask replaces the scene list with a new empty list.
         */
        public Zone(String name, boolean active, ArrayList sceneList, int defaults, DefaultConstructorMarker marker) {
            this(name, active, (defaults & 4) != 0 ? new ArrayList() : sceneList);
        }

        public final String getName() {
            return this.name;
        }

        public final ArrayList getScenes() {
            return this.scenes;
        }

        public final boolean isActive() {
            return this.active;
        }

        /**
         * Add a scene to the zone
         */
        public final void addScene(String name, Function1 callback) {

            Scene scene;

            // Mask 2 gives the scene a new empty step list, so the callback starts from no steps.
            scene = new Scene(name, null, 2, null);
            
            callback.invoke(scene);
            
            // As with zones, the scene is added only after the callback returns without throwing.
            this.scenes.add(scene);
        }

        public final int describeContents() {
            return 0;
        }

        public final void writeToParcel(Parcel dest, int flags) {

            ArrayList scenes;
            Iterator sceneIterator;
            Scene scene;

            // Zone layout: name, active flag as an int, scene count, then each scene; ZoneCreator
            // reads the same order.
            dest.writeString(this.name);
            dest.writeInt(this.active ? 1 : 0);
            scenes = this.scenes;
            dest.writeInt(scenes.size());
            sceneIterator = scenes.iterator();
            while (sceneIterator.hasNext()) {
                scene = (Scene) sceneIterator.next();
                scene.writeToParcel(dest, flags);
            }
        }

        public static final class Scene implements Parcelable {

            public static final Creator<Scene> CREATOR = new SceneCreator();

            private final String name;

            private final ArrayList steps;

            public Scene(String name, ArrayList stepList) {
                
                super();
                
                this.name = name;
                
                this.steps = stepList;
            }

            /**
             * Constructor for default arguments: bit 2 of the mask replaces the step list with a new empty list.
             */
            public Scene(String name, ArrayList stepList, int defaults, DefaultConstructorMarker marker) {
                this(name, (defaults & 2) != 0 ? new ArrayList() : stepList);
            }

            public final String getName() {
                return this.name;
            }

            public final ArrayList getSteps() {
                return this.steps;
            }

            /**
             * Add a step to the scene
             */
            public final void addStep(long startTime, long endTime, byte[] dmxValues) {

                DmxStep step;

                // The factory copies dmxValues, so later changes to the caller's array do not
                // reach the stored step.
                step = DmxStep.FACTORY.create(startTime, endTime, dmxValues);
                
                this.steps.add(step);
            }

            public final int describeContents() {
                return 0;
            }

            public final void writeToParcel(Parcel dest, int flags) {

                ArrayList steps;
                Iterator stepIterator;
                DmxStep step;

                // Scene layout: name, step count, then each step; SceneCreator reads the same
                // order.
                dest.writeString(this.name);
                
                steps = this.steps;

                dest.writeInt(steps.size());

                stepIterator = steps.iterator();

                while (stepIterator.hasNext()) {
                    step = (DmxStep) stepIterator.next();

                    step.writeToParcel(dest, flags);
                }
            }

            public static final class DmxStep implements Parcelable {

                public static final DmxStepFactory FACTORY;

                public static final Creator<DmxStep> CREATOR;

                private final long startTime;

                private final long endTime;

                /**
                 * One byte per DMX channel value; the constructor stores the given array without
                 * copying, and DmxStepFactory.create is the path that copies.
                 */
                private final byte[] dmxValues;

                public DmxStep(long startTime, long endTime, byte[] dmxValues) {
                    
                    super();
                    
                    this.startTime = startTime;
                    this.endTime = endTime;
                    this.dmxValues = dmxValues;
                    
                }

                /**
                 * Returns the stored array itself, so writes into it change this step.
                 */
                public final byte[] getDmxValues() {
                    return this.dmxValues;
                }

                public final long getEndTime() {
                    return this.endTime;
                }

                public final long getStartTime() {
                    return this.startTime;
                }

                public final int describeContents() {
                    return 0;
                }

                public final void writeToParcel(Parcel dest, int flags) {
                    // Two longs, then the byte array, which writeByteArray prefixes with its
                    // length; DmxStepCreator reads them in the same order and createByteArray uses
                    // that length.
                    dest.writeLong(this.startTime);
                    dest.writeLong(this.endTime);
                    dest.writeByteArray(this.dmxValues);
                }

                static {
                    FACTORY = new DmxStepFactory(null);
                    CREATOR = new DmxStepCreator();
                }

                public static final class DmxStepFactory {

                    public DmxStepFactory(DefaultConstructorMarker marker) {
                        this();
                    }

                    private DmxStepFactory() {
                        super();
                    }

                    /**
                     * Creates a step holding its own copy of the DMX values.
                     */
                    public final DmxStep create(long startTime, long endTime, byte[] dmxValues) {
                        
                        byte[] dmxValuesCopy;

                        // Example: a 512-byte input gives a new 512-byte array with the same
                        // contents, and an empty input gives an empty copy.
                        dmxValuesCopy = new byte[dmxValues.length];
                        System.arraycopy(dmxValues, 0, dmxValuesCopy, 0, dmxValues.length);

                        return new DmxStep(startTime, endTime, dmxValuesCopy);
                        
                    }
                }

                public static final class DmxStepCreator implements Creator {

                    public final DmxStep createFromParcel(Parcel parcel) {
                        
                        // Java evaluates arguments left to right, so the first long read becomes
                        // startTime and the second endTime, matching the write order.
                        return new DmxStep(parcel.readLong(), parcel.readLong(), parcel.createByteArray());
                        
                    }

                    public final DmxStep[] newArray(int size) {
                        return new DmxStep[size];
                    }
                }
            }

            public static final class SceneCreator implements Creator {

                public final Scene createFromParcel(Parcel parcel) {

                    String name;
                    int count;

                    name = parcel.readString();
                    count = parcel.readInt();

                    ArrayList steps;

                    // A negative count makes the ArrayList constructor throw
                    // IllegalArgumentException before any step is read.
                    steps = new ArrayList(count);
                    
                    // Each step consumes its own bytes from the parcel in turn, so steps come back
                    // in the order they were written.
                    for (int i = 0; i != count; ++i) {
                        steps.add(DmxStep.CREATOR.createFromParcel(parcel));
                    }

                    return new Scene(name, steps);
                    
                }

                public final Scene[] newArray(int size) {
                    return new Scene[size];
                }
            }
        }

        public static final class ZoneCreator implements Creator {

            public final Zone createFromParcel(Parcel parcel) {
                String name = parcel.readString();
                // Any nonzero int reads as active, matching the 1 or 0 that writeToParcel emits.
                boolean active = parcel.readInt() != 0;
                int sceneCount = parcel.readInt();

                ArrayList scenes = new ArrayList(sceneCount);
                for (int index = 0; index != sceneCount; ++index) {
                    scenes.add(Scene.CREATOR.createFromParcel(parcel));
                }

                return new Zone(name, active, scenes);
            }

            public final Zone[] newArray(int size) {
                return new Zone[size];
            }
        }
    }

    public final static class Fixture implements Parcelable {

        public static final Creator<Fixture> CREATOR = new FixtureCreator();

        /**
         * Nullable: null means no value was set, which writeToParcel encodes separately from
         * false.
         */
        private Boolean enabled;

        private final String name;

        private final float level;

        public Fixture(String name, float level, Boolean enabled) {

            super();

            this.name = name;
            this.level = level;
            this.enabled = enabled;

        }

        /**
         * Constructor for default arguments: bits 1, 2 and 4 of the mask replace
         * name, level and enabled with null, 0 and null.
         */
        public Fixture(String name, float level, Boolean enabled, int defaults, DefaultConstructorMarker marker) {
            this((defaults & 1) != 0 ? null : name, (defaults & 2) != 0 ? 0.0F : level, (defaults & 4) != 0 ? null : enabled);
        }

        public final String getName() {
            return this.name;
        }

        public final float getLevel() {
            return this.level;
        }

        public final void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }
        
        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {

            dest.writeString(this.name);
            dest.writeFloat(this.level);

            // A presence int comes first: 0 alone for null, or 1 followed by the flag as 1 or 0,
            // so a null value takes one int and a set value two.
            if (this.enabled == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);

                dest.writeInt(this.enabled != false ? 1 : 0);
            }
        }

        public static final class FixtureCreator implements Creator {

            public final Fixture createFromParcel(Parcel parcel) {

                // Arguments are read left to right as name, level, presence int; the second
                // readInt runs only when the presence int is nonzero, which keeps the reader
                // aligned with the one-or-two-int encoding.
                return new Fixture(parcel.readString(), parcel.readFloat(), parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0));

            }

            public final Fixture[] newArray(int size) {
                return new Fixture[size];
            }
        }
    }

    public final static class ChannelState implements Parcelable {
        
        public static final Creator<ChannelState> CREATOR;

        private final boolean enabled;
        private final boolean locked;

        public ChannelState(boolean enabled, boolean locked) {

            super();

            this.enabled = enabled;
            this.locked = locked;

        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        public final boolean isLocked() {
            return this.locked;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Two ints, enabled then locked; ChannelStateCreator reads them in this order.
            dest.writeInt(this.enabled ? 1 : 0);
            dest.writeInt(this.locked ? 1 : 0);
        }

        static {
            CREATOR = new ChannelStateCreator();
        }

        public final static class ChannelStateCreator implements Creator {

            @Override
            public final ChannelState createFromParcel(Parcel parcel) {
                // Left-to-right argument evaluation makes the first int enabled and the second
                // locked.
                return new ChannelState(parcel.readInt() != 0, parcel.readInt() != 0);
            }

            @Override
            public final ChannelState[] newArray(int size) {
                return new ChannelState[size];
            }
        }
    }

    public final static class BralaVelCreator implements Creator {
        
        @Override
        public final BralaVel createFromParcel(Parcel parcel) {
            
            // Reads the channel count then its records, then the zone count then the zones,
            // mirroring BralaVel.writeToParcel; every nested read must consume exactly what its
            // writer wrote or every later field shifts.
            int channelCount = parcel.readInt();

            ArrayList channels = new ArrayList(channelCount);
            
            for (int i = 0; i != channelCount; ++i) {
                channels.add(ChannelState.CREATOR.createFromParcel(parcel));
            }

            int zoneCount = parcel.readInt();
            ArrayList zones = new ArrayList(zoneCount);
            for (int j = 0; j != zoneCount; ++j) {
                zones.add(Zone.CREATOR.createFromParcel(parcel));
            }

            return new BralaVel(channels, zones);
        }

        @Override
        public final BralaVel[] newArray(int size) {
            return new BralaVel[size];
        }
    }
}

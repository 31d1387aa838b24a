/*
 * Lists the keys under which values live in the ObservableDataStore. Each constant carries one
 * boolean that allowsNull reports unchanged: a key built with true answers true, and one built
 * with false answers false.
 */
package app.database;

import app.dialogs2.ObservableDataStore;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DataKey implements ObservableDataStore.Predicate {
    USER_ALERT(false),
    EVENT_FLAME_WARNING_DISMISSED(false),
    FIXTURE_PROFILES_LOADING(false),
    FIXTURE_PROFILE_TREE(true),
    PROJECTS(true),
    PROJECT(true),
    LIVE_PARAMETERS(true),
    SELECTED_FIXTURE_MAP(true),
    BOUNDARIES_PREFERRED_OPEN(false),
    CENTER_PANEL_STATE(false),
    FIXTURE_LOOKUPS(true),
    FIXTURE_TYPE_INFO_LIST(true),
    CLOUD_IS_AVAILABLE(false),
    CLOUD_LOGGED_IN_USER(true),
    PROJECT_SYNCING_IS_RUNNING(false),
    IS_AUTO_PLAYING(false),
    MIDI_MAP_ID(true),
    MIDI_RX_MESSAGE(false),
    ENGINE_DMX_OUTPUT(false),
    ENGINE_AUDIO_LEVEL(false),
    ENGINE_BPM(false),
    CONNECTABLES_ARE_REFRESHING(false),
    CONNECTABLE_LIST(true),
    CONNECTABLE_STATE(true),
    XHL_ERROR(false),
    XHL_VERSION_STRING(false),
    SHOW_ANALYSIS(true),
    EVENT_SHOW_ANALYSIS_FINISHED(false);

    /**
     * Holds every constant in declaration order.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final boolean persistent;

    DataKey(boolean z) {
        this.persistent = z;
    }

    @Override 
    public boolean allowsNull() {
        return this.persistent;
    }
}

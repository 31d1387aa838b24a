/*
 * Lists every message kind sent between the app and the service, and turns each one into the int
 * code carried in Message.what. The code is the constant's position plus 10, so the order of the
 * constants is the protocol itself. Inserting or reordering entries shifts every later code, and
 * both ends must agree on it. fromCode maps codes back to constants and gives null for any code
 * that belongs to no constant.
 */
package com.gartaro.alratro2.service;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ServiceMessageType {
    /** Messages exchanged between app and service. */
    HELLO,
    SETUP,
    USER_ALERT,
    REQUEST_SETUP,
    SET_AUTO_PLAY,
    IS_AUTO_PLAYING,
    FIXTURE_TYPE_INFO_LIST,
    EDITING_SNAPSHOT,
    GET_ENGINE_FEATURES_STRING,
    ENGINE_FEATURES_STRING,
    GET_ENGINE_PARAMETERS_STRING,
    ENGINE_PARAMETERS_STRING,
    GET_DMX_OUTPUT,
    DMX_OUTPUT,
    GET_AUDIO_LEVEL,
    AUDIO_LEVEL,
    BPM,
    MANUAL_DRADANIX_DEVICES,
    REFRESH_CONNECTABLES,
    CONNECTABLES_ARE_REFRESHING,
    CONNECTABLES,
    CONNECTABLE_STATE,
    TOGGLE_CONNECTABLE,
    XHL_ERROR,
    XHL_VERSION,
    MIDI_MAP,
    MIDI_MAP_ID,
    MIDI_SEND_MESSAGES,
    MIDI_RX_MESSAGE,
    ANALYSE_SHOW,
    WRITE_SHOW,
    SHOW_ANALYSIS,
    SHOW_ANALYSIS_FINISHED,
    /**
     * Sent when a user has logged out.
     */
    USER_LOGGED_OUT;
    
    /**
     * Holds every constant in declaration order; fromCode walks this list.
     */
    private static final EnumEntries<ServiceMessageType> entries =
            EnumEntriesKt.enumEntries(values());
    
    // Message codes start at 10
    private static final int FIRST_CODE_INDEX = 10;
    
    public static EnumEntries<ServiceMessageType> getEntries() {
        return entries;
    }
    
    /**
     * For example, HELLO gives 10, SETUP gives 11, and USER_LOGGED_OUT, the 34th constant, gives
     * 43.
     */
    public final int getCode() {
        return ordinal() + FIRST_CODE_INDEX;
    }
    
    public static final class Companion {
        private Companion() {}
        
        public Companion(DefaultConstructorMarker constructorMarker) { this(); }
        
        /**
         * Linear scan over all 34 entries. Codes 0 to 9 or above 43 find no match and return null,
         * which AppService treats as a live parameter change.
         */
        public final ServiceMessageType fromCode(int code) {
            for (ServiceMessageType messageType : entries) {
                if (messageType.getCode() == code) {
                    return messageType;
                }
            }
            return null;
        }
    }
    
    public static final Companion companion = new Companion(null);
}

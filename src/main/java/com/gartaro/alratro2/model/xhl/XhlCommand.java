/*
 * Lists the commands that XhlEvent records as its action type, from START_UP through SHUT_DOWN,
 * plus OTHER.
 */
package com.gartaro.alratro2.model.xhl;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum XhlCommand {
    START_UP,
    GET_VERSION,
    REFRESH_NETWORKS,
    ENUMERATE,
    GET_DEVICES,
    TOGGLE_CONNECTION,
    TEST_DRADANIX,
    OPEN_DEVICE,
    GET_DEVICE_STATE,
    GET_FIRMWARE_VERSION,
    SEND_DMX,
    CLOSE_ALL,
    SHUT_DOWN,
    OTHER;

    private static final EnumEntries<XhlCommand> entries = EnumEntriesKt.enumEntries(values());
}

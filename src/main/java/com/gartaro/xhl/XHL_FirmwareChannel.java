package com.gartaro.xhl;

/**
 * The firmware channels of a device.
 */
public enum XHL_FirmwareChannel {
    XHL_FC_User(0),
    XHL_FC_Bootloader(1);

    private final int value;

    XHL_FirmwareChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

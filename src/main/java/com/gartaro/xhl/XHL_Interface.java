/*
 * Holds the native interface handle each subclass passes to its own native calls, and maps the
 * native type code back to an InterfaceType by a linear search over values().
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeInterface;

/**
 * Base of the device interfaces: each wraps the native interface at jinterface.
 */
@Keep
public abstract class XHL_Interface {
    protected long jinterface;

    public XHL_Interface(long ptr) {
        jinterface = ptr;
    }

    public long getCppPtr() {
        return jinterface;
    }

    /**
     * The type the native library gives this interface, or null when the value is unknown.
     */
    public InterfaceType getInterfaceType() {
        int value = NativeInterface.jgetInterfaceType(jinterface);
        // Matches on the declared value, not the ordinal, so reordering constants is harmless but
        // changing a number breaks the match; for example native 4 returns XHL_IT_Ethernet.
        for (InterfaceType type : InterfaceType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * Values run 0 to 17 without gaps; any other native code makes getInterfaceType return null.
     */
    public enum InterfaceType {
        XHL_IT_DmxIo(0),
        XHL_IT_DmxComputedStandAlone(1),
        XHL_IT_DmxSampledStandAlone(2),
        XHL_IT_DasSettings(3),
        XHL_IT_Ethernet(4),
        XHL_IT_USB(5),
        XHL_IT_FirmwareManagement(6),
        XHL_IT_Bootloader(7),
        XHL_IT_Dongle(8),
        XHL_IT_RemoteControl(9),
        XHL_IT_FileManager(10),
        XHL_IT_Sushi(11),
        XHL_IT_DradaNix(12),
        XHL_IT_VirtualDradaNix(13),
        XHL_IT_RTC(14),
        XHL_IT_Wifi(15),
        XHL_IT_Nsa(16),
        XHL_IT_SelfTest(17);

        private final int value;

        InterfaceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

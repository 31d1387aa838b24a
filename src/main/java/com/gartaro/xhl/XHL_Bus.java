package com.gartaro.xhl;

import androidx.annotation.Keep;

/**
 * The buses the native library enumerates devices on. The native values are the ordinals, as
 * XHL.onDeviceLeft and XHL.OnDeviceFound index values() with them.
 */
@Keep
public class XHL_Bus {

    public enum BusType {
        BT_Unknown(0),
        BT_DasUsb(1),
        BT_DasNet(2),
        BT_DradaNix(3);

        private final int value;

        BusType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown values give BT_Unknown.
         */
        public static BusType safeFromValue(int value) {
            for (BusType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return BT_Unknown;
        }

        /**
         * Wraps the native configuration of this bus: the DradaNix bus has its own configuration class.
         */
        public XHL_BusConfiguration createInstance(long jbusConfiguration) {
            if (this == BT_DradaNix) {
                return new XHL_DradaNixBusConfiguration(jbusConfiguration);
            }
            return new XHL_BusConfiguration(jbusConfiguration);
        }
    }

    public enum SupportState {
        SS_Unknown(0),
        SS_Supported(1),
        SS_NotSupported(2);

        private final int value;

        SupportState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown values give SS_Unknown.
         */
        public static SupportState safeFromValue(int value) {
            for (SupportState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return SS_Unknown;
        }
    }
}

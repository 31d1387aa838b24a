/*
 * Holds one int resource identifier for an XML device filter.
 */
package com.gartaro.xhl;

public final class R_2 {
    private R_2() {
    }

    public static final class xml {
        @SuppressWarnings("unused")
        public static final int device_filter = 0x7f130000;

        private xml() {
        }
    }
}

/*
 * Byte-order codes as ints: 0 for little endian, 1 for big endian.
 */
package com.gartaro.xhl;

public class XHL_Type {
    public enum Endianness {
        E_LittleEndian(0),
        E_BigEndian(1);

        private final int value;

        Endianness(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

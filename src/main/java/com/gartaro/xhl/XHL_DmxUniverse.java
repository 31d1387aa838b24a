/*
 * Wraps a native universe handle: setIoMode passes the mode's int value, and sendDmx passes the
 * buffer's native handle and returns the native result.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeDmxUniverse;

/**
 * One DMX universe (512 channels) of a device.
 */
@Keep
public class XHL_DmxUniverse {
    private long juniverse;

    XHL_DmxUniverse(long ptr) {
        juniverse = ptr;
    }

    public long getCppPtr() {
        return juniverse;
    }

    public void setIoMode(XHL_IoMode ioMode) {
        NativeDmxUniverse.jsetIoMode(juniverse, ioMode.getValue());
    }

    /**
     * Sends the buffer's 512 values to the universe.
     */
    public boolean sendDmx(XHL_DmxSecurisedBuffer buffer) {
        return NativeDmxUniverse.jsendDmx(juniverse, buffer.getCppPtr());
    }

    /**
     * These ints are what setIoMode sends across, so each number must keep matching the native
     * mode: 0 disabled, 1 input, 2 output.
     */
    public enum XHL_IoMode {
        XHL_Disabled(0),
        XHL_Input(1),
        XHL_Output(2);

        private final int value;

        XHL_IoMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

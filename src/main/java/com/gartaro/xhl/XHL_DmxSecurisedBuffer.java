/*
 * Owns a native buffer from creation until deleteSecuredBuffer: values are copied in from an int
 * array, read back by index, and the handle is handed to XHL_DmxUniverse.sendDmx.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeDmxSecurisedBuffer;

/**
 * A buffer of DMX values held by the native library, which a universe sends.
 */
@Keep
public class XHL_DmxSecurisedBuffer {
    private long jbuffer;

    public XHL_DmxSecurisedBuffer(int size) {
        jbuffer = NativeDmxSecurisedBuffer.jcreateSecuredBuffer(size);
    }

    public long getCppPtr() {
        return jbuffer;
    }

    public void copyBuffer(int[] values) {
        NativeDmxSecurisedBuffer.jcopyBuffer(jbuffer, values);
    }

    public int getValue(int index) {
        return NativeDmxSecurisedBuffer.jgetValue(jbuffer, index);
    }

    public void deleteSecuredBuffer() {
        NativeDmxSecurisedBuffer.jdeleteSecuredBuffer(jbuffer);
        // Zeroing the handle leaves later calls holding 0 rather than the freed buffer's address.
        jbuffer = 0;
    }
}

package com.gartaro.xhl;

import java.nio.ByteBuffer;

/**
 * What an asynchronous USB request carries: the wrapped buffer, its array and the native data.
 */
public class XHL_ClientData {
    private final ByteBuffer buffer;
    private final byte[] data;
    private final long cppData;

    public XHL_ClientData(ByteBuffer buffer, byte[] data, long cppData) {
        this.buffer = buffer;
        this.data = data;
        this.cppData = cppData;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public byte[] getData() {
        return data;
    }

    public long getCppData() {
        return cppData;
    }
}

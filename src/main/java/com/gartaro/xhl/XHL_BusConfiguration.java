package com.gartaro.xhl;

/**
 * Configuration of one bus, held by the native library at jbusConfiguration.
 */
public class XHL_BusConfiguration {
    protected long jbusConfiguration;

    protected XHL_BusConfiguration(long ptr) {
        jbusConfiguration = ptr;
    }

    public long getCppPtr() {
        return jbusConfiguration;
    }

    protected void destroy() {
        jbusConfiguration = 0;
    }
}

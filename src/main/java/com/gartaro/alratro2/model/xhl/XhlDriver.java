/*
 * Defines the contract that concrete device drivers implement: lifecycle calls (start, stop,
 * pause, resume, reset, shutdown), connecting, DMX output, a readiness check and a thread-state
 * report. A caller-supplied session callback is held in a mutable field, and a static helper maps
 * a device type to its channel count.
 */
package com.gartaro.alratro2.model.xhl;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

import bralavel.BralaVel;

import hardware.DeviceType;

public abstract class XhlDriver {
    public static final Companion Companion = new Companion(null);
    /**
     * Single-argument callback set and read through the accessors below. Nothing in this class
     * invokes it, and it stays null until setSession is called.
     */
    private Function1 session;

    public abstract BralaVel.Fixture checkShow(BralaVel bralaVel, boolean enabled);

    public abstract String getThreadState();

    public abstract boolean isReady();

    public abstract void shutdown();

    public abstract void connect(String first, String second);

    public abstract void reset();

    public abstract void pause();

    public abstract void sendDmx(byte[] data, boolean force);

    public abstract void start();

    public abstract void stop();

    public final Function1 getSession() {
        return this.session;
    }

    public final void setSession(Function1 callback) {
        this.session = callback;
    }

    public abstract void resume();

    // Static form of Companion.getChannelCount, for the agent thread (Kotlin) to call.
    public static final int getChannelCount(DeviceType deviceType) {
        return Companion.getChannelCount(deviceType);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final int getChannelCount(DeviceType deviceType) {
            // Only SIUDI10A maps to 38 channels and every other type yields 0. A null deviceType
            // throws NullPointerException from the switch.
            switch (deviceType) {
                case SIUDI10A:
                    return 38;
                default:
                    return 0;
            }
        }
    }
}

package com.gartaro.alratro2.model.xhl;

import callback.Callback;

import kotlin.jvm.internal.DefaultConstructorMarker;

import bralavel.BralaVel;

import xhlcore.DeviceType;

/**
 * Base for device drivers. The session callback is stored here, and all device operations are left
 * to subclasses.
 */
public abstract class XhlDriver {
    public static final Companion Companion = new Companion(null);
    private Callback session;

    public abstract BralaVel.Fixture connect(BralaVel bralaVel, boolean enabled);

    public abstract String getAddress();

    public abstract boolean isBusy();

    public abstract void close();

    public abstract void configure(String first, String second);

    public abstract void reset();

    public abstract void scan();

    public abstract void sendData(byte[] data, boolean force);

    public abstract void start();

    public abstract void stop();

    public final Callback getSession() {
        return this.session;
    }

    public final void setSession(Callback callback) {
        this.session = callback;
    }

    public abstract void flush();

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * Only SIUDI10A has a nonzero channel count, and every other type gets 0. A null type
         * throws NullPointerException at the switch.
         */
        public final int getChannelCount(DeviceType deviceType) {
            switch (deviceType) {
                case SIUDI10A:
                    return 38;
                default:
                    return 0;
            }
        }
    }
}

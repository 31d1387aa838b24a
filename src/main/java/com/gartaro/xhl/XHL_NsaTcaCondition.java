package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNsaTca;

/**
 * A condition of an NSA trigger.
 */
public abstract class XHL_NsaTcaCondition {
    long jNsaTcaConditionHandle;

    XHL_NsaTcaCondition(long handle) {
        jNsaTcaConditionHandle = handle;
    }

    /**
     * Holds when the input port rises (up) or falls.
     */
    public static class XHL_NsaTcaConditionPortRiseUp extends XHL_NsaTcaCondition {
        public XHL_NsaTcaConditionPortRiseUp(XHL_NsaTca tca, int port, boolean up) {
            super(NativeNsaTca.jCreateConditionPortRiseUp(tca.jNsaTcaHandle, port, up));
        }
    }

    /**
     * Holds when the scene at sceneHandle is about to stop.
     */
    public static class XHL_NsaTcaConditionStateIsAboutToStop extends XHL_NsaTcaCondition {
        public XHL_NsaTcaConditionStateIsAboutToStop(XHL_NsaTca tca, long sceneHandle) {
            super(NativeNsaTca.jCreateConditionStateIsAboutToStop(tca.jNsaTcaHandle, sceneHandle));
        }
    }
}

package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNsaTca;

/**
 * An action of an NSA trigger.
 */
public abstract class XHL_NsaTcaAction {
    long jNsaTcaActionHandle;

    XHL_NsaTcaAction(long handle) {
        jNsaTcaActionHandle = handle;
    }

    /**
     * Starts the scene at sceneHandle.
     */
    public static class XHL_NsaTcaActionStartScene extends XHL_NsaTcaAction {
        public XHL_NsaTcaActionStartScene(XHL_NsaTca tca, long sceneHandle) {
            super(NativeNsaTca.jCreateActionStartScene(tca.jNsaTcaHandle, sceneHandle));
        }
    }
}

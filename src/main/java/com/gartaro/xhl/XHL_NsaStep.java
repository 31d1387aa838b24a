/*
 * Wraps one native step of a show behind a long handle that each method hands to NativeNsaStep.
 * The handle doubles as a liveness flag: deleteStep releases the native step and zeroes it, after
 * which the guarded methods throw IllegalStateException instead of calling native code.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNsaStep;

public class XHL_NsaStep {
    /**
     * Zero means no live native step.
     */
    long jNsaStepHandle = 0;
    long jNsaSceneHandle;
    long jNsaZoneHandle;
    long jNsaShowHandle;

    public XHL_NsaStep(long jNsaShowHandle, long jNsaZoneHandle, long jNsaSceneHandle) {
        this.jNsaShowHandle = jNsaShowHandle;
        this.jNsaZoneHandle = jNsaZoneHandle;
        this.jNsaSceneHandle = jNsaSceneHandle;


        jNsaStepHandle = NativeNsaStep.jCreateStep(this.jNsaShowHandle);
    }

    private void checkStepHandle() {
        if (jNsaStepHandle == 0) {
            throw new IllegalStateException("Step handle is zero - are you using the step after it has been deleted?");
        }
    }

    public void deleteStep() {
        checkStepHandle();
        NativeNsaStep.jDeleteStep(jNsaStepHandle);
        // Zeroing after the native delete makes any later call, including a second deleteStep,
        // fail in checkStepHandle instead of passing a released handle.
        jNsaStepHandle = 0;
    }

    public void setValues(int[] values, boolean replaceAll) {
        checkStepHandle();
        NativeNsaStep.jSetValues(jNsaStepHandle, values, replaceAll);
    }

    public void setWaitTime(long waitTime) {
        checkStepHandle();
        NativeNsaStep.jSetWaitTime(jNsaStepHandle, waitTime);
    }

    public XHL_NsaStep(long jNsaShowHandle, long jNsaZoneHandle, long jNsaSceneHandle, final int[] values) {
        this(jNsaShowHandle, jNsaZoneHandle, jNsaSceneHandle);
        // Runs after the chained constructor has assigned the handle, so the check inside
        // setValues passes.
        setValues(values, true);
    }

    public XHL_NsaStep(long jNsaShowHandle, long jNsaZoneHandle, long jNsaSceneHandle, long waitTime, long adderMode, byte[] values)
    {
        this.jNsaShowHandle = jNsaShowHandle;
        this.jNsaZoneHandle = jNsaZoneHandle;
        this.jNsaSceneHandle = jNsaSceneHandle;


        // Creates the step with its wait time, mode and values in one native call.
        this.jNsaStepHandle = NativeNsaStep.jCreateStep2(jNsaShowHandle,waitTime,adderMode,values);
    }
}

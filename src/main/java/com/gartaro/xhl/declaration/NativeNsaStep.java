/*
 * Declares static native entry points for steps created within a show. jCreateStep takes only the
 * show and leaves values and wait time to jSetValues and jSetWaitTime. jCreateStep2 passes wait
 * time, adder mode and values in one call, with the values as bytes rather than ints.
 */
package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_NsaStep.
 */
public class NativeNsaStep {
    public static native long jCreateStep(long jNsaShowHandle);
    public static native void jDeleteStep(long jNsaStepHandle);
    public static native void jSetValues(long jNsaStepHandle, int[] values, boolean replaceAll);
    public static native void jSetWaitTime(long jNsaStepHandle, long waitTime);
    public static native long jCreateStep2(long jNsaShowHandle, long waitTime, long adderMode, byte[] values);
}

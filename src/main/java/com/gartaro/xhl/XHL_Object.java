package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeObject;

/**
 * Base of the Java objects the native library calls into. XHL_SetError hands an error to the
 * native library, which reports it through XHL.getLastError().
 */
@Keep
public abstract class XHL_Object {
    public static void XHL_SetError(XHL.XHL_ErrorCode aErrorCode) {
        NativeObject.jXHL_SetError(aErrorCode.getValue());
    }
}

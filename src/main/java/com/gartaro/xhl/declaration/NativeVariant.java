/*
 * Declares static native entry points that build variant objects from Java strings, booleans and
 * ints, each returned as a long. Other entry points read such a long back as an int, a boolean, a
 * Java string or another variant long.
 */
package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_Variant.
 */
public class NativeVariant {
    public static native long jXHLVariantString(String str);
    /**
     * The parameter is a boxed Boolean rather than a primitive, so null can be passed.
     */
    public static native long jXHLVariantBool(Boolean i);
    public static native long jXHLVariantInt(int i);
    public static native long jXHLVariantWString(String str);
    public static native int jXHLVariantToInt(long handle);
    public static native boolean jXHLVariantToBool(long handle);
    public static native String jXHLVariantToJavaString(long handle);
    public static native long jXHLVariantToXHLStringVariant(long handle);
}

/*
 * Wraps a native variant behind a public handle: the constructors build it from a string, boolean
 * or int through NativeVariant, and the to* methods read it back by passing that handle.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeVariant;

public class XHL_Variant {

    public long handle;
    public XHL_Variant(final String str)
    {
        handle = NativeVariant.jXHLVariantString(str);
    }

    public XHL_Variant(Boolean i)
    {
        handle = NativeVariant.jXHLVariantBool(i);
    }

    public XHL_Variant(int i)
    {
        handle = NativeVariant.jXHLVariantInt(i);
    }

    /**
     * When wchar is true this uses the wide-string native constructor; otherwise it uses the same
     * one as the single-string constructor. A null wchar fails on unboxing.
     */
    public XHL_Variant(final String str, Boolean wchar)
    {
        if(wchar)
            handle = NativeVariant.jXHLVariantWString(str);
        else
            handle = NativeVariant.jXHLVariantString(str);	}


    public int toInt(){
        return NativeVariant.jXHLVariantToInt(handle);
    }

    public boolean toBool(){
        return NativeVariant.jXHLVariantToBool(handle);
    }

    String toJavaString(){
        return NativeVariant.jXHLVariantToJavaString(handle);
    }

    XHL_NamedVariant toXHLStringVariant(){
        return new XHL_NamedVariant(NativeVariant.jXHLVariantToXHLStringVariant(handle));
    }

}

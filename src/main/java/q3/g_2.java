/*
 * Takes a File's name, without its parent directories, and passes it to h_2.C0 together with '.'
 * and an empty string.
 */
package q3;

import C3.h_2;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

abstract class g_2 extends f_2 {
    public static String a(File file) {
        Intrinsics.checkNotNullParameter(file, "<this>");

        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");

        return h_2.C0(name, '.', "");
    }
}

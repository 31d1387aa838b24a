/*
 * Writes text to standard output without adding a line break.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public class JavaStreamBuffer {
    public static void writeString(String string) {
        System.out.print(string);
    }
}

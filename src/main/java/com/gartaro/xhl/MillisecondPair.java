package com.gartaro.xhl;

import androidx.annotation.Keep;

/**
 * Two times in milliseconds, filled by the native library.
 */
@Keep
public class MillisecondPair {
    public long millisecond1;
    public long millisecond2;
}

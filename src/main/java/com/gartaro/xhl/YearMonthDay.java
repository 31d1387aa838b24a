package com.gartaro.xhl;

import androidx.annotation.Keep;

/**
 * A date passed to the native library; month and day count from 1.
 */
@Keep
public class YearMonthDay {
    public final int year;
    public final int month;
    public final int day;

    public YearMonthDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}

/*
 * Stores a boolean in ContentValues as the Integer that BooleanKt.boolToInt returns;
 * CursorKt.getBooleanByColumn reads such a column back as true for any non-zero int.
 */
package app.ext;

import android.content.ContentValues;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContentValuesKt {
   public static final void putBoolean(ContentValues contentValues, String columnName, boolean value) {
      Intrinsics.checkNotNullParameter(contentValues, "<this>");
      Intrinsics.checkNotNullParameter(columnName, "columnName");
      contentValues.put(columnName, Integer.valueOf(BooleanKt.boolToInt(value)));
   }
}

package app.ext;

import android.content.ContentValues;

import t3.o_2;

public abstract class ContentValuesKt {
   /**
    * Stored as an integer; getBooleanByColumn reads any non-zero value back as true.
    */
   public static final void putBoolean(ContentValues contentValues, String columnName, boolean value) {
      o_2.e(contentValues, "<this>");
      o_2.e(columnName, "columnName");
      contentValues.put(columnName, Integer.valueOf(BooleanKt.boolToInt(value)));
   }
}

/*
 * Reads typed values from the current row of an Android Cursor by column name. The ByColumn
 * readers go through requireColumnIndex and throw IllegalArgumentException naming the column when
 * it is absent. The OrNull readers return null both for a missing column and for an SQL NULL
 * value. The cursor must already sit on a row; none of these methods move it.
 */
package app.ext;

import android.database.Cursor;

import kotlin.jvm.internal.Intrinsics;

public abstract class CursorKt {
   /**
    * The not-null check throws when getBlob returns null for the field instead of passing null on.
    */
   public static final byte[] getBlobByColumn(Cursor cursor, String columnName) {
      Intrinsics.checkNotNullParameter(cursor, "<this>");
      Intrinsics.checkNotNullParameter(columnName, "columnName");
      byte[] blob = cursor.getBlob(requireColumnIndex(cursor, columnName));
      Intrinsics.checkNotNullExpressionValue(blob, "getBlob(...)");
      return blob;
   }

   public static final float getFloatByColumn(Cursor cursor, String columnName) {
      Intrinsics.checkNotNullParameter(cursor, "<this>");
      Intrinsics.checkNotNullParameter(columnName, "columnName");
      return cursor.getFloat(requireColumnIndex(cursor, columnName));
   }

   /**
    * Any non-zero stored int reads as true, so 2 and -1 both give true; only 0 gives false.
    */
   public static final boolean getBooleanByColumn(Cursor cursor, String columnName) {
      Intrinsics.checkNotNullParameter(cursor, "<this>");
      Intrinsics.checkNotNullParameter(columnName, "columnName");
      return getIntByColumn(cursor, columnName) != 0;
   }

   public static final int getIntByColumn(Cursor cursor, String columnName) {
      Intrinsics.checkNotNullParameter(cursor, "<this>");
      Intrinsics.checkNotNullParameter(columnName, "columnName");
      return cursor.getInt(requireColumnIndex(cursor, columnName));
   }

   public static final long getLongByColumn(Cursor cursor, String columnName) {
      Intrinsics.checkNotNullParameter(cursor, "<this>");
      Intrinsics.checkNotNullParameter(columnName, "columnName");
      return cursor.getLong(requireColumnIndex(cursor, columnName));
   }

   /**
    * getColumnIndex yields -1 for an unknown name, and isNull is checked before reading because
    * getFloat itself has no null result; the Int, Long and String variants below follow the same
    * pattern.
    */
   public static final Float getFloatOrNull(Cursor cursor, String columnName) {
      Intrinsics.checkNotNullParameter(cursor, "<this>");
      Intrinsics.checkNotNullParameter(columnName, "columnName");
      int columnIndex = cursor.getColumnIndex(columnName);
      return columnIndex >= 0 && !cursor.isNull(columnIndex) ? cursor.getFloat(columnIndex) : null;
   }

   public static final Integer getIntOrNull(Cursor cursor, String columnName) {
      Intrinsics.checkNotNullParameter(cursor, "<this>");
      Intrinsics.checkNotNullParameter(columnName, "columnName");
      int columnIndex = cursor.getColumnIndex(columnName);
      return columnIndex >= 0 && !cursor.isNull(columnIndex) ? cursor.getInt(columnIndex) : null;
   }

   public static final Long getLongOrNull(Cursor cursor, String columnName) {
      Intrinsics.checkNotNullParameter(cursor, "<this>");
      Intrinsics.checkNotNullParameter(columnName, "columnName");
      int columnIndex = cursor.getColumnIndex(columnName);
      return columnIndex >= 0 && !cursor.isNull(columnIndex) ? cursor.getLong(columnIndex) : null;
   }

   public static final String getStringOrNull(Cursor cursor, String columnName) {
      Intrinsics.checkNotNullParameter(cursor, "<this>");
      Intrinsics.checkNotNullParameter(columnName, "columnName");
      int columnIndex = cursor.getColumnIndex(columnName);
      return columnIndex >= 0 && !cursor.isNull(columnIndex) ? cursor.getString(columnIndex) : null;
   }

   /**
    * Like getBlobByColumn, this throws on a null string from the cursor rather than returning it.
    */
   public static final String getStringByColumn(Cursor cursor, String columnName) {
      Intrinsics.checkNotNullParameter(cursor, "<this>");
      Intrinsics.checkNotNullParameter(columnName, "columnName");
      String string = cursor.getString(requireColumnIndex(cursor, columnName));
      Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
      return string;
   }

   /**
    * Zero and negative values count as missing: -1 and 0 give null, while 5 gives 5.
    */
   public static final Long getPositiveLongOrNull(Cursor cursor, String columnName) {
      Intrinsics.checkNotNullParameter(cursor, "<this>");
      Intrinsics.checkNotNullParameter(columnName, "columnName");
      int columnIndex = cursor.getColumnIndex(columnName);
      if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
         long longValue = cursor.getLong(columnIndex);
         return longValue > (long)0 ? longValue : null;
      } else {
         return null;
      }
   }

   /**
    * getColumnIndex signals an absent name with a negative index; this turns that into an
    * IllegalArgumentException carrying the column name.
    */
   public static final int requireColumnIndex(Cursor cursor, String columnName) {
      Intrinsics.checkNotNullParameter(cursor, "<this>");
      Intrinsics.checkNotNullParameter(columnName, "columnName");
      int index = cursor.getColumnIndex(columnName);
      if (index < 0) {
         throw new IllegalArgumentException("Column " + columnName + " not found in cursor");
      } else {
         return index;
      }
   }
}

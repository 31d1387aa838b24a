/*
 * Reads long values from a SQLite table by building raw SQL text: either all values of one column,
 * optionally filtered and sorted, or the column's maximum. The table, column and where-clause
 * strings are placed into the statement as given, with no bind arguments. Each query closes its
 * cursor on both success and failure.
 */
package app.ext;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class SqliteQueriesKt {
    public static final ArrayList queryValuesFrom(SQLiteDatabase $this$queryValuesFrom, String tableName, String columnName, Long minimumValue, boolean orderRecords) {
        Intrinsics.checkNotNullParameter($this$queryValuesFrom, "<this>");
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(columnName, "columnName");
        // A non-null minimumValue becomes an inclusive filter, so column id with 5 gives the
        // clause id >= 5; null selects every row.
        return queryColumnValues($this$queryValuesFrom, tableName, columnName, minimumValue != null ? columnName + " >= " + minimumValue : null, orderRecords);
    }

    public static final ArrayList queryColumnValues(SQLiteDatabase $this$queryColumnValues, String tableName, String columnName, String rawWhereClause, boolean orderRecords) {
        Intrinsics.checkNotNullParameter($this$queryColumnValues, "<this>");
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(columnName, "columnName");
        ArrayList values = new ArrayList();
        // With that clause and ordering on, the statement reads SELECT id FROM t WHERE id >= 5
        // ORDER BY id.
        Cursor cursor = $this$queryColumnValues.rawQuery("SELECT " + columnName + " FROM " + tableName + (rawWhereClause != null ? " WHERE " + rawWhereClause : "") + (orderRecords ? " ORDER BY " + columnName : ""), (String[])null);
        try {
            while(cursor.moveToNext()) {
                Intrinsics.checkNotNull(cursor);
                // Values are added in cursor order, which is sorted only when orderRecords is
                // true.
                values.add(Long.valueOf(CursorKt.getLongByColumn(cursor, columnName)));
            }

            Unit u = Unit.INSTANCE;
        }
        catch(Throwable error) {
            // On failure the cursor is closed with the error attached before the error is
            // rethrown.
            try {
                throw error;
            }
            finally {
                CloseableKt.closeFinally(cursor, error);
            }
        }

        CloseableKt.closeFinally(cursor, null);
        return values;
    }

    public static Long queryMaxValue(SQLiteDatabase $this$queryMaxValue, String tableName, String columnName, String rawWhereClause, int mask, Object marker) {
        // Bit 4 of mask drops the where clause, so the maximum is taken over the whole table.
        if((mask & 4) != 0) {
            rawWhereClause = null;
        }

        return queryMaxValue($this$queryMaxValue, tableName, columnName, rawWhereClause);
    }

    public static final Long queryMaxValue(SQLiteDatabase $this$queryMaxValue, String tableName, String columnName, String rawWhereClause) {
        Intrinsics.checkNotNullParameter($this$queryMaxValue, "<this>");
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(columnName, "columnName");
        Cursor cursor = $this$queryMaxValue.rawQuery("SELECT MAX( " + columnName + " ) FROM " + tableName + (rawWhereClause != null ? " WHERE " + rawWhereClause : ""), (String[])null);
        Intrinsics.checkNotNullExpressionValue(cursor, "rawQuery(...)");
        Long maxValue;
        try {
            // A result row yields its first column as a Long; no row gives null.
            maxValue = cursor.moveToFirst() ? Long.valueOf(cursor.getLong(0)) : null;
        }
        catch(Throwable error) {
            try {
                throw error;
            }
            finally {
                CloseableKt.closeFinally(cursor, error);
            }
        }

        CloseableKt.closeFinally(cursor, null);
        return maxValue;
    }
}

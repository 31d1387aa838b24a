/*
 * Batches rows into multi-row SQLite INSERT statements for one table and column list. Each add
 * appends a values tuple to the open statement, and once a batch reaches its row or length limit
 * the statement runs and reset starts a new header. Rows in an unfinished batch are written only
 * by flushIfPending, so it has to be called after the last add.
 */
package db.insert;

import java.util.ArrayList;

import android.database.sqlite.SQLiteDatabase;

import app.ext.JoinKt;
import app.util.ActivityTimer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class InsertBuilder {
    public static final Companion Companion = new Companion(null);
    private final SQLiteDatabase database;
    private final String tableName;
    private int batchRowCount;
    private int totalRowCount;
    /**
     * Every item passed to add, in order, across all batches; flush does not clear it.
     */
    private final ArrayList items;
    private final String columnList;
    private String valuesSeparator;
    private final StringBuilder sql;

    public InsertBuilder(SQLiteDatabase database, String tableName, String... columnNames) {
        Intrinsics.checkNotNullParameter(database, "database");
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(columnNames, "columnNames");
        this.database = database;
        this.tableName = tableName;
        this.sql = new StringBuilder();
        this.columnList = JoinKt.join$default(columnNames, true, null, 2, null);
        this.valuesSeparator = "";
        this.items = new ArrayList();
        // Writes the INSERT header before the first add appends values.
        reset();
    }

    private final void flush() {
        String sqlString = this.sql.toString();
        Intrinsics.checkNotNullExpressionValue(sqlString, "toString(...)");
        // The timer is created but not read.
        new ActivityTimer();
        this.database.execSQL(sqlString);
        reset();
    }

    private final void reset() {
        StringsKt.clear(this.sql);
        this.batchRowCount = 0;
        this.sql.append("INSERT INTO ").append(this.tableName).append(" ( ").append(this.columnList).append(" ) VALUES ");
        // Cleared so the first tuple after a new header gets no leading comma.
        this.valuesSeparator = "";
    }

    public final void add(Object item, String insertValuesString) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(insertValuesString, "insertValuesString");
        this.items.add(item);
        // The values string is appended verbatim, so it must already be a complete SQL values
        // tuple.
        this.sql.append(this.valuesSeparator).append(insertValuesString);
        int i = this.batchRowCount + 1;
        this.batchRowCount = i;
        this.totalRowCount++;
        // Flush once the batch holds 512 rows or the statement reaches 32768 characters.
        if (i < 512 && this.sql.length() < 32768) {
            this.valuesSeparator = ", ";
        } else {
            // The limits are checked after appending, so a statement can pass 32768 characters by
            // one tuple; the 512th add makes i equal 512 and flushes.
            flush();
        }
    }

    public final void flushIfPending() {
        if (this.batchRowCount > 0) {
            flush();
        }
    }

    public final ArrayList getItems() {
        return this.items;
    }

    public final int getRowCount() {
        return this.totalRowCount;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}

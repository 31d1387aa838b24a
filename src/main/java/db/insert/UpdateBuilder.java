/*
 * Batches per-row updates of several columns into one SQLite UPDATE statement. addUpdate records
 * an id and appends one WHEN clause to each column's CASE text; execute builds a SET clause of
 * CASE expressions keyed on the id column, limits it with an IN list of the recorded ids, runs it
 * and clears the CASE text. Ids and values go into the SQL verbatim, so they must already be valid
 * SQL literals.
 */
package db.insert;

import java.util.ArrayList;

import android.database.sqlite.SQLiteDatabase;

import app.ext.CollectionExtKt;
import app.util.ActivityTimer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class UpdateBuilder {
    public static final Companion Companion = new Companion(null);
    private final SQLiteDatabase database;
    private final String tableName;
    private final String idColumnName;
    private final String[] columnNames;
    /**
     * One CASE body per column, at the same index as in columnNames.
     */
    private final StringBuilder[] caseBuilders;
    private final ArrayList idValues;

    public UpdateBuilder(SQLiteDatabase database, String tableName, String idColumnName, String... columnNames) {
        Intrinsics.checkNotNullParameter(database, "database");
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(idColumnName, "idColumnName");
        Intrinsics.checkNotNullParameter(columnNames, "columnNames");
        this.database = database;
        this.tableName = tableName;
        this.idColumnName = idColumnName;
        this.columnNames = columnNames;

        StringBuilder[] builders = new StringBuilder[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            builders[i] = new StringBuilder();
        }
        this.caseBuilders = builders;
        this.idValues = new ArrayList();
    }

    private final void clearBuilders() {
        for (StringBuilder sb : this.caseBuilders) {
            StringsKt.clear(sb);
        }
    }

    public final void addUpdate(String idColumnValue, String... updateValues) {
        Intrinsics.checkNotNullParameter(idColumnValue, "idColumnValue");
        Intrinsics.checkNotNullParameter(updateValues, "updateValues");
        // Checked before anything is recorded, so a mismatched call leaves the builder unchanged.
        if (updateValues.length != this.columnNames.length) {
            throw new IllegalArgumentException("Number of update values (" + updateValues.length + ") does not match the number of columns (" + this.columnNames.length + ")");
        }
        this.idValues.add(idColumnValue);
        int i = 0;
        int length = this.columnNames.length;
        while (i < length) {
            int next = i + 1;
            // Example: with columns name and rank, addUpdate("7", "'a'", "2") appends WHEN 7 THEN
            // 'a' to the name body and WHEN 7 THEN 2 to the rank body.
            this.caseBuilders[i].append("WHEN " + idColumnValue + " THEN " + updateValues[i] + " ");
            i = next;
        }
    }

    public final void execute() {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ");
        sb.append(this.tableName);
        sb.append(" SET ");
        String separator = "";
        int i = 0;
        for (String columnName : this.columnNames) {
            sb.append(separator);
            sb.append(columnName);
            sb.append(" = CASE ( ");
            sb.append(this.idColumnName);
            sb.append(" ) ");
            sb.append(this.caseBuilders[i]);
            // ELSE keeps the current value for a row in the IN list that no WHEN clause matches.
            sb.append("ELSE ");
            sb.append(columnName);
            sb.append(" END");
            i++;
            separator = ", ";
        }
        // The example then reads UPDATE t SET name = CASE ( id ) WHEN 7 THEN 'a' ELSE name END,
        // rank = CASE ( id ) WHEN 7 THEN 2 ELSE rank END, followed by WHERE id IN ( and the joined
        // ids.
        sb.append(" WHERE ").append(this.idColumnName).append(" IN ( ").append(CollectionExtKt.joinToString$default(this.idValues, 0, false, null, 7, null)).append(" )");
        String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        // The timer is created but not read.
        new ActivityTimer();
        this.database.execSQL(string);
        clearBuilders();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}

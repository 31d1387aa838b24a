package db.insert;

import java.util.ArrayList;

import android.database.sqlite.SQLiteDatabase;

import app.ext.CollectionExtKt;
import app.util.ActivityTimer;
import t3.o_2;

public final class UpdateBuilder {
    public static final Companion Companion = new Companion(null);
    private final SQLiteDatabase database;
    private final String tableName;
    private final String idColumnName;
    private final String[] columnNames;
    private final StringBuilder[] caseBuilders;
    private final ArrayList idValues;

    public UpdateBuilder(SQLiteDatabase database, String tableName, String idColumnName, String... columnNames) {
        o_2.e(database, "database");
        o_2.e(tableName, "tableName");
        o_2.e(idColumnName, "idColumnName");
        o_2.e(columnNames, "columnNames");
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
            C3.h_2.m(sb);
        }
    }

    public final void addUpdate(String idColumnValue, String... updateValues) {
        o_2.e(idColumnValue, "idColumnValue");
        o_2.e(updateValues, "updateValues");
        if (updateValues.length != this.columnNames.length) {
            throw new IllegalArgumentException("Number of update values (" + updateValues.length + ") does not match the number of columns (" + this.columnNames.length + ")");
        }
        this.idValues.add(idColumnValue);
        int i = 0;
        int length = this.columnNames.length;
        while (i < length) {
            int next = i + 1;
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
            sb.append("ELSE ");
            sb.append(columnName);
            sb.append(" END");
            i++;
            separator = ", ";
        }
        sb.append(" WHERE ").append(this.idColumnName).append(" IN ( ").append(CollectionExtKt.join(this.idValues, 0, false, null, 7, null)).append(" )");
        String string = sb.toString();
        o_2.d(string, "toString(...)");
        // The timer is created but not read.
        new ActivityTimer();
        this.database.execSQL(string);
        clearBuilders();
    }

    public static final class Companion {
        public Companion(t3.h_2 marker) {
            this();
        }

        private Companion() {
        }
    }
}

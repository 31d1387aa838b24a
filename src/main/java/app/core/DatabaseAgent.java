/*
 * Base SQLiteOpenHelper that gives subclasses helpers for opening a writable database, running a
 * block with optional foreign-key enforcement and an optional explicit transaction, inserting
 * rows, stepping through schema migrations, and logging errors under one tag. runInTransaction is
 * the central path: it uses the caller's database or opens one, runs the block, rolls back on
 * failure or commits afterwards, and closes only a database it opened itself. A lazily built
 * formatter turns values into SQL literals for formatParameters and formatCollection. The
 * companion exposes the static schema fields.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.ext.CollectionExtKt;
import app.ext.JoinKt;
import app.util.AppLog;
import app.util.CalendarUtils;

import java.util.Collection;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class DatabaseAgent extends SQLiteOpenHelper {
    /**
     * Read back only through the companion getters below.
     */
    private static final String[] createStatements = null;
    private static final String dropStatement = null;
    private static final String[] upgradeStatements = null;
    private static final String tableName = null;
    private static final String indexName = null;
    private static final String triggerName = null;
    private static final String viewName = null;
    public static final DatabaseAgentCompanion Companion = new DatabaseAgentCompanion(null);
    /**
     * Read through isDebugEnabled, which subclasses may override. When it returns true, opening
     * and closing the database log the caller's stack trace.
     */
    private boolean debugEnabled;
    /**
     * Built on first use by getFormatter. It maps an (index, value) pair to a SQL literal through
     * sqlValue.
     */
    private final Lazy formatter;

    public static final class DatabaseAgentCompanion {
        private DatabaseAgentCompanion() {
        }

        public DatabaseAgentCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String[] getCreateStatements() {
            return DatabaseAgent.createStatements;
        }

        public final String getDropStatement() {
            return DatabaseAgent.dropStatement;
        }

        public final String getTableName() {
            return DatabaseAgent.tableName;
        }

        public final String getIndexName() {
            return DatabaseAgent.indexName;
        }

        public final String getViewName() {
            return DatabaseAgent.viewName;
        }

        public final String getTriggerName() {
            return DatabaseAgent.triggerName;
        }

        public final String[] getUpgradeStatements() {
            return DatabaseAgent.upgradeStatements;
        }
    }

    /**
     * Passes a null CursorFactory, so SQLite uses its default cursor. maxVersion becomes the
     * helper's schema version, which decides whether onCreate or onUpgrade runs when the database
     * is first opened.
     */
    public DatabaseAgent(Context context, String name, int maxVersion) {
        super(context, name, null, maxVersion);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(name, "name");
        this.formatter = LazyKt.lazy(() -> formatter_delegate$lambda$0());
    }

    protected final Function2 getFormatter() {
        return (Function2) this.formatter.getValue();
    }

    /**
     * Renders one value as a SQL literal, and the index is ignored. null becomes NULL. Strings are
     * quoted and escaped by DatabaseUtils.sqlEscapeString, so O'Brien becomes 'O''Brien'. Any
     * other value uses toString, so 42 stays 42.
     */
    private static final String sqlValue(int index, Object value) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof String) {
            return DatabaseUtils.sqlEscapeString((String) value);
        }
        return value.toString();
    }

    /**
     * Default-argument bridge. Bit 2 of i marks description as omitted, so a call with i = 2 logs
     * failures as "Unable to execute SQL".
     */
    public static void executeSql$default(DatabaseAgent databaseAgent, SQLiteDatabase sQLiteDatabase, String sql, String description, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execSQLLogErrors");
        }
        databaseAgent.executeSql(sQLiteDatabase, sql, (i & 2) != 0 ? "execute SQL" : description);
    }

    /**
     * Runs one statement and logs any failure instead of rethrowing it, so the caller carries on
     * after a bad statement.
     */
    protected final void executeSql(SQLiteDatabase sQLiteDatabase, String sql, String description) {
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "<this>");
        Intrinsics.checkNotNullParameter(sql, "sql");
        Intrinsics.checkNotNullParameter(description, "description");
        try {
            sQLiteDatabase.execSQL(sql);
        } catch (Throwable t) {
            logError("Unable to " + description, t);
        }
    }

    protected boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    protected final SQLiteDatabase openWritableDatabase(boolean enableForeignKeys) throws Throwable {
        // getWritableDatabase may create or upgrade the database through onCreate or onUpgrade
        // before it returns.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (isDebugEnabled()) {
            // Thrown and caught only to log the caller's stack trace
            try {
                throw new Exception();
            } catch (Exception e) {
                AppLog.debug$default("ADatabaseAgent", ">>>>> Open database", e, false, 8, null);
            }
        }
        if (enableForeignKeys) {
            writableDatabase.execSQL("PRAGMA foreign_keys = ON");
        }
        if (writableDatabase == null) {
            throw createError("Unable to get writable database");
        }
        return writableDatabase;
    }

    /**
     * Logs the new Throwable through logThrowable and returns it for the caller to throw. It does
     * not throw anything itself.
     */
    protected final Throwable createError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        return recordError(new Throwable(message));
    }

    /**
     * Logs with the given message and returns the same throwable unchanged, not a wrapper around
     * it.
     */
    protected final Throwable wrapError(String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        logError(message, throwable);
        return throwable;
    }

    protected final Throwable recordError(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        logThrowable(throwable);
        return throwable;
    }

    protected final void logError(String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        AppLog.error("ADatabaseAgent", message, throwable);
    }

    protected final void logThrowable(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        String message = throwable.getMessage();
        if (message == null) {
            // Falls back to "Error" as the log message when the throwable has no message.
            message = "Error";
        }
        AppLog.error("ADatabaseAgent", message, throwable);
    }

    protected final void putTimestamp(ContentValues contentValues, String key) {
        Intrinsics.checkNotNullParameter(contentValues, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        contentValues.put(key, Long.valueOf(CalendarUtils.INSTANCE.currentTimestamp()));
    }

    /**
     * Each call writes a freshly generated random UUID string under key.
     */
    protected final void putUuid(ContentValues contentValues, String key) {
        Intrinsics.checkNotNullParameter(contentValues, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        contentValues.put(key, UUID.randomUUID().toString());
    }

    /**
     * Uses replace rather than insert, so a row that conflicts on a unique constraint is deleted
     * and inserted again. Mask 14 leaves only database as passed. With a null database, one is
     * opened and closed for this call alone, with no foreign keys and no explicit transaction. The
     * result is the row id from SQLiteDatabase.replace, which is -1 on error.
     */
    protected final long insert(SQLiteDatabase database, String tableName, ContentValues contentValues) {
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(contentValues, "contentValues");
        return ((Number) usingDatabase$default(this, database, false, false, null,
                db -> insert$lambda$0(tableName, contentValues, (SQLiteDatabase) db), 14, null)).longValue();
    }

    /**
     * One step in a chain of version upgrades. block runs only when currentVersion equals
     * fromVersion, and the method then returns toVersion; otherwise it returns currentVersion
     * untouched. Feeding each result into the next call, a database at version 1 passes through
     * (1,2) and then (2,3), while one at version 2 skips the first step.
     */
    protected final int runMigration(SQLiteDatabase sQLiteDatabase, int currentVersion, int fromVersion, int toVersion, Function1<? super SQLiteDatabase, Unit> block) {
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        if (currentVersion != fromVersion) {
            return currentVersion;
        }
        AppLog.info("ADatabaseAgent", "Upgrading database v" + fromVersion + " -> v" + toVersion);
        block.invoke(sQLiteDatabase);
        return toVersion;
    }

    /**
     * Bits 1, 2, 4 and 8 of i mark database, enableForeignKeys, useCommitBlock and callback as
     * omitted. These then default to null, false, false and null.
     */
    public static Object usingDatabase$default(DatabaseAgent databaseAgent, SQLiteDatabase sQLiteDatabase, boolean z, boolean z2, Function1 callback, Function1 callback2, int i, Object obj) {
        Function1 actualCallback;
        SQLiteDatabase actualDb;
        boolean enableForeignKeys;
        boolean useCommitBlock;
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: usingDatabase");
        }
        if ((i & 1) != 0) {
            actualDb = null;
        } else {
            actualDb = sQLiteDatabase;
        }
        if ((i & 2) != 0) {
            enableForeignKeys = false;
        } else {
            enableForeignKeys = z;
        }
        if ((i & 4) != 0) {
            useCommitBlock = false;
        } else {
            useCommitBlock = z2;
        }
        if ((i & 8) != 0) {
            actualCallback = null;
        } else {
            actualCallback = callback;
        }
        return databaseAgent.runInTransaction(actualDb, enableForeignKeys, useCommitBlock, actualCallback, callback2);
    }

    /**
     * Returns tryBlock's result only after the finally block has run. That block invokes callback
     * on success and on failure, turns foreign keys off again, commits unless a rollback happened,
     * and closes a database opened here. On failure with useCommitBlock set, it rolls back. It
     * then logs through wrapError and rethrows the original throwable.
     */
    protected final <T> T runInTransaction(SQLiteDatabase database, boolean enableForeignKeys, boolean useCommitBlock, Function1<? super SQLiteDatabase, Unit> callback, Function1<? super SQLiteDatabase, ? extends T> tryBlock) {
        try {
            SQLiteDatabase db;
            boolean locallyOpened;
            boolean rolledBack = false;
            Intrinsics.checkNotNullParameter(tryBlock, "tryBlock");
            if (database != null) {
                db = database;
            } else {
                // Opens its own database with foreign keys off here, since enableForeignKeys is
                // applied below on either path.
                db = getWriteableDatabaseOrThrow$default(this, false, 1, null);
            }
            // Only a database opened here is closed at the end. A database the caller passed in
            // stays open for the caller.
            if (database == null) {
                locallyOpened = true;
            } else {
                locallyOpened = false;
            }
            try {
                if (enableForeignKeys) {
                    db.execSQL("PRAGMA foreign_keys = ON");
                }
                if (useCommitBlock) {
                    // The transaction is driven by raw BEGIN, COMMIT and ROLLBACK statements
                    // rather than SQLiteDatabase.beginTransaction.
                    db.execSQL("BEGIN TRANSACTION");
                }
                return tryBlock.invoke(db);
            } catch (Throwable t) {
                if (useCommitBlock) {
                    rolledBack = true;
                    // A failing ROLLBACK is ignored so that the original error is the one
                    // rethrown.
                    try {
                        db.execSQL("ROLLBACK");
                    } catch (Throwable ignored) {
                    }
                }
                throw wrapError("Error performing database access", t);
            } finally {
                if (callback != null) {
                    callback.invoke(db);
                }
                if (enableForeignKeys) {
                    db.execSQL("PRAGMA foreign_keys = OFF");
                }
                // rolledBack prevents a COMMIT after a ROLLBACK has already ended the transaction.
                if (useCommitBlock && !rolledBack) {
                    db.execSQL("COMMIT");
                }
                if (locallyOpened) {
                    closeDatabase(db);
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows any throwable unchanged, checked ones included.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Bit 1 of i marks enableForeignKeys as omitted, and it then defaults to false.
     */
    public static SQLiteDatabase getWriteableDatabaseOrThrow$default(DatabaseAgent databaseAgent, boolean z, int i, Object obj) throws Throwable {
        boolean enableForeignKeys;
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getWriteableDatabaseOrThrow");
        }
        if ((i & 1) != 0) {
            enableForeignKeys = false;
        } else {
            enableForeignKeys = z;
        }
        return databaseAgent.openWritableDatabase(enableForeignKeys);
    }

    /**
     * Each parameter becomes a SQL literal through getFormatter. The joined result from
     * JoinKt.join is wrapped between "( " and " )", so a string a becomes 'a' and null becomes
     * NULL inside the parentheses.
     */
    protected final String formatParameters(Object... parameters) {
        Intrinsics.checkNotNullParameter(parameters, "parameters");
        return "( " + JoinKt.join(parameters, true, getFormatter()) + " )";
    }

    /**
     * Uses the same literal rendering as formatParameters but adds no surrounding parentheses.
     */
    protected final String formatCollection(Collection<? extends Object> collection) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        return "" + CollectionExtKt.joinToString$default(collection, 0, true, getFormatter(), 1, null);
    }

    /**
     * Closes the database first. Only when debugging is on does it then log a stack trace marking
     * where the close happened.
     */
    protected final void closeDatabase(SQLiteDatabase sQLiteDatabase) {
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "<this>");
        sQLiteDatabase.close();
        if (!isDebugEnabled()) {
            return;
        }
        // Thrown and caught only to log the caller's stack trace
        try {
            throw new Exception();
        } catch (Exception e) {
            AppLog.debug$default("ADatabaseAgent", "<<<<< Close database", e, false, 8, null);
        }
    }

    /**
     * Adapts sqlValue to Function2. The index arrives boxed and is cast to Integer before it is
     * passed on.
     */
    private static final Function2 formatter_delegate$lambda$0() {
        return (index, value) -> sqlValue((Integer) index, value);
    }

    private static final long insert$lambda$0(String $tableName, ContentValues $contentValues, SQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        return database.replace($tableName, null, $contentValues);
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Keeps one sync record per project in a SQLite table named Project, keyed by sync_uid, on top of
 * the DatabaseAgent base class. insert, updateProject, loadProjectsFromDatabase and
 * deleteAllProjects each hand a static lambda method to usingDatabase$default and return what it
 * yields, while deleteProject takes a writable database directly. Rows map to ProjectSyncRecord
 * through its eight-argument constructor, which fills only the local UID, the sync fields and the
 * cloud UID. onCreate holds the schema, and onUpgrade drops and recreates the table, discarding
 * every stored record.
 */
package app.sync2;

import app.core.DatabaseAgent;
import app.ext.CursorKt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProjectDatabase extends DatabaseAgent
{
  public static final Companion companion = new Companion(null);

  public ProjectDatabase(Context context)
  {
    // The file name and schema version 10 go to the base class.
    super(context,"project_sync.db",10);
    // Java requires super(...) to come first, so this check runs only after the base constructor
    // has already received the context.
    Intrinsics.checkNotNullParameter(context,"context");
  }

  private final void dropTable(SQLiteDatabase database)
  {
    // Called only from onUpgrade, right before onCreate builds the table again.
    executeSql(database,"DROP TABLE Project","drop table");
  }

  /**
   * Builds one row from the arguments and inserts it, returning the new row id.
   */
  private static final long insert$lambda$0(ProjectDatabase projectDatabase, String localUID, String cloudUID, long lastLocalUpdatedUTCMillis, String lastCloudName,
                                            String lastCloudUpdatedDate, long lastCloudVersion, String lastCloudChecksum, SQLiteDatabase database)
  {
    try
    {
      Intrinsics.checkNotNullParameter(database,"database");
      ContentValues contentValues = new ContentValues();
      // No caller argument supplies sync_uid; the primary key for the new row comes from the
      // inherited putUuid helper.
      projectDatabase.putUuid(contentValues,"sync_uid");
      contentValues.put("local_uid",localUID);
      contentValues.put("cloud_uid",cloudUID);
      contentValues.put("last_local_updated_utc_millis",Long.valueOf(lastLocalUpdatedUTCMillis));
      contentValues.put("last_cloud_name",lastCloudName);
      contentValues.put("last_cloud_updated_date",lastCloudUpdatedDate);
      contentValues.put("last_cloud_version",Long.valueOf(lastCloudVersion));
      contentValues.put("last_cloud_checksum",lastCloudChecksum);
      // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a negative
      // id is turned into the createError throwable here.
      long rowId = database.insert("Project",null,contentValues);
      if (rowId >= 0L)
      {
        return rowId;
      }
      else
      {
        throw projectDatabase.createError("Unable to insert project");
      }
    }
    catch (Throwable thrown)
    {
      // Every failure, including the createError throwable above, leaves unchanged through
      // sneakyThrow, so checked throwables need no throws clause.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Appends one ProjectSyncRecord per row to list; with no ORDER BY the row order is whatever
   * SQLite returns, and an empty table leaves list empty.
   */
  private static final Unit loadProjectsFromDatabase$lambda$1(ArrayList list, SQLiteDatabase database)
  {
    Intrinsics.checkNotNullParameter(database,"database");
    Cursor cursor = database.rawQuery("SELECT * FROM Project",null);
    try
    {
      while (cursor.moveToNext())
      {
        Intrinsics.checkNotNull(cursor);
        String syncUID = CursorKt.getStringByColumn(cursor,"sync_uid");
        String localUID = CursorKt.getStringByColumn(cursor,"local_uid");
        String cloudUID = CursorKt.getStringByColumn(cursor,"cloud_uid");
        long lastLocalUpdatedUTCMillis = CursorKt.getLongByColumn(cursor,"last_local_updated_utc_millis");
        String lastCloudName = CursorKt.getStringByColumn(cursor,"last_cloud_name");
        String lastCloudUpdatedDate = CursorKt.getStringByColumn(cursor,"last_cloud_updated_date");
        long lastCloudVersion = CursorKt.getLongByColumn(cursor,"last_cloud_version");
        String lastCloudChecksum = CursorKt.getStringByColumn(cursor,"last_cloud_checksum");
        // The eight-argument constructor takes localUID first and syncUID second, and leaves the
        // local name, local timestamp and cloud listing fields null.
        list.add(new ProjectSyncRecord(localUID,syncUID,cloudUID,Long.valueOf(lastLocalUpdatedUTCMillis),lastCloudName,lastCloudUpdatedDate,
                                       Long.valueOf(lastCloudVersion),lastCloudChecksum));
      }
      Unit unit = Unit.INSTANCE;
    }
    catch (Throwable error)
    {
      // close the cursor, then let the failure propagate
      try
      {
        throw error;
      }
      finally
      {
        CloseableKt.closeFinally(cursor,error);
      }
    }
    // On the normal path the cursor closes with no pending cause, so an error thrown by close
    // itself propagates to the caller.
    CloseableKt.closeFinally(cursor,null);
    return Unit.INSTANCE;
  }

  /**
   * No where clause is given, so every row in Project is deleted.
   */
  private static final int deleteAllProjects$lambda$2(SQLiteDatabase database)
  {
    Intrinsics.checkNotNullParameter(database,"database");
    return database.delete("Project",null,null);
  }

  /**
   * Only non-null arguments become columns, so null means leave that column as it is; this path
   * cannot set a column to NULL. If all seven optional values are null, the values stay empty and
   * SQLiteDatabase.update throws.
   */
  private static final Unit updateProject$lambda$3(String syncUID, ProjectDatabase projectDatabase, String localUID, String cloudUID, Long lastLocalUpdatedUTCMillis,
                                                   String lastCloudName, String lastCloudUpdatedDate, Long lastCloudVersion, String lastCloudChecksum,
                                                   SQLiteDatabase database)
  {
    try
    {
      Intrinsics.checkNotNullParameter(database,"database");
      ContentValues contentValues = new ContentValues();
      if (localUID != null)
      {
        contentValues.put("local_uid",localUID);
      }
      if (cloudUID != null)
      {
        contentValues.put("cloud_uid",cloudUID);
      }
      if (lastLocalUpdatedUTCMillis != null)
      {
        contentValues.put("last_local_updated_utc_millis",lastLocalUpdatedUTCMillis);
      }
      if (lastCloudName != null)
      {
        contentValues.put("last_cloud_name",lastCloudName);
      }
      if (lastCloudUpdatedDate != null)
      {
        contentValues.put("last_cloud_updated_date",lastCloudUpdatedDate);
      }
      if (lastCloudVersion != null)
      {
        contentValues.put("last_cloud_version",lastCloudVersion);
      }
      if (lastCloudChecksum != null)
      {
        contentValues.put("last_cloud_checksum",lastCloudChecksum);
      }
      // sync_uid is the primary key, so exactly one row is expected: zero means no record with
      // that key, and any other count is reported as an error too.
      int updated = database.update("Project",contentValues,"sync_uid=?",new String[] { syncUID });
      if (updated == 0)
      {
        throw projectDatabase.createError("Unable to update project #" + syncUID + ": no rows updated");
      }
      else
      {
        if (updated != 1)
        {
          throw projectDatabase.createError("Error updating project #" + syncUID + ": " + updated + " rows updated");
        }
        else { return Unit.INSTANCE; }
      }
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }

  // Default-argument bridge: each set bit of the mask replaces the matching argument with null
  public static void updateProject$default(ProjectDatabase projectDatabase, String syncUID, String localUID, String cloudUID, Long lastLocalUpdatedUTCMillis,
                                           String lastCloudName, String lastCloudUpdatedDate, Long lastCloudVersion, String lastCloudChecksum, int mask,
                                           Object marker)
  {
    // Bit 1 stands for syncUID and is never tested, so syncUID always passes through; bits 2 to
    // 128 map in order to the seven optional arguments. Example: mask 6 (2 + 4) nulls localUID and
    // cloudUID, so the update leaves those two columns untouched.
    projectDatabase.updateProject(syncUID,
                                  (mask & 2) != 0 ? null : localUID,
                                  (mask & 4) != 0 ? null : cloudUID,
                                  (mask & 8) != 0 ? null : lastLocalUpdatedUTCMillis,
                                  (mask & 16) != 0 ? null : lastCloudName,
                                  (mask & 32) != 0 ? null : lastCloudUpdatedDate,
                                  (mask & 64) != 0 ? null : lastCloudVersion,
                                  (mask & 128) != 0 ? null : lastCloudChecksum);
  }

  /**
   * Unlike the other operations, this fetches a writable database directly instead of going
   * through usingDatabase$default, and closes it itself after the row-count checks pass.
   */
  public final void deleteProject(final String syncUID)
  {
    try
    {
      Intrinsics.checkNotNullParameter(syncUID,"syncUID");
      SQLiteDatabase database = getWriteableDatabaseOrThrow$default(this,false,1,null);
      int deleted = database.delete("Project","sync_uid=?",new String[] {syncUID});
      // Zero rows means no record with that sync_uid; because sync_uid is the primary key, more
      // than one is unexpected, and both cases throw.
      if (deleted == 0)
      {
        throw createError("Unable to delete project #" + syncUID + ": no rows deleted");
      }
      if (deleted != 1)
      {
        throw createError("Error deleting project #" + syncUID + ": " + deleted + " rows deleted");
      }
      database.close();
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The five strings are checked for null; the two longs are primitives and need no check. The
   * lambda's boxed result is unboxed to the new row id.
   */
  public final long insert(final String localUID, final String cloudUID, final long lastLocalUpdatedUTCMillis, final String lastCloudName,
                           final String lastCloudUpdatedDate, final long lastCloudVersion, final String lastCloudChecksum)
  {
    Intrinsics.checkNotNullParameter(localUID,"localUID");
    Intrinsics.checkNotNullParameter(cloudUID,"cloudUID");
    Intrinsics.checkNotNullParameter(lastCloudName,"lastCloudName");
    Intrinsics.checkNotNullParameter(lastCloudUpdatedDate,"lastCloudUpdatedDate");
    Intrinsics.checkNotNullParameter(lastCloudChecksum,"lastCloudChecksum");
    return ((Number) usingDatabase$default(this,null,false,false,null,
                                           database -> insert$lambda$0(this,localUID,cloudUID,lastLocalUpdatedUTCMillis,lastCloudName,
                                                                       lastCloudUpdatedDate,lastCloudVersion,lastCloudChecksum,
                                                                       (SQLiteDatabase) database),
                                           15,null)).longValue();
  }

  public final List loadProjectsFromDatabase()
  {
    final ArrayList arrayList = new ArrayList();
    // The lambda fills arrayList as a side effect and its Unit result is ignored; each call
    // returns a fresh list.
    usingDatabase$default(this,null,false,false,null,database -> loadProjectsFromDatabase$lambda$1(arrayList,(SQLiteDatabase) database),15,null);
    return arrayList;
  }

  /**
   * Only syncUID is required; each null optional argument leaves its column unchanged.
   */
  public final void updateProject(final String syncUID, final String localUID, final String cloudUID, final Long lastLocalUpdatedUTCMillis,
                                  final String lastCloudName, final String lastCloudUpdatedDate, final Long lastCloudVersion,
                                  final String lastCloudChecksum)
  {
    Intrinsics.checkNotNullParameter(syncUID,"syncUID");
    usingDatabase$default(this,null,false,false,null,
                          database -> updateProject$lambda$3(syncUID,this,localUID,cloudUID,lastLocalUpdatedUTCMillis,lastCloudName,
                                                             lastCloudUpdatedDate,lastCloudVersion,lastCloudChecksum,(SQLiteDatabase) database),
                          15,null);
  }

  @Override
  public void onCreate(SQLiteDatabase database)
  {
    Intrinsics.checkNotNullParameter(database,"database");
    // Every column except sync_uid is NOT NULL, so insert must supply all of them; sync_uid is the
    // key that updateProject and deleteProject match on.
    database.execSQL("CREATE TABLE Project ( sync_uid                       TEXT     PRIMARY KEY, local_uid                      TEXT     NOT NULL, cloud_uid                      TEXT     NOT NULL, last_local_updated_utc_millis  TEXT     NOT NULL, last_cloud_name                TEXT     NOT NULL, last_cloud_updated_date        TEXT     NOT NULL, last_cloud_version             INTEGER  NOT NULL, last_cloud_checksum            TEXT     NOT NULL  )");
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    Intrinsics.checkNotNullParameter(database,"database");
    // Nothing is migrated: any upgrade discards all stored sync records and starts again from an
    // empty table.
    dropTable(database);
    onCreate(database);
  }

  public final int deleteAllProjects()
  {
    // The lambda's boxed result is unboxed to an int and returned.
    return ((Number) usingDatabase$default(this,null,false,false,null,database -> deleteAllProjects$lambda$2((SQLiteDatabase) database),15,null)).intValue();
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The unchecked cast lets a checked throwable escape without a throws clause; the
    // RuntimeException return type exists only so callers can write throw sneakyThrow(...) and
    // have that branch end there.
    throw (T) thrown;
  }

  /**
   * Holds no members; the public constructor with the marker argument just calls the private one.
   */
  public static final class Companion
  {
    public Companion(DefaultConstructorMarker marker) { this(); }

    private Companion() { }
  }
}

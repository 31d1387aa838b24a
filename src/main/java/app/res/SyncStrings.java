/*
 * Groups the R.string ids for the sync alerts: an error title and message with ok, a conflict
 * title and message with local and cloud choices, and a delete-failure title and message.
 */
package app.res;

import com.gartaro.alratro2.R;

// String ids of the sync alerts (ProjectSyncer.handleSyncResult).
public abstract class SyncStrings {
   public static final int syncErrorTitle = R.string.sync_error_title;
   public static final int syncErrorMessage = R.string.sync_error_message;
   public static final int ok = R.string.ok;
   public static final int conflictTitle = R.string.sync_conflict_title;
   public static final int conflictMessage = R.string.sync_conflict_message;
   public static final int useLocal = R.string.sync_use_local;
   public static final int useCloud = R.string.sync_use_cloud;
   public static final int deleteFailureTitle = R.string.sync_delete_failure_title;
   public static final int deleteFailureMessage = R.string.sync_delete_failure_message;
}

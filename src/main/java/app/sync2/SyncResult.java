/*
 * Defines eight sync outcome values, the type that UserAlertListener.onSyncResult receives.
 */
package app.sync2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SyncResult
{
  SUCCESS,
  UNABLE_NO_DELEGATE,
  UNABLE_NOT_ALLOWED,
  UNABLE_NO_CLOUD,
  STOPPED,
  THROWABLE,
  UPDATE_CONFLICT,
  CLOUD_DELETE_FAILURE;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

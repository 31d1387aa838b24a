/*
 * Enumerates three conflict choices: keep local, take cloud, restore local.
 */
package app.sync2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConflictChoice
{
  USE_LOCAL,
  USE_CLOUD,
  RESTORE_LOCAL;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

/*
 * Declares the four top-level control tabs, in the order LIVE, GROUPS, BEAM_FX, SNAPSHOTS.
 */
package app.dialogs;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Top-level control tabs. */
public enum ControlTab {
  LIVE,
  GROUPS,
  BEAM_FX,
  SNAPSHOTS;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

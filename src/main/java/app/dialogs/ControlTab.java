package app.dialogs;

import m3.a_2;
import m3.b_2;

/** Top-level control tabs. */
public enum ControlTab {
  LIVE,
  GROUPS,
  BEAM_FX,
  SNAPSHOTS;

  /**
   * Built once from values(); the order follows the declarations, so reordering constants changes
   * it.
   */
  private static final a_2 entries = b_2.a(values());
}

package app.dialogs;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Live mode or one of the colour palette and pattern kinds. */
public enum PaletteMode {
  LIVE,
  STATIC_COLOUR_PALETTE,
  DYNAMIC_COLOUR_PALETTE,
  STATIC_COLOUR_PATTERN;

  /**
   * Built once from values(); the order follows the declarations, so reordering constants changes
   * it.
   */
  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

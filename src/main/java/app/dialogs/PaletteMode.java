package app.dialogs;

import m3.a_2;
import m3.b_2;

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
  private static final a_2 entries = b_2.a(values());
}

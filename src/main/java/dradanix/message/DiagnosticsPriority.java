/*
 * Maps each diagnostics priority to a fixed integer code and back. fromCode does a linear search
 * over the constants and rejects any code that is not listed.
 */
package dradanix.message;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum DiagnosticsPriority {
  Everything(0),
  DpLow(16),
  DpMed(64),
  DpHigh(128),
  DpCritical(224),
  DpVolatile(240);

  private final int code;
  private static final kotlin.enums.EnumEntries lookup = kotlin.enums.EnumEntriesKt.enumEntries(values());
  public static final Companion Companion = new Companion(null);

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

    /**
     * Returns the first constant whose code equals the argument; because the codes are distinct,
     * at most one can match. A code that falls between listed values, such as 100, throws
     * IllegalArgumentException instead of being rounded.
     */
    public final DiagnosticsPriority fromCode(final int code) {
      DiagnosticsPriority thisPriority = null;
      for (DiagnosticsPriority priority : DiagnosticsPriority.values()) {
        if (priority.getCode() == code) {
          thisPriority = priority;
          break;
        }
      }
      if (thisPriority != null) {
        return thisPriority;
      }
      throw new IllegalArgumentException("Unrecognised diagnostics priority code : " + code);
    }
  }

  DiagnosticsPriority(int code) {
    this.code = code;
  }

  public final int getCode() {
    return this.code;
  }
}

package dradanix.message;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The Style byte of a poll reply: what kind of equipment answered. The codes are Art-Net's.
 */
public enum NodeStyle {
  StNode(0),
  StController(1),
  StMedia(2),
  StRoute(3),
  StBackup(4),
  StConfig(5),
  StVisual(6);

  private final int code;
  public static final Companion Companion = new Companion(null);

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

    // Returns null for an unknown code; PollReplyMessage rejects the reply then
    public final NodeStyle fromCode(final int code) {
      for (NodeStyle style : NodeStyle.values()) {
        if (style.getCode() == code) {
          return style;
        }
      }
      return null;
    }
  }

  NodeStyle(int code) {
    this.code = code;
  }

  public final int getCode() {
    return this.code;
  }
}

package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * What an alert shows: a title, a message, a positive button with its action and an optional extra
 * (negative) button with its action. A null extraLabel means no extra button.
 */
public final class DialogConfig {
   private final String title;
   private final String message;
   private final String positiveLabel;
   private final Function0 positiveAction;
   private final String extraLabel;
   private final Function0 negativeAction;

   public DialogConfig(String title, String message, String positiveLabel, Function0 positiveAction, String extraLabel, Function0 negativeAction) {
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(message, "message");
      Intrinsics.checkNotNullParameter(positiveLabel, "positiveLabel");
      this.title = title;
      this.message = message;
      this.positiveLabel = positiveLabel;
      this.positiveAction = positiveAction;
      this.extraLabel = extraLabel;
      this.negativeAction = negativeAction;
   }

   /**
    * Default-argument constructor: bits 8, 0x10 and 0x20 of mask leave the positive action, the
    * extra label and the negative action null.
    */
   public DialogConfig(String title, String message, String positiveLabel, Function0 positiveAction, String extraLabel, Function0 negativeAction, int mask, DefaultConstructorMarker marker) {
      this(title, message, positiveLabel, (mask & 8) != 0 ? null : positiveAction, (mask & 0x10) != 0 ? null : extraLabel, (mask & 0x20) != 0 ? null : negativeAction);
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getMessage() {
      return this.message;
   }

   public final String getPositiveLabel() {
      return this.positiveLabel;
   }

   public final Function0 getPositiveAction() {
      return this.positiveAction;
   }

   public final String getExtraLabel() {
      return this.extraLabel;
   }

   public final Function0 getNegativeAction() {
      return this.negativeAction;
   }
}

package app.res;

import com.gartaro.alratro2.R;

// Resource ids used by the dialog helpers.
public abstract class AppResources {
   public static final int okLabel = R.string.ok_label;
   public static final int copyLabel = R.string.copy_label;
   public static final int copiedMessage = R.string.copied_message;
   /**
    * Read as a string id: AlertView takes its default title from DialogKt.getDialogTheme().
    */
   public static final int dialogTheme = R.string.dialog_theme_title;
}

package app.res;

import com.gartaro.alratro2.R;

// Resource ids used by the dialog helpers.
public abstract class AppResources {
   public static final int okLabel = R.string.ok;
   public static final int copyLabel = R.string.copy;
   public static final int copiedMessage = R.string.copied_to_clipboard;
   /**
    * Read as a string id: AlertView takes its default title from DialogKt.getDialogTheme().
    */
   public static final int dialogTheme = R.string.alert_default_title;
}

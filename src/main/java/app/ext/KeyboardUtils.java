/*
 * Both methods fetch InputMethodManager from the activity and do nothing when it is null. Show
 * also needs a focused view, while hide falls back to the decor view.
 */
package app.ext;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// Shows and hides the soft keyboard for the activity's focused view.
public final class KeyboardUtils {
   private KeyboardUtils() {
   }

   public static void show(Activity activity) {
      View view = activity.getCurrentFocus();
      InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (view != null && manager != null) {
         manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
      }
   }

   public static void hide(Activity activity) {
      View view = activity.getCurrentFocus();
      // With no focused view, the decor view still carries the window token, so the keyboard can
      // still be hidden.
      if (view == null) {
         view = activity.getWindow().getDecorView();
      }
      InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (manager != null) {
         manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
   }
}

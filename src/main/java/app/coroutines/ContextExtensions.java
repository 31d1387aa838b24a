package app.coroutines;

import androidx.datastore.preferences.core.Preferences;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContextExtensions {
   // Returns the stored value for the key, or the given default when nothing is stored
   public static final Object getOrDefault(Preferences preferences, Preferences.Key key, Object defaultValue) {
      Intrinsics.checkNotNullParameter(preferences, "<this>");
      Intrinsics.checkNotNullParameter(key, "key");
      Object storedValue = preferences.get(key);
      Object result = storedValue;
      // Only a null lookup falls back, so a stored value is returned even when it equals the
      // default.
      if (storedValue == null) {
         result = defaultValue;
      }

      return result;
   }
}

package app.util;

import java.util.HashMap;

/**
 * A value that makes an independent copy of itself. When a map is given, a copy that gets new ids
 * records old id to new id in it, so references can be pointed at the copies.
 */
public interface Copyable<T> {
   T copy(HashMap<String, String> map);

   /**
    * Default-argument bridge: mask bit 1 leaves map null.
    */
   static <T> T copy$default(Copyable<T> copyable, HashMap<String, String> map, int mask, Object marker) {
      if ((mask & 1) != 0) {
         map = null;
      }

      return copyable.copy(map);
   }
}

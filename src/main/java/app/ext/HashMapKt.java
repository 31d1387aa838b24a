/*
 * Copies and trims HashMaps whose keys are Strings and whose values are Copyable, copying each
 * value by calling its copy with the defaulted argument.
 */
package app.ext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.util.Copyable;

import kotlin.jvm.internal.Intrinsics;

public abstract class HashMapKt {
   public static final HashMap copyMap(HashMap hashMap) {
      Intrinsics.checkNotNullParameter(hashMap, "<this>");
      HashMap result = new HashMap(hashMap.size());
      copyMapInto(hashMap, result, false);
      return result;
   }

   /**
    * With clearBeforeCopying false, target entries under other keys survive and entries under
    * equal keys are replaced by the copy. A key that is not a String or a value that is not
    * Copyable makes the cast throw.
    */
   public static final void copyMapInto(HashMap hashMap, HashMap targetHashMap, boolean clearBeforeCopying) {
      Intrinsics.checkNotNullParameter(hashMap, "<this>");
      Intrinsics.checkNotNullParameter(targetHashMap, "targetHashMap");
      if (clearBeforeCopying) {
         targetHashMap.clear();
      }

      Iterator it = hashMap.entrySet().iterator();

      while(it.hasNext()) {
         Map.Entry entry = (Map.Entry)it.next();
         targetHashMap.put((String)entry.getKey(), Copyable.copy$default((Copyable)entry.getValue(), (HashMap)null, 1, (Object)null));
      }

   }

   /**
    * Keys not present in the map are ignored, and repeated keys do no harm.
    */
   public static final void removeKeys(HashMap hashMap, Iterable keys) {
      Intrinsics.checkNotNullParameter(hashMap, "<this>");
      Intrinsics.checkNotNullParameter(keys, "keys");
      Iterator iterator = keys.iterator();

      while(iterator.hasNext()) {
         Object key = iterator.next();
         hashMap.remove(key);
      }

   }
}

/*
 * Removes and returns the earliest-inserted element of a LinkedHashSet, or null when the set is
 * empty. A null first element is also returned as null and is left in the set.
 */
package app.ext;

import java.util.Iterator;
import java.util.LinkedHashSet;

import kotlin.jvm.internal.Intrinsics;

public abstract class SetKt {
   public static final Object pollFirst(LinkedHashSet linkedHashSet) {
      Intrinsics.checkNotNullParameter(linkedHashSet, "<this>");
      Iterator iterator = linkedHashSet.iterator();
      Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
      Object first;
      if (iterator.hasNext()) {
         Object value = iterator.next();
         first = value;
      } else {
         first = null;
      }

      Object found = first;
      if (first != null) {
         linkedHashSet.remove(found);
         first = found;
      } else {
         first = null;
      }

      return first;
   }
}

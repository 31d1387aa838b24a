package app.ext;

import java.util.Iterator;
import java.util.LinkedHashSet;

import t3.o_2;

public abstract class SetKt {
   /**
    * Removes and returns the earliest inserted element, or null when the set is empty. A leading
    * null element is returned but not removed.
    */
   public static final Object pollFirst(LinkedHashSet linkedHashSet) {
      o_2.e(linkedHashSet, "<this>");
      Iterator iterator = linkedHashSet.iterator();
      o_2.d(iterator, "iterator(...)");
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

/*
 * Extension helpers over plain Collections: deep-copying elements through Copyable, converting
 * numbers to ints, searching by predicate, swapping two positions and joining mapped items into a
 * comma-separated string. mapToList builds on mapInto, and swapIfInRange guards swapElements. Each
 * $default method fills in the parameters whose mask bit is set and then delegates to its full
 * form. Every full-form method rejects a null receiver through Intrinsics before touching it.
 */
package app.ext;

import app.util.Copyable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class CollectionExtKt {
   /**
    * Sizes the list to the source up front and fills it through mapInto without clearing. The same
    * hashMap is handed to each element's copy call, so all copies share it.
    */
   public static final ArrayList mapToList(Collection collection, HashMap hashMap) {
      Intrinsics.checkNotNullParameter(collection, "<this>");
      ArrayList arrayList = new ArrayList(collection.size());
      mapInto(collection, (Collection)arrayList, false, hashMap);
      return arrayList;
   }

   /**
    * Bit 1 of mask resets hashMap to null; the last argument is not read.
    */
   public static ArrayList mapToList$default(Collection collection, HashMap hashMap, int mask, Object ignored) {
      if ((mask & 1) != 0) {
         hashMap = null;
      }

      return mapToList(collection, hashMap);
   }

   /**
    * Appends a copy of each element in iteration order; with clearFirst false, the existing target
    * contents stay in front. Each element must be a Copyable or the cast throws
    * ClassCastException, and any copies already added before that stay in the target.
    */
   public static final void mapInto(Collection collection, Collection targetCollection, boolean clearFirst, HashMap hashMap) {
      Intrinsics.checkNotNullParameter(collection, "<this>");
      Intrinsics.checkNotNullParameter(targetCollection, "targetCollection");
      if (clearFirst) {
         targetCollection.clear();
      }

      Iterator iterator = collection.iterator();

      while(iterator.hasNext()) {
         targetCollection.add(((Copyable)iterator.next()).copy(hashMap));
      }

   }

   /**
    * Bit 4 of mask resets hashMap to null; clearFirst has no default here and is always passed
    * through.
    */
   public static void mapInto$default(Collection collection, Collection targetCollection, boolean clearFirst, HashMap hashMap, int mask, Object ignored) {
      if ((mask & 4) != 0) {
         hashMap = null;
      }

      mapInto(collection, targetCollection, clearFirst, hashMap);
   }

   /**
    * Each element must be a Number; intValue truncates toward zero, so 3.9 becomes 3 and -3.9
    * becomes -3.
    */
   public static final ArrayList toIntList(Collection collection) {
      Intrinsics.checkNotNullParameter(collection, "<this>");
      ArrayList result = new ArrayList(collection.size());
      Iterator iterator = collection.iterator();

      while(iterator.hasNext()) {
         result.add(Integer.valueOf(((Number)iterator.next()).intValue()));
      }

      return result;
   }

   /**
    * Returns the zero-based position of the first item whose predicate result is true, counting in
    * iteration order, or null when none matches, which includes an empty collection. Items after
    * the match are not visited.
    */
   public static final Integer indexOfFirst(Collection collection, Function1 predicate) {
      Intrinsics.checkNotNullParameter(collection, "<this>");
      Intrinsics.checkNotNullParameter(predicate, "predicate");
      int index = 0;
      Iterator iterator = collection.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         if ((Boolean)predicate.invoke(item)) {
            return index;
         }

         ++index;
      }

      return null;
   }

   /**
    * Negative or out-of-range indexes make this a silent no-op; equal in-range indexes pass
    * through and are then ignored by swapElements.
    */
   public static final void swapIfInRange(Collection collection, int index1, int index2) {
      Intrinsics.checkNotNullParameter(collection, "<this>");
      if (index1 >= 0 && index1 < collection.size() && index2 >= 0 && index2 < collection.size()) {
         swapElements(collection, index1, index2);
      }

   }

   /**
    * Indexes must lie within 0 until size, which swapIfInRange checks; equal indexes do nothing.
    * An ArrayList is swapped in place by position, and any other collection is rebuilt.
    */
   public static final void swapElements(Collection collection, int index1, int index2) {
      Intrinsics.checkNotNullParameter(collection, "<this>");
      if (index1 != index2) {
         int minIndex = Math.min(index1, index2);
         int maxIndex = Math.max(index1, index2);
         if (collection instanceof ArrayList) {
            Collections.swap((List)collection, index1, index2);
         } else {
            // Not index-addressable: split into the parts around both elements and rebuild it
            Collection firstPart = (Collection)(new ArrayList());
            int counter = 0;
            Iterator firstIterator = collection.iterator();

            int position;
            Object item;
            while(firstIterator.hasNext()) {
               item = firstIterator.next();
               position = counter++;
               // counter++ wraps negative past Int.MAX_VALUE, and throwIndexOverflow turns that
               // into an exception instead of a wrong position.
               if (position < 0) {
                  CollectionsKt.throwIndexOverflow();
               }

               if (position < minIndex) {
                  firstPart.add(item);
               }
            }

            // The two swapped elements are read before clear() below, so they are still present to
            // be re-added.
            Object minElement = CollectionsKt.elementAt(collection, minIndex);
            List middlePart = (List)(new ArrayList());
            position = 0;
            Iterator middleIterator = collection.iterator();

            int index;
            while(middleIterator.hasNext()) {
               item = middleIterator.next();
               index = position++;
               if (index < 0) {
                  CollectionsKt.throwIndexOverflow();
               }

               if (index > minIndex && index < maxIndex) {
                  middlePart.add(item);
               }
            }

            Object maxElement = CollectionsKt.elementAt(collection, maxIndex);
            Collection lastPart = (Collection)(new ArrayList());
            counter = 0;
            Iterator lastIterator = collection.iterator();

            while(lastIterator.hasNext()) {
               item = lastIterator.next();
               index = counter++;
               if (index < 0) {
                  CollectionsKt.throwIndexOverflow();
               }

               if (index > maxIndex) {
                  lastPart.add(item);
               }
            }

            // Re-adding puts each picked element in the other's place. For [a,b,c,d,e] with
            // indexes 1 and 3: first part [a], middle [c], last [e], giving [a,d,c,b,e]. The
            // resulting order follows add order only where the collection keeps insertion order.
            collection.clear();
            collection.addAll(firstPart);
            collection.add(maxElement);
            collection.addAll((Collection)middlePart);
            collection.add(minElement);
            collection.addAll(lastPart);
         }
      }

   }

   /**
    * Indexes passed to mappingFunction count from 0 over the whole collection, so with firstIndex
    * 2 the first mapped item still receives index 2.
    */
   public static final String joinToString(Collection collection, int firstIndex, boolean ignoreBlanks, Function2 mappingFunction) {
      Intrinsics.checkNotNullParameter(collection, "<this>");
      Intrinsics.checkNotNullParameter(mappingFunction, "mappingFunction");
      StringBuilder builder = new StringBuilder();
      int index = 0;
      // separator starts empty so the first appended result has no leading comma; every later kept
      // result is preceded by ", ". For results "a", " ", "b" with ignoreBlanks false the output
      // is "a, b".
      String separator = "";
      Iterator iterator = collection.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         int currentIndex = index++;
         if (currentIndex < 0) {
            CollectionsKt.throwIndexOverflow();
         }

         if (currentIndex >= firstIndex) {
            String result = (String)mappingFunction.invoke(currentIndex, item);
            // With ignoreBlanks true every result is appended, a null one as "null". With it
            // false, null results and those rejected by isBlank are dropped.
            if (ignoreBlanks || result != null && !StringsKt.isBlank(result)) {
               builder.append(separator);
               builder.append(result);
               separator = ", ";
            }
         }
      }

      String joined = builder.toString();
      Intrinsics.checkNotNullExpressionValue(joined, "toString(...)");
      return joined;
   }

   /**
    * Bits 1, 2 and 4 of mask default firstIndex to 0, ignoreBlanks to false and the mapper to
    * String.valueOf of the item. With that mapper a null item becomes the text "null", which is
    * not blank and so is kept.
    */
   public static String joinToString$default(Collection collection, int firstIndex, boolean ignoreBlanks, Function2 mappingFunction, int mask, Object ignored) {
      if ((mask & 1) != 0) {
         firstIndex = 0;
      }

      if ((mask & 2) != 0) {
         ignoreBlanks = false;
      }

      if ((mask & 4) != 0) {
         mappingFunction = (index, item) -> stringOf$CollectionExtKt(((Integer)index).intValue(), item);
      }

      return joinToString(collection, firstIndex, ignoreBlanks, mappingFunction);
   }

   /**
    * The index argument is ignored; only the item is turned into text.
    */
   private static final String stringOf$CollectionExtKt(int index, Object item) {
      return String.valueOf(item);
   }
}

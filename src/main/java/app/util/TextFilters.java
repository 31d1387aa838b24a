/*
 * Provides Android InputFilters that keep editable text a valid partial IPv4 address, netmask, or
 * netmask-or-prefix length, as judged by SubnetCalculator. Each filter builds the text that the
 * edit would produce and rejects the whole edit if that text fails the check. Each filter is
 * created on first use through Lazy and then shared.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

import kotlin.Lazy;
import kotlin.LazyKt;
import network.SubnetCalculator;

public final class TextFilters {
   public static final TextFilters INSTANCE;
   private static final Lazy addressFilter;
   private static final Lazy maskFilter;
   private static final Lazy maskOrPrefixFilter;

   private TextFilters() {
   }

   // Each filter rejects an edit when the resulting text would no longer be valid
   private static final InputFilter createAddressFilter() {
      return (new InputFilter() {
         public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An edit that inserts nothing, such as a deletion, is always accepted, even if the
            // remaining text would fail the check.
            if (end > start) {
               String current = dest.toString();
               // The candidate is the old text with dest[dstart, dend) replaced by the inserted
               // slice. For example, typing "5" at the end of "192." checks "192.5".
               String before = current.substring(0, dstart);
               CharSequence inserted = source.subSequence(start, end);
               String after = current.substring(dend);
               if (!SubnetCalculator.INSTANCE.isValidPartialIPv4Address(before + inserted + after)) {
                  // Returning an empty string drops the insertion, while returning null keeps the
                  // edit as typed.
                  return "";
               }
            }

            return null;
         }
      });
   }

   private static final InputFilter createMaskFilter() {
      return (new InputFilter() {
         public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (end > start) {
               String current = dest.toString();
               String before = current.substring(0, dstart);
               CharSequence inserted = source.subSequence(start, end);
               String after = current.substring(dend);
               if (!SubnetCalculator.INSTANCE.isValidPartialNetmaskIPv4(before + inserted + after)) {
                  return "";
               }
            }

            return null;
         }
      });
   }

   private static final InputFilter createMaskOrPrefixFilter() {
      return (new InputFilter() {
         public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (end > start) {
               String current = dest.toString();
               String before = current.substring(0, dstart);
               CharSequence inserted = source.subSequence(start, end);
               String after = current.substring(dend);
               String result = before + inserted + after;
               SubnetCalculator calculator = SubnetCalculator.INSTANCE;
               // The edit is rejected only when both checks fail, so the field accepts either a
               // dotted netmask or a prefix length.
               if (!calculator.isValidPartialNetmaskIPv4(result) && !calculator.isValidPartialPrefixLength(result)) {
                  return "";
               }
            }

            return null;
         }
      });
   }

   public final InputFilter getAddressFilter() {
      return (InputFilter)addressFilter.getValue();
   }

   static {
      TextFilters instance = new TextFilters();
      INSTANCE = instance;
      // Each Lazy builds its filter on the first getValue call and returns that same instance
      // afterwards.
      addressFilter = LazyKt.lazy(() -> createAddressFilter());
      maskFilter = LazyKt.lazy(() -> createMaskFilter());
      maskOrPrefixFilter = LazyKt.lazy(() -> createMaskOrPrefixFilter());
   }
}

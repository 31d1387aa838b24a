/*
 * Turns strings into forms ready for display: shortened with an ellipsis, split into lowercase
 * words, partly hidden behind asterisks or dots, or trimmed and unquoted with fallbacks for null
 * and blank input. Word splitting hands each finished word to WordsKt.flushWord, which resets the
 * buffer and can add a variant without apostrophes. Each function works only on its own arguments
 * and keeps no state.
 */
package app.ext;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public abstract class StringExtKt
{
    /**
     * A longer string keeps its first maxLength - reservedForEllipsis chars, followed by
     * ellipsisString. With the defaults, "abcdefgh" and maxLength 5 become "abc…", which is 4
     * chars because the default marker is one char while 2 are reserved. A reserve larger than
     * maxLength makes the end index negative, and substring throws.
     */
    public static final String ellipsize(String $this$ellipsize, int maxLength, int reservedForEllipsis, String ellipsisString) {
        Intrinsics.checkNotNullParameter((Object)$this$ellipsize, "<this>");
        Intrinsics.checkNotNullParameter((Object)ellipsisString, "ellipsisString");
        if ($this$ellipsize.length() > maxLength) {
            final String substring = $this$ellipsize.substring(0, maxLength - reservedForEllipsis);
            Intrinsics.checkNotNullExpressionValue((Object)substring, "substring(...)");
            return Intrinsics.stringPlus(substring, (Object)ellipsisString);
        }
        return $this$ellipsize;
    }

    // Applies the default arguments selected by the mask bits.
    public static String ellipsize$default(String $this$ellipsize, int maxLength, int reservedForEllipsis, String ellipsisString, int mask, Object marker) {
        return ellipsize($this$ellipsize, maxLength,
                (mask & 2) != 0 ? 2 : reservedForEllipsis,
                (mask & 4) != 0 ? "\u2026" : ellipsisString);
    }

    public static final Collection<String> splitWords(String $this$splitWords, boolean matchQuotes) {
        Intrinsics.checkNotNullParameter((Object)$this$splitWords, "<this>");
        final ArrayList<String> words = new ArrayList<String>();
        final StringBuffer currentWord = new StringBuffer();
        for (int i = 0, n = $this$splitWords.length(); i < n; ++i) {
            final char char1 = $this$splitWords.charAt(i);
            // Any whitespace ends the current word, and runs of whitespace add nothing because
            // flushWord skips an empty buffer.
            if (CharsKt.isWhitespace(char1)) {
                WordsKt.flushWord(currentWord, words, matchQuotes);
            }
            else {
                // Each character is lowercased on its own, so "Don't Stop" with matchQuotes set
                // yields don't, dont and stop.
                currentWord.append(Character.toLowerCase(char1));
            }
        }
        // The last word has no whitespace after it, so it is flushed after the loop.
        WordsKt.flushWord(currentWord, words, matchQuotes);
        return words;
    }

    // Applies the default arguments selected by the mask bits.
    public static Collection<String> splitWords$default(String $this$splitWords, boolean matchQuotes, int mask, Object marker) {
        return splitWords($this$splitWords, (mask & 1) != 0 ? false : matchQuotes);
    }

    /**
     * A null input returns the text null. With the defaults 10, 10, 10, an input of 30 or more
     * chars gives its first 10, then "...", then its last 10, so 35 chars become 23. An input of
     * 20 to 29 chars gives "***" plus its last 10 when appendDelim is set, and the input itself
     * otherwise. An input under 20 chars gives "***" when appendDelim is set, and the input itself
     * otherwise.
     */
    public static final String mask(String $this$mask, int maxCharLength, int maxLines, int lineLength, boolean appendDelim) {
        if ($this$mask == null) {
            return "null";
        }
        tailOnly: {
            if ($this$mask.length() >= maxCharLength + (maxLines + lineLength)) {
                final String substring = $this$mask.substring(0, maxCharLength);
                Intrinsics.checkNotNullExpressionValue((Object)substring, "substring(...)");
                final String substring2 = $this$mask.substring($this$mask.length() - lineLength, $this$mask.length());
                Intrinsics.checkNotNullExpressionValue((Object)substring2, "substring(...)");
                return substring + "..." + substring2;
            }
            if ($this$mask.length() < maxCharLength + lineLength) {
                break tailOnly;
            }
            if (appendDelim) {
                final String substring3 = $this$mask.substring($this$mask.length() - lineLength, $this$mask.length());
                Intrinsics.checkNotNullExpressionValue((Object)substring3, "substring(...)");
                return "***" + substring3;
            }
            break tailOnly;
        }
        if (appendDelim) {
            return "***";
        }
        return $this$mask;
    }

    // Applies the default arguments selected by the mask bits.
    public static String mask$default(String $this$mask, int maxCharLength, int maxLines, int lineLength, boolean appendDelim, int mask, Object marker) {
        return mask($this$mask,
                (mask & 1) != 0 ? 10 : maxCharLength,
                (mask & 2) != 0 ? 10 : maxLines,
                (mask & 4) != 0 ? 10 : lineLength,
                appendDelim);
    }

    /**
     * Returns ifNull for a null input. Otherwise it trims when removePadding is set, then
     * unquotes, then trims again when repad is set, and finally puts ifBlank in place of a blank
     * result when ifBlank is given.
     */
    public static final String cleanValue(final String $this$cleanValue, boolean removePadding, final boolean stripQuotes, final boolean repad, final String ifBlank, final String ifNull) {
        String string = ($this$cleanValue != null) ? $this$cleanValue : null;
        if (string == null) {
            return ifNull;
        }
        if (removePadding) {
            string = StringsKt.trim((CharSequence)string).toString();
        }
        if (stripQuotes) {
            // Unquoting keeps only the text between the first and last double quote when they are
            // at different positions and drops anything outside them, so x "abc" y gives abc.
            // Single quotes are tried only if that fails, so double quotes win: 'a "b" c' gives b.
            if (string.length() >= 2) {
                final int indexOf = StringsKt.indexOf((CharSequence)string, '\"', 0, false);
                final int lastIndex = StringsKt.lastIndexOf((CharSequence)string, '\"', StringsKt.getLastIndex((CharSequence)string), false);
                if (indexOf >= 0 && indexOf < lastIndex) {
                    final String substring = string.substring(indexOf + 1, lastIndex);
                    Intrinsics.checkNotNullExpressionValue((Object)substring, "substring(...)");
                    string = substring;
                }
                else {
                    final int indexOf2 = StringsKt.indexOf((CharSequence)string, '\'', 0, false);
                    final int lastIndex2 = StringsKt.lastIndexOf((CharSequence)string, '\'', StringsKt.getLastIndex((CharSequence)string), false);
                    if (indexOf2 >= 0 && indexOf2 < lastIndex2) {
                        final String substring2 = string.substring(indexOf2 + 1, lastIndex2);
                        Intrinsics.checkNotNullExpressionValue((Object)substring2, "substring(...)");
                        string = substring2;
                    }
                }
            }
        }
        // This second trim removes spaces that were inside the quotes, so a quoted value with
        // spaces around abc ends up as just abc.
        if (repad) {
            string = StringsKt.trim((CharSequence)string).toString();
        }
        String string2 = string;
        if (ifBlank != null) {
            string2 = string;
            if (StringsKt.isBlank((CharSequence)string)) {
                string2 = ifBlank;
            }
        }
        if (string2 != null) {
            return string2;
        }
        return ifNull;
    }

    // Applies the default arguments selected by the mask bits.
    public static String cleanValue$default(String $this$cleanValue, boolean removePadding, boolean stripQuotes, boolean repad, String ifBlank, String ifNull, int mask, Object marker) {
        // By default the value is trimmed, with no unquoting, no second trim and no substitute for
        // blank or null.
        if ((mask & 1) != 0) {
            removePadding = true;
        }
        if ((mask & 2) != 0) {
            stripQuotes = false;
        }
        if ((mask & 4) != 0) {
            repad = false;
        }
        if ((mask & 8) != 0) {
            ifBlank = null;
        }
        if ((mask & 0x10) != 0) {
            ifNull = null;
        }
        return cleanValue($this$cleanValue, removePadding, stripQuotes, repad, ifBlank, ifNull);
    }
}

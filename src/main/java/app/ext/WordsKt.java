/*
 * Moves a finished word from a reusable buffer into a word collection, can add a copy with its
 * apostrophes removed, and empties the buffer for the next word; an empty buffer is left alone.
 */
package app.ext;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class WordsKt
{
    public static final void flushWord(StringBuffer $this$flushWord, Collection<String> words, boolean matchQuotes) {
        Intrinsics.checkNotNullParameter((Object)$this$flushWord, "<this>");
        Intrinsics.checkNotNullParameter((Object)words, "words");
        if ($this$flushWord.length() > 0) {
            final String word = $this$flushWord.toString();
            Intrinsics.checkNotNullExpressionValue((Object)word, "toString(...)");
            words.add(word);
            // Both forms are kept, so the word don't adds don't and then dont.
            if (matchQuotes && StringsKt.contains((CharSequence)word, '\'', false)) {
                words.add(StringsKt.replace(word, "'", "", false));
            }
            $this$flushWord.setLength(0);
        }
    }
}

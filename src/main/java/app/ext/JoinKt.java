/*
 * Builds a string separated by commas and spaces from an array, passing each item and its position
 * through a mapping function, and can drop items that map to null or blank text.
 */
package app.ext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class JoinKt
{
    public static final String join(Object[] $this$join, boolean includeBlank, final Function2 mappingFunction) {
        Intrinsics.checkNotNullParameter($this$join, "<this>");
        Intrinsics.checkNotNullParameter((Object)mappingFunction, "mappingFunction");
        Object instance = "";
        final StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        for (int length = $this$join.length, j = 0; j < length; ++j) {
            // The mapping gets the item's position in the whole array, so skipped items still
            // advance it: for ["a", " ", "b"] the indexes passed are 0, 1, 2.
            final int index = i + 1;
            final String string = (String)mappingFunction.invoke((Object)i, $this$join[j]);
            // With includeBlank false, null or blank results are left out along with their
            // separator, so the example yields "a, b". With includeBlank true it yields "a,  , b",
            // and a null result is appended as the text null.
            if (includeBlank || string != null && !StringsKt.isBlank((CharSequence)string)) {
                stringBuilder.append((String)instance);
                stringBuilder.append(string);
                instance = ", ";
            }
            i = index;
        }
        final String string2 = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue((Object)string2, "toString(...)");
        return string2;
    }

    // Applies the default arguments selected by the mask bits; items default to their string form.
    public static String join$default(Object[] $this$join, boolean includeBlank, Function2 mappingFunction, int mask, Object marker) {
        return join($this$join, (mask & 1) != 0 ? false : includeBlank,
                (mask & 2) != 0 ? (Function2)((index, item) -> String.valueOf(item)) : mappingFunction);
    }
}

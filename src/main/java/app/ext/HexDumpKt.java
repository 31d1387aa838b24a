/*
 * Formats a byte array as one bracketed line, showing each byte as two-digit lowercase hex and,
 * optionally, as its unsigned decimal value and printable ASCII character. With the defaults
 * (decimal on, characters off), the mask variant turns the bytes 0x41 and 0x0a into "[ 0x41 = 65,
 * 0x0a = 10 ]".
 */
package app.ext;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public abstract class HexDumpKt
{
    public static final String hexDump(byte[] $this$hexDump, boolean includeDecimal, boolean includeChars) {
        Intrinsics.checkNotNullParameter($this$hexDump, "<this>");
        Object instance = "";
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        for (int length = $this$hexDump.length, i = 0; i < length; ++i) {
            // Masking with 0xFF reads the byte as unsigned, so the byte 0xFF prints as 0xff = 255
            // rather than -1.
            final int itemAsInt = $this$hexDump[i] & 0xFF;
            // The separator starts empty and becomes a comma after the first byte, so commas fall
            // only between items; an empty array gives "[ ]".
            stringBuilder.append((String)instance);
            final StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            final String format = String.format(" 0x%02x", Arrays.copyOf(new Object[] { Integer.valueOf(itemAsInt) }, 1));
            Intrinsics.checkNotNullExpressionValue((Object)format, "format(...)");
            stringBuilder.append(format);
            if (includeDecimal) {
                stringBuilder.append(" = ");
                stringBuilder.append(String.valueOf(itemAsInt));
            }
            if (includeChars) {
                // Only the printable ASCII range 32 to 126 is shown as a quoted character, so
                // control bytes and values from 127 up add nothing here.
                if (32 <= itemAsInt && itemAsInt < 127) {
                    stringBuilder.append(" '");
                    stringBuilder.append((char)itemAsInt);
                    stringBuilder.append("'");
                }
            }
            instance = ",";
        }
        stringBuilder.append(" ]");
        final String string = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue((Object)string, "toString(...)");
        return string;
    }

    // Applies the default arguments selected by the mask bits.
    public static String hexDump$default(byte[] $this$hexDump, boolean includeDecimal, boolean includeChars, int mask, Object marker) {
        return hexDump($this$hexDump, (mask & 1) != 0 ? true : includeDecimal, (mask & 2) != 0 ? false : includeChars);
    }
}

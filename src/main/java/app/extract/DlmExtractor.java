package app.extract;

import java.nio.charset.StandardCharsets;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pulls one XML section out of the raw bytes of a profile file, so a parser only sees that
 * element and not what surrounds it (prolog, comments, other data).
 */
public final class DlmExtractor {
    public static final DlmExtractor INSTANCE = new DlmExtractor();

    private DlmExtractor() {
    }

    /**
     * Returns the text from the first opening tag of the section to the end of its last closing
     * tag, or null when either is missing. The bytes are read as UTF-8.
     */
    public final String extractSection(byte[] data, String tag) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(tag, "tag");
        String text = new String(data, StandardCharsets.UTF_8);
        int start = indexOfOpeningTag(text, tag);
        if (start < 0) {
            return null;
        }
        String closingTag = "</" + tag + ">";
        int end = text.lastIndexOf(closingTag);
        if (end < start) {
            return null;
        }
        return text.substring(start, end + closingTag.length());
    }

    // "<TAG" followed by '>', '/' or whitespace, so a longer element name that starts the same
    // way is not taken for the section.
    private static int indexOfOpeningTag(String text, String tag) {
        String opening = "<" + tag;
        int index = text.indexOf(opening);
        while (index >= 0) {
            int next = index + opening.length();
            if (next < text.length()) {
                char c = text.charAt(next);
                if (c == '>' || c == '/' || Character.isWhitespace(c)) {
                    return index;
                }
            }
            index = text.indexOf(opening, next);
        }
        return -1;
    }
}

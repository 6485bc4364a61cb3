/*
 * String helpers that trim whitespace from one end and turn line breaks into literal backslash-n
 * escapes.
 */
package vcard;

public final class StringUtils {

    public static String trimLeading(String s) {
        int startOfNonWhitespace = 0;
        while (startOfNonWhitespace < s.length() &&
                Character.isWhitespace(s.charAt(startOfNonWhitespace))) {
            startOfNonWhitespace++;
        }
        return s.substring(startOfNonWhitespace);
    }

    public static String trimTrailing(String s) {
        int lastWhitespace = s.length() - 1;
        while (lastWhitespace >= 0 && Character.isWhitespace(s.charAt(lastWhitespace))) {
            lastWhitespace--;
        }
        // An all-whitespace or empty input leaves the index at -1, giving an empty string.
        return s.substring(0, lastWhitespace + 1);
    }

    /**
     * Example: "a\r\nb\rc" becomes "a\nb\nc" with literal backslashes; input without CR or LF is
     * returned as the same instance without building a copy.
     */
    public static String escapeNewlines(String str) {
        StringBuilder sb = null;
        final int len = str.length();
        char last = 0;
        for (int i = 0; i < len; i++) {
            char curr = str.charAt(i);
            if (curr == '\r' || curr == '\n') {
                if (sb == null) {
                    sb = new StringBuilder(len * 2);
                    sb.append(str, 0, i);
                }
                // a "\r\n" pair yields a single escape
                if (!(curr == '\n' && last == '\r')) {
                    sb.append("\\n");
                }
            } else {
                if (sb != null) {
                    sb.append(curr);
                }
            }
            last = curr;
        }
        return sb != null ? sb.toString() : str;
    }
}

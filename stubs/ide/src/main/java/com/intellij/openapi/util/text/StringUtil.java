// Stand-in for the IntelliJ Platform's StringUtil, written from the plugin's calls.
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StringUtil {
    /**
     * Only '\n' breaks lines here, and an offset past the text's end throws; the platform also
     * breaks lines on '\r' and returns null past the end.
     */
    public static @NotNull LineColumn offsetToLineColumn(@NotNull CharSequence text, int offset) {
        int line = 0, lineStart = 0;
        for (int i = 0; i < offset; i++) {
            if (text.charAt(i) == '\n') {
                line++;
                lineStart = i + 1;
            }
        }
        return LineColumn.of(line, offset - lineStart);
    }

    public static @Nullable String nullize(@Nullable String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    public static boolean contains(@Nullable CharSequence text, @NotNull CharSequence infix) {
        return text != null && text.toString().contains(infix);
    }

    public static int countChars(@NotNull CharSequence text, char c, int offset, boolean stopAtOtherChar) {
        int count = 0;
        for (int i = offset; i < text.length(); i++) {
            if (text.charAt(i) == c) count++;
            else if (stopAtOtherChar) break;
        }
        return count;
    }

    public static @NotNull String repeatSymbol(char c, int count) {
        return String.valueOf(c).repeat(Math.max(0, count));
    }

    public static @NotNull String defaultIfEmpty(@Nullable String value, @NotNull String defaultValue) {
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public static boolean isNotEmpty(@Nullable String s) {
        return s != null && !s.isEmpty();
    }
}

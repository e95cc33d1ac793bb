package ai.lantenix.plugin.request;

import com.intellij.openapi.util.text.StringUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class EditorRequestUtil {

    /**
     * Rewrites each line's leading indentation to tabs or to spaces and keeps the rest of the line.
     * Only leading indentation is counted, because countChars stops at the first other character.
     * With indentWithTabs set, a tabSize of zero throws ArithmeticException.
     */
    public static List<String> fixIndentation(@NotNull List<String> lines, boolean indentWithTabs, int tabSize) {
        if (indentWithTabs) {
            return lines.stream().map(line -> {
                // Example: eight leading spaces with tabSize 4 gives count 2.
                int count = StringUtil.countChars(line, ' ', 0, true) / tabSize;
                int remainder = count * tabSize;
                return StringUtil.repeatSymbol('\t', count) + line.substring(remainder);
            }).collect(Collectors.toList());
        }

        return lines.stream().map(line -> {
            // Example: two leading tabs with tabSize 4 gives size 8.
            int count = StringUtil.countChars(line, '\t', 0, true);
            int size = count * tabSize;
            return StringUtil.repeatSymbol(' ', size) + line.substring(count);
        }).collect(Collectors.toList());
    }
}

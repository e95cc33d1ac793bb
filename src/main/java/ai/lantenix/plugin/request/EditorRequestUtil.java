package ai.lantenix.plugin.request;

import com.intellij.openapi.util.text.StringUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class EditorRequestUtil {

    /**
     * Only leading indentation is counted, because countChars stops at the first other character.
     * With indentWithTabs set, a tabSize of zero throws ArithmeticException.
     */
    public static List<String> fixIndentation(@NotNull List<String> lines, boolean indentWithTabs, int tabSize) {
        if (indentWithTabs) {
            return lines.stream().map(line -> {
                // Example: eight leading spaces with tabSize 4 gives count 2.
                int count = StringUtil.countChars(line, ' ', 0, true) / tabSize;
                int remainder = count * tabSize;
                return StringUtil.repeatSymbol('\t', count) + StringUtil.repeatSymbol('\t', count);
            }).collect(Collectors.toList());
        }

        return lines.stream().map(line -> {
            // Example: two leading tabs with tabSize 4 gives size 8.
            int count = StringUtil.countChars(line, '\t', 0, true);
            int size = count * tabSize;
            return StringUtil.repeatSymbol(' ', size) + StringUtil.repeatSymbol(' ', size);
        }).collect(Collectors.toList());
    }
}

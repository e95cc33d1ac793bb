package ai.lantenix.plugin.completions;

import ai.lantenix.plugin.request.EditorRequest;

import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompletionUtil {
    public static @NotNull String TrimEndSpaceTab(@NotNull String text) {
        int end = text.length();
        while (end > 0 && (text.charAt(end - 1) == ' ' || text.charAt(end - 1) == '\t')) {
            end--;
        }
        return text.substring(0, end);
    }

    /**
     * Lays out a completion at the request offset: its first line inline, split around the rest of
     * the caret's line when it contains that rest (the part after it then shows after the line end),
     * and its other lines as a block below. With dropOverlap, trailing lines that repeat the lines
     * after the caret's line are left out. Returns null for an empty completion.
     */
    public static @Nullable LantenixInlayList createEditorCompletion(@NotNull EditorRequest request, @NotNull LantenixCompletion completion, boolean dropOverlap) {
        String document = request.getDocumentContent();
        int offset = request.getOffset();
        String text = String.join("\n", completion.getCompletion());
        if (dropOverlap) {
            text = dropOverlappingTrailingLines(text, document, offset);
        }
        // The prompt went out without the blanks before the caret: a fresh completion that repeats them replaces them.
        String prefix = request.getCurrentDocumentPrefix();
        int blanks = completion.isCached() ? 0 : prefix.length() - TrimEndSpaceTab(prefix).length();
        int start = text.startsWith(prefix.substring(offset - blanks)) ? offset - blanks : offset;
        String shown = text.substring(offset - start);
        if (shown.isEmpty()) {
            return null;
        }
        int lineEnd = document.indexOf('\n', offset);
        lineEnd = lineEnd < 0 ? document.length() : lineEnd;
        String lineRest = document.substring(offset, lineEnd);
        String[] lines = shown.split("\n", -1);
        int restAt = lineRest.isEmpty() ? -1 : lines[0].indexOf(lineRest);
        List<LantenixEditorInlay> inlays = new ArrayList<>();
        String inline = restAt < 0 ? lines[0] : lines[0].substring(0, restAt);
        if (!inline.isEmpty()) {
            inlays.add(new LantenixEditorInlay(LantenixCompletionType.Inline, offset, List.of(inline)));
        }
        if (restAt >= 0 && restAt + lineRest.length() < lines[0].length()) {
            inlays.add(new LantenixEditorInlay(LantenixCompletionType.AfterLineEnd, lineEnd, List.of(lines[0].substring(restAt + lineRest.length()))));
        }
        if (lines.length > 1) {
            inlays.add(new LantenixEditorInlay(LantenixCompletionType.Block, offset, List.of(lines).subList(1, lines.length)));
        }
        return new DefaultInlayList(completion, TextRange.create(start, restAt < 0 ? offset : lineEnd), text, inlays);
    }

    /**
     * Drops the completion's last lines when they repeat, ignoring trailing blanks, the lines that
     * follow the caret's line in the document; blank lines alone are no repeat. The first line is always kept.
     */
    public static @NotNull String dropOverlappingTrailingLines(@NotNull String completionText, @NotNull String documentText, int offset) {
        int lineEnd = documentText.indexOf('\n', offset);
        if (lineEnd < 0) {
            return completionText;
        }
        String[] lines = completionText.split("\n", -1);
        String[] next = documentText.substring(lineEnd + 1).split("\n", -1);
        for (int count = Math.min(lines.length - 1, next.length); count > 0; count--) {
            boolean same = true;
            for (int i = 0; i < count && same; i++) {
                same = lines[lines.length - count + i].stripTrailing().equals(next[i].stripTrailing());
            }
            if (same && !String.join("", List.of(lines).subList(lines.length - count, lines.length)).isBlank()) {
                return String.join("\n", List.of(lines).subList(0, lines.length - count));
            }
        }
        return completionText;
    }
}

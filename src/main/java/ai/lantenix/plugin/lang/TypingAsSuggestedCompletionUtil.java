package ai.lantenix.plugin.lang;

import ai.lantenix.plugin.completions.CompletionCache;
import ai.lantenix.plugin.completions.CompletionUtil;
import ai.lantenix.plugin.completions.LantenixCompletion;
import ai.lantenix.plugin.completions.LantenixInlayList;
import ai.lantenix.plugin.request.EditorRequest;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypingAsSuggestedCompletionUtil {
    /**
     * When the text typed since a cached answer is the start of its completions, returns the rest
     * of them as inlays at the request offset; null when nothing matches.
     */
    public static @Nullable List<LantenixInlayList> handleTypeAheadCaching(@NotNull EditorRequest request, @NotNull CompletionCache cache) {
        List<LantenixCompletion> completions = cache.get(request.getCurrentDocumentPrefix(), true);
        if (completions == null) {
            return null;
        }
        List<LantenixInlayList> result = new ArrayList<>();
        for (LantenixCompletion completion : completions) {
            LantenixInlayList inlays = CompletionUtil.createEditorCompletion(request, completion, true);
            if (inlays != null && !inlays.isEmpty()) {
                result.add(inlays);
            }
        }
        return result.isEmpty() ? null : result;
    }
}

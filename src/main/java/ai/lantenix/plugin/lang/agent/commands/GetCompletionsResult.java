package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.lang.agent.lsp.Range;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The agent's answer to getCompletions and getCompletionsCycling.
 */
@Data
public final class GetCompletionsResult {
    @SerializedName("completions")
    @NotNull
    List<Completion> completions;

    /**
     * One suggested text and the document range it replaces.
     */
    @Data
    @AllArgsConstructor
    public static final class Completion {
        @SerializedName("text")
        @NotNull
        String text;

        @SerializedName("range")
        @Nullable
        Range range;
    }
}

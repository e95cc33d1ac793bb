/*
 * Wraps one agent completion item as a LantenixCompletion, splitting its text into lines and
 * deriving new instances for caching and for text already typed. Every derived instance keeps the
 * original range, and only asCached changes the cached flag.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.completions.LantenixCompletion;
import ai.lantenix.plugin.lang.agent.commands.GetCompletionsResult;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One completion from the service; its lines are those of the agent item's text.
 */
@Getter
@AllArgsConstructor
public class AgentCompletion implements LantenixCompletion {
    private final @NotNull GetCompletionsResult.Completion agentData;
    private final boolean cached;

    public static @NotNull AgentCompletion FromString(@NotNull String text) {
        return new AgentCompletion(new GetCompletionsResult.Completion(text, null), false);
    }

    @Override
    public @NotNull List<String> getCompletion() {
        // The -1 limit keeps trailing empty strings, so "a\n" gives ["a", ""], and joining with
        // "\n" in withCompletion gives back the same text.
        return List.of(agentData.getText().split("\n", -1));
    }

    @Override
    public @NotNull AgentCompletion asCached() {
        return new AgentCompletion(agentData, true);
    }

    @Override
    public @Nullable AgentCompletion withoutPrefix(@NotNull String prefix) {
        String text = agentData.getText();
        // With prefix "fo", a text "foo()" becomes "o()"; a text that does not start with the
        // prefix gives null.
        return text.startsWith(prefix) ? withText(text.substring(prefix.length())) : null;
    }

    @Override
    public @NotNull AgentCompletion withCompletion(@NotNull List<String> completion) {
        return withText(String.join("\n", completion));
    }

    private @NotNull AgentCompletion withText(@NotNull String text) {
        return new AgentCompletion(new GetCompletionsResult.Completion(text, agentData.getRange()), cached);
    }
}

/*
 * Sends the same doc and options as getCompletions under a different method name, and its replies
 * are also parsed as GetCompletionsResult.
 */
package ai.lantenix.plugin.lang.agent.commands;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Like getCompletions, but asks for more alternatives to cycle through.
 */
public class GetCompletionsCyclingCommand extends GetCompletionsCommand {
    public GetCompletionsCyclingCommand(@NotNull Document doc, @Nullable JsonObject options) {
        super(doc, options);
    }

    @Override
    public @NotNull String getCommandName() {
        return "getCompletionsCycling";
    }
}

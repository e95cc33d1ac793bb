/*
 * Describes a getCompletions JSON-RPC request: doc and options are serialized under their JSON
 * keys, and replies are parsed as GetCompletionsResult.
 */
package ai.lantenix.plugin.lang.agent.commands;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the agent for inline completions at the document position.
 */
@Data
@AllArgsConstructor
public class GetCompletionsCommand implements CompletionsCommand<GetCompletionsResult> {
    @SerializedName("doc")
    @NotNull
    Document doc;

    @SerializedName("options")
    @Nullable
    JsonObject options;

    @Override
    public @NotNull String getCommandName() {
        // Subclasses override only this name and share the fields and the response type.
        return "getCompletions";
    }

    @Override
    public @NotNull Class<GetCompletionsResult> getResponseType() {
        return GetCompletionsResult.class;
    }
}

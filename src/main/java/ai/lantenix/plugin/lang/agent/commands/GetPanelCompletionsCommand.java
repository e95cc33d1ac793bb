/*
 * Describes a getPanelCompletions request that carries panelId, doc and options under their JSON
 * keys; replies are parsed as GetPanelCompletionsResult.
 */
package ai.lantenix.plugin.lang.agent.commands;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the agent for the solutions of one panel, identified by panelId.
 */
@Data
@AllArgsConstructor
public class GetPanelCompletionsCommand implements CompletionsCommand<GetPanelCompletionsResult> {
    @SerializedName("panelId")
    @NotNull
    String panelId;

    @SerializedName("doc")
    @NotNull
    Document doc;

    @SerializedName("options")
    @Nullable
    JsonObject options;

    /**
     * It has its own extra field and its own result type, so it implements CompletionsCommand
     * directly instead of extending GetCompletionsCommand.
     */
    @Override
    public @NotNull String getCommandName() {
        return "getPanelCompletions";
    }

    @Override
    public @NotNull Class<GetPanelCompletionsResult> getResponseType() {
        return GetPanelCompletionsResult.class;
    }
}

/*
 * Client capabilities sent with initialize; Gson writes each nullable part under its serialized
 * name.
 */
package ai.lantenix.plugin.lang.agent.lsp;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.Nullable;

@Value
public class ClientCapabilities {

    @SerializedName("textDocument")
    @Nullable
    TextDocumentClientCapabilities textDocument;

    @SerializedName("workspace")
    @Nullable
    WorkspaceCapabilities workspace;
}

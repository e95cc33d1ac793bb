/*
 * Notification carrying one folder change event, which Gson writes as the event property;
 * getCommandName supplies the LSP method name it is sent under.
 */
package ai.lantenix.plugin.lang.agent.lsp;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotification;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class DidChangeWorkspaceFolders implements JsonRpcNotification {

    @SerializedName("event")
    @NotNull
    WorkspaceFoldersChangeEvent event;

    @Override
    public @NotNull String getCommandName() {
        return "workspace/didChangeWorkspaceFolders";
    }
}

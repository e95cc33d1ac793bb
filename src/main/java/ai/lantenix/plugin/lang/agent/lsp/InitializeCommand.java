/*
 * Initialize request holding the client capabilities and the optional starting workspace folders,
 * each written by Gson under its serialized name.
 */
package ai.lantenix.plugin.lang.agent.lsp;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Value
public class InitializeCommand implements JsonRpcCommand<InitializeResult> {

    @SerializedName("capabilities")
    @NotNull
    ClientCapabilities capabilities;

    @SerializedName("workspaceFolders")
    @Nullable
    List<WorkspaceFolder> workspaceFolders;

    @Override
    public @NotNull String getCommandName() {
        return "initialize";
    }

    /**
     * Pairs the request with InitializeResult as the type its reply is read into.
     */
    @Override
    public @NotNull Class<InitializeResult> getResponseType() {
        return InitializeResult.class;
    }
}

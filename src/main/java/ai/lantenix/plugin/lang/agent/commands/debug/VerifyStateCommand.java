/*
 * Carries a document's source text, language id, version and URI as a debug/verifyState JSON-RPC
 * request, and names VerifyStateResult as the type its reply is read into.
 */
package ai.lantenix.plugin.lang.agent.commands.debug;

import ai.lantenix.plugin.lang.agent.commands.WithTestingContext;
import ai.lantenix.plugin.lang.agent.lsp.VirtualFileUri;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class VerifyStateCommand implements JsonRpcCommand<VerifyStateResult>, WithTestingContext {
    @SerializedName("source")
    @NotNull String source;

    @SerializedName("languageId")
    @NotNull String languageId;

    @SerializedName("version")
    int version;

    @SerializedName("uri")
    @NotNull VirtualFileUri uri;

    @Override
    public @NotNull String getCommandName() {
        return "debug/verifyState";
    }

    @Override
    public @NotNull Class<VerifyStateResult> getResponseType() {
        return VerifyStateResult.class;
    }
}

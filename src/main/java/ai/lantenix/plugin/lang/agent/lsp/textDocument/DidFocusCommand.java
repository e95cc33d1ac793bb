/*
 * Builds the notification that a file gained focus; unlike the other document notifications here,
 * it carries a bare URI under the key "uri" rather than a document identifier.
 */
package ai.lantenix.plugin.lang.agent.lsp.textDocument;

import ai.lantenix.plugin.lang.agent.lsp.VirtualFileUri;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotification;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.NonNull;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ClassCanBeRecord")
@Data
public final class DidFocusCommand implements JsonRpcNotification {
    @Override
    @NotNull
    public String getCommandName() {
        return "textDocument/didFocus";
    }

    @SerializedName(value = "uri")
    @NotNull
    private final VirtualFileUri uri;

    /**
     * A null URI fails here with NullPointerException through Lombok's generated check.
     */
    public DidFocusCommand(
            @NonNull @NotNull VirtualFileUri uri) {
        this.uri = uri;
    }
    public @NotNull VirtualFileUri getUri() {
        return uri;
    }
}

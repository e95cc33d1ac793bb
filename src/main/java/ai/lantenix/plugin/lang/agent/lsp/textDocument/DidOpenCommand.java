/*
 * Builds the notification that a document was opened, carrying the whole document item under
 * "textDocument", with getCommandName returning "textDocument/didOpen".
 */
package ai.lantenix.plugin.lang.agent.lsp.textDocument;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotification;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.NonNull;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ClassCanBeRecord")
@Data
public final class DidOpenCommand implements JsonRpcNotification {
    @Override
    @NotNull
    public String getCommandName() {
        return "textDocument/didOpen";
    }

    @SerializedName(value = "textDocument")
    @NotNull
    private final TextDocumentItem textDocument;

    /**
     * Lombok rejects a null item with NullPointerException, so this notification never exists
     * without a document.
     */
    public DidOpenCommand(
            @NonNull @NotNull TextDocumentItem textDocument) {
        this.textDocument = textDocument;
    }
    public @NotNull TextDocumentItem getTextDocument() {
        return textDocument;
    }
}

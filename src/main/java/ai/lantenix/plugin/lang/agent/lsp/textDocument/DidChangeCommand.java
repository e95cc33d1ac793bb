/*
 * Builds the notification that reports edits to an open document: a versioned document identifier
 * plus an ordered list of content changes, which Gson writes under "textDocument" and
 * "contentChanges", with getCommandName supplying "textDocument/didChange".
 */
package ai.lantenix.plugin.lang.agent.lsp.textDocument;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotification;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.NonNull;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ClassCanBeRecord")
@Data
public final class DidChangeCommand implements JsonRpcNotification {
    @Override
    @NotNull
    public String getCommandName() {
        return "textDocument/didChange";
    }

    @SerializedName(value = "textDocument")
    @NotNull
    private final VersionedTextDocumentIdentifier textDocument;

    @SerializedName(value = "contentChanges")
    private final List<TextDocumentContentChangeEvent> contentChanges;

    /**
     * Lombok null-checks only the identifier; the change list is stored as given, so it may be
     * null or empty.
     */
    public DidChangeCommand(@NonNull @NotNull VersionedTextDocumentIdentifier textDocument,
                            List<TextDocumentContentChangeEvent> contentChanges) {
        this.textDocument = textDocument;
        this.contentChanges = contentChanges;
    }

    /**
     * Wraps a single change in an immutable List.of, which throws on a null event, and the
     * identifier's null check happens in the constructor this delegates to.
     */
    public DidChangeCommand(
            @NotNull VersionedTextDocumentIdentifier textDocument,
            @NotNull TextDocumentContentChangeEvent event) {
        this(textDocument,
                List.of(event));
    }

    public @NotNull VersionedTextDocumentIdentifier getTextDocument() {
        return textDocument;
    }

    public List<TextDocumentContentChangeEvent> getContentChanges() {
        return contentChanges;
    }
}

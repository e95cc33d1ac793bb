/*
 * Identifies a document by its URI alone, written under "uri"; unlike its neighbours, the class is
 * not final, so subclasses can extend it.
 */
package ai.lantenix.plugin.lang.agent.lsp.textDocument;

import ai.lantenix.plugin.lang.agent.lsp.VirtualFileUri;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.NonNull;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ClassCanBeRecord")
@Data
public class TextDocumentIdentifier {

    @SerializedName(value = "uri")
    @NotNull
    private final VirtualFileUri uri;

    /**
     * A null URI throws NullPointerException through Lombok's check.
     */
    public TextDocumentIdentifier(
            @NonNull @NotNull VirtualFileUri uri) {
        this.uri = uri;
    }

    public @NotNull VirtualFileUri getUri() {
        return uri;
    }
}

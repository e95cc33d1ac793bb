package ai.lantenix.plugin.lang.agent.lsp.textDocument;

import ai.lantenix.plugin.lang.agent.lsp.VirtualFileUri;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class TextDocumentItem {
    /**
     * The text document's URI.
     */
    @SerializedName("uri")
    @NotNull VirtualFileUri uri;

    /**
     * The text document's language identifier.
     */
    @SerializedName("languageId")
    @NotNull String languageId;

    /**
     * The version number of this document.
     */
    @SerializedName("version")
    int version;

    /**
     * The content of the opened text document.
     */
    @SerializedName("text")
    @NotNull String text;
}

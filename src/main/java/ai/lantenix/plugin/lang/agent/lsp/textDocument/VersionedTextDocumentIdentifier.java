package ai.lantenix.plugin.lang.agent.lsp.textDocument;

import ai.lantenix.plugin.lang.agent.lsp.VirtualFileUri;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

/**
 * Version is a primitive int, so Gson always writes it, even when its value is 0.
 */
@Value
public class VersionedTextDocumentIdentifier {
    /**
     * The text document's uri.
     */
    @SerializedName("uri")
    @NotNull VirtualFileUri uri;

    /**
     * The version number of this document.
     */
    @SerializedName("version")
    int version;
}

/*
 * Text document part of the client capabilities, holding only the nullable synchronization
 * settings, which Gson writes under that name.
 */
package ai.lantenix.plugin.lang.agent.lsp;

import ai.lantenix.plugin.lang.agent.lsp.textDocument.TextDocumentSyncClientCapabilities;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.Nullable;

@Value
public class TextDocumentClientCapabilities {

    @SerializedName("synchronization")
    @Nullable
    TextDocumentSyncClientCapabilities synchronization;
}

package ai.lantenix.plugin.lang.agent.lsp.textDocument;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.Nullable;

/**
 * Boxed Booleans let a capability stay unset (null) instead of being forced to false. Gson leaves
 * out null fields unless it is set to serialize nulls.
 */
@Value
public class TextDocumentSyncClientCapabilities {
    /**
     * Whether text document synchronization supports dynamic registration.
     */
    @SerializedName("dynamicRegistration")
    @Nullable Boolean dynamicRegistration;

    /**
     * The client supports sending will save notifications.
     */
    @SerializedName("willSave")
    @Nullable Boolean willSave;

    /**
     * The client supports sending a will save request and
     * waits for a response providing text edits which will
     * be applied to the document before it is saved.
     */
    @SerializedName("willSaveWaitUntil")
    @Nullable Boolean willSaveWaitUntil;

    /**
     * The client supports did save notifications.
     */
    @SerializedName("didSave")
    @Nullable Boolean didSave;
}

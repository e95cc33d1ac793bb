package ai.lantenix.plugin.lang.agent.lsp.textDocument;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Defines how the host (editor) should sync
 * document changes to the language server.
 */
public enum TextDocumentSyncKind {
    None(0),
    Full(1),
    Incremental(2);

    /**
     * The explicit id is written to JSON, not ordinal(). Reordering the constants is harmless, but
     * changing a number changes the value sent.
     */
    private final int id;

    TextDocumentSyncKind(int id) {
        this.id = id;
    }

    /**
     * Serializes a {@link TextDocumentSyncKind} as its numeric id.
     */
    public static final class TypeAdapter implements JsonSerializer<TextDocumentSyncKind> {
        /**
         * This class only implements JsonSerializer, so it cannot read a kind back from JSON.
         */
        @Override
        public JsonElement serialize(TextDocumentSyncKind textDocumentSyncKind,
                                     Type type,
                                     JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(textDocumentSyncKind.id);
        }
    }
}

/*
 * Describes one content change as replacement text plus an optional range, written by Gson as
 * "text" and "range"; under the Language Server Protocol, a change without a range replaces the
 * whole document.
 */
package ai.lantenix.plugin.lang.agent.lsp.textDocument;

import ai.lantenix.plugin.lang.agent.lsp.Range;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("ClassCanBeRecord")
@Data
public final class TextDocumentContentChangeEvent {

    @Nullable
    public Range getRange() {
        return range;
    }

    @NotNull
    public String getText() {
        return text;
    }

    @SerializedName(value = "range")
    @Nullable
    private final Range range;

    @SerializedName(value = "text")
    @NotNull
    private final String text;

    /**
     * Passes a null range, which gives the whole-document form.
     */
    public TextDocumentContentChangeEvent(@NotNull String text) {
        this(text, null);
    }

    /**
     * Takes the text before the range, the reverse of the field order.
     */
    public TextDocumentContentChangeEvent(@NotNull String text, @Nullable Range range) {
        this.range = range;
        this.text = text;
    }
}

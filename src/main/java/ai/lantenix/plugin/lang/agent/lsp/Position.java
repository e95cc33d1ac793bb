package ai.lantenix.plugin.lang.agent.lsp;

import ai.lantenix.plugin.request.LineInfo;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Zero-based line and character of a text position.
 */
@Data
@AllArgsConstructor
public class Position {
    @SerializedName("line")
    int line;

    @SerializedName("character")
    int character;

    public Position(@NotNull LineInfo lineInfo) {
        this(lineInfo.getLine(), lineInfo.getColumn());
    }

    public static Position of(int line, int character) {
        return new Position(line, character);
    }

    /**
     * The offset of this position in text, or -1 when text has fewer lines.
     */
    public int toOffset(@NotNull String text) {
        int lineStart = 0;
        for (int i = 0; i < line; i++) {
            lineStart = text.indexOf('\n', lineStart) + 1;
            if (lineStart == 0) {
                return -1;
            }
        }
        return lineStart + character;
    }
}

/*
 * Describes the document a request refers to: cursor position, indentation style and file URI.
 * These are serialized as position, insertSpaces, tabSize and uri.
 */
package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.lang.agent.lsp.Position;
import ai.lantenix.plugin.lang.agent.lsp.VirtualFileUri;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.jetbrains.annotations.NotNull;

@Data
@AllArgsConstructor
public class Document {

    @SerializedName("position")
    @NotNull
    Position position;

    @SerializedName("insertSpaces")
    boolean useSpaces;

    @SerializedName("tabSize")
    int tabSize;

    @SerializedName("uri")
    VirtualFileUri uri;
}

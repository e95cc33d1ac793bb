/*
 * Declares an iterable group of editor inlays tied to one completion, with a start offset, an
 * emptiness check, and a replacement range and text that setters can change after creation.
 */
package ai.lantenix.plugin.completions;

import com.intellij.openapi.util.TextRange;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LantenixInlayList extends Iterable<LantenixEditorInlay> {

    boolean isEmpty();

    @NotNull
    LantenixCompletion getLantenixCompletion();

    @NotNull
    TextRange getReplacementRange();

    @NotNull
    String getReplacementText();

    @NotNull
    List<LantenixEditorInlay> getInlays();

    @NotNull
    int getOffset();

    void setReplacementText(String replacementText);

    void setReplacementRange(TextRange replacementRange);
}

/*
 * Holds one completion together with the text range it replaces, the replacement text, and the
 * editor inlays that display it. The constructor throws NullPointerException for a null
 * completion, range or text. The inlay list is stored as given, and emptiness and iteration both
 * delegate to it. Range and text can change through setters, while the completion and list
 * reference stay fixed.
 */
package ai.lantenix.plugin.completions;

import com.intellij.openapi.util.TextRange;

import java.util.Iterator;
import java.util.List;

import lombok.Data;
import org.jetbrains.annotations.NotNull;

@Data
class DefaultInlayList implements LantenixInlayList {
    @NotNull
    final LantenixCompletion lantenixCompletion;
    /**
     * Not final, so setReplacementRange can swap it after construction.
     */
    @NotNull TextRange replacementRange;

    @NotNull String replacementText;

    /**
     * Stored by reference, not copied, so isEmpty and iterator see any later changes made to the
     * list passed in.
     */
    final List<LantenixEditorInlay> inlays;

    /**
     * Checks run in parameter order, so when several arguments are null the message names the
     * first one.
     */
    public DefaultInlayList(@NotNull LantenixCompletion lantenixCompletion, @NotNull TextRange replacementRange,
            @NotNull String replacementText, List<LantenixEditorInlay> inlays) {
        if (lantenixCompletion == null) {
            throw new NullPointerException("lantenixCompletion is marked non-null but is null");
        }
        if (replacementRange == null) {
            throw new NullPointerException("replacementRange is marked non-null but is null");
        }
        if (replacementText == null) {
            throw new NullPointerException("replacementText is marked non-null but is null");
        }
        this.lantenixCompletion = lantenixCompletion;
        this.replacementRange = replacementRange;
        this.replacementText = replacementText;
        this.inlays = inlays;
    }

    @Override
    public boolean isEmpty() {
        return inlays.isEmpty();
    }

    @NotNull
    @Override
    public Iterator<LantenixEditorInlay> iterator() {
        return inlays.iterator();
    }

    @NotNull
    @Override
    public int getOffset() {
        // Reports zero whatever the replacement range holds.
        return 0;
    }

    @Override
    @NotNull
    public void setReplacementText(String replacementText) {
        this.replacementText = replacementText;
    }

    @Override
    @NotNull
    public void setReplacementRange(TextRange replacementRange) {
        this.replacementRange = replacementRange;
    }
}

// Stand-in for the IntelliJ Platform's SelectionEvent, written from the plugin's calls.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

import java.util.EventObject;

public class SelectionEvent extends EventObject {
    private final TextRange oldRange;
    private final TextRange newRange;

    public SelectionEvent(@NotNull Editor editor, int oldSelectionStart, int oldSelectionEnd, int newSelectionStart, int newSelectionEnd) {
        super(editor);
        oldRange = new TextRange(oldSelectionStart, oldSelectionEnd);
        newRange = new TextRange(newSelectionStart, newSelectionEnd);
    }

    public @NotNull Editor getEditor() { return (Editor) getSource(); }

    public @NotNull TextRange getOldRange() { return oldRange; }

    public @NotNull TextRange getNewRange() { return newRange; }
}

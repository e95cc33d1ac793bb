// Stand-in for the IntelliJ Platform's DocumentEvent, written from the plugin's calls.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;
import org.jetbrains.annotations.NotNull;

import java.util.EventObject;

/**
 * This stub is a concrete class built straight from the values passed in, while the IntelliJ
 * Platform's DocumentEvent is abstract with a protected constructor.
 */
public class DocumentEvent extends EventObject {
    private final int offset;
    private final CharSequence oldFragment;
    private final CharSequence newFragment;
    private final boolean wholeTextReplaced;

    public DocumentEvent(@NotNull Document document, int offset, @NotNull CharSequence oldFragment, @NotNull CharSequence newFragment, boolean wholeTextReplaced) {
        super(document);
        this.offset = offset;
        this.oldFragment = oldFragment;
        this.newFragment = newFragment;
        this.wholeTextReplaced = wholeTextReplaced;
    }

    public @NotNull Document getDocument() { return (Document) getSource(); }

    public int getOffset() { return offset; }

    public int getOldLength() { return oldFragment.length(); }

    public int getNewLength() { return newFragment.length(); }

    public @NotNull CharSequence getOldFragment() { return oldFragment; }

    public @NotNull CharSequence getNewFragment() { return newFragment; }

    public boolean isWholeTextReplaced() { return wholeTextReplaced; }

    @Override
    public String toString() {
        return "DocumentEvent[offset=" + offset + ", old='" + oldFragment + "', new='" + newFragment + "']";
    }
}

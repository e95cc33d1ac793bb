// Stand-in for the IntelliJ Platform's BulkAwareDocumentListener, written from the plugin's calls.
package com.intellij.openapi.editor.event;

import org.jetbrains.annotations.NotNull;

public interface BulkAwareDocumentListener extends DocumentListener {
    @Override
    default void documentChanged(@NotNull DocumentEvent event) {
        if (!event.getDocument().isInBulkUpdate()) documentChangedNonBulk(event);
    }

    @Override
    default void beforeDocumentChange(@NotNull DocumentEvent event) {
        if (!event.getDocument().isInBulkUpdate()) beforeDocumentChangeNonBulk(event);
    }

    default void documentChangedNonBulk(@NotNull DocumentEvent event) { }

    default void beforeDocumentChangeNonBulk(@NotNull DocumentEvent event) { }
}

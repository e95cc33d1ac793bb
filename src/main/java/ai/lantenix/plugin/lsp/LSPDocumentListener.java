/*
 * Forwards every document edit to LSPManager as a change notification, passing the full
 * DocumentEvent.
 */
package ai.lantenix.plugin.lsp;

import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;

import org.jetbrains.annotations.NotNull;

public class LSPDocumentListener implements DocumentListener {
    @Override
    public void documentChanged(@NotNull DocumentEvent event) {
        LSPManager.getInstance().notifyDidChange(event);
    }
}

/*
 * Refuses to save any document that carries LantenixEditorManagerImpl's save-veto key, for
 * explicit saves and automatic saves alike.
 */
package ai.lantenix.plugin.editor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentSynchronizationVetoer;

import org.jetbrains.annotations.NotNull;

/**
 * Prevents saving documents that carry the save-veto key.
 */
class LantenixEditorSaveVetoer extends FileDocumentSynchronizationVetoer {
    @Override
    public boolean maySaveDocument(@NotNull Document document, boolean isSaveExplicit) {
        return !LantenixEditorManagerImpl.KEY_DOCUMENT_SAVE_VETO.isIn(document);
    }
}

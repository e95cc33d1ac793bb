/*
 * Relays editor lifecycle events to LSPManager: opening a file in an editor sends an open
 * notification for the editor's project, closing sends a close, and switching the selected editor
 * sends a focus notification.
 */
package ai.lantenix.plugin.lsp;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class LSPEditorListener implements FileEditorManagerListener {

    /**
     * The open notification carries the project of the editor manager that opened the file.
     */
    @Override
    public void fileOpenedSync(@NotNull FileEditorManager source, @NotNull VirtualFile file, @NotNull Pair<FileEditor[], FileEditorProvider[]> editors) {
        LSPManager.getInstance().notifyDidOpen(source.getProject(), file);
    }

    @Override
    public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        LSPManager.getInstance().notifyDidClose(file);
    }

    @Override
    public void selectionChanged(@NotNull FileEditorManagerEvent event) {
        VirtualFile focusedFile = event.getNewFile();
        // The new file is null when no editor is left selected, for example after the last tab
        // closes, and then no focus notification is sent.
        if (focusedFile != null) {
            LSPManager.getInstance().notifyDidFocus(event.getManager().getProject(), focusedFile);
        }
    }
}

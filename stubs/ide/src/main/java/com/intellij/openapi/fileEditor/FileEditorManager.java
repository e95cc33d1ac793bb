// Stand-in for the IntelliJ Platform's FileEditorManager, written from the plugin's calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract per-project editor manager; getInstance returns the FileEditorManagerEx kept for each
 * project.
 */
public abstract class FileEditorManager {
    public static @NotNull FileEditorManager getInstance(@NotNull Project project) {
        return FileEditorManagerEx.getInstanceEx(project);
    }

    public abstract @NotNull Project getProject();

    public abstract @NotNull FileEditor[] openFile(@NotNull VirtualFile file, boolean focusEditor);

    public abstract void closeFile(@NotNull VirtualFile file);

    public abstract @Nullable Editor getSelectedTextEditor();

    public abstract @Nullable FileEditor getSelectedEditor();

    public abstract @NotNull VirtualFile[] getOpenFiles();
}

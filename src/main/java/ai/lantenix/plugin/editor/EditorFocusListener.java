/*
 * Clears Lantenix inlays from the editor that loses tab selection, but only when its old file is
 * still valid, resolves to a valid PSI file and was shown in a text editor.
 */
package ai.lantenix.plugin.editor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

/**
 * Listener that manages lifecycle of active Lantenix inlays.
 * <p>
 * When the user switches editor tabs, the inlays of the previously selected editor are disposed.
 */
public class EditorFocusListener implements FileEditorManagerListener {
  @NotNull
  private final Project project;

  public EditorFocusListener(@NotNull Project project) {
    this.project = project;
  }


  @Override
  public void selectionChanged(@NotNull FileEditorManagerEvent event) {
    VirtualFile oldFile = event.getOldFile();
    // With no previous selection or an invalidated file there is no editor state worth cleaning,
    // so the event is ignored.
    if (oldFile == null || !oldFile.isValid()) return;

    PsiFile psiFile = PsiManager.getInstance(project).findFile(oldFile);
    if (psiFile == null || !psiFile.isValid()) {
      return;
    }

    FileEditor oldEditor = event.getOldEditor();
    // Other file editor kinds expose no Editor on which inlays could live.
    if (oldEditor instanceof TextEditor) {
      Editor editor = ((TextEditor) oldEditor).getEditor();
      // UserAction records that the inlays went away because the user switched tabs.
      LantenixEditorManager.getInstance().disposeInlays(editor, InlayDisposeContext.UserAction);
    }
  }
}

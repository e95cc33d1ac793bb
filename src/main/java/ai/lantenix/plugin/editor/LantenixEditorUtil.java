package ai.lantenix.plugin.editor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LantenixEditorUtil {
    /**
     * Whether the editor is the selected text editor of its project.
     */
    public static boolean isSelectedEditor(@NotNull Editor editor) {
        Project project = editor.getProject();
        return project != null && !project.isDisposed() && FileEditorManager.getInstance(project).getSelectedTextEditor() == editor;
    }

    public static boolean isFocusedEditor(@Nullable Editor editor) {
        return editor != null && editor.getContentComponent().isFocusOwner();
    }

    /**
     * Grows with every change of the document, so it serves as its version.
     */
    public static long getDocumentModificationStamp(@NotNull Document document) {
        return document.getModificationStamp();
    }
}

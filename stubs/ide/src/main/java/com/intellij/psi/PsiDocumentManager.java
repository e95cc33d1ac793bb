// Stand-in for the IntelliJ Platform's PsiDocumentManager, written from the plugin's calls.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiDocumentManager {
    private final Project project;

    private PsiDocumentManager(Project project) { this.project = project; }

    /**
     * Each call builds a new manager, unlike the platform, which returns one shared project
     * service.
     */
    public static @NotNull PsiDocumentManager getInstance(@NotNull Project project) { return new PsiDocumentManager(project); }

    public @Nullable PsiFile getPsiFile(@NotNull Document document) {
        VirtualFile file = FileDocumentManager.getInstance().getFile(document);
        return file == null ? null : PsiManager.getInstance(project).findFile(file);
    }
}

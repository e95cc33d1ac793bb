// Stand-in for the IntelliJ Platform's PsiManager, written from the plugin's calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ide.Ide;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiManager {
    private static final Key<PsiManager> KEY = Key.create("PsiManager");
    private final Map<VirtualFile, PsiFile> files = new ConcurrentHashMap<>();

    public static @NotNull PsiManager getInstance(@NotNull Project project) {
        return Ide.perProject(project, KEY, p -> new PsiManager());
    }

    public @Nullable PsiFile findFile(@NotNull VirtualFile file) {
        if (!file.isValid() || file.isDirectory()) return null;
        // Every file that is not a directory gets this same plain kind of PsiFile, even a binary
        // one, where the platform gives a PsiBinaryFile.
        return files.computeIfAbsent(file, Psi::new);
    }

    public @Nullable FileViewProvider findViewProvider(@NotNull VirtualFile file) {
        PsiFile psi = findFile(file);
        return psi == null ? null : psi.getViewProvider();
    }

    private final class Psi extends UserDataHolderBase implements PsiFile {
        private final VirtualFile file;

        Psi(VirtualFile file) { this.file = file; }

        public @NotNull String getName() { return file.getName(); }

        public @NotNull VirtualFile getVirtualFile() { return file; }

        public @NotNull FileType getFileType() { return file.getFileType(); }

        public @NotNull Language getLanguage() {
            Language language = file instanceof LightVirtualFile ? ((LightVirtualFile) file).getLanguage() : null;
            if (language != null) return language;
            return getFileType() instanceof LanguageFileType ? ((LanguageFileType) getFileType()).getLanguage() : PlainTextLanguage.INSTANCE;
        }

        /**
         * Each call returns a new provider, while the platform keeps one provider per file.
         */
        public @NotNull FileViewProvider getViewProvider() { return () -> FileDocumentManager.getInstance().getDocument(file); }

        public boolean isValid() { return file.isValid(); }

        @Override
        public String toString() { return "PsiFile:" + getName(); }
    }
}

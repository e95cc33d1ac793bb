// Stand-in for the IntelliJ Platform's PsiFile, written from the plugin's calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface PsiFile extends UserDataHolder {
    @NotNull String getName();

    @NotNull VirtualFile getVirtualFile();

    @NotNull FileType getFileType();

    @NotNull Language getLanguage();

    @NotNull FileViewProvider getViewProvider();

    boolean isValid();
}

// Stand-in for the IntelliJ Platform's Lookup, written from the plugin's calls.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Lookup {
    @NotNull Editor getEditor();

    @Nullable PsiFile getPsiFile();
}

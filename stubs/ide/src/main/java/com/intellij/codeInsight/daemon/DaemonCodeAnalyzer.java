// Stand-in for the IntelliJ Platform's DaemonCodeAnalyzer, written from the plugin's calls.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class DaemonCodeAnalyzer {
    private static final DaemonCodeAnalyzer INSTANCE = new DaemonCodeAnalyzer();

    public static @NotNull DaemonCodeAnalyzer getInstance(@NotNull Project project) { return INSTANCE; }

    public void setHighlightingEnabled(@NotNull PsiFile file, boolean value) { }

    /**
     * Empty here; the platform's version re-runs the file's highlighting.
     */
    public void restart(@NotNull PsiFile file) { }
}

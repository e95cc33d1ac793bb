// Stand-in for the IntelliJ Platform's WriteCommandAction, written from the plugin's calls.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class WriteCommandAction {
    public static void runWriteCommandAction(@Nullable Project project, @NotNull Runnable runnable) {
        CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(runnable), "", null);
    }
}

// Stand-in for the IntelliJ Platform's ToolWindowEx, written from the plugin's calls.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.util.ui.StatusText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ToolWindowEx extends ToolWindow {
    @NotNull Project getProject();

    @Nullable StatusText getEmptyText();
}

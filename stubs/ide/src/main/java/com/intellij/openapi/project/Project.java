// Stand-in for the IntelliJ Platform's Project, written from the plugin's calls.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Project extends ComponentManager {
    @NotNull String getName();

    @Nullable String getBasePath();

    VirtualFile getBaseDir();
}

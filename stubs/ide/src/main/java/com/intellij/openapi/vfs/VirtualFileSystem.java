// Stand-in for the IntelliJ Platform's VirtualFileSystem, written from the plugin's calls.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VirtualFileSystem {
    public abstract @NotNull String getProtocol();

    public abstract @Nullable VirtualFile findFileByPath(@NotNull String path);
}

// Stand-in for the IntelliJ Platform's VFileEvent, written from the plugin's calls: the stand-in never fires one.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public abstract class VFileEvent {
    public abstract @NotNull VirtualFile getFile();

    public abstract boolean isFromRefresh();
}

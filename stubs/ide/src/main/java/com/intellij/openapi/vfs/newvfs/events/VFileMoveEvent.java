// Stand-in for the IntelliJ Platform's VFileMoveEvent, written from the plugin's calls: the stand-in never fires one.
package com.intellij.openapi.vfs.newvfs.events;

import org.jetbrains.annotations.NotNull;

public abstract class VFileMoveEvent extends VFileEvent {
    public abstract @NotNull String getOldPath();
}

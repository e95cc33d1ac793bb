// Stand-in for the IntelliJ Platform's VFilePropertyChangeEvent, written from the plugin's calls: the stand-in never fires one.
package com.intellij.openapi.vfs.newvfs.events;

import org.jetbrains.annotations.NotNull;

public abstract class VFilePropertyChangeEvent extends VFileEvent {
    public abstract @NotNull String getPropertyName();

    public abstract @NotNull String getOldPath();
}

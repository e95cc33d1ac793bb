// Stand-in for the IntelliJ Platform's VFilePropertyChangeEvent, written from the plugin's calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class VFilePropertyChangeEvent extends VFileEvent {
    private final VirtualFile file;
    private final String propertyName;
    private final String oldPath;

    public VFilePropertyChangeEvent(Object requestor, @NotNull VirtualFile file, @NotNull String propertyName, @NotNull String oldPath, boolean isFromRefresh) {
        super(requestor, isFromRefresh);
        this.file = file;
        this.propertyName = propertyName;
        this.oldPath = oldPath;
    }

    public @NotNull VirtualFile getFile() { return file; }

    public @NotNull String getPropertyName() { return propertyName; }

    public @NotNull String getOldPath() { return oldPath; }
}

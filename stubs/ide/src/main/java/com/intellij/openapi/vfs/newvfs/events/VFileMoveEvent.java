// Stand-in for the IntelliJ Platform's VFileMoveEvent, written from the plugin's calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class VFileMoveEvent extends VFileEvent {
    private final VirtualFile file;
    private final String oldPath;

    public VFileMoveEvent(Object requestor, @NotNull VirtualFile file, @NotNull String oldPath) {
        super(requestor, false);
        this.file = file;
        this.oldPath = oldPath;
    }

    public @NotNull VirtualFile getFile() { return file; }

    public @NotNull String getOldPath() { return oldPath; }
}

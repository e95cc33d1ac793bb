// Stand-in for the IntelliJ Platform's VFileDeleteEvent, written from the plugin's calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class VFileDeleteEvent extends VFileEvent {
    private final VirtualFile file;

    public VFileDeleteEvent(Object requestor, @NotNull VirtualFile file, boolean isFromRefresh) {
        super(requestor, isFromRefresh);
        this.file = file;
    }

    public @NotNull VirtualFile getFile() { return file; }
}

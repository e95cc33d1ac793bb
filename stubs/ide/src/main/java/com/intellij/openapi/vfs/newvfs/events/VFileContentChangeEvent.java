// Stand-in for the IntelliJ Platform's VFileContentChangeEvent, written from the plugin's calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class VFileContentChangeEvent extends VFileEvent {
    private final VirtualFile file;

    public VFileContentChangeEvent(Object requestor, @NotNull VirtualFile file, boolean isFromRefresh) {
        super(requestor, isFromRefresh);
        this.file = file;
    }

    public @NotNull VirtualFile getFile() { return file; }
}

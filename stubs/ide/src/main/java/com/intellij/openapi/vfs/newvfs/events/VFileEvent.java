// Stand-in for the IntelliJ Platform's VFileEvent, written from the plugin's calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public abstract class VFileEvent {
    private final boolean fromRefresh;

    protected VFileEvent(Object requestor, boolean isFromRefresh) {
        this.fromRefresh = isFromRefresh;
    }

    public abstract @NotNull VirtualFile getFile();

    public boolean isFromRefresh() { return fromRefresh; }
}

// Stand-in for the IntelliJ Platform's FileEditor, written from the plugin's calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

public interface FileEditor {
    @Nullable VirtualFile getFile();
}

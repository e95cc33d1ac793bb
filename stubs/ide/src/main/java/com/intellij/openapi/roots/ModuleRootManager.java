// Stand-in for the IntelliJ Platform's ModuleRootManager, written from the plugin's calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class ModuleRootManager {
    public static @NotNull ModuleRootManager getInstance(@NotNull Module module) { return new ModuleRootManager(); }

    public @NotNull VirtualFile[] getContentRoots() { return new VirtualFile[0]; }
}

// Stand-in for the IntelliJ Platform's VcsUtil, written from the plugin's calls.
package com.intellij.vcsUtil;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Files;
import java.nio.file.Path;

public class VcsUtil {
    public static @Nullable VirtualFile getVcsRootFor(@Nullable Project project, @Nullable VirtualFile file) {
        // Seeks .git upward, ignoring the platform's project VCS mappings.
        for (VirtualFile f = file; f != null && f.isInLocalFileSystem(); f = f.getParent()) {
            if (Files.exists(Path.of(f.getPath(), ".git"))) return f;
        }
        return null;
    }
}

// Stand-in for the IntelliJ Platform's ProjectUtil, written from the plugin's calls.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ide.Ide;

import java.nio.file.Path;

/**
 * A file's project here is the first open project whose base path contains it.
 */
public final class ProjectUtil {
    public static @Nullable VirtualFile guessProjectDir(@NotNull Project project) {
        return project.getBaseDir();
    }

    public static @Nullable Project guessProjectForFile(@Nullable VirtualFile file) {
        return file == null ? null : guessProjectForContentFile(file);
    }

    public static @Nullable Project guessProjectForContentFile(@NotNull VirtualFile file) {
        for (Project p : Ide.openProjects()) {
            if (p.getBasePath() != null && Path.of(file.getPath()).toAbsolutePath().startsWith(Path.of(p.getBasePath()))) return p;
        }
        return null;
    }
}

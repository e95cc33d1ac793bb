package ai.lantenix.plugin.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import org.jetbrains.annotations.Nullable;

public final class ApplicationUtil {
    /**
     * The first open project that is not disposed, or null when there is none.
     */
    @Nullable
    public static Project findCurrentProject() {
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            if (!project.isDisposed()) {
                return project;
            }
        }
        return null;
    }
}

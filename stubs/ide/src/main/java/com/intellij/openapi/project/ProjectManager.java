// Stand-in for the IntelliJ Platform's ProjectManager, written from the plugin's calls.
package com.intellij.openapi.project;

import org.jetbrains.annotations.NotNull;
import standin.ide.Ide;

public class ProjectManager {
    private static final ProjectManager INSTANCE = new ProjectManager();

    public static @NotNull ProjectManager getInstance() { return INSTANCE; }

    public @NotNull Project @NotNull [] getOpenProjects() {
        return Ide.openProjects().toArray(new Project[0]);
    }
}

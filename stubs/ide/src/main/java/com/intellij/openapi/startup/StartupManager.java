// Stand-in for the IntelliJ Platform's StartupManager, written from the plugin's calls.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class StartupManager {
    private static final StartupManager INSTANCE = new StartupManager();

    public static @NotNull StartupManager getInstance(@NotNull Project project) { return INSTANCE; }

    /** The project is open before any plugin code sees it, so the action runs at once. */
    public void runWhenProjectIsInitialized(@NotNull Runnable action) {
        action.run();
    }
}

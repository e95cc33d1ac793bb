// Stand-in for the IntelliJ Platform's WindowManager, written from the plugin's calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ide.Ide;
import standin.ide.IdeStatusBar;

public class WindowManager {
    private static final WindowManager INSTANCE = new WindowManager();
    private static final Key<StatusBar> STATUS_BAR = Key.create("StatusBar");

    public static @NotNull WindowManager getInstance() { return INSTANCE; }

    /**
     * Never null here; the platform returns null for a project without a frame.
     */
    public @Nullable StatusBar getStatusBar(@NotNull Project project) {
        return Ide.perProject(project, STATUS_BAR, p -> new IdeStatusBar());
    }
}

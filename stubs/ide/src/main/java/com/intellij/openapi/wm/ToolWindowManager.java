// Stand-in for the IntelliJ Platform's ToolWindowManager, written from the plugin's calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ide.Ide;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ToolWindowManager {
    private static final Key<ToolWindowManager> KEY = Key.create("ToolWindowManager");
    private final Map<String, ToolWindow> toolWindows = new ConcurrentHashMap<>();

    public static @NotNull ToolWindowManager getInstance(@NotNull Project project) {
        return Ide.perProject(project, KEY, p -> new ToolWindowManager());
    }

    public @Nullable ToolWindow getToolWindow(@Nullable String id) {
        return id == null ? null : toolWindows.get(id);
    }

    /**
     * Stores a finished ToolWindow under its id, replacing any earlier one; the platform builds
     * one from a RegisterToolWindowTask.
     */
    public void registerToolWindow(@NotNull ToolWindow toolWindow) {
        toolWindows.put(toolWindow.getId(), toolWindow);
    }
}

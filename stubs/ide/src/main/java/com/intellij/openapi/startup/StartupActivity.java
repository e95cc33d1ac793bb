// Stand-in for the IntelliJ Platform's StartupActivity, written from the plugin's calls.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface StartupActivity {
    void runActivity(@NotNull Project project);

    interface Background extends StartupActivity, com.intellij.openapi.project.DumbAware { }
}

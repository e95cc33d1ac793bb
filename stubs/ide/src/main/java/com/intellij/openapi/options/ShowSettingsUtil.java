// Stand-in for the IntelliJ Platform's ShowSettingsUtil, written from the plugin's calls: shows the settings dialog at the page named.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ide.Ide;

public class ShowSettingsUtil {
    private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

    public static @NotNull ShowSettingsUtil getInstance() { return INSTANCE; }

    public void showSettingsDialog(@Nullable Project project, @NotNull String nameToSelect) {
        Ide.shownLine("settings dialog: " + nameToSelect);
    }
}

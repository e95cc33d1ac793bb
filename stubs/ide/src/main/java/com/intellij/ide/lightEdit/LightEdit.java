// Stand-in for the IntelliJ Platform's LightEdit, written from the plugin's calls.
package com.intellij.ide.lightEdit;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

public final class LightEdit {
    public static boolean owns(@Nullable Project project) {
        return false;
    }
}

// Stand-in for the IntelliJ Platform's StatusBarWidgetFactory, written from the plugin's calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

public interface StatusBarWidgetFactory {
    @NotNull String getId();

    @NotNull String getDisplayName();

    default boolean isAvailable(@NotNull Project project) { return true; }

    @NotNull StatusBarWidget createWidget(@NotNull Project project);

    default void disposeWidget(@NotNull StatusBarWidget widget) {
        Disposer.dispose(widget);
    }
}

// Stand-in for the IntelliJ Platform's StatusBar, written from the plugin's calls.
package com.intellij.openapi.wm;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StatusBar {
    void setInfo(@Nullable String text);

    @Nullable String getInfo();

    void addWidget(@NotNull StatusBarWidget widget);

    @Nullable StatusBarWidget getWidget(@NotNull String id);

    void updateWidget(@NotNull String id);
}

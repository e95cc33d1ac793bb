// Stand-in for the IntelliJ Platform's DataContext, written from the plugin's calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataContext {
    @Nullable Object getData(@NotNull String dataId);
}

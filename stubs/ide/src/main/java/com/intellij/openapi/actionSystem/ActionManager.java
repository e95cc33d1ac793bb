// Stand-in for the IntelliJ Platform's ActionManager, written from the plugin's calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ide.IdeActions;

public abstract class ActionManager {
    public static @NotNull ActionManager getInstance() {
        return IdeActions.get();
    }

    public abstract @Nullable AnAction getAction(@NotNull String id);
}

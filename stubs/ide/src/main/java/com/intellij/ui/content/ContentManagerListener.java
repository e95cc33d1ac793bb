// Stand-in for the IntelliJ Platform's ContentManagerListener, written from the plugin's calls.
package com.intellij.ui.content;

import org.jetbrains.annotations.NotNull;

public interface ContentManagerListener {
    default void contentAdded(@NotNull ContentManagerEvent event) { }

    default void contentRemoved(@NotNull ContentManagerEvent event) { }

    default void selectionChanged(@NotNull ContentManagerEvent event) { }
}

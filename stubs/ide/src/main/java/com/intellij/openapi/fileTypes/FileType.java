// Stand-in for the IntelliJ Platform's FileType, written from the plugin's calls.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public interface FileType {
    @NotNull String getName();

    default boolean isBinary() { return false; }
}

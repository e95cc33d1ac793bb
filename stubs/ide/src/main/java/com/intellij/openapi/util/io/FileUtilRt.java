// Stand-in for the IntelliJ Platform's FileUtilRt, written from the plugin's calls.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileUtilRt {
    public static @Nullable String getExtension(@NotNull String fileName, @Nullable String defaultValue) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? defaultValue : fileName.substring(dot + 1);
    }
}
